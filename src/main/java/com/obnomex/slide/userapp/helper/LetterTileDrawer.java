/*
 * Draws circular avatar bitmaps. Each call fills a new ARGB_8888 bitmap with a background color.
 * It then paints the uppercased first character centered when that character is an ASCII letter or
 * digit, and the platform default app icon otherwise, before circularCrop rounds the result.
 * createTileForName picks the color from the letter_tile_colors palette via colorForKey, while
 * createTile takes it directly. The Canvas, TextPaint, bounds Rect and one-char buffer are fields
 * reused by every call.
 */
package com.obnomex.slide.userapp.helper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.obnomex.slide.userapp.R;

public class LetterTileDrawer {

    private final TextPaint textPaint = new TextPaint();
    private final Rect textBounds = new Rect();
    private final Canvas canvas = new Canvas();

    /**
     * One-char array so getTextBounds and drawText can use their char[] overloads for a single
     * letter.
     */
    private final char[] letterBuffer = new char[1];
    private final Resources res;
    private final int fontSize;

    private final Bitmap defaultIcon;

    /**
     * Sets up white, anti-aliased, center-aligned light sans-serif text once; the font size comes
     * from a dimension resource and the fallback icon is decoded a single time.
     */
    public LetterTileDrawer(Context context) {
        final Resources res = context.getResources();
        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        this.res = res;
        this.fontSize = res.getDimensionPixelSize(R.dimen.tile_letter_font_size);
        this.defaultIcon = BitmapFactory.decodeResource(res, android.R.drawable.sym_def_app_icon);
    }

    /**
     * @param displayName If null, empty or not starting with a letter or digit, the default icon is drawn
     * @param key         Any String key that deterministically chooses the tile color from the
     *                    letter tile colors array
     */
    public Bitmap createTileForName(String displayName, String key, int width, int height) {

        final Bitmap tileBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final char firstChar;
        // Null or empty names become char 0, which fails isAlphanumeric and so selects the default
        // icon.
        if (displayName == null || displayName.length() <= 0) {
            firstChar = 0;
        } else {
            firstChar = displayName.charAt(0);
        }

        final Canvas c = canvas;
        // The shared canvas is rebound to the fresh bitmap on each call before anything is drawn.
        c.setBitmap(tileBitmap);
        c.drawColor(colorForKey(key));

        final int xOffset = 0;
        final int yOffset = 0;

        if (isAlphanumeric(firstChar)) {
            letterBuffer[0] = Character.toUpperCase(firstChar);
            textPaint.setTextSize(fontSize);
            textPaint.getTextBounds(letterBuffer, 0, 1, textBounds);
            // With center alignment x is the tile's middle, and the baseline sits half the glyph
            // height below the middle so the letter is centered vertically; a 100x100 tile with 40
            // px tall bounds gives x 50 and baseline 50 + 20 = 70.
            c.drawText(letterBuffer, 0, 1, xOffset + width / 2, yOffset + height / 2
                    + (textBounds.bottom - textBounds.top) / 2, textPaint);
        } else {
            // The icon is drawn at its own size from the top-left corner, not scaled to the tile.
            c.drawBitmap(defaultIcon, 0, 0, null);
        }

        return circularCrop(tileBitmap);


    }


    /**
     * Same drawing as createTileForName, except the background is colorInt as given and only the
     * first character of firstChar is used.
     */
    public Bitmap createTile(String firstChar, int colorInt, int width, int height) {
        final Bitmap tileBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final char cacheFirstChar;
        if (firstChar == null || firstChar.length() <= 0) {
            cacheFirstChar = 0;
        } else {
            cacheFirstChar = firstChar.charAt(0);
        }

        final Canvas c = canvas;
        c.setBitmap(tileBitmap);
        c.drawColor(colorInt);

        final int xOffset = 0;
        final int yOffset = 0;

        if (isAlphanumeric(cacheFirstChar)) {
            letterBuffer[0] = Character.toUpperCase(cacheFirstChar);
            textPaint.setTextSize(fontSize);
            textPaint.getTextBounds(letterBuffer, 0, 1, textBounds);
            c.drawText(letterBuffer, 0, 1, xOffset + width / 2, yOffset + height / 2
                    + (textBounds.bottom - textBounds.top) / 2, textPaint);
        } else {
            c.drawBitmap(defaultIcon, 0, 0, null);
        }

        return circularCrop(tileBitmap);
    }


    /**
     * Returns a new bitmap: a circle of radius height/2 is drawn at the center, then SRC_IN keeps
     * only the tile pixels inside it, leaving the corners transparent.
     */
    private Bitmap circularCrop(Bitmap bitmap){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                bitmap.getHeight() / 2,paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }


    /**
     * @return true if 'achar' is A-Z, a-z, or 0-9.
     */
    private static boolean isAlphanumeric(char achar) {
        return ('A' <= achar && achar <= 'Z') || ('a' <= achar && achar <= 'z') ||
                ('0' <= achar && achar <= '9');
    }

    /**
     * @return a color that is chosen based on 'key'
     */
    private int colorForKey(String key) {
        // String.hashCode() is not supposed to change across java versions, so
        // this should guarantee the same key always maps to the same color
        final int color = Math.abs(key.hashCode()) % 15;
        // Holds the tile palette, obtained anew for each tile since it is recycled below.
        final TypedArray colors = res.obtainTypedArray(R.array.letter_tile_colors);
        try {
            // Example: a key whose hash is 37 gives index 37 % 15 = 7, the eighth palette color.
            return colors.getColor(color, 0xff000000);
        } finally {
            // Avoid memory leak
            colors.recycle();
        }
    }

}
