package com.obnomex.slide.userapp.fragment.home.loan.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.GroupLoanBorrowerDetail;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.MeetingPoint;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.Result;

/**
 * Where and when a group's borrowers meet: the meeting point's address, the day and the time.
 */
public class MeetingPointFragment extends AuthFragment {

    private GroupLoanBorrowerDetail loanBorrowerDetail;
    private HomeTabFragment host;

    public void setLoanBorrowerDetail(GroupLoanBorrowerDetail loanBorrowerDetail) {
        this.loanBorrowerDetail = loanBorrowerDetail;
    }

    public void setHost(HomeTabFragment host) {
        this.host = host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        StringBuilder sb = new StringBuilder();
        Result r = loanBorrowerDetail == null ? null : loanBorrowerDetail.getResult();
        MeetingPoint m = r == null ? null : r.getMeetingPoint();
        if (m != null) {
            for (String part : new String[]{m.getAddress(), m.getCity(), m.getProvince(), m.getPostalCode(), m.getCountry()}) {
                if (part != null && !part.isEmpty()) sb.append(sb.length() > 0 ? ", " : "").append(part);
            }
        }
        if (r != null && r.getDay() != null && r.getDay().getValue() != null) sb.append("\n").append(r.getDay().getValue());
        if (r != null && r.getTime() != null) sb.append(" ").append(r.getTime());
        text.setText(sb.toString());
        return text;
    }
}
