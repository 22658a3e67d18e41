/*
 * Tutorial page whose skip control records in the session that the tutorial was seen and asks the
 * host InvestMainFragment to hide it, as in TutorialOneFragment. Its next button moves the host's
 * tutorial pager to position 2. setBus must be called with the host before either control is
 * tapped.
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

public class TutorialTwoFragment extends AuthFragment {
    private View rootView;
    private LinearLayout skipLayout;
    private AppCompatButton nextButton;

    private InvestMainFragment host;

    public void setBus(InvestMainFragment host){
        this.host = host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.invest_tutorial_two,container,false);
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
                // Skipping here stores the same seen flag as finishing through
                // TutorialFourFragment's next button.
                SessionHelper.getInstance(o()).setTutorialSeen(true);
                host.setTutorialVisible(false);
            }
        });

        nextButton = (AppCompatButton) rootView.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fixed position 2, one past the position 1 that TutorialOneFragment moves to.
                host.getTutorialPager().setCurrentItem(2);
            }
        });

    }
}
