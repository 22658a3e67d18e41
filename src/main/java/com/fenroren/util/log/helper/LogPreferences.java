/*
 * Keeps one SharedPreferences file, "pasca_log", behind a lazily made singleton. It reads and
 * writes the log's on/off switch, its type filter, an info text and its serialized entry list
 * there. The entries are kept as one string, so every save rewrites the whole list.
 */
package com.fenroren.util.log.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenroren.util.log.model.BeanLog;

import java.io.IOException;
import java.util.ArrayList;

import pasca.common.lib.helper.ObjectSerializer;

/** The log's settings (on/off, which kind it keeps) and its entries, kept in SharedPreferences. */
public class LogPreferences {
    private static LogPreferences instance;
    private final SharedPreferences prefs;

    private LogPreferences(Context context) {
        // The application context is taken so the singleton does not hold the Activity that first
        // asked for it. Mode 0 is MODE_PRIVATE.
        prefs = context.getApplicationContext().getSharedPreferences("pasca_log", 0);
    }

    public static synchronized LogPreferences getInstance(Context context) {
        if (instance == null) instance = new LogPreferences(context);
        return instance;
    }

    public boolean isEnabled() {
        // With no stored value, the switch falls back to LogConfig.enabled.
        return prefs.getBoolean("enabled", LogConfig.enabled);
    }

    /** "Show ALL", "API", "CHAT" or "Exception". */
    public String getLogType() {
        return prefs.getString("type", "Show ALL");
    }

    @SuppressWarnings("unchecked")
    public ArrayList<BeanLog> getLogs() throws IOException, ClassNotFoundException {
        return (ArrayList<BeanLog>) ObjectSerializer.deserialize(prefs.getString("logs", null));
    }

    public void saveLogs(ArrayList<BeanLog> logs) throws IOException {
        // commit writes synchronously and replaces the previous list as a whole.
        prefs.edit().putString("logs", ObjectSerializer.serialize(logs)).commit();
    }

    public void setInfo(String info) {
        prefs.edit().putString("info", info).commit();
    }
}
