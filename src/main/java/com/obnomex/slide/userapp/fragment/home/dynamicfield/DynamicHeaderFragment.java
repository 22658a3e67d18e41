/*
 * Shows one line of header text inside a dynamic form. setHeaderText stores the text in a new
 * HeaderData, and onViewCreated copies it into the TextView once. When no text was set, it shows
 * an empty string. Calling setHeaderText after the view exists does not update the screen.
 */
package com.obnomex.slide.userapp.fragment.home.dynamicfield;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;

public class DynamicHeaderFragment extends AuthFragment{

    private TextView textView;
    private View view;
    private HeaderData holder;

    private final int layoutId = AppResources.Layout.dynamicheaderfragment_layout;

    public void initViews() {
        textView = (TextView)view.findViewById(AppResources.Id.tv);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.initViews();

        if (holder != null)
            textView.setText(holder.getText());
        else
            textView.setText("");
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle savedInstanceState) {
        view = aInflater.inflate(layoutId, aContainer, false);
        return view;
    }

    public void setHeaderText(String headerText){
        // Each call replaces the holder, so only the last text set before the view is created is
        // shown.
        holder = new HeaderData();
        holder.setText(headerText);
    }

    public class HeaderData {
        private String text = null;

        public String getText(){
            return text;
        }

        public void setText(String text){
            this.text = text;
        }
    }
}
