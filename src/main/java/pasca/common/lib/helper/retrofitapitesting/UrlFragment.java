/*
 * Edits the target URL of the request. The host seeds it with setItem before attaching, and
 * onViewCreated binds the field and fills it from the item. getItem writes the field's current
 * text back into that same item before returning it. This is how sendRequest picks up any edit the
 * user made.
 */
package pasca.common.lib.helper.retrofitapitesting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pasca.common.lib.ResourceIds;
import pasca.common.lib.helper.CustomClearableEditTextTwo;

public class UrlFragment extends Fragment {
    private final int layoutId = ResourceIds.LayoutIds.dynamicurlfieldfragment_layout;
    private View view;
    private CustomClearableEditTextTwo urlEdit;
    private AppCompatButton changeButton;
    private UrlItem item;

    public static class UrlItem {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Returns null when no item was seeded. Before the view is bound, it returns the seeded URL
     * unchanged.
     */
    public UrlItem getItem() {
        if (item != null && urlEdit != null) {
            item.setUrl(urlEdit.getText().toString());
        }
        return item;
    }

    public void setItem(UrlItem item) {
        this.item = item;
    }

    public void bindViews() {
        // Uses the view stored by onCreateView, so it must not run before inflation.
        urlEdit = view.findViewById(ResourceIds.ViewIds.etURL);
        changeButton = view.findViewById(ResourceIds.ViewIds.btnChangeUrl);

        changeButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {

                                          }
                                      }
        );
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
        if (item != null) {
            // Any exception while filling the field falls back to an empty one. With no item, the
            // field is not touched.
            try {
                urlEdit.setText(item.getUrl());
            } catch (Exception e) {
                urlEdit.setText("");
            }
        }
    }
}
