// Stand-in for Matisse's SelectionSpec (shrunk name internal.a.e): the settings of the current selection.
package com.zhihu.matisse.internal.a;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;

import java.util.Set;

public class e {
    private static e instance = new e();

    public Set<MimeType> mimeTypes;
    /** Theme. */
    public int b;
    /** Requested orientation. */
    public int c = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /** Single-pick mode. */
    public boolean e_3;
    /** Whether a photo can be taken. */
    public boolean h;
    /** Capture strategy. */
    public b_2 i;
    /** Reference id. */
    public String n;
    public boolean countable;
    public int maxSelectable = 1;
    public com.zhihu.matisse.a.a.b_2 imageEngine = new com.zhihu.matisse.a.a.b_2();

    /** The current spec. */
    public static e a() {
        return instance;
    }

    /** A fresh spec, made current. */
    public static e b() {
        instance = new e();
        return instance;
    }

    /** Whether an orientation is requested. */
    public boolean c() {
        return c != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
