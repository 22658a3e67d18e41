/*
 * Applies typefaces from the app's assets to TextViews, loading each font file once per helper and
 * reusing it from a cache.
 */
package com.obnomex.slide.userapp.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;

public class TypefaceHelper {

    private Context context;
    private HashMap<String, Typeface> typefaces;

    public TypefaceHelper(Context c){
        this.context = c;
        typefaces = new HashMap<>();
    }


    public void loadDefaultFont(TextView tv){
        applyFont(tv,"BebasNeue.otf");
    }


    public void applyFont(TextView tv, String fontName){
        Typeface tp = typefaces.get(fontName);
        // A font is cached only after a successful load. If createFromAsset throws, the view keeps
        // its typeface and the next call tries the asset again.
        if (tp == null){
            try{
                final AssetManager assets = this.context.getAssets();
                tp =  Typeface.createFromAsset(assets, fontName);

                if (tp != null){
                    tv.setTypeface(tp);
                    typefaces.put(fontName, tp);
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        } else {
            tv.setTypeface(tp);
        }
    }
}
