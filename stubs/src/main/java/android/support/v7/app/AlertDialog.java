// Stand-in for the Android support library's AlertDialog, over android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {

    AlertDialog(Context context) {
        super(context);
    }

    public void a(CharSequence message) {
        setMessage(message);
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * This Builder takes nothing, so the dialog has no title, message or buttons, unlike the
         * library's Builder.
         */
        public AlertDialog create() {
            return new AlertDialog(context);
        }

        public AlertDialog b() {
            return create();
        }
    }
}
