// Stand-in for Matisse's SelectedPreviewActivity: shows the picked images; Apply returns them to be used, Back returns them as they are.
package com.zhihu.matisse.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zhihu.matisse.internal.a.d;
import com.zhihu.matisse.internal.c.c_2;

import java.util.ArrayList;

public class SelectedPreviewActivity extends Activity {
    private Bundle selection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selection = getIntent().getBundleExtra("extra_default_bundle");
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        Button apply = new Button(this);
        apply.setText(android.R.string.ok);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(true);
            }
        });
        list.addView(apply);
        // Lists the picked images with no check boxes, so the returned bundle always equals the
        // one passed in; Matisse's preview pages through them and lets items be unchecked.
        ArrayList<d> items = selection != null ? selection.<d>getParcelableArrayList(c_2.STATE_SELECTION) : null;
        for (int i = 0; items != null && i < items.size(); i++) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            image.setImageURI(items.get(i).a());
            list.addView(image);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    @Override
    public void onBackPressed() {
        finishWith(false);
    }

    private void finishWith(boolean apply) {
        setResult(RESULT_OK, new Intent().putExtra("extra_result_bundle", selection).putExtra("extra_result_apply", apply));
        finish();
    }
}
