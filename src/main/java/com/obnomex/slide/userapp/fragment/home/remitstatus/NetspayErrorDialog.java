/*
 * Shows an error message in a full-screen dialog with a find-store button and a close icon,
 * reporting user actions through a LifecycleCallback. setErrorMessage must be called before the
 * dialog is created, because bindViews copies the message into the text view only once. A
 * find-store click calls onShow, and a close click or dismissal calls onCreate; with no callback
 * set, clicks just dismiss.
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
import com.obnomex.slide.userapp.callbacks.LifecycleCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;

public class NetspayErrorDialog extends DialogFragment {

    private MaterialDialog dialog;
    private HomeTabFragment sendCallback;
    private AuthFragment fragmentListener;
    String errorMessage;
    private LifecycleCallback dialogCallback;
    private View view;
    private final int layoutId = AppResources.Layout.fragment_netspay_errors_popup;
    private ImageView closeIcon;
    private TextView errorText;
    private AppCompatButton findStoreButton;

    public void setFragmentListener(AuthFragment fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    public void setSendCallback(HomeTabFragment listener) {
        sendCallback = listener;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Must be set before showing. A dialog recreated without it is only dismissed by its clicks.
     */
    public void setDialogCallback(LifecycleCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the view is handed to the dialog builder as its custom
        // content.
        view = o().getLayoutInflater().inflate(layoutId, null);

        dialog = new MaterialDialog.Builder(o())
                .customView(view, true)
                .a(true)
                .h(o().getResources().getColor(AppResources.ColorRes.white))
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dialogCallback != null) dialogCallback.onCreate();
                    }
                })
                .c();

        // Zero padding plus MATCH_PARENT width and height make the dialog window fill the screen,
        // with content centred horizontally.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(AppResources.StyleIds.dialogWindowAnim);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        bindViews();

        return dialog;
    }

    private void bindViews() {

        closeIcon = (ImageView) view.findViewById(AppResources.Id.ivClose);
        errorText = (TextView) view.findViewById(AppResources.Id.error);
        findStoreButton = (AppCompatButton) view.findViewById(AppResources.Id.btnFindStore);


        // These tags are the keys matched by the click listener's switch, so changing one here
        // means changing its case there.
        findStoreButton.setTag(77001);
        findStoreButton.setOnClickListener(clickListener);
        closeIcon.setTag(77003);
        closeIcon.setOnClickListener(clickListener);
        errorText.setText(errorMessage);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without a callback a click only dismisses; with one, the click does not close the
            // dialog itself and leaves that to the callback.
            if (dialogCallback == null) {
                dismiss();
                return;
            }
            // The tag is unboxed to int, so any view routed here needs an Integer tag; a tag with
            // no matching case is ignored.
            switch ((int) v.getTag()) {

                case 77001://find store
                    dialogCallback.onShow();
                    break;

                case 77003://close
                    dialogCallback.onCreate();
                    break;
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogCallback != null) dialogCallback.onCreate();
    }
}
