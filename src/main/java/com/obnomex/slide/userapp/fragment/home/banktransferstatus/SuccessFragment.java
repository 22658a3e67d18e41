/*
 * Confirmation screen after a money-exchange request, with an animated success image and follow-up
 * actions. The caller sets the request, the fromOrder flag and the HomeTabFragment navigator
 * before the view is created. initViews shows the visit panel at once when opened from an order or
 * after the store screen was visited. Each navigation listener calls back press first and then
 * pushes a new child fragment on the navigator: the close icon opens the bank transfer status, the
 * order button opens the order details for the request's transaction id, and the where button
 * opens store details in read-only mode.
 */
package com.obnomex.slide.userapp.fragment.home.banktransferstatus;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.receipt.TransactionsTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.moneyexchange.RequestionModel;

public class SuccessFragment extends AuthFragment {
    private HomeTabFragment navigator;
    private RequestionModel request;
    private TransactionsTabFragment fallbackNavigator;
    /**
     * When true, the visit panel is shown from the start and the order button only goes back.
     */
    private boolean fromOrder;
    private ImageView successImage;
    private AppCompatButton nextButton;
    private ImageView closeImage;
    private LinearLayout visitLayout;
    private View rootView;
    private AppCompatButton orderButton;
    /**
     * Lives on the fragment instance, so when the view is rebuilt on returning from the store
     * screen, initViews shows the visit panel again.
     */
    private boolean whereVisited;
    private AppCompatButton whereButton;
    private int layoutId = AppResources.Layout.money_exchange_fragment_success;

    public void setFromOrder(boolean fromOrder) {
        this.fromOrder = fromOrder;
    }

    public void setRequest(RequestionModel request) {
        this.request = request;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setListeners sets their listeners.
        initViews();
        setListeners();
    }

    private void initViews() {
        visitLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLVisit);
        successImage = (ImageView) rootView.findViewById(AppResources.Id.ivSuccess);
        closeImage = (ImageView) rootView.findViewById(AppResources.Id.ivClose);
        nextButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnNext);
        orderButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnOrder);
        whereButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnWhere);
        closeImage.setBackgroundDrawable(AppUtils.getCloseBackground(o()));
        // Loading through the application context ties the request to the app's lifecycle rather
        // than this fragment's; the loop count of 1 makes an animated drawable play a single time.
        Glide.with(o().getApplicationContext())
                .load(AppResources.DrawableRes.qrcode_success_copy)
                .into(new GlideDrawableImageViewTarget(successImage, 1));
        if (fromOrder || whereVisited) {
            visitLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reveals the visit panel; it does not navigate.
                visitLayout.setVisibility(View.VISIBLE);
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is popped first and the status screen is pushed in its place, but
                // only while fallbackNavigator is null.
                o().onBackPressed();
                if (fallbackNavigator == null) {
                    BankTransferStatusFragment fragment = new BankTransferStatusFragment();
                    fragment.setHomeCallback(navigator);
                    navigator.pushChildFragment(fragment);
                }
            }
        });
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromOrder) {
                    o().onBackPressed();
                } else {
                    o().onBackPressed();
                    OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
                    orderDetailFragment.setHomeNavigator(navigator);
                    // Requires setRequest with a result that holds transaction info whenever
                    // fromOrder is false, since each getter in the chain is used without a check.
                    orderDetailFragment.setTransactionId(request.getResult().getTransaction_info().getTransactionID());
                    navigator.pushChildFragment(orderDetailFragment);
                }
            }
        });
        whereButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before navigating so that the view rebuilt on return keeps the visit panel
                // open.
                whereVisited = true;
                StoreDetailFragment storeDetailFragment = new StoreDetailFragment();
                storeDetailFragment.setNavigator(navigator);
                // The select button is hidden and no listener is set, so the select path, which
                // needs a listener, cannot be reached from here.
                storeDetailFragment.setHideSelectButton(true);
                try {
                    // If pushing throws, the store screen is added through fallbackNavigator
                    // instead.
                    navigator.pushChildFragment(storeDetailFragment);
                } catch (Exception e) {
                    fallbackNavigator.addChildFragment(storeDetailFragment);
                }
            }
        });
    }
}
