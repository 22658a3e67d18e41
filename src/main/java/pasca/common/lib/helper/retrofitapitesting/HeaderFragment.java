/*
 * Shows one read-only label in the dynamic form. A caller stores the text with setValue before the
 * fragment is attached. Once the view is inflated, onViewCreated looks up the text view and copies
 * that text into it, or an empty string when no value was set.
 */
package pasca.common.lib.helper.retrofitapitesting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pasca.common.lib.ResourceIds;

public class HeaderFragment extends Fragment {
    private final int layoutId = ResourceIds.LayoutIds.dynamicheaderfragment_layout;
    private View view;
    private TextView valueText;
    private HeaderValue value;

    public class HeaderValue {
        private String text = null;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Each call wraps the text in a new HeaderValue, so the last call before onViewCreated wins. A
     * call made later does not touch a view that is already showing.
     */
    public void setValue(String text) {
        value = new HeaderValue();
        value.setText(text);
    }

    public void bindViews() {
        valueText = view.findViewById(ResourceIds.ViewIds.tv);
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
        if (value != null) {
            valueText.setText(value.getText());
        } else {
            valueText.setText("");
        }
    }
}
