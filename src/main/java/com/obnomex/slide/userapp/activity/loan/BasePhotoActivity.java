/*
 * Reads an image path from the starting Intent's "path" extra, decodes the file and hands the
 * bitmap to the subclass's loadBitmap. rotate works on the file on disk, so each turn builds on
 * the last saved one, and cleanUp deletes that file. putPhotoExtras sends the path and the
 * incoming "name" extra back in a result Intent.
 */
package com.obnomex.slide.userapp.activity.loan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;

import com.obnomex.slide.userapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shows the photo named by the "path" extra; subclasses put it in their fragment (loadBitmap).
 */
public abstract class BasePhotoActivity extends AppCompatActivity {

    protected String photo;
    protected ActionMenuView actionMenuView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        photo = getIntent().getStringExtra("path");
        // A missing extra or an unreadable file leaves loadBitmap uncalled.
        Bitmap bitmap = photo == null ? null : BitmapFactory.decodeFile(photo);
        if (bitmap != null) loadBitmap(bitmap);
    }

    protected abstract void loadBitmap(Bitmap bitmap);

    protected void showFragment(Fragment fragment) {
        f().a().b(R.id.photoContainer, fragment, null).c();
    }

    /** Turns the photo by degrees, saves it over its file and shows it again. */
    protected void rotate(float degrees) {
        // Decoded again from disk, so two calls of rotate(90) give a half turn in total.
        Bitmap bitmap = BitmapFactory.decodeFile(photo);
        if (bitmap == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The last argument turns on filtering for smoother resampling. For 90 or 270 degrees the
        // new bitmap has width and height swapped.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try (OutputStream out = new FileOutputStream(photo)) {
            // Writes JPEG at quality 90 over the original file. If writing fails, the error is
            // swallowed and the rotated bitmap is still shown.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception ignored) {
        }
        loadBitmap(bitmap);
    }

    /** A photo left unused is deleted. */
    protected void cleanUp() {
        // File.delete returns false, rather than throwing, when the file is already gone.
        if (photo != null) new File(photo).delete();
    }

    protected void close() {
        finish();
    }

    protected Intent getResultIntent() {
        return putPhotoExtras(new Intent());
    }

    protected Intent putPhotoExtras(Intent intent) {
        // Carries the possibly rotated file's path back, together with the name the caller passed
        // in.
        intent.putExtra("path", photo);
        intent.putExtra("name", getIntent().getStringExtra("name"));
        return intent;
    }
}
