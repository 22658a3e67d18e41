/*
 * Edits one key/value pair, either a request header or a request parameter, in the dynamic form.
 * The host seeds it with setItem before attaching, and onViewCreated binds the two edit fields and
 * fills them from that item. getItem copies whatever the user typed back into the same item object
 * before returning it, so the host always reads current values. A JSON button parses the value
 * field first as an object, then as an array, and passes the parsed value to JSONViewerActivity.
 * If neither parse succeeds, it shows a toast instead.
 */
package pasca.common.lib.helper.retrofitapitesting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.droidpl.android.jsonviewer.JSONViewerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.ResourceIds;
import pasca.common.lib.helper.CustomClearableEditTextTwo;

public class KeyValueFragment extends Fragment {
    private final int layoutId = ResourceIds.LayoutIds.dynamickeyvaluefieldfragment_layout;
    private View view;
    private CustomClearableEditTextTwo keyEdit;
    private CustomClearableEditTextTwo valueEdit;
    private AppCompatButton jsonButton;
    private AppCompatButton deleteButton;
    private KeyValueItem item;

    public static class KeyValueItem {
        private String key;
        private String value;
        // 1 = request header, 2 = request parameter
        private int type = 1;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Returns null when no item was set. Before the views are bound, it returns the item with its
     * seeded key and value unchanged; after binding, it overwrites both with the current field
     * text.
     */
    public KeyValueItem getItem() {
        if (item != null && keyEdit != null && valueEdit != null) {
            item.setKey(keyEdit.getText().toString());
            item.setValue(valueEdit.getText().toString());
        }
        return item;
    }

    public void setItem(KeyValueItem item) {
        this.item = item;
    }

    /**
     * Must run after onCreateView, because it searches the inflated view held in the view field.
     */
    public void bindViews() {
        keyEdit = view.findViewById(ResourceIds.ViewIds.etKey);
        valueEdit = view.findViewById(ResourceIds.ViewIds.etValue);
        jsonButton = view.findViewById(ResourceIds.ViewIds.btnJsonViewer);
        deleteButton = view.findViewById(ResourceIds.ViewIds.btnDelete);

        jsonButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              try {
                                                  // An object is tried first; text such as [1,2]
                                                  // throws here and falls through to the array attempt
                                                  // below.
                                                  JSONObject json = new JSONObject(valueEdit.getText().toString());
                                                  JSONViewerActivity.a(o(), json);
                                              } catch (Exception e) {
                                                  try {
                                                      JSONArray json = new JSONArray(valueEdit.getText().toString());
                                                      JSONViewerActivity.a(o(), json);
                                                  } catch (Exception e2) {
                                                      Toast.makeText(o(), "Unable to open with JSONViewer / JSON not in valid format", Toast.LENGTH_SHORT).show();
                                                  }
                                              }
                                          }
                                      }
        );

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(layoutId, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // Without a seeded item, both fields are left untouched.
        if (item != null) {
            try {
                // Any exception while setting the key falls back to an empty field; the value
                // field below is handled the same way.
                keyEdit.setText(item.getKey());
            } catch (Exception e) {
                keyEdit.setText("");
            }
            try {
                valueEdit.setText(item.getValue());
            } catch (Exception e) {
                valueEdit.setText("");
            }
        }
    }
}
