/*
 * Shows a full-screen remittance status popup whose icon, texts and buttons are chosen by a string
 * status key. The owner sets the key, an optional callback and an optional Result through the
 * setters before showing it. onCreateDialog builds the MaterialDialog around the inflated layout,
 * binds the views and calls showStatus. Each button carries an integer tag, and one shared click
 * listener routes that tag either to a callback method or, for tag 77004, to a WhatsApp chat link
 * chosen by app variant. Only the status key survives recreation, through onSaveInstanceState.
 */
package com.obnomex.slide.userapp.fragment.home.remitstatus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.callbacks.LifecycleCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.ShareUtils;
import com.obnomex.slide.userapp.model.deliverymode.Result;
import pasca.common.lib.helper.ImageLoader2;

public class RemitStatusDialog extends DialogFragment {
    private HomeTabFragment host;
    /**
     * callback must be set before the dialog is shown. The close icon, the builder's dismiss
     * listener and onDismiss all call callback.onCreate when callback is set.
     */
    private LifecycleCallback callback;
    private View dialogView;
    private ImageView statusIcon, closeIcon, whatsappIcon;
    private TextView titleText, descriptionText, descriptionText2;
    private AppCompatButton primaryButton, secondaryButton;
    private final int popupLayoutRes = AppResources.Layout.fragment_remittance_status_popup;
    private final int dialogRequestCode = 123001, errorTextRes = AppResources.StringRes.show_error;
    public final int pendingStatusCode = 1201, successStatusCode = 1202, submittingStatusCode = 1203, paymentStatusCode = 1204, verificationStatusCode = 1205;
    private String statusKey;
    private MaterialDialog dialog;
    private AuthFragment fragment;
    private Result remitResult;

    public RemitStatusDialog() {
    }

    public void setFragment(AuthFragment fragment) {
        this.fragment = fragment;
    }

    public void setHost(HomeTabFragment host) {
        this.host = host;
    }

    public void setStatusKey(String statusKey) {
        this.statusKey = statusKey;
    }

    public void setCallback(LifecycleCallback callback) {
        this.callback = callback;
    }

    public void setRemitResult(Result remitResult) {
        this.remitResult = remitResult;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflating with a null parent drops the root's layout params; the window sizing below
        // decides the final size instead.
        dialogView = getActivity().getLayoutInflater().inflate(popupLayoutRes, null);
        // c() returns the built MaterialDialog, and the window adjustments that follow need it, so
        // the builder must finish first.
        dialog = new MaterialDialog.Builder(getActivity())
                .customView(dialogView, true)
                .a(true)
                .h(getActivity().getResources().getColor(AppResources.ColorRes.white))
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (callback != null) callback.onCreate();
                    }
                })
                .c();

        // Zero decor padding plus MATCH_PARENT width and height stretch the popup over the whole
        // window, centred horizontally, with the app's dialog animation.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        dialogWindow.setWindowAnimations(AppResources.StyleIds.dialogWindowAnim);
        WindowManager.LayoutParams windowLP = dialogWindow.getAttributes();
        windowLP.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowLP.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(windowLP);

        // A key given through setStatusKey wins. On a system-recreated instance the setters have
        // not run, so the key is read back from the bundle written in onSaveInstanceState.
        // showStatus switches on this string, so a key still null here throws
        // NullPointerException.
        if (statusKey == null && savedInstanceState != null)
            statusKey = savedInstanceState.getString("statusKey");
        // bindViews must run before showStatus, which writes into the bound views and re-tags
        // primaryButton.
        bindViews();
        showStatus(statusKey);
        return dialog;
    }

    /**
     * Finds each view in dialogView and gives the default routing tags: 77001 primary, 77002
     * secondary, 77003 close. All three share clickListener, which reads the tag at click time, so
     * showStatus can change where primaryButton leads just by replacing its tag.
     */
    private void bindViews() {
        statusIcon = (ImageView) dialogView.findViewById(AppResources.Id.ivStatus);
        closeIcon = (ImageView) dialogView.findViewById(AppResources.Id.ivClose);
        whatsappIcon = (ImageView) dialogView.findViewById(AppResources.Id.whatsappicon);
        titleText = (TextView) dialogView.findViewById(AppResources.Id.tvTitle);
        descriptionText = (TextView) dialogView.findViewById(AppResources.Id.tvDescription);
        descriptionText2 = (TextView) dialogView.findViewById(AppResources.Id.tvDescription2);
        primaryButton = (AppCompatButton) dialogView.findViewById(AppResources.Id.btnFindStore);
        secondaryButton = (AppCompatButton) dialogView.findViewById(AppResources.Id.btn2);
        primaryButton.setTag(77001);
        primaryButton.setOnClickListener(clickListener);
        secondaryButton.setTag(77002);
        secondaryButton.setOnClickListener(clickListener);
        closeIcon.setTag(77003);
        closeIcon.setOnClickListener(clickListener);
    }

    /**
     * Without a callback, every tag except 77004 just dismisses the dialog. 77004 needs no
     * callback because it only opens a link. For example, for_f2f tags primaryButton 77004, so
     * tapping it opens WhatsApp even with no callback, while tapping close (77003) dismisses.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback == null && (int) v.getTag() != 77004) {
                dismiss();
                return;
            }
            // Tags map to callback methods: 77001 to onShow, 77002 to onHide and 77003 to
            // onCreate. None of these branches dismisses the dialog itself.
            switch ((int) v.getTag()) {
                case 77001:
                    callback.onShow();
                    break;
                case 77002:
                    callback.onHide();
                    break;
                case 77003:
                    callback.onCreate();
                    break;
                case 77004:
                    // Variant 3 opens one WhatsApp contact link and every other variant opens the
                    // other, both through ShareUtils.openUrl with the current activity.
                    if (AppConfig.appVariant == 3) {
                        ShareUtils.openUrl(getActivity(), "https://api.whatsapp.com/send?phone=6500000001");
                    } else {
                        ShareUtils.openUrl(getActivity(), "https://api.whatsapp.com/send?phone=6500000002");
                    }
                    break;
                case 200103:
                    callback.onShow();
                    break;
            }
        }
    };

    /**
     * super.onDismiss runs first so DialogFragment completes its own dismissal before the callback
     * is reached.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (callback != null) callback.onCreate();
    }

    /**
     * Only statusKey is written. Callback and remitResult are not, so a recreated dialog shows the
     * same state, but its buttons fall back to dismissing unless setCallback is called on the new
     * instance.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("statusKey", statusKey);
    }

    /**
     * The dialog is rebuilt from a fresh inflation each time, so any view a case leaves untouched
     * keeps its layout default. For example, for_f2f sets secondaryButton's text but not its
     * visibility. A key matching no case leaves the whole layout at its defaults, with
     * primaryButton still tagged 77001.
     */
    private void showStatus(String status) {
        switch (status) {
            case "remit_home_pick_up":
                ImageLoader2.loadResourceImage(getActivity(), AppResources.DrawableRes.remit_status_success_home_pickup, statusIcon);
                // remitResult may be unset. A null remitResult, or any other failure while
                // building these texts, lands in the catch, which shows the same labels with the
                // fee and schedule left empty.
                try {
                    titleText.setText(getString(AppResources.StringRes.home_pickup) + "\n" + getString(AppResources.StringRes.fee) + ": " + remitResult.getFeePerItem());
                    // splitByComma puts each comma-separated delivery time on its own line; a null
                    // time yields an empty string rather than an exception.
                    descriptionText.setText(getString(AppResources.StringRes.schedule_date) + "\n\n" + splitByComma(remitResult.getAvgDeliveryTime()));
                } catch (Exception e) {
                    titleText.setText(getString(AppResources.StringRes.home_pickup) + "\n" + getString(AppResources.StringRes.fee) + ": ");
                    descriptionText.setText(getString(AppResources.StringRes.schedule_date) + "\n\n");
                    e.printStackTrace();
                }
                primaryButton.setText("Order");
                primaryButton.setTag(77001);
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                break;
            case "remit_home_pick_up_success":
                ImageLoader2.loadResourceImage(getActivity(), AppResources.DrawableRes.remit_status_success_home_pickup, statusIcon);
                titleText.setText(getString(AppResources.StringRes.succes_e));
                descriptionText.setText(getString(AppResources.StringRes.our_home_pickup_staff_will_contact_you_within_24_hours_for_the_exact_time_arrangement));
                primaryButton.setText(getString(AppResources.StringRes.done));
                primaryButton.setTag(77001);
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                break;
            case "remit_kyc":
                ImageLoader2.loadResourceImage(getActivity(), AppResources.DrawableRes.remit_status_pending_go_to_store, statusIcon);
                // The title is blanked and the WhatsApp icon shown, but primaryButton's text is
                // not set, so it keeps the layout's default label.
                titleText.setText("");
                whatsappIcon.setVisibility(View.VISIBLE);
                descriptionText.setText(getString(AppResources.StringRes.kyc_succes_new));
                primaryButton.setTag(77001);
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                break;
            case "for_f2f":
                ImageLoader2.loadResourceImage(getActivity(), AppResources.DrawableRes.remit_status_pending_go_to_store, statusIcon);
                titleText.setText(getString(AppResources.StringRes.one_last_thing_to_do));
                // Variant 3 shows a store-visit message naming the partner bank and leaves the
                // WhatsApp icon and second description at their layout defaults. Other variants
                // show the video-call instructions with both of them visible.
                if (AppConfig.appVariant == 3) {
                    descriptionText.setText(String.format(getString(AppResources.StringRes.visit_slid_sg_with_ur_id_docs), "PartnerBank"));
                } else {
                    whatsappIcon.setVisibility(View.VISIBLE);
                    descriptionText.setText(String.format(getString(AppResources.StringRes.video_call), "ExampleRemit"));
                    descriptionText2.setVisibility(View.VISIBLE);
                    descriptionText2.setText(String.format(getString(AppResources.StringRes.press_the_button_below), "ExampleRemit"));
                }
                primaryButton.setVisibility(View.VISIBLE);
                // Tag 77004 makes primaryButton open WhatsApp, which works with or without a
                // callback.
                primaryButton.setTag(77004);
                primaryButton.setText(getString(AppResources.StringRes.click_here_to_whatsapp));
                secondaryButton.setText(getString(AppResources.StringRes.home_pick_up));
                break;
            case "for_f2f_no_home_pickup":
                ImageLoader2.loadResourceImage(getActivity(), AppResources.DrawableRes.remit_status_pending_go_to_store, statusIcon);
                titleText.setText(getString(AppResources.StringRes.one_last_thing_to_do));
                if (AppConfig.appVariant == 3) {
                    descriptionText.setText(String.format(getString(AppResources.StringRes.visit_slid_sg_with_ur_id_docs), "PartnerBank"));
                } else {
                    whatsappIcon.setVisibility(View.VISIBLE);
                    descriptionText.setText(String.format(getString(AppResources.StringRes.video_call), "ExampleRemit"));
                    descriptionText2.setVisibility(View.VISIBLE);
                    descriptionText2.setText(String.format(getString(AppResources.StringRes.press_the_button_below), "ExampleRemit"));
                }
                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setTag(77004);
                primaryButton.setText(getString(AppResources.StringRes.click_here_to_whatsapp));
                // Same as for_f2f, except that the home pick-up button is hidden.
                secondaryButton.setVisibility(View.GONE);
                break;
            case "for_self_payment":
                ImageLoader2.loadResourceImage(getActivity(), AppResources.DrawableRes.remit_status_success, statusIcon);
                titleText.setText(getString(AppResources.StringRes.succes_e));
                descriptionText.setText(getString(AppResources.StringRes.send_overseas_order_has_been_submitted));
                primaryButton.setText(getString(AppResources.StringRes.view_status));
                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setTag(77001);
                secondaryButton.setVisibility(View.GONE);
                break;
            case "for_verification":
                ImageLoader2.loadResourceImage(getActivity(), AppResources.DrawableRes.remit_status_pending_verification, statusIcon);
                titleText.setText(getString(AppResources.StringRes.youre_almost_there));
                whatsappIcon.setVisibility(View.VISIBLE);
                descriptionText.setText(String.format(getString(AppResources.StringRes.video_call), "ExampleRemit"));
                descriptionText2.setVisibility(View.VISIBLE);
                descriptionText2.setText(String.format(getString(AppResources.StringRes.press_the_button_below), "ExampleRemit"));
                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setTag(77004);
                primaryButton.setText(getString(AppResources.StringRes.click_here_to_whatsapp));
                // Here only the secondary button's contact label depends on app variant; the
                // description always uses the video-call text.
                if (AppConfig.appVariant == 3)
                    secondaryButton.setText(String.format(getString(AppResources.StringRes.contact_slide_sg), "PartnerBank"));
                else
                    secondaryButton.setText(String.format(getString(AppResources.StringRes.contact_slide_sg), "ExampleRemit"));
                break;
            case "for_payment":
                ImageLoader2.loadResourceImage(getActivity(), AppResources.DrawableRes.remit_status_pending_payment, statusIcon);
                titleText.setText(getString(AppResources.StringRes.one_more_step_to_go));
                whatsappIcon.setVisibility(View.VISIBLE);
                descriptionText.setText(String.format(getString(AppResources.StringRes.video_call), "ExampleRemit"));
                descriptionText2.setVisibility(View.VISIBLE);
                descriptionText2.setText(String.format(getString(AppResources.StringRes.press_the_button_below), "ExampleRemit"));
                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setTag(77004);
                primaryButton.setText(getString(AppResources.StringRes.click_here_to_whatsapp));
                secondaryButton.setText(getString(AppResources.StringRes.home_pick_up));
                break;
            // Same as for_payment, but with the home pick-up button hidden.
            case "for_payment_no_home_pickup":
                ImageLoader2.loadResourceImage(getActivity(), AppResources.DrawableRes.remit_status_pending_payment, statusIcon);
                titleText.setText(getString(AppResources.StringRes.one_more_step_to_go));
                whatsappIcon.setVisibility(View.VISIBLE);
                descriptionText.setText(String.format(getString(AppResources.StringRes.video_call), "ExampleRemit"));
                descriptionText2.setVisibility(View.VISIBLE);
                descriptionText2.setText(String.format(getString(AppResources.StringRes.press_the_button_below), "ExampleRemit"));
                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setTag(77004);
                primaryButton.setText(getString(AppResources.StringRes.click_here_to_whatsapp));
                secondaryButton.setText(getString(AppResources.StringRes.home_pick_up));
                secondaryButton.setVisibility(View.GONE);
                break;
            // for_system and for_self_payment both route primaryButton to callback.onShow under a
            // view-status label; they differ only in icon and texts.
            case "for_system":
                ImageLoader2.loadResourceImage(getActivity(), AppResources.DrawableRes.remit_status_submitting, statusIcon);
                titleText.setText(getString(AppResources.StringRes.submitting_transaction_now));
                descriptionText.setText(getString(AppResources.StringRes.have_a_cup_of_tea));
                primaryButton.setText(getString(AppResources.StringRes.view_status));
                primaryButton.setTag(77001);
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                break;
        }
    }

    // Puts each comma-separated part on its own line
    public String splitByComma(String stringInput) {
        // When a comma is not at the front, the text before it is copied plus a newline, and the
        // comma is kept. The next pass sees that leading comma, drops it and appends a space. With
        // no comma left, the tail is appended and the loop ends. Example: "a,b" gives "a\n", then
        // "a\n ", then "a\n b". Null input throws on indexOf and returns "".
        String formattedString = "";
        String remaining = stringInput;
        boolean status = true;
        while (status) {
            try {
                if (remaining.indexOf(",") == 0) {
                    remaining = remaining.substring(1);
                    formattedString = formattedString + " ";
                } else if (remaining.indexOf(",") != -1) {
                    formattedString = formattedString + remaining.substring(0, (remaining.indexOf(",")));
                    formattedString = formattedString + "\n";
                    remaining = remaining.substring(remaining.indexOf(","), remaining.length());
                } else {
                    formattedString = formattedString + remaining;
                    // Throwing is how the loop ends, since the catch sets status to false; a
                    // failing getString would end it the same way.
                    throw new Exception(getString(errorTextRes));
                }
            } catch (Exception ex) {
                status = false;
            }
        }
        return formattedString;
    }
}
