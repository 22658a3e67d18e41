/*
 * Shows an update screen whose message and download link come from a ForceUpdate object, which
 * must be set through setForceUpdate before the view is created. Once the layout is inflated,
 * onViewCreated binds the views, fills in the message and wires the button to open the download
 * URL in whichever app handles it.
 */
package com.obnomex.slide.userapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.forceupdate.ForceUpdate;

public class ForceUpdateFragment extends AuthFragment {

    private View rootView;
    private ImageView logoView;
    private AppCompatButton updateButton;
    private TextView messageView;

    private ForceUpdate forceUpdate;

    public void setForceUpdate(ForceUpdate forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * Must run after onCreateView, because it looks views up in rootView.
     */
    public void initViews() {
        logoView = (ImageView) rootView.findViewById(R.id.ivLogo);
        updateButton = (AppCompatButton) rootView.findViewById(R.id.btnUpdate);
        messageView = (TextView) rootView.findViewById(R.id.tv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forceupdatefragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // If no ForceUpdate was set, the failure is swallowed and the layout's own text stays.
        try {
            messageView.setText(forceUpdate.getMessage());
        } catch (Exception ex) {

        }

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Opens the result's download URL with ACTION_VIEW. A missing result, a
                    // missing URL or no activity to handle it is caught, and the tap then does
                    // nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(forceUpdate.getResult().getDownloadUrl())));
                } catch (Exception ex) {

                }
            }
        });

    }
}
