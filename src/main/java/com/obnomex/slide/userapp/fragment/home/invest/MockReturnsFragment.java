/*
 * Shows an expandable list of five made-up return groups, each holding five child rows, in the
 * same layout that ReturnScheduleFragment uses. onCreateView inflates the layout, and
 * onViewCreated then binds the toolbar and list, builds the sample groups with their adapter, and
 * attaches the expand and collapse listeners. Those listeners index the same groups list that the
 * adapter was built from, so a group's position in the list is also its index in groups.
 */
package com.obnomex.slide.userapp.fragment.home.invest;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.investlisting.adapter.ReturnsExpandableAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.MyExpandableListView;
import com.obnomex.slide.userapp.model.investor.ReturnsGroup;
import com.obnomex.slide.userapp.model.investor.ReturnsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Mock screen to show returns list
 */
public class MockReturnsFragment extends AuthFragment {

    /**
     * This is the same layout ReturnScheduleFragment inflates, so the toolbar and expendlv ids
     * looked up in bindViews must exist in it.
     */
    private int layoutId = AppResources.Layout.invest_servicing_close_returns_schedule;
    private View rootView;

    private MyExpandableListView expandableList;
    private ReturnsExpandableAdapter returnsAdapter;
    private List<ReturnsGroup> groups;

    public MockReturnsFragment() {
    }

    /**
     * Needs rootView, so it can only run after onCreateView has inflated the layout. Setting the
     * group indicator to null removes the list's default expand arrow.
     */
    private void bindViews() {
        Toolbar myToolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), myToolbar, backClickListener, this, false);

        expandableList = (MyExpandableListView) rootView.findViewById(AppResources.Id.expendlv);
        expandableList.setGroupIndicator(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();

        // Must run before setupExpandListeners, because it assigns groups and returnsAdapter,
        // which the listeners read.
        buildSampleGroups();
        setupExpandListeners();

    }

    /**
     * For i = 4 the group is left "11 Jan 4", middle "4", right "7", because i + 3 is added as a
     * number before being joined with "". For i < 3 the middle and right are both just i. Every
     * group gets children "Principal" with middles "0" to "4", and only group 3 is marked current.
     */
    private void buildSampleGroups() {

        groups = new ArrayList<>();

        // SAMPLE DATA
        for (int i = 0; i < 5; i++) {
            ReturnsGroup group = new ReturnsGroup();
            group.setTvLeft("11 Jan " + i);
            if(i < 3){
                group.setTvMiddle("" + i);
                group.setTvRight("" + i);
            } else{
                group.setTvMiddle(i + "");
                group.setTvRight(i + 3 + "");
            }
            List<ReturnsItem> child = new ArrayList<>();

            for (int j = 0; j < 5; j++) {
                ReturnsItem returnsItem = new ReturnsItem();
                returnsItem.setTvLeft("Principal");
                returnsItem.setTvMiddle("" + j);
                child.add(returnsItem);
            }
            if(i == 3)  group.setCurrent(true);
            group.setItems(child);

            groups.add(group);
        }

        // The adapter gets "100" as its amount string and a null currency, unlike the real
        // schedule, which passes the found currency.
        returnsAdapter = new ReturnsExpandableAdapter(o(), groups, "100", null);
        expandableList.setAdapter(returnsAdapter);
    }


    // handle events


    private void setupExpandListeners() {

        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // groupPosition indexes groups directly, which works because the adapter holds
                // this same list in the same order; the refresh lets rows redraw from the changed
                // choose flag.
                groups.get(groupPosition).setChoose(true);
                returnsAdapter.notifyDataSetChanged();
            }
        });

        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                groups.get(groupPosition).setChoose(false);
                returnsAdapter.notifyDataSetChanged();
            }
        });

    }


}
