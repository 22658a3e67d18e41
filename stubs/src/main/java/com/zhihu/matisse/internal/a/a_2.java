// Stand-in for Matisse's Album (shrunk name internal.a.a_2): one row of the album cursor.
package com.zhihu.matisse.internal.a;

import android.database.Cursor;

public class a_2 {
    public static final String ALL_ID = "-1";
    public static final String[] COLUMNS = {"_id", "bucket_id", "bucket_display_name", "count"};

    public final String id;
    public final String name;
    private long count;

    public a_2(String id, String name, long count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    /** The album at the cursor's row. */
    public static a_2 a(Cursor cursor) {
        return new a_2(cursor.getString(cursor.getColumnIndex("bucket_id")),
                cursor.getString(cursor.getColumnIndex("bucket_display_name")),
                cursor.getLong(cursor.getColumnIndex("count")));
    }

    /** Counts the capture item in. */
    public void d() {
        count++;
    }

    /** Whether this is the all-media album. */
    public boolean e() {
        return ALL_ID.equals(id);
    }

    /** Whether it is empty. */
    public boolean f() {
        return count == 0;
    }
}
