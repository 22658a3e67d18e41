/*
 * Preview screen for a photo. It shows the bitmap in a fragment, fills an action menu from
 * photo_preview_options and can start PhotoCropActivity for a result. A crop result of 338 is
 * passed on to this screen's caller and the screen closes, while done returns 3584 with the
 * launching intent. Leaving through the back arrow or the back key also calls cleanUp.
 */
package com.obnomex.slide.userapp.activity.loan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.yalantis.cameramodule.b.f;

public class PhotoPreviewActivity extends BasePhotoActivity {

    private f preview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The from_camera extra only changes the activity title; the toolbar text below is set
        // either way and then hidden.
        if (getIntent().getBooleanExtra("from_camera", false)) {
            setTitle(com.yalantis.cameramodule.R.string.lbl_take_another);
        }
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(com.yalantis.cameramodule.R.string.lbl_take_another);
        tvTitle.setVisibility(View.GONE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cleanUp runs before finish here, whereas onBackPressed calls it after the
                // default back handling.
                PhotoPreviewActivity.this.cleanUp();
                PhotoPreviewActivity.this.finish();
            }
        });
        actionMenuView = (ActionMenuView) findViewById(R.id.amv);
        MenuBuilder menu = actionMenuView.getMenu();
        getMenuInflater().inflate(R.menu.photo_preview_options, menu);
    }

    public void rotateLeft(MenuItem item) {
        rotate(-90.0F);
    }

    public void done(MenuItem item) {
        // Returns the intent that started this screen, unlike the crop path, which returns
        // getResultIntent.
        setResult(3584, getIntent());
        finish();
    }

    public void openPhotoCropper(MenuItem item) {
        // 7338 is the request code of the crop screen
        startActivityForResult(putPhotoExtras(new Intent(this, PhotoCropActivity.class)), 7338);
    }

    @Override
    protected void loadBitmap(Bitmap bitmap) {
        if (preview == null) {
            preview = f.a(bitmap);
            showFragment(preview);
        } else {
            preview.b(bitmap);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cleanUp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7338:
                // Any other result from the crop screen, such as the cancelled result Android
                // gives when it is left by finish alone, keeps the preview open.
                if (resultCode == 338) {
                    setResult(338, getResultIntent());
                    close();
                }
                break;
        }
    }
}
