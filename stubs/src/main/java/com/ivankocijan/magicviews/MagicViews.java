// Stand-in for MagicViews: keeps the assets folder its views take fonts from.
package com.ivankocijan.magicviews;

import android.content.Context;

public class MagicViews {
    private static String fontFolder;

    public static void setFontFolderPath(Context context, String path) {
        fontFolder = path;
    }
}
