/*
 * Tutorial page with only a next button, which moves the host's tutorial pager to position 3; it
 * offers no skip control. setBus must be called with the host before the button is tapped.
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

public class TutorialThreeFragment extends AuthFragment {
    private View rootView;
    private AppCompatButton nextButton;

    private InvestMainFragment host;

    public void setBus(InvestMainFragment host){
        this.host = host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.invest_tutorial_three,container,false);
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
                // Fixed position 3, one past the position 2 that TutorialTwoFragment moves to.
                host.getTutorialPager().setCurrentItem(3);
            }
        });

    }
}
