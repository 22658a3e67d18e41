/*
 * Tutorial page whose next button records in the session that the tutorial was seen and then asks
 * the host InvestMainFragment to hide the tutorial. setBus must be called with the host before the
 * button is tapped, since the click handler calls it.
 */
package com.obnomex.slide.userapp.fragment.home.tutorial;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.invest.InvestMainFragment;
import com.obnomex.slide.userapp.helper.SessionHelper;

public class TutorialFourFragment extends AuthFragment {
    private View rootView;
    private AppCompatButton nextButton;

    private InvestMainFragment host;

    public void setBus(InvestMainFragment host){
        this.host = host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.invest_tutorial_four,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews(){
        nextButton = (AppCompatButton) rootView.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the seen flag first, then hides through the host; the skip controls in
                // TutorialOneFragment and TutorialTwoFragment run the same two steps.
                SessionHelper.getInstance(o()).setTutorialSeen(true);
                host.setTutorialVisible(false);
            }
        });

    }
}
