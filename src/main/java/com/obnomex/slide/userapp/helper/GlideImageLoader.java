/*
 * Loads a banner image from any source Glide accepts into an image view, cropped to fill it, and
 * shows the camera_capture drawable until the image arrives. The application context ties the load
 * to the app's lifecycle rather than to a single screen.
 */
package com.obnomex.slide.userapp.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obnomex.slide.userapp.AppResources;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context.getApplicationContext()).load(path).placeholder(AppResources.DrawableRes.camera_capture).into(imageView);
    }
}
