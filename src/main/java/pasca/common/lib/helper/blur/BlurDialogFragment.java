/*
 * While the dialog shows, onStart draws the activity's whole window into a shrunken bitmap,
 * box-blurs it and adds it as a full-size ImageView over the window. onDismiss takes that view off
 * again. The blurView field links the two calls, and it stops a second onStart from adding another
 * layer.
 */
package pasca.common.lib.helper.blur;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A dialog that lays a blurred, down-scaled picture of its activity behind itself while shown;
 * subclasses give the blur radius and scale.
 */
public class BlurDialogFragment extends DialogFragment {
    private ImageView blurView;

    protected boolean isDebugEffect() {
        return false;
    }

    protected boolean isBlurEnabled() {
        return true;
    }

    protected float getDownScaleFactor() {
        return 4f;
    }

    protected int getBlurRadius() {
        return 8;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isBlurEnabled() || getActivity() == null || blurView != null) return;
        ViewGroup root = (ViewGroup) getActivity().getWindow().getDecorView();
        // A factor below 1 is raised to 1, so the snapshot is never larger than the window. For
        // example, a 1080×1920 window at factor 4 gives a 270×480 bitmap, which FIT_XY stretches
        // back to full size.
        float scale = Math.max(1f, getDownScaleFactor());
        int w = (int) (root.getWidth() / scale), h = (int) (root.getHeight() / scale);
        // Before the window is laid out its size is 0, so the blur is skipped.
        if (w <= 0 || h <= 0) return;
        Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.scale(1f / scale, 1f / scale);
        root.draw(canvas);
        blurView = new ImageView(getActivity());
        blurView.setScaleType(ImageView.ScaleType.FIT_XY);
        blurView.setImageBitmap(blur(shot, Math.max(1, getBlurRadius())));
        root.addView(blurView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (blurView != null) ((ViewGroup) blurView.getParent()).removeView(blurView);
        blurView = null;
    }

    /** A box blur of the given radius, run over rows then columns. */
    private static Bitmap blur(Bitmap src, int r) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        // The first pass does rows: step 1 walks along a row and lineStep w jumps to the next row.
        // The second pass does columns: step w walks down a column and lineStep 1 moves to the
        // next column.
        px = pass(pass(px, h, w, r, 1, w), w, h, r, w, 1);
        src.setPixels(px, 0, w, 0, 0, w, h);
        return src;
    }

    private static int[] pass(int[] in, int lines, int len, int r, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                // Near an edge the window is cut to the line, and n counts the pixels actually
                // summed. Border pixels therefore average fewer neighbours instead of reading past
                // the line.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
                    int c = in[base + k * step];
                    a += c >>> 24; rr += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255;
                }
                out[base + i * step] = (a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
