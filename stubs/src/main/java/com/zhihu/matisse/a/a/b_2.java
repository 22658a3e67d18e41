// Stand-in for Matisse's GlideEngine (shrunk name a.a.b_2): loads thumbnails with Glide.
package com.zhihu.matisse.a.a;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class b_2 {
    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).override(resize, resize).centerCrop().into(imageView);
    }
}
