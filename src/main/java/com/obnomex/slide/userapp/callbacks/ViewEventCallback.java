/*
 * Relays list item selection, checkbox changes with the selected id and maximum allowed count, and
 * a clear request to one listener.
 */
package com.obnomex.slide.userapp.callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

public interface ViewEventCallback
{
	void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, int clickType, long id);
	void onCheckChanged(CompoundButton buttonView, int selectedId, int maxCount, boolean isChecked);
	void onClear();
}
