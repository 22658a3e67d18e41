/*
 * Crop screen built on BasePhotoActivity. onCreate sets the title, adds a back arrow that finishes
 * the screen and fills the action menu from photo_crop_options. loadBitmap places the bitmap in a
 * cropper fragment, and the a callback passes its coordinates, bitmap and rectangle with the
 * current photo to ImageManager.cropBitmap. When that finishes, the screen closes with result 338,
 * which PhotoPreviewActivity checks for.
 */
package com.obnomex.slide.userapp.activity.loan;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.yalantis.cameramodule.b.e;
import com.yalantis.cameramodule.c.d;
import com.yalantis.cameramodule.manager.ImageManager;

public class PhotoCropActivity extends BasePhotoActivity implements d {

    private e cropper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tvTitle)).setText(com.yalantis.cameramodule.R.string.lbl_photo_crop);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // actionMenuView is inherited from the base class; the crop options go into its menu, not
        // the toolbar's.
        actionMenuView = (ActionMenuView) findViewById(R.id.amv);
        MenuBuilder menu = actionMenuView.getMenu();
        getMenuInflater().inflate(R.menu.photo_crop_options, menu);
    }

    /**
     * Requires loadBitmap to have run first, because cropper stays null until then.
     */
    public void apply(MenuItem item) {
        cropper.a();
    }

    public void cancel(MenuItem item) {
        finish();
    }

    @Override
    protected void loadBitmap(Bitmap bitmap) {
        // The first bitmap creates the fragment and shows it, and later bitmaps go to b on that
        // same fragment, so only one cropper fragment is shown.
        if (cropper == null) {
            cropper = e.a(bitmap);
            showFragment(cropper);
        } else {
            cropper.b(bitmap);
        }
    }

    @Override
    public void a(int x, int y, Bitmap bitmap, RectF rectF) {
        // photo comes from BasePhotoActivity, and r and s are left empty, so only the c callback
        // sets a result and ends the screen.
        ImageManager.i.cropBitmap(photo, x, y, bitmap, rectF, new com.yalantis.cameramodule.c.e() {

            @Override
            public void r() {

            }

            @Override
            public void s() {

            }

            @Override
            public void c(String path, String absPath) {
                // 338 marks a finished crop for the calling screen
                setResult(338, getResultIntent());
                finish();
            }
        });
    }
}
