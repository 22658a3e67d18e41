/*
 * Shows a full-screen dialog with a QR code built from the account ID and, when a URL is set, the
 * user's rounded avatar. Callers set the account ID and image URL before showing the dialog. Both
 * values are saved in the instance state and read back in onCreateDialog, so a recreated dialog
 * still has them. onCreateDialog wraps the inflated layout in a MaterialDialog with a transparent
 * window stretched over the screen, and initViews then fills and wires the views.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;

import pasca.common.lib.helper.ImageLoader2;

public class QrCodeDialogFragment extends DialogFragment {

    private View dialogView;
    private MaterialDialog dialog;
    private ImageView closeIcon, qrImage, avatarImage;
    private RelativeLayout rootLayout;

    private String accountId;
    private String profileImageUrl;

    private final int qrLayoutId = AppResources.Layout.fragment_my_qrcode;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateDialog.
        outState.putString("accountId", accountId);
        outState.putString("profileImageUrl", profileImageUrl);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Saved values replace the setter values only on recreation; on first creation the bundle
        // is null and the setter values stay.
        if (savedInstanceState != null) {
            accountId = savedInstanceState.getString("accountId");
            profileImageUrl = savedInstanceState.getString("profileImageUrl");
        }
        dialogView = getActivity().getLayoutInflater().inflate(qrLayoutId, null);
        dialog = new MaterialDialog.Builder(getActivity())
                .customView(dialogView, false)
                .h(getResources().getColor(AppResources.ColorRes.transparent))
                .c();
        Window window = dialog.getWindow();
        // Zero decor padding together with MATCH_PARENT width and height lets the layout fill the
        // window edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(AppResources.StyleIds.dialogWindowAnim);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        // Must run after dialogView is inflated, since every lookup goes through it.
        initViews();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    private void initViews() {

        closeIcon = (ImageView) dialogView.findViewById(AppResources.Id.ivClose);
        qrImage = (ImageView) dialogView.findViewById(AppResources.Id.ivQRCode);
        avatarImage = (ImageView) dialogView.findViewById(AppResources.Id.ivProfile);
        rootLayout = (RelativeLayout) dialogView.findViewById(AppResources.Id.RLRoot);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                b();
            }
        });

        // Tapping anywhere on the root layout does the same as the close icon.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b();
            }
        });

        if(!AppUtils.isEmpty(accountId)) {
            // For example, accountId "12345" is encoded as "SLIDE12345" in a 240 by 240 bitmap;
            // when AppUtils.isEmpty reports the ID empty, the QR image is left unset.
            String qrCodeContents = "SLIDE" + accountId;
            Bitmap qrBmp = AppUtils.generateQrCode(getActivity(), qrCodeContents, 240, 240);
            qrImage.setImageBitmap(qrBmp);
            qrImage.setAdjustViewBounds(true);
        }

        // The avatar view is made visible only when AppUtils.isEmpty reports a non-empty URL.
        if(!AppUtils.isEmpty(profileImageUrl)) {
            avatarImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadRoundedImage(getActivity(), profileImageUrl,
                    avatarImage, AppResources.DrawableRes.slide_image_avatar);
        }
    }
}
