// Stand-in for the discrete scroll view's ScaleTransformer: items other than the current one are scaled down.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class ScaleTransformer {
    private float minScale = 0.8f;

    public void transformItem(View item, boolean current) {
        item.setScaleX(current ? 1f : minScale);
        item.setScaleY(current ? 1f : minScale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        /** Sets the scale of the items beside the current one. */
        public Builder a(float minScale) {
            transformer.minScale = minScale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
