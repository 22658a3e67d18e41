/*
 * Tutorial page with two controls. The skip control records in the session that the tutorial was
 * seen and asks the host InvestMainFragment to hide it. The next button moves the host's tutorial
 * pager to position 1. setBus must be called with the host before either control is tapped.
 */
package com.obnomex.slide.userapp.fragment.home.tutorial;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.invest.InvestMainFragment;
import com.obnomex.slide.userapp.helper.SessionHelper;

public class TutorialOneFragment extends AuthFragment {
    private View rootView;
    private LinearLayout skipLayout;
    private AppCompatButton nextButton;

    private InvestMainFragment host;

    public void setBus(InvestMainFragment host){
        this.host = host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.invest_tutorial_one,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews(){
        skipLayout = (LinearLayout) rootView.findViewById(R.id.LLSkipTutorial);
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the next button in TutorialFourFragment, so skipping here leaves
                // the same stored flag as finishing there.
                SessionHelper.getInstance(o()).setTutorialSeen(true);
                host.setTutorialVisible(false);
            }
        });

        nextButton = (AppCompatButton) rootView.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pager positions are fixed numbers in each page, 1 here, 2 and 3 in the others,
                // so reordering the pages means changing these numbers.
                host.getTutorialPager().setCurrentItem(1);
            }
        });

    }
}
