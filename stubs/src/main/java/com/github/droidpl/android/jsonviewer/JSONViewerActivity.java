// Stand-in for JSONViewer's JSONViewerActivity: shows a JSON object or array, indented, in a scrolling text.
package com.github.droidpl.android.jsonviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONViewerActivity extends Activity {
    private static final String EXTRA_JSON = "json";

    /** startActivity() */
    public static void a(Context context, JSONObject json) {
        open(context, json.toString());
    }

    /** startActivity() */
    public static void a(Context context, JSONArray json) {
        open(context, json.toString());
    }

    private static void open(Context context, String json) {
        Intent intent = new Intent(context, JSONViewerActivity.class).putExtra(EXTRA_JSON, json);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setTextIsSelectable(true);
        String json = getIntent().getStringExtra(EXTRA_JSON);
        try {
            Object value = new JSONTokener(json).nextValue();
            // Shows the value as plain selectable text, indented two spaces a level, unlike the
            // library, which shows an expandable tree of nodes.
            text.setText(value instanceof JSONArray ? ((JSONArray) value).toString(2) : ((JSONObject) value).toString(2));
        } catch (JSONException | ClassCastException e) {
            text.setText(json);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
