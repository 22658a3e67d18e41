// Stand-in for BottomSheet: a dialog at the bottom of the screen listing a menu's items.
package com.cocosw.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class BottomSheet extends Dialog {

    BottomSheet(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private int menuRes;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder sheet(int menuRes) {
            this.menuRes = menuRes;
            return this;
        }

        /** Told the chosen item's id as "which". */
        public Builder listener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet show() {
            final BottomSheet sheet = new BottomSheet(context);
            Menu menu = new PopupMenu(context, new View(context)).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            final List<Integer> ids = new ArrayList<>();
            List<CharSequence> titles = new ArrayList<>();
            for (int i = 0; i < menu.size(); i++) {
                if (!menu.getItem(i).isVisible()) continue;
                ids.add(menu.getItem(i).getItemId());
                // Only the titles are kept, so menu icons never appear, unlike the library's
                // sheet, which shows each item's icon.
                titles.add(menu.getItem(i).getTitle());
            }
            ListView list = new ListView(context);
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    sheet.dismiss();
                    if (listener != null) listener.onClick(sheet, ids.get(position));
                }
            });
            sheet.setTitle(title);
            sheet.setContentView(list);
            sheet.getWindow().setGravity(Gravity.BOTTOM);
            sheet.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sheet.show();
            return sheet;
        }
    }
}
