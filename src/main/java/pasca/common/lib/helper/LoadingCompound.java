/*
 * Lays an overlay, built in code, over a screen: a centred spinner, or a centred box with a title,
 * a message and a button. showLoading, showLoadMore, showError and showMessage pick which part
 * shows and what background it has, and the hide methods take parts or the whole view away. The
 * button shows the spinner again and asks the LoadingListener to load, and ApiTask calls that
 * listener too as a request starts.
 */
package pasca.common.lib.helper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading view laid over a screen: a spinner while loading, or a title and message (with a
 * retry button that calls the LoadingListener again when retry is enabled).
 */
public class LoadingCompound extends FrameLayout {

    /**
     * Asked to begin a load by the retry button here and by ApiTask before onStart.
     */
    public interface LoadingListener {
        void onStartLoading();
    }

    private ProgressBar progress;
    private LinearLayout messageBox;
    private TextView title;
    private TextView message;
    private Button retry;
    private LoadingListener listener;
    /**
     * Even when this is on, the button appears only for showError and only with a listener set.
     */
    private boolean retryEnabled = true;

    public LoadingCompound(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Clickable, so taps land on this overlay instead of on the content beneath it.
        setClickable(true);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageBox = new LinearLayout(context);
        messageBox.setOrientation(LinearLayout.VERTICAL);
        messageBox.setGravity(Gravity.CENTER);
        title = new TextView(context);
        message = new TextView(context);
        retry = new Button(context);
        // Labelled with the platform's OK text.
        retry.setText(android.R.string.ok);
        retry.setOnClickListener(v -> {
            // Switches to the spinner before it asks the listener to load again.
            showLoading();
            if (listener != null) listener.onStartLoading();
        });
        messageBox.addView(title);
        messageBox.addView(message);
        messageBox.addView(retry);
        addView(messageBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The view starts hidden.
        reset();
    }

    public void setOnStartLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public void showLoading() {
        setBackgroundColor(Color.WHITE);
        messageBox.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /** A spinner over the content, which stays visible: for the next page of a list. */
    public void showLoadMore() {
        showLoading();
        // Set after showLoading, which paints the background white, so the content stays visible
        // under the spinner.
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void hideLoadMore() {
        hideLoading();
    }

    public void hideLoading() {
        hideLoading(true);
    }

    /** Stops the spinner; hideView also takes the view away, else it stays over the content. */
    public void hideLoading(boolean hideView) {
        progress.setVisibility(GONE);
        // A shown error or message keeps the view up even when hideView is true.
        if (hideView && messageBox.getVisibility() != VISIBLE) setVisibility(GONE);
    }

    public boolean isLoading() {
        // True only when both the view and its spinner are visible, so a shown error counts as not
        // loading.
        return getVisibility() == VISIBLE && progress.getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showError(String titleText, String messageText) {
        // With retry enabled but no listener, for example, the error shows without the button.
        showText(titleText, messageText, retryEnabled && listener != null);
    }

    public void showError() {
        showError("", getContext().getString(pasca.common.lib.R.string.show_error));
    }

    public void showMessage(String titleText, String messageText) {
        showText(titleText, messageText, false);
    }

    private void showText(String titleText, String messageText, boolean withRetry) {
        setBackgroundColor(Color.WHITE);
        progress.setVisibility(GONE);
        title.setText(titleText);
        // A null or empty title is hidden, so the message stands alone.
        title.setVisibility(titleText == null || titleText.isEmpty() ? GONE : VISIBLE);
        message.setText(messageText);
        retry.setVisibility(withRetry ? VISIBLE : GONE);
        messageBox.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void hideError() {
        messageBox.setVisibility(GONE);
        // The view stays up while the spinner is still running.
        if (progress.getVisibility() != VISIBLE) setVisibility(GONE);
    }

    public void reset() {
        progress.setVisibility(GONE);
        messageBox.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }
}
