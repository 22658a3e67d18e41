// Stand-in for the Android support library's ActionMenuView, over android.widget.ActionMenuView.
package android.support.v7.widget;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.util.AttributeSet;

public class ActionMenuView extends android.widget.ActionMenuView {

    private MenuBuilder menu;

    public ActionMenuView(Context context) {
        super(context);
    }

    public ActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public MenuBuilder getMenu() {
        if (menu == null) menu = new MenuBuilder(this, super.getMenu());
        return menu;
    }
}
