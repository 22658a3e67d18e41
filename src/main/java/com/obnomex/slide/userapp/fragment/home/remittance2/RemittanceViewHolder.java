/*
 * Holds the views of one remittance row so that code in this package can fill them without
 * repeating findViewById each time a row is reused. The constructor looks up every view once by id
 * from the row layout. It also turns on AutofitHelper for the three main amount texts, so long
 * figures shrink to fit their space. The fields are package-private and are read directly, with no
 * getters.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;

public class RemittanceViewHolder extends RecyclerView.ViewHolder {

    LinearLayout
            root, expandSection, payLayout, verificationLayout;
    /**
     * toAmount and fromAmount have separate symbol views, toAmountSymbol and fromAmountSymbol.
     * These are not given autofit below, so only the number views resize.
     */
    TextView
            name,to, toAmount, fromAmount,
            selectedName, toName, exchangeRate, colMode,
            youPay, fee, estDelivery, verification,
            amount, toAmountSymbol, fromAmountSymbol, receivesAmount;
    ImageView
            logo, selected,
            bestValue, slide,colModeIcon, homePickup, homePickupBig, icon247, warningTriangle;
    com.github.aakira.expandablelayout.a_2
            expandableLayout;

    /**
     * Each cast must match the view's type in the row layout, or construction throws
     * ClassCastException. An id missing from the layout leaves its field null.
     */
    public RemittanceViewHolder(View view) {
        super(view);
        root              = (LinearLayout) view.findViewById(R.id.llRoot);
        expandSection     = (LinearLayout) view.findViewById(R.id.llExpandSection);
        payLayout         = (LinearLayout) view.findViewById(R.id.llPay);
        name              = (TextView) view.findViewById(R.id.tvName);
        to                = (TextView) view.findViewById(R.id.tvTo);
        toAmount          = (TextView) view.findViewById(R.id.tvToAmount);
        fromAmount        = (TextView) view.findViewById(R.id.tvFromAmount);
        selectedName      = (TextView) view.findViewById(R.id.tvselectedName);
        toName            = (TextView) view.findViewById(R.id.tvToName);
        exchangeRate      = (TextView) view.findViewById(R.id.tvExchangeRate);
        colMode           = (TextView) view.findViewById(R.id.tvColMode);
        youPay            = (TextView) view.findViewById(R.id.tvYoupay);
        fee               = (TextView) view.findViewById(R.id.tvFEE);
        estDelivery       = (TextView) view.findViewById(R.id.tvEstDelivery);
        verification      = (TextView) view.findViewById(R.id.tvVerification);
        amount            = (TextView) view.findViewById(R.id.tvAmount);
        logo              = (ImageView) view.findViewById(R.id.imgLogo);
        selected          = (ImageView) view.findViewById(R.id.ivselected);
        bestValue         = (ImageView) view.findViewById(R.id.imgBestValue);
        slide             = (ImageView) view.findViewById(R.id.imgSlide);
        colModeIcon       = (ImageView) view.findViewById(R.id.ivColMode);
        verificationLayout= (LinearLayout) view.findViewById(R.id.llVerification);
        toAmountSymbol    = (TextView) view.findViewById(R.id.tvToAmountSymbol);
        fromAmountSymbol  = (TextView) view.findViewById(R.id.tvFromAmountSymbol);
        expandableLayout  = (com.github.aakira.expandablelayout.a_2) view.findViewById(R.id.expandableLayout);
        homePickup        = (ImageView) view.findViewById(R.id.imgHomePickup);
        homePickupBig     = (ImageView) view.findViewById(R.id.imgHomePickupBig);
        receivesAmount    = (TextView) view.findViewById(R.id.tvReceivesAmount);
        icon247           = (ImageView) view.findViewById(R.id.img247);
        warningTriangle   = (ImageView) view.findViewById(R.id.slide_triangleofdeath);
        // Autofit is set once per holder, so a reused row keeps its resizing without setting it
        // again each time the row is bound.
        me.grantland.widget.AutofitHelper.create(toAmount);
        me.grantland.widget.AutofitHelper.create(fromAmount);
        me.grantland.widget.AutofitHelper.create(amount);
    }
}
