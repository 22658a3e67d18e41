/*
 * Builds a padded TextView in code, with no layout file, from the GroupLoanBorrowerDetail that
 * must be set before the view is created. It writes the meeting point's non-empty address parts
 * joined by commas, then the day on a new line and the time after a space. Each level from detail
 * to meeting point is checked for null, and any missing source is skipped.
 */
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
        // Converts sixteen density-independent pixels to pixels. At density 2.0 the padding is 32
        // px, and the cast drops any fraction.
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        StringBuilder sb = new StringBuilder();
        Result result = loanBorrowerDetail == null ? null : loanBorrowerDetail.getResult();
        MeetingPoint meetingPoint = result == null ? null : result.getMeetingPoint();
        if (meetingPoint != null) {
            // Null and empty parts are skipped, and the separator comes only before the second and
            // later kept parts. An address, a null city, an empty province, a postal code and a
            // country give "address, postal code, country".
            for (String part : new String[]{meetingPoint.getAddress(), meetingPoint.getCity(), meetingPoint.getProvince(), meetingPoint.getPostalCode(), meetingPoint.getCountry()}) {
                if (part != null && !part.isEmpty()) sb.append(sb.length() > 0 ? ", " : "").append(part);
            }
        }
        // The day goes on a new line even when no address was written, so the text can start with
        // a line break.
        if (result != null && result.getDay() != null && result.getDay().getValue() != null) sb.append("\n").append(result.getDay().getValue());
        // The time is appended after a space whether or not a day was written; only getTime is
        // checked for null here.
        if (result != null && result.getTime() != null) sb.append(" ").append(result.getTime());
        text.setText(sb.toString());
        return text;
    }
}
