// Stand-in for the stacked horizontal progress bar: a horizontal ProgressBar with primary and secondary progress.
package github.nisrulz.stackedhorizontalprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class StackedHorizontalProgressBar extends ProgressBar {
    public StackedHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public StackedHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
