/*
 * Draws a string centred over a filled shape, oval by default. Its size and text size come from
 * the builder or, when left at -1, from the bounds at draw time. The builder gathers settings with
 * defaults, and build() passes itself to the constructor, which copies them and sets the shape's
 * paint to the background color.
 */
package com.obnomex.slide.userapp.helper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

public class TextDrawable extends ShapeDrawable {

    private final String text;
    private final int textSize;
    private final int width;
    private final int height;
    private final Paint paint;
    private final int backgroundColor;

    public TextDrawable(TextDrawableBuilder builder) {
        super(builder.shape);

        // shape properties
        width = builder.width;
        height = builder.height;

        // text and color
        text = builder.upperCase ? builder.text.toUpperCase() : builder.text;
        backgroundColor = builder.backgroundColor;

        // text paint settings
        textSize = builder.textSize;
        paint = new Paint();
        paint.setColor(builder.textColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(builder.typeface);
        paint.setTextAlign(Paint.Align.CENTER);

        // drawable paint color
        Paint paintDrawable = getPaint();
        // getPaint is the shape's own paint, so super.draw fills the shape in the background
        // color, while the separate paint is used only for the text.
        paintDrawable.setColor(backgroundColor);
    }

    /**
     * Returns -1 unless the builder set a width, and Drawable treats -1 as having no intrinsic
     * width.
     */
    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();

        // draw text
        int count = canvas.save();
        // Translating lets the text be placed relative to the top-left of the bounds.
        // restoreToCount below undoes this, so the canvas is left as it came.
        canvas.translate(r.left, r.top);

        int width = this.width < 0 ? r.width() : this.width;
        int height = this.height < 0 ? r.height() : this.height;
        // A negative size falls back to half the smaller side: bounds of 100×60 with a text size
        // of -1 give a fontSize of 30.
        int fontSize = textSize < 0 ? (Math.min(width, height) / 2) : this.textSize;
        paint.setTextSize(fontSize);
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down and centres the glyphs vertically on height/2. With CENTER alignment, x =
        // width/2 centres the text horizontally.
        canvas.drawText(text, width / 2, height / 2 - ((paint.descent() + paint.ascent()) / 2), paint);

        canvas.restoreToCount(count);
    }

    public static class TextDrawableBuilder {

        private int width;
        private int height;
        private String text;
        private int textColor;
        private int backgroundColor;
        private int textSize;
        private Typeface typeface;
        private boolean upperCase;
        private RectShape shape;

        public TextDrawableBuilder(String text, int backgroundColor) {
            // -1 for width, height and text size means these are taken from the bounds at draw
            // time.
            this.width = -1;
            this.height = -1;
            this.text = text;
            this.textColor = Color.WHITE;
            this.backgroundColor = backgroundColor;
            this.textSize = -1;
            this.typeface = Typeface.create("sans-serif", Typeface.NORMAL);
            this.upperCase = false;
            this.shape = new OvalShape();
        }

        public TextDrawableBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public TextDrawable build() {
            return new TextDrawable(this);
        }

    }

}
