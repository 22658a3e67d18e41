/*
 * Shows one image in a fragment whose ImageView is looked up only after the view is created.
 * Images come either from a Uri through Picasso or from a URL through ImageLoader2, and the scale
 * type can be switched back and forth between fit-center and center-crop.
 */
package com.obnomex.slide.userapp.activity.loan;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnomex.slide.userapp.R;
import com.squareup.picasso.Picasso;

import pasca.common.lib.helper.ImageLoader2;

public class ImageFragment extends Fragment {

    private ImageView imageView;
    private View rootView;
    /**
     * When true, the next toggleScaleType call applies FIT_CENTER; when false, it applies
     * CENTER_CROP.
     */
    private boolean fitCenter = true;
    private View.OnClickListener clickListener;
    private final int layoutId = R.layout.imagefragment_layout;

    /**
     * Needs rootView from onCreateView, and the click listener is attached only if one is already
     * set at this point.
     */
    public void bindImageView() {
        imageView = (ImageView) rootView.findViewById(R.id.iv);
        if (clickListener != null) {
            imageView.setOnClickListener(clickListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindImageView();
    }

    /**
     * Call only after onViewCreated, since imageView is null before then; any exception is caught,
     * so no image appears.
     */
    public void loadUri(Uri uri){
        try {
            Picasso.with(o()).load(uri).into(imageView);
        }catch(Exception e){

        }
    }

    public void loadUrl(String url) {
        try {
            ImageLoader2.loadImage(o(),url,imageView);
        }catch(Exception e){

        }
    }

    /**
     * Starting from true, the first call sets FIT_CENTER and stores false, and the second sets
     * CENTER_CROP and stores true.
     */
    public void toggleScaleType() {
        if (fitCenter) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            fitCenter = false;
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            fitCenter = true;
        }
    }

}
