// Stand-in for Matisse's MediaSelectionFragment (shrunk name internal.ui.b_2): a grid of one album's images; taps go to the activity.
package com.zhihu.matisse.internal.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zhihu.matisse.internal.a.d;
import com.zhihu.matisse.internal.c.c_2;

public class b_2 extends Fragment {

    /** Selection provider: the activity's selected items. */
    public interface a_2 {
        c_2 v();
    }

    private static final String EXTRA_ALBUM_ID = "album_id", EXTRA_ALBUM_NAME = "album_name";
    private GridView grid;
    private com.zhihu.matisse.internal.ui.a.a_2 adapter;
    private final com.zhihu.matisse.internal.c.b_2 collection = new com.zhihu.matisse.internal.c.b_2();

    /** A fragment for the album. */
    public static b_2 a(com.zhihu.matisse.internal.a.a_2 album) {
        b_2 fragment = new b_2();
        Bundle args = new Bundle();
        args.putString(EXTRA_ALBUM_ID, album.id);
        args.putString(EXTRA_ALBUM_NAME, album.name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grid = new GridView(inflater.getContext());
        // The column count is fixed at three in this stub, while Matisse takes its grid span count
        // from its selection spec.
        grid.setNumColumns(3);
        return grid;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final com.zhihu.matisse.internal.a.a_2 album = new com.zhihu.matisse.internal.a.a_2(
                getArguments().getString(EXTRA_ALBUM_ID), getArguments().getString(EXTRA_ALBUM_NAME), 0);
        adapter = new com.zhihu.matisse.internal.ui.a.a_2(getActivity(), ((a_2) getActivity()).v(),
                getResources().getDisplayMetrics().widthPixels / 3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = adapter.getCursor();
                cursor.moveToPosition(position);
                if (getActivity() instanceof com.zhihu.matisse.internal.ui.a.a_2.d)
                    ((com.zhihu.matisse.internal.ui.a.a_2.d) getActivity()).a(album, d.a(cursor), position);
                if (getActivity() instanceof com.zhihu.matisse.internal.ui.a.a_2.b_2)
                    ((com.zhihu.matisse.internal.ui.a.a_2.b_2) getActivity()).q_();
            }
        });
        collection.a(getActivity(), new com.zhihu.matisse.internal.c.b_2.a_2() {
            @Override
            public void b(Cursor cursor) {
                adapter.swapCursor(cursor);
            }
        });
        collection.a(album);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        collection.a();
    }

    /** Redraws the grid (selection marks). */
    public void b() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
