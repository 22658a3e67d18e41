/*
 * Holds the GET or POST choice for the request as a switch. The host seeds it with setItem.
 * onViewCreated binds the switch, installs its listener, then sets the checked state from the
 * item. From then on, each toggle writes the new state into item, creating one if none exists.
 * isPost reads the stored flag rather than the switch, so it reflects the last toggle or the
 * seeded value.
 */
package pasca.common.lib.helper.retrofitapitesting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import pasca.common.lib.ResourceIds;

public class MethodFragment extends Fragment {
    private final int layoutId = ResourceIds.LayoutIds.dynamicmethodfieldfragment_layout;
    SwitchCompat methodSwitch;
    private View view;
    private MethodItem item;

    public static class MethodItem {
        private boolean post = false;

        public void setPost(boolean post) {
            this.post = post;
        }
    }

    public void setItem(MethodItem item) {
        this.item = item;
    }

    /**
     * Reads item directly, so setItem or an earlier toggle must have provided an item first.
     */
    public boolean isPost() {
        return item.post;
    }

    public void bindViews() {
        methodSwitch = view.findViewById(ResourceIds.ViewIds.switchMethod);
        methodSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                methodSwitch.setChecked(isChecked);
                if (item == null) {
                    item = new MethodItem();
                }
                item.setPost(isChecked);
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
        // Binding comes first so the listener is already installed. Setting the switch below may
        // then fire it, which stores the same value again.
        bindViews();
        if (item != null) {
            methodSwitch.setChecked(item.post);
            if (item == null) {
                item = new MethodItem();
            }
            item.setPost(item.post);
        }
    }
}
