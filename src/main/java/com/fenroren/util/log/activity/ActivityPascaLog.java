/*
 * Reads the stored log entries through LogPreferences, reverses them so the newest is on top and
 * shows each one as a two-line row of code, time stamp and tag. The rows list and the logs field
 * are built in the same loop, so a click position indexes straight into logs. An entry carrying
 * API details is sent as a broadcast limited to this app's own package; any other entry opens a
 * dialog. Other code sets the static needsRefresh flag, and onResume reloads only while it is set.
 */
package com.fenroren.util.log.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenroren.util.log.helper.LogPreferences;
import com.fenroren.util.log.model.BeanLog;

import java.util.ArrayList;
import java.util.List;

/** The log viewer: lists what LogWriter stored, newest first; a tap shows the whole entry. */
public class ActivityPascaLog extends Activity {
    /** Set when new entries were written; the list reloads on the next resume. */
    public static boolean needsRefresh;

    private ListView list;
    private final List<BeanLog> logs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (logs.get(position).getBeanLogAPI() != null) {
                // an API entry opens the API tester (UserMessageService's receiver) with the call
                sendBroadcast(new Intent("RetrofitAPITesting").setPackage(getPackageName())
                        .putExtra("RetrofitAPITesting", logs.get(position).getBeanLogAPI()));
                return;
            }
            new AlertDialog.Builder(this)
                .setTitle(logs.get(position).getResponseCode())
                .setMessage(logs.get(position).getTimeStamp() + "\n" + logs.get(position).getTag())
                .setPositiveButton(android.R.string.ok, null).show();
        });
        setContentView(list);
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) load();
    }

    private void load() {
        // Cleared before reading, so a flag raised while the load runs still triggers the next
        // resume. It also means the onResume that follows onCreate does not load a second time.
        needsRefresh = false;
        logs.clear();
        List<String> rows = new ArrayList<>();
        // A failed read or deserialization leaves the list empty instead of crashing the viewer.
        try {
            ArrayList<BeanLog> stored = LogPreferences.getInstance(this).getLogs();
            if (stored != null) logs.addAll(stored);
        } catch (Exception ignored) {
        }
        // Stored order is reversed here, so position 0 is the last entry in the stored list.
        java.util.Collections.reverse(logs);
        for (BeanLog log : logs) rows.add(log.getResponseCode() + "  " + log.getTimeStamp() + "\n" + log.getTag());
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
