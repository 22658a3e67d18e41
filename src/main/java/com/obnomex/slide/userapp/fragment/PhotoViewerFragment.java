/*
 * Shows one image from imageUrl in a SubsamplingScaleImageView with pan, quick scale and zoom up
 * to 10x, plus a floating button that turns the image in 90-degree steps. onViewCreated finds the
 * views through initViews and then calls loadImage, so setImageUrl and setViewerMode must be
 * called before the view is created. viewerMode 101 hands the URL straight to the view, while 102
 * downloads a Bitmap through ImageLoader2.loadImageCallback with a Picasso Target and shows the
 * loading view until the download succeeds or fails.
 */
package com.obnomex.slide.userapp.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;

public class PhotoViewerFragment extends AuthFragment {

    private LoadingCompound loadingView;
    private FloatingActionButton rotateButton;
    private String imageUrl;
    private SubsamplingScaleImageView imageView;
    private View rootView;
    private Toolbar toolbar;

    /**
     * The step the next tap applies: 1 for 90 degrees, 2 for 180, 3 for 270 and 0 for back to 0.
     * It starts at 1 because the view opens at ORIENTATION_0.
     */
    private int rotation = 1;
    private String imageTag = null;
    /**
     * Defaults to 101; a value other than 101 or 102 sets no image, but the view settings and the
     * rotate button below still apply.
     */
    private int viewerMode = 101;

    public PhotoViewerFragment() {
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageTag(String imageTag) {
        this.imageTag = imageTag;
    }

    public void setViewerMode(int viewerMode) {
        this.viewerMode = viewerMode;
    }

    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);

        imageView = (SubsamplingScaleImageView) rootView.findViewById(AppResources.Id.ivPhotoViewer);
        rotateButton = (FloatingActionButton) rootView.findViewById(AppResources.Id.fabRotation);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.photoviewerfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        AppUtils.trackScreen(o(), "Screen: Photo Viewer");

        loadImage();
    }

    public void loadImage() {
        if (viewerMode == 101) {
            imageView.setImage(com.davemorrissey.labs.subscaleview.ImageSource.b(imageUrl));
        } else if (viewerMode == 102) {
            ImageLoader2.loadImageCallback(o(), imageUrl, new Target() {
	            @Override
	            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
		            loadingView.hideLoading(true);
                    imageView.setImage(com.davemorrissey.labs.subscaleview.ImageSource.a(bitmap));
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    loadingView.hideLoading(true);
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                    loadingView.showLoading();
                }
            });
        }

        imageView.setPanEnabled(true);
        imageView.setZoomEnabled(true);
        imageView.setQuickScaleEnabled(true);
        imageView.setTileBackgroundColor(Color.BLACK);
        imageView.setMaxScale(10);
        // Orientation is reset to 0 each time loadImage runs while rotation keeps its value, so
        // the next tap continues from the stored step.
        imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_0);

        // Each tap rotates the image by a further 90 degrees
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace from a fresh screen: taps give 90, 180, 270 and then 0 degrees, as
                // rotation moves 1, 2, 3, 0 and back to 1.
                if (rotation == 0) {
                    imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_0);
                    rotation = 1;
                } else if (rotation == 1) {
                    imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_90);
                    rotation = 2;
                } else if (rotation == 2) {
                    imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_180);
                    rotation = 3;
                } else if (rotation == 3) {
                    imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_270);
                    rotation = 0;
                }
            }
        });
    }

}
