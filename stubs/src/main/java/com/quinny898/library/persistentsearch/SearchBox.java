// Stand-in for the persistent search box: a LinearLayout around an EditText that reports typed terms and searches.
package com.quinny898.library.persistentsearch;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchBox extends LinearLayout {

    /** Search listener: a() opened, b() closed, a(term) term changed, b(term) search. */
    public interface d {
        void a();

        void b();

        void a(String term);

        void b(String term);
    }

    private final EditText search;
    private d listener;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        search = new EditText(context);
        search.setSingleLine(true);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(search, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (listener != null) listener.a(s.toString());
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (listener != null) listener.b(getSearchText());
                return true;
            }
        });
    }

    public EditText getSearch() {
        return search;
    }

    public String getSearchText() {
        return search.getText().toString();
    }

    public void setSearchString(String text) {
        search.setText(text);
    }

    public void setSearchListener(d listener) {
        this.listener = listener;
    }

    /** Voice search: this device has no recogniser, so nothing is offered. */
    public void a(Activity activity) {
    }

    /** Reveals the box from the menu item with the given id. */
    public void a(int id, Activity activity) {
        setVisibility(VISIBLE);
        search.requestFocus();
        if (listener != null) listener.a();
    }

    /** Puts the first voice match into the box. */
    public void a(ArrayList<String> matches) {
        if (matches != null && !matches.isEmpty()) setSearchString(matches.get(0));
    }
}
