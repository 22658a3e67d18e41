// Stand-in for material-dialogs' MaterialDialog and its Builder, over android.app.AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builder setters only record fields. The MaterialDialog constructor turns them into a vertical
 * LinearLayout holding the title, content, list and custom view, and sets it as the AlertDialog's
 * view. onStart runs once AlertDialog has made its buttons; it gives each button its colour and a
 * click listener that calls the builder's callback, then dismisses when autoDismiss is set. The
 * library's MaterialDialog extends Dialog through its own base class and lays out its own title,
 * content and button views. This stub is an AlertDialog instead, so its buttons are the
 * framework's and getButton finds them only once the dialog has been created.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    private final Builder builder;
    private final LinearLayout root;
    private View customView;
    private ListView listView;

    MaterialDialog(Builder b) {
        super(b.context);
        builder = b;
        Context c = b.context;
        int pad = (int) (20 * c.getResources().getDisplayMetrics().density);
        root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, 0);
        if (b.title != null) {
            root.addView(text(b.title, b.titleColor, b.titleGravity, 20));
        }
        if (b.content != null) {
            root.addView(text(b.content, b.contentColor, b.contentGravity, 16));
        }
        if (b.items != null) {
            listView = new ListView(c);
            listView.setAdapter(new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, b.items));
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (b.itemsCallback != null) b.itemsCallback.onSelection(this, view, position, b.items[position]);
                if (b.autoDismiss) dismiss();
            });
            root.addView(listView);
        } else if (b.adapter != null) {
            listView = new ListView(c);
            listView.setAdapter(b.adapter);
            listView.setOnItemClickListener(b.itemClick);
            root.addView(listView);
        }
        customView = b.customView;
        if (customView == null && b.customLayout != 0) {
            customView = LayoutInflater.from(c).inflate(b.customLayout, root, false);
        }
        if (customView != null) {
            if (b.wrapInScroll) {
                ScrollView scroll = new ScrollView(c);
                scroll.addView(customView);
                root.addView(scroll);
            } else {
                root.addView(customView);
            }
        }
        setView(root);
        button(BUTTON_POSITIVE, b.positiveText);
        button(BUTTON_NEUTRAL, b.neutralText);
        button(BUTTON_NEGATIVE, b.negativeText);
        setCanceledOnTouchOutside(b.canceledOnTouchOutside);
        setCancelable(b.cancelable);
        if (b.backgroundColor != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(b.backgroundColor));
        }
        if (b.dismissListener != null) {
            setOnDismissListener(b.dismissListener);
        }
    }

    private TextView text(CharSequence s, Integer color, GravityEnum gravity, int sp) {
        TextView t = new TextView(builder.context);
        t.setText(s);
        t.setTextSize(sp);
        if (color != null) t.setTextColor(color);
        if (gravity != null) t.setGravity(gravity.gravity);
        t.setPadding(0, 0, 0, (int) (12 * builder.context.getResources().getDisplayMetrics().density));
        return t;
    }

    private void button(int which, CharSequence label) {
        if (label != null) setButton(which, label, (DialogInterface.OnClickListener) null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        wire(BUTTON_POSITIVE, DialogAction.POSITIVE, builder.onPositive, builder.positiveColor);
        wire(BUTTON_NEUTRAL, DialogAction.NEUTRAL, builder.onNeutral,
                builder.neutralColorRes == 0 ? null : getContext().getColor(builder.neutralColorRes));
        wire(BUTTON_NEGATIVE, DialogAction.NEGATIVE, builder.onNegative, null);
    }

    private void wire(int which, final DialogAction action, final SingleButtonCallback callback, Integer color) {
        Button button = getButton(which);
        if (button == null) return;
        if (color != null) button.setTextColor(color);
        if (builder.buttonColorRes != 0) button.setBackgroundColor(getContext().getColor(builder.buttonColorRes));
        if (builder.buttonsGravity != null && button.getParent() instanceof LinearLayout) {
            ((LinearLayout) button.getParent()).setGravity(builder.buttonsGravity.gravity);
        }
        button.setOnClickListener(v -> {
            if (callback != null) callback.onClick(this, action);
            if (builder.autoDismiss) dismiss();
        });
    }

    public View getCustomView() {
        return customView;
    }

    public View i() {
        return customView;
    }

    /** The dialog's whole content view. */
    public View f() {
        return root;
    }

    public ListView g() {
        return listView;
    }

    public static class Builder {
        final Context context;
        CharSequence title, content, positiveText, neutralText, negativeText;
        Integer titleColor, contentColor, positiveColor, backgroundColor;
        GravityEnum titleGravity, contentGravity, buttonsGravity;
        int customLayout, neutralColorRes, buttonColorRes;
        View customView;
        boolean wrapInScroll, autoDismiss = true, cancelable = true, canceledOnTouchOutside = true;
        ListAdapter adapter;
        CharSequence[] items;
        ListCallback itemsCallback;
        AdapterView.OnItemClickListener itemClick;
        SingleButtonCallback onPositive, onNeutral, onNegative;
        DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) { this.title = title; return this; }
        public Builder a(CharSequence title) { return title(title); }
        public Builder titleColor(int color) { titleColor = color; return this; }
        public Builder a(int color) { return titleColor(color); }
        public Builder titleGravity(GravityEnum gravity) { titleGravity = gravity; return this; }
        public Builder a(GravityEnum gravity) { return titleGravity(gravity); }

        public Builder content(CharSequence content) { this.content = content; return this; }
        public Builder b(CharSequence content) { return content(content); }
        public Builder b(int color) { contentColor = color; return this; }
        public Builder b(GravityEnum gravity) { contentGravity = gravity; return this; }

        /**
         * The library throws IllegalStateException when a custom view is combined with content or
         * items; this stub accepts any mix and stacks them below one another.
         */
        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            customLayout = layoutRes;
            wrapInScroll = wrapInScrollView;
            return this;
        }
        public Builder a(int layoutRes, boolean wrapInScrollView) { return customView(layoutRes, wrapInScrollView); }
        public Builder customView(View view, boolean wrapInScrollView) {
            customView = view;
            wrapInScroll = wrapInScrollView;
            return this;
        }

        /** A list of the adapter's rows; the listener may be null. */
        public Builder a(ListAdapter adapter, AdapterView.OnItemClickListener listener) {
            this.adapter = adapter;
            itemClick = listener;
            return this;
        }

        public Builder items(CharSequence... items) { this.items = items; return this; }
        public Builder itemsCallback(ListCallback callback) { itemsCallback = callback; return this; }

        public Builder positiveText(CharSequence text) { positiveText = text; return this; }
        public Builder c(CharSequence text) { return positiveText(text); }
        public Builder c(int textRes) { return positiveText(context.getText(textRes)); }
        public Builder d(int color) { positiveColor = color; return this; }
        public Builder onPositive(SingleButtonCallback callback) { onPositive = callback; return this; }
        public Builder a(SingleButtonCallback callback) { return onPositive(callback); }

        public Builder d(CharSequence text) { neutralText = text; return this; }
        public Builder f(int colorRes) { neutralColorRes = colorRes; return this; }
        public Builder c(SingleButtonCallback callback) { onNeutral = callback; return this; }

        public Builder e(CharSequence text) { negativeText = text; return this; }
        public Builder negativeText(int textRes) { return e(context.getText(textRes)); }
        public Builder e(int textRes) { return negativeText(textRes); }
        public Builder onNegative(SingleButtonCallback callback) { onNegative = callback; return this; }
        public Builder b(SingleButtonCallback callback) { return onNegative(callback); }

        /** Background colour resource of the buttons. */
        public Builder g(int colorRes) { buttonColorRes = colorRes; return this; }
        public Builder c(GravityEnum gravity) { buttonsGravity = gravity; return this; }
        public Builder h(int color) { backgroundColor = color; return this; }

        /** Whether a button press also dismisses the dialog. */
        public Builder a(boolean dismiss) { autoDismiss = dismiss; return this; }
        public Builder b(boolean cancelable) { this.cancelable = cancelable; return this; }
        public Builder c(boolean cancel) { canceledOnTouchOutside = cancel; return this; }
        public Builder dismissListener(DialogInterface.OnDismissListener listener) { dismissListener = listener; return this; }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
        public MaterialDialog c() { return build(); }

        public MaterialDialog d() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
