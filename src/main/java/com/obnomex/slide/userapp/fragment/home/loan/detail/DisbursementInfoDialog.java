/*
 * Shows a blurred dialog holding the disbursement-info layout inside a MaterialDialog with a
 * confirm button. The blur settings travel through the arguments bundle written by newInstance,
 * are read back in onAttach and returned by the overridden getters to the BlurDialogFragment base,
 * which always has blur enabled. setConfirmListener must be called before onCreateDialog, since
 * that is the only place the listener is attached.
 */
package com.obnomex.slide.userapp.fragment.home.loan.detail;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.helper.AppUtils;

import pasca.common.lib.helper.blur.BlurDialogFragment;

public class DisbursementInfoDialog extends BlurDialogFragment {
    private int blurRadius;
    private float downScaleFactor;
    private boolean dimmingEffect;
    private boolean debugEffect;
    private View.OnClickListener clickListener;
    private AppCompatButton confirmButton;

    public void setConfirmListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Create the dialog through this method: onAttach reads the arguments bundle, and without it
     * getArguments() returns null and onAttach fails.
     */
    public static DisbursementInfoDialog newInstance(int blurRadius, float downScaleFactor, boolean dimmingEffect, boolean debugEffect) {
        DisbursementInfoDialog dialog = new DisbursementInfoDialog();

        Bundle args = new Bundle();
        // These keys must match the ones read in onAttach; a key that is missing reads back as 0
        // or false.
        args.putInt("bundle_key_blur_radius", blurRadius);
        args.putFloat("bundle_key_down_scale_factor", downScaleFactor);
        args.putBoolean("bundle_key_dimming_effect", dimmingEffect);
        args.putBoolean("bundle_key_debug_effect", debugEffect);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View customView = getActivity().getLayoutInflater().inflate(R.layout.fragment_disbursement_info_dialog, null);
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(customView, true).build();
        View view = dialog.getCustomView();
        AppUtils.setupRootLayout(getActivity(), customView, view.findViewById(R.id.LLDummyFocusView));

        confirmButton = (AppCompatButton) view.findViewById(R.id.btnConfirm);
        // With no listener set, the confirm button has no click handler.
        if (clickListener != null) {
            confirmButton.setOnClickListener(clickListener);
        }

        return dialog;
    }

    /**
     * Copies the blur settings from the bundle into fields so the getters below can return them
     * without reading the bundle again.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        blurRadius = args.getInt("bundle_key_blur_radius");
        downScaleFactor = args.getFloat("bundle_key_down_scale_factor");
        dimmingEffect = args.getBoolean("bundle_key_dimming_effect");
        debugEffect = args.getBoolean("bundle_key_debug_effect");
    }

    @Override
    protected boolean isDebugEffect() {
        return debugEffect;
    }

    @Override
    protected boolean isBlurEnabled() {
        return true;
    }

    @Override
    protected float getDownScaleFactor() {
        return downScaleFactor;
    }

    @Override
    protected int getBlurRadius() {
        return blurRadius;
    }
}
