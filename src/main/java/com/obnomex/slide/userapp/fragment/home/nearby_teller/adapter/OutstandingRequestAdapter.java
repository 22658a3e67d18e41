/*
 * Lists a teller's outstanding requests, one row each, showing the requester's name, the service
 * with its currency and amount, and the request time. Tapping a row builds either a
 * ConfirmTopUpFragment or a ConfirmCashOutFragment for that request and pushes it on the
 * navigator. Which one is chosen depends on whether the service text contains "top".
 */
package com.obnomex.slide.userapp.fragment.home.nearby_teller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.nearby_teller.ConfirmCashOutFragment;
import com.obnomex.slide.userapp.fragment.home.nearby_teller.ConfirmTopUpFragment;
import com.obnomex.slide.userapp.model.nearbyteller.OutstandingRequestList;

import java.util.List;

/**
 * A teller's outstanding requests. Tapping a row opens its confirmation: top-up for a service
 * containing "top", cash-out otherwise.
 */
public class OutstandingRequestAdapter extends BaseAdapter {

    private Context context;
    private List<OutstandingRequestList.Request> requests;
    /**
     * Both the confirmation screens and the navigation run through it, so it must be non-null
     * before a row is tapped.
     */
    private HomeTabFragment navigator;

    public OutstandingRequestAdapter(Context context, List<OutstandingRequestList.Request> requests, HomeTabFragment navigator) {
        this.context = context;
        this.requests = requests;
        this.navigator = navigator;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return requests == null ? 0 : requests.size();
    }

    @Override
    public Object getItem(int position) {
        return requests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated only when nothing is recycled. Every field below is reset on
            // each bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_outstanding_request, parent, false);
        }
        final OutstandingRequestList.Request request = requests.get(position);
        // The test is case-sensitive: "topup" and "top_up" count as top-up, "Top_up" does not, and
        // a null service means cash-out.
        final boolean topUp = request.getRequest_service() != null && request.getRequest_service().contains("top");
        ((TextView) convertView.findViewById(AppResources.Id.txt_name)).setText(request.getFull_name());
        ((TextView) convertView.findViewById(AppResources.Id.tv_service)).setText(
                context.getString(topUp ? AppResources.StringRes.Top_up : AppResources.StringRes.Cash_out)
                        + " " + request.getRequest_country_currency() + " " + request.getRequest_amout());
        ((TextView) convertView.findViewById(AppResources.Id.txt_time)).setText(request.getRequest_at());
        // The listener is set on every bind, so a recycled row opens the request it now shows and
        // not the one it first held.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same topUp flag that chose the label also chooses the screen, so the row's
                // text and its target always agree.
                if (topUp) {
                    ConfirmTopUpFragment fragment = new ConfirmTopUpFragment();
                    fragment.setNavigator(navigator);
                    fragment.setRequest(request);
                    navigator.pushChildFragment(fragment);
                } else {
                    ConfirmCashOutFragment fragment = new ConfirmCashOutFragment();
                    // The cash-out screen takes the navigator through setHomeNavigator, while the
                    // top-up screen uses setNavigator.
                    fragment.setHomeNavigator(navigator);
                    fragment.setRequest(request);
                    navigator.pushChildFragment(fragment);
                }
            }
        });
        return convertView;
    }
}
