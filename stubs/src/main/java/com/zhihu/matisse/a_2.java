// Stand-in for Matisse (shrunk name a_2) and its selection builder: fills the SelectionSpec and starts the picking activity.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.internal.a.e;

import java.util.Set;

public class a_2 {
    private final Activity activity;

    private a_2(Activity activity) {
        this.activity = activity;
    }

    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    /** Chooses the mime types and starts a new selection spec. */
    public Creator a(Set<MimeType> types) {
        e spec = e.b();
        spec.mimeTypes = types;
        return new Creator(spec);
    }

    public class Creator {
        private final e spec;

        Creator(e spec) {
            this.spec = spec;
        }

        /** Theme. */
        public Creator a(int themeId) {
            spec.b = themeId;
            return this;
        }

        /** Whether the selection is numbered. */
        public Creator a(boolean countable) {
            spec.countable = countable;
            return this;
        }

        /** Most items that can be picked. */
        public Creator b(int max) {
            spec.maxSelectable = max;
            return this;
        }

        /** Whether a photo can be taken. */
        public Creator b(boolean capture) {
            spec.h = capture;
            return this;
        }

        /** Reference the picked items belong to. */
        public Creator a(String referenceId) {
            spec.n = referenceId;
            return this;
        }

        /** Where taken photos go. */
        public Creator a(com.zhihu.matisse.internal.a.b_2 strategy) {
            spec.i = strategy;
            return this;
        }

        /** The image loader. */
        public Creator a(com.zhihu.matisse.a.a.b_2 engine) {
            spec.imageEngine = engine;
            return this;
        }

        /** Starts the picking activity for a result. */
        public void a(Class<? extends Activity> activityClass, int requestCode) {
            activity.startActivityForResult(new Intent(activity, activityClass), requestCode);
        }
    }
}
