// Stand-in for Matisse's SelectedItemCollection (shrunk name internal.c.c_2): the picked items.
package com.zhihu.matisse.internal.c;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.zhihu.matisse.internal.a.d;
import com.zhihu.matisse.internal.a.e;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";
    private ArrayList<d> items = new ArrayList<>();
    private int collectionType;

    public c_2(Context context) {
    }

    /** Restores the selection. */
    public void a(Bundle state, e spec) {
        if (state != null && state.getParcelableArrayList(STATE_SELECTION) != null) {
            items = state.getParcelableArrayList(STATE_SELECTION);
            collectionType = state.getInt(STATE_COLLECTION_TYPE);
        }
    }

    /** Saves the selection. */
    public void a(Bundle out) {
        out.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(items));
        out.putInt(STATE_COLLECTION_TYPE, collectionType);
    }

    /** The selection as a bundle. */
    public Bundle a() {
        Bundle bundle = new Bundle();
        a(bundle);
        return bundle;
    }

    /** Replaces the selection. */
    public void a(ArrayList<d> items, int collectionType) {
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<d>();
        this.collectionType = collectionType;
    }

    /** Adds an item. */
    public boolean a(d item) {
        return !items.contains(item) && items.add(item);
    }

    /** Removes an item. */
    public boolean b(d item) {
        return items.remove(item);
    }

    /** The items. */
    public List<d> b() {
        return items;
    }

    /** The items' uris. */
    public List<Uri> c() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (d item : items) uris.add(item.a());
        return uris;
    }

    /** Whether the item is picked. */
    public boolean c(d item) {
        return items.contains(item);
    }

    /** How many are picked. */
    public int e() {
        return items.size();
    }
}
