/*
 * Lists remittance cash-out payment modes in a RecyclerView, one row per mode. Each row shows a
 * partner logo and name, the exchange rate, the fee, a delivery estimate, and the amounts sent and
 * received. The caller sets the amount basis and the from or to amount, then calls
 * sortPaymentModes, which reorders the shared list in place and rebinds every row.
 * onBindViewHolder computes each row's figures from the same amounts and fee helper that the cost
 * sort uses, so the row marked best value is the one the sort put first. Clicking a collapsed row
 * sets an expand flag stored on the modes themselves and clears it on all the others.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.collection_option.CollectionOptions;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.remittance_config_v2.CashOutPaymentMode;
import com.obnomex.slide.userapp.model.remittance_config_v2.RemittanceConfigV2;
import com.obnomex.slide.userapp.model.remittancecompany.RemittanceCompany;
import com.obnomex.slide.userapp.model.remittancecompany.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pasca.common.lib.helper.ImageLoader2;

public class RemittancePartnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * paymentModes is the caller's list itself, not a copy, so sorting and instant-mode extraction
     * reorder or shrink the list the caller holds. instantModes and remainingModes are filled only
     * by that extraction.
     */
    private ArrayList<CashOutPaymentMode> paymentModes, instantModes, remainingModes;
    private RemittanceCompany company;
    private RemittanceConfigV2 config;
    private Context context;
    private PaymentModeList paymentModeList;
    private CollectionOptions collectionOptions;
    /**
     * Any value other than "from" (case ignored) makes toAmount the fixed input. The sending
     * amount is then derived by dividing toAmount by each mode's display rate.
     */
    private String amountBasis = "from";
    private View.OnClickListener detailClickListener;
    private View.OnClickListener homeCollectionClickListener;
    private View.OnClickListener expandListener;
    /**
     * These are package-private and start at zero. With a zero amount, the double divisions in the
     * cost ratios yield NaN or infinity rather than throwing, and Double.compare still orders
     * those values.
     */
    double fromAmount = 0, toAmount = 0;

    public void setAmountBasis(String amountBasis) {
        this.amountBasis = amountBasis;
    }

    public double getFromAmount() {
        return fromAmount;
    }

    public void setFromAmount(double fromAmount) {
        this.fromAmount = fromAmount;
    }

    public double getToAmount() {
        return toAmount;
    }

    public void setToAmount(double toAmount) {
        this.toAmount = toAmount;
    }

    /**
     * Returns the live list, so a caller can read a mode by the same position the adapter binds it
     * at.
     */
    public ArrayList<CashOutPaymentMode> getPaymentModes() {
        return paymentModes;
    }

    public void setDetailClickListener(View.OnClickListener detailClickListener) {
        this.detailClickListener = detailClickListener;
    }

    public void setHomeCollectionClickListener(View.OnClickListener homeCollectionClickListener) {
        this.homeCollectionClickListener = homeCollectionClickListener;
    }

    /**
     * Receives the row's root view with its tag set to the row position as a string, as done in
     * the root click handler in onBindViewHolder.
     */
    public void setExpandListener(View.OnClickListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * paymentModeList1 and collectionOptions feed the AppUtils lookups that turn a payment code
     * into a name, speed type, icon choice and delivery estimate. company is searched per row for
     * the partner's logo and name.
     */
    public RemittancePartnerAdapter(Context context, RemittanceConfigV2 config, RemittanceCompany company, ArrayList<CashOutPaymentMode> paymentModeList, PaymentModeList paymentModeList1, CollectionOptions collectionOptions) {
        this.context = context;
        this.config = config;
        this.company = company;
        this.paymentModes = paymentModeList;
        this.paymentModeList = paymentModeList1;
        this.collectionOptions = collectionOptions;
    }

    /**
     * Codes 101 and 103 order by cost ratio and 102 by delivery speed. Other codes leave the order
     * unchanged but still trigger a rebind. Each comparator swallows its own exceptions and
     * returns 0, so a mode whose data cannot be parsed compares equal to its neighbours instead of
     * aborting the sort.
     */
    public void sortPaymentModes(int sortMode) {
        try {
            if (sortMode == 101 || sortMode == 103) {
                Collections.sort(this.paymentModes, new Comparator<CashOutPaymentMode>() {
                    public int compare(CashOutPaymentMode o1, CashOutPaymentMode o2) {
                        int ret = 0;
                        try {
                            double costRatio1, costRatio2;
                            // Cost ratio is money sent per unit received, so ascending order puts
                            // the cheapest first. With fromAmount 100, a fee of 5 and display rate
                            // 3.5, sent is 105 and received is 350, giving 0.3.
                            if (amountBasis.equalsIgnoreCase("from")) {
                                double fee1 = AppUtils.getServiceFee(fromAmount, o1);
                                double fee2 = AppUtils.getServiceFee(fromAmount, o2);
                                // Amount and fee are each rounded to two places through
                                // formatAmount and parsed back, so the ratio uses the figures a
                                // row displays. A formatted string that Double.parseDouble cannot
                                // read makes this comparison return 0.
                                double sent1 = Double.parseDouble(AppUtils.formatAmount(o1.getFromCountryCurency(), fromAmount, 2, true));
                                sent1 = sent1 + Double.parseDouble(AppUtils.formatAmount(o1.getFromCountryCurency(), fee1, 2, true));
                                double sent2 = Double.parseDouble(AppUtils.formatAmount(o2.getFromCountryCurency(), fromAmount, 2, true));
                                sent2 = sent2 + Double.parseDouble(AppUtils.formatAmount(o2.getFromCountryCurency(), fee2, 2, true));
                                costRatio1 = sent1 / (fromAmount * o1.getParentInfo().getDisplayRate());
                                costRatio2 = sent2 / (fromAmount * o2.getParentInfo().getDisplayRate());
                            } else {
                                // On the to basis, the sending amount is toAmount divided by the
                                // rate, and the fee is computed on that sending amount. With
                                // toAmount 350 and rate 3.5 the sending amount is 100; a fee of 5
                                // gives 105 / 350 = 0.3.
                                double fee1 = AppUtils.getServiceFee(toAmount / o1.getParentInfo().getDisplayRate(), o1);
                                double fee2 = AppUtils.getServiceFee(toAmount / o2.getParentInfo().getDisplayRate(), o2);

                                double sent1 = Double.parseDouble(AppUtils.formatAmount(o1.getFromCountryCurency(), toAmount / o1.getParentInfo().getDisplayRate(), 2, true));
                                sent1 = sent1 + Double.parseDouble(AppUtils.formatAmount(o1.getFromCountryCurency(), fee1, 2, true));

                                double sent2 = Double.parseDouble(AppUtils.formatAmount(o2.getFromCountryCurency(), toAmount / o2.getParentInfo().getDisplayRate(), 2, true));
                                sent2 = sent2 + Double.parseDouble(AppUtils.formatAmount(o2.getFromCountryCurency(), fee2, 2, true));

                                costRatio1 = sent1 / toAmount;
                                costRatio2 = sent2 / toAmount;
                            }


                            ret = Double.compare(costRatio1, costRatio2);
                        } catch (Exception e) {
                        }
                        return ret;
                    }
                });
            } else if (sortMode == 102) {
                Collections.sort(this.paymentModes, new Comparator<CashOutPaymentMode>() {
                    public int compare(CashOutPaymentMode o1, CashOutPaymentMode o2) {
                        int ret = 0;
                        try {
                            // Ranks are the single digits 0 to 5, so comparing their string forms
                            // gives the same order as comparing the numbers. Unknown types rank 0
                            // and sort ahead of instant. A null payment type throws inside
                            // speedRank, and that pair compares equal.
                            ret = String.valueOf(speedRank(AppUtils.resolvePaymentType(o1.getPaymentCode(), paymentModeList, collectionOptions))).compareTo(String.valueOf(speedRank(AppUtils.resolvePaymentType(o2.getPaymentCode(), paymentModeList, collectionOptions))));
                        } catch (Exception e) {
                        }
                        return ret;
                    }
                });
            } else if (sortMode == 103) {
                // Moves modes whose type ranks as instant into instantModes. remainingModes is the
                // same object as paymentModes, so each removal shrinks the displayed list. Each
                // outer pass moves at most one mode, and the pass count is the original size,
                // which is enough passes to move every instant mode.
                instantModes = new ArrayList<>();
                remainingModes = this.paymentModes;
                int size = remainingModes.size();
                for (int i = 0; i < size; i++) {
                    for (int j = 0; j < remainingModes.size(); j++) {
                        try {
                            if (speedRank(AppUtils.resolvePaymentType(remainingModes.get(j).getPaymentCode(), this.paymentModeList, collectionOptions)) == 1) {
                                instantModes.add(remainingModes.get(j));
                                remainingModes.remove(j);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The modes left in the list are then sorted by cost ratio, as in the 101
                // comparator. On the to basis, the fee here is taken on toAmount rather than on
                // the derived sending amount.
                Collections.sort(this.paymentModes, new Comparator<CashOutPaymentMode>() {
                    public int compare(CashOutPaymentMode o1, CashOutPaymentMode o2) {
                        int ret = 0;
                        try {

                            double costRatio1, costRatio2;
                            if (amountBasis.equalsIgnoreCase("from")) {
                                double fee1 = AppUtils.getServiceFee(fromAmount, o1);
                                double fee2 = AppUtils.getServiceFee(fromAmount, o2);
                                double sent1 = Double.parseDouble(AppUtils.formatAmount(o1.getFromCountryCurency(), fromAmount, 2, true));
                                sent1 = sent1 + Double.parseDouble(AppUtils.formatAmount(o1.getFromCountryCurency(), fee1, 2, true));
                                double sent2 = Double.parseDouble(AppUtils.formatAmount(o2.getFromCountryCurency(), fromAmount, 2, true));
                                sent2 = sent2 + Double.parseDouble(AppUtils.formatAmount(o2.getFromCountryCurency(), fee2, 2, true));
                                costRatio1 = sent1 / (fromAmount * o1.getParentInfo().getDisplayRate());
                                costRatio2 = sent2 / (fromAmount * o2.getParentInfo().getDisplayRate());
                            } else {
                                double fee1 = AppUtils.getServiceFee(toAmount, o1);
                                double fee2 = AppUtils.getServiceFee(toAmount, o2);

                                double sent1 = Double.parseDouble(AppUtils.formatAmount(o1.getFromCountryCurency(), toAmount / o1.getParentInfo().getDisplayRate(), 2, true));
                                sent1 = sent1 + Double.parseDouble(AppUtils.formatAmount(o1.getFromCountryCurency(), fee1, 2, true));

                                double sent2 = Double.parseDouble(AppUtils.formatAmount(o2.getFromCountryCurency(), toAmount / o2.getParentInfo().getDisplayRate(), 2, true));
                                sent2 = sent2 + Double.parseDouble(AppUtils.formatAmount(o2.getFromCountryCurency(), fee2, 2, true));

                                costRatio1 = sent1 / toAmount;
                                costRatio2 = sent2 / toAmount;
                            }


                            ret = Double.compare(costRatio1, costRatio2);
                        } catch (Exception e) {
                        }
                        return ret;
                    }
                });
            }
            // Runs after any sort so every row is rebound, including the best-value badge at
            // position 0. It is skipped only if something outside the comparators throws.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a payment type name (case ignored) to a speed rank, from 1 for instant to 5 for more
     * than one day; any other name gives 0. A null argument throws NullPointerException, which
     * every caller catches.
     */
    private int speedRank(String paymentType) {
        if (paymentType.equalsIgnoreCase("instant")) {
            return 1;
        } else if (paymentType.equalsIgnoreCase("one_hour")) {
            return 2;
        } else if (paymentType.equalsIgnoreCase("same_day")) {
            return 3;
        } else if (paymentType.equalsIgnoreCase("next_day")) {
            return 4;
        } else if (paymentType.equalsIgnoreCase("more_than_one_day")) {
            return 5;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout.row_remittance_partner, parent, false);
        return new RemittanceViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, final int position) {
        final CashOutPaymentMode mode = paymentModes.get(position);

        Result aCompany = null;
        try {
            // The company is looked up again on every bind and stored on the mode, so the item
            // carries its company once it has been shown. If the lookup fails, aCompany stays null
            // and every logo step below throws and is caught, while the name steps are skipped.
            aCompany = AppUtils.findCompany(mode.getParentInfo().getServiceProviderId(), company);
            paymentModes.get(position).setCompanyInfo(aCompany);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final RemittanceViewHolder holder = (RemittanceViewHolder) h;

        // Tints the warning icon with the primary colour on every bind, replacing the icon's own
        // colours.
        holder.warningTriangle.setColorFilter(ContextCompat.getColor(context, AppResources.ColorRes.slide_primary_color), PorterDuff.Mode.SRC_IN);

        // The collapsed root and the expanded section are shown alternately from the flag kept on
        // the mode, so the state survives view recycling and full rebinds.
        if (mode.isExpand()) {
            holder.expandSection.setVisibility(View.VISIBLE);
            holder.root.setVisibility(View.GONE);
        } else {
            holder.root.setVisibility(View.VISIBLE);
            holder.expandSection.setVisibility(View.GONE);
        }

        // The small and large home-pickup views both follow the parent's home collection flag.
        // Only the large one is wired to homeCollectionClickListener below.
        if (mode.getParentInfo().isHomeCollectionEnabled()) {
            holder.homePickup.setVisibility(View.VISIBLE);
            holder.homePickupBig.setVisibility(View.VISIBLE);
        } else {
            holder.homePickup.setVisibility(View.GONE);
            holder.homePickupBig.setVisibility(View.GONE);
        }

        (holder.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag on every mode before setting this one leaves a single expanded
                // row. The notifyDataSetChanged that follows rebinds the other rows so their views
                // return to the collapsed root.
                if (holder.root.getVisibility() == View.VISIBLE) // small window
                {
                    holder.expandSection.setVisibility(View.VISIBLE);
                    holder.root.setVisibility(View.GONE);
                    for (int i = 0; i < paymentModes.size(); i++)
                        paymentModes.get(i).setExpand(false);
                    mode.setExpand(true);

                    if (expandListener != null) {
                        // The listener learns which row was expanded only from this tag: the
                        // adapter position as a string, captured when the row was bound.
                        v.setTag(String.valueOf(position));
                        expandListener.onClick(v);
                    }
                    notifyDataSetChanged();
                }
            }
        });

        (holder.expandSection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing clears only this mode's flag; other rows keep theirs.
                if (holder.expandSection.getVisibility() == View.VISIBLE) {
                    mode.setExpand(false);
                    holder.root.setVisibility(View.VISIBLE);
                    holder.expandSection.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            }
        });

        // Listeners are attached only when set, and one listener object serves every row, so it
        // must tell rows apart from the view it receives.
        if (detailClickListener != null) {
            holder.payLayout.setOnClickListener(detailClickListener);
        }


        if (homeCollectionClickListener != null) {
            holder.homePickupBig.setOnClickListener(homeCollectionClickListener);
        }

        // Position 0 gets the best-value badge because the cost sorts put the lowest ratio first;
        // after a speed sort, the badge still marks whatever mode comes first.
        if (position == 0) {
            holder.bestValue.setVisibility(View.VISIBLE);
        } else {
            holder.bestValue.setVisibility(View.GONE);
        }


        try {
            // This load sits outside the main try, so the selected-state logo is attempted even if
            // later text steps fail. A null aCompany or a missing logo throws here and is only
            // logged.
            ImageLoader2.loadImage(context, aCompany.getLogo().getUrl().getO(), holder.selected);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            try {
                ImageLoader2.loadImage(context, aCompany.getLogo().getUrl().getO(), holder.logo);
            } catch (Exception e) {
                e.printStackTrace();
            }


            holder.estDelivery.setText(AppUtils.getEstimatedDelivery(mode.getPaymentCode(), paymentModeList, collectionOptions));
            // The rate reads as one unit of the sending currency against the display rate, for
            // example 1.00 AAA : 3.5 BBB, with both currency codes upper-cased.
            holder.exchangeRate.setText("1.00 " + mode.getFromCountryCurency().getCurrencyCode().toUpperCase() + " : " + mode.getParentInfo().getDisplayRate() + " " + mode.getToCountryCurrency().getCurrencyCode().toUpperCase());

            // The name is set only when the company was found and its name is not blank. Otherwise
            // the view keeps whatever text it already had.
            if (aCompany != null && !AppUtils.isNullOrBlank(aCompany.getName())) {
                holder.name.setText(aCompany.getName());
            }

            if (aCompany != null && !AppUtils.isNullOrBlank(aCompany.getName())) {
                holder.selectedName.setText(aCompany.getName());
            }

            holder.toName.setText(AppUtils.getPaymentModeName(mode.getPaymentCode(), paymentModeList));
            holder.to.setText(AppUtils.getPaymentModeName(mode.getPaymentCode(), paymentModeList));
            holder.colMode.setText(AppUtils.getPaymentModeName(mode.getPaymentCode(), paymentModeList));
            // The icon comes from getPaymentIcon, which matches substrings of the payment code
            // before a couple of exact codes.
            holder.colModeIcon.setImageResource(getPaymentIcon(mode.getPaymentCode()));

            try {
                ImageLoader2.loadImage(context, aCompany.getLogo().getUrl().getO(), holder.selected);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ImageLoader2.loadImage(context, aCompany.getLogo().getUrl().getO(), holder.logo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.estDelivery.setText(AppUtils.getEstimatedDelivery(mode.getPaymentCode(), paymentModeList, collectionOptions));
            holder.exchangeRate.setText("1.00 " + mode.getFromCountryCurency().getCurrencyCode().toUpperCase() + " : " + mode.getParentInfo().getDisplayRate() + " " + mode.getToCountryCurrency().getCurrencyCode().toUpperCase());
            // Reads the first fee entry as a flat fee. An empty fee list or an unparseable value
            // throws here, and the outer catch then skips every later step of this bind.
            holder.fee.setText(String.format("%.2f", Double.parseDouble(mode.getFee().get(0).getFee())) + " " + mode.getFromCountryCurency().getCurrencyCode().toUpperCase());


            if (aCompany != null && !AppUtils.isNullOrBlank(aCompany.getName())) {
                holder.name.setText(aCompany.getName());
            }

            if (aCompany != null && !AppUtils.isNullOrBlank(aCompany.getName())) {
                holder.selectedName.setText(aCompany.getName());
            }

            holder.toName.setText(AppUtils.getPaymentModeName(mode.getPaymentCode(), paymentModeList));
            holder.to.setText(AppUtils.getPaymentModeName(mode.getPaymentCode(), paymentModeList));
            holder.colMode.setText(AppUtils.getPaymentModeName(mode.getPaymentCode(), paymentModeList));
            holder.colModeIcon.setImageResource(getPaymentIcon(mode.getPaymentCode()));

            // The 24/7 icon appears only for modes whose resolved type is instant (case ignored).
            // A null type hides it.
            if (AppUtils.resolvePaymentType(mode.getPaymentCode(), paymentModeList, collectionOptions) != null && AppUtils.resolvePaymentType(mode.getPaymentCode(), paymentModeList, collectionOptions).equalsIgnoreCase("instant")) {
                holder.icon247.setVisibility(View.VISIBLE);
            } else {
                holder.icon247.setVisibility(View.GONE);
            }

            // On the from basis, fromAmount is fixed and the received amount is fromAmount times
            // the display rate; 100 at rate 3.5 gives 350.
            if (amountBasis.equalsIgnoreCase("from")) {
                holder.fromAmount.setText(AppUtils.formatAmount(mode.getFromCountryCurency(), fromAmount, 2, true));
                holder.fromAmountSymbol.setText(mode.getFromCountryCurency().getCurrencyCode().toUpperCase());

                double aToAmount = fromAmount * mode.getParentInfo().getDisplayRate();
                holder.toAmount.setText(AppUtils.formatAmount(mode.getToCountryCurrency(), aToAmount, 2, true));
                holder.toAmountSymbol.setText(mode.getToCountryCurrency().getCurrencyCode().toUpperCase());

                holder.receivesAmount.setText(AppUtils.formatAmount(mode.getToCountryCurrency(), fromAmount * mode.getParentInfo().getDisplayRate(), 2, true) + " " + mode.getToCountryCurrency().getCurrencyCode().toUpperCase());

                // amounted stated in from currency basis
                try {
                    // If the service fee helper throws for this mode, the catch repeats these
                    // steps with the first fee entry as a flat fee. The total is amount plus fee,
                    // each rounded to two places; for example 100 + 5 = 105.
                    double aAmount = AppUtils.getServiceFee(fromAmount, mode);
                    holder.fee.setText(String.format("%.2f", aAmount) + " " + mode.getFromCountryCurency().getCurrencyCode().toUpperCase());
                    double aTotal = 0;
                    aTotal = AppUtils.roundAmount(mode.getFromCountryCurency(), fromAmount, 2, true);
                    aTotal = aTotal + AppUtils.roundAmount(mode.getFromCountryCurency(), aAmount, 2, true);
                    holder.amount.setText(AppUtils.formatCurrency(mode.getFromCountryCurency().getLanguageCode(),
                            mode.getFromCountryCurency().getCountryCode(),
                            mode.getFromCountryCurency().getCurrencyCode(),
                            aTotal, 2) + " " + mode.getFromCountryCurency().getCurrencyCode().toUpperCase());

                    // The fromAmount field is overwritten with the fee-inclusive total in locale
                    // currency format, replacing the plain amount set above.
                    holder.fromAmount.setText(AppUtils.formatCurrency(mode.getFromCountryCurency().getLanguageCode(),
                            mode.getFromCountryCurency().getCountryCode(),
                            mode.getFromCountryCurency().getCurrencyCode(),
                            aTotal, 2));


                } catch (Exception ex) {
                    // Fallback using the flat fee from the first fee entry. It also runs if the
                    // failure came after the fee was set, for example in formatCurrency. An empty
                    // list or unparseable value escapes this block to the outer catch.
                    double aRate = Double.parseDouble(mode.getFee().get(0).getFee());
                    holder.fee.setText(String.format("%.2f", aRate) + " " + mode.getFromCountryCurency().getCurrencyCode().toUpperCase());
                    double aTotal = 0;
                    aTotal = AppUtils.roundAmount(mode.getFromCountryCurency(), fromAmount, 2, true);
                    aTotal = aTotal + AppUtils.roundAmount(mode.getFromCountryCurency(), aRate, 2, true);
                    holder.amount.setText(AppUtils.formatCurrency(mode.getFromCountryCurency().getLanguageCode(),
                            mode.getFromCountryCurency().getCountryCode(),
                            mode.getFromCountryCurency().getCurrencyCode(),
                            aTotal, 2) + " " + mode.getFromCountryCurency().getCurrencyCode().toUpperCase());

                    holder.fromAmount.setText(AppUtils.formatCurrency(mode.getFromCountryCurency().getLanguageCode(),
                            mode.getFromCountryCurency().getCountryCode(),
                            mode.getFromCountryCurency().getCurrencyCode(),
                            aTotal, 2));
                }
            } else {
                // On the to basis, toAmount is fixed and the sending amount is toAmount divided by
                // the display rate; 350 at rate 3.5 gives 100.
                holder.fromAmount.setText(AppUtils.formatAmount(mode.getFromCountryCurency(), toAmount / mode.getParentInfo().getDisplayRate(), 2, true));
                holder.fromAmountSymbol.setText(mode.getFromCountryCurency().getCurrencyCode().toUpperCase());

                holder.toAmount.setText(AppUtils.formatAmount(mode.getToCountryCurrency(), toAmount, 2, true));
                holder.toAmountSymbol.setText(mode.getToCountryCurrency().getCurrencyCode().toUpperCase());
                holder.receivesAmount.setText(AppUtils.formatAmount(mode.getToCountryCurrency(), toAmount, 2, true) + " " + mode.getToCountryCurrency().getCurrencyCode().toUpperCase());

                // amounted stated in from currency basis
                try {
                    // The fee is computed on the derived sending amount, matching the cost ratio
                    // used by sort code 101.
                    double aAmount = AppUtils.getServiceFee(toAmount / mode.getParentInfo().getDisplayRate(), mode);
                    holder.fee.setText(String.format("%.2f", aAmount) + " " + mode.getFromCountryCurency().getCurrencyCode().toUpperCase());
                    double aTotal = 0;
                    aTotal = AppUtils.roundAmount(mode.getFromCountryCurency(), toAmount / mode.getParentInfo().getDisplayRate(), 2, true);
                    aTotal = aTotal + AppUtils.roundAmount(mode.getFromCountryCurency(), aAmount, 2, true);
                    holder.amount.setText(AppUtils.formatCurrency(mode.getFromCountryCurency().getLanguageCode(),
                            mode.getFromCountryCurency().getCountryCode(),
                            mode.getFromCountryCurency().getCurrencyCode(),
                            aTotal, 2) + " " + mode.getFromCountryCurency().getCurrencyCode().toUpperCase());

                    holder.fromAmount.setText(AppUtils.formatCurrency(mode.getFromCountryCurency().getLanguageCode(),
                            mode.getFromCountryCurency().getCountryCode(),
                            mode.getFromCountryCurency().getCurrencyCode(),
                            aTotal, 2));


                } catch (Exception ex) {
                    // Same fallback as on the from basis: the flat first fee is added to the
                    // derived sending amount, each rounded to two places, to form the total.
                    double aRate = Double.parseDouble(mode.getFee().get(0).getFee());
                    holder.fee.setText(String.format("%.2f", aRate) + " " + mode.getFromCountryCurency().getCurrencyCode().toUpperCase());

                    double aTotal = 0;
                    aTotal = AppUtils.roundAmount(mode.getFromCountryCurency(), toAmount / mode.getParentInfo().getDisplayRate(), 2, true);
                    aTotal = aTotal + AppUtils.roundAmount(mode.getFromCountryCurency(), aRate, 2, true);
                    holder.amount.setText(AppUtils.formatCurrency(mode.getFromCountryCurency().getLanguageCode(),
                            mode.getFromCountryCurency().getCountryCode(),
                            mode.getFromCountryCurency().getCurrencyCode(),
                            aTotal, 2) + " " + mode.getFromCountryCurency().getCurrencyCode().toUpperCase());

                    holder.fromAmount.setText(AppUtils.formatCurrency(mode.getFromCountryCurency().getLanguageCode(),
                            mode.getFromCountryCurency().getCountryCode(),
                            mode.getFromCountryCurency().getCurrencyCode(),
                            aTotal, 2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the live list, so instant-mode extraction in sortPaymentModes lowers the row
        // count as well.
        return paymentModes.size();
    }


    /**
     * Substring tests run in order, so a code containing both BT and CA gets the bank icon. Only
     * codes matching none of the four substrings reach the exact SAM and SGP cases, and any other
     * code keeps the default icon. A null code throws.
     */
    private int getPaymentIcon(String paymentCode) {
        int iconId = AppResources.DrawableRes.multiremco_all_icon;

        if (paymentCode.contains("BT"))
            iconId = AppResources.DrawableRes.multiremco_bank_icon_outline;
        else if (paymentCode.contains("CA"))
            iconId = AppResources.DrawableRes.multiremco_cash_icon;
        else if (paymentCode.contains("CP"))
            iconId = AppResources.DrawableRes.multiremco_cash_icon;
        else if (paymentCode.contains("EWA"))
            iconId = AppResources.DrawableRes.multiremco_mobilepayment_icon;

        else {
            switch (paymentCode) {
                case "SAM":
                    return AppResources.DrawableRes.slide_paymentmode_bank;
                case "SGP":
                    return AppResources.DrawableRes.slide_paymentmode_singpost;
            }
        }

        return iconId;
    }

    /**
     * Orders modes by a whole-number value, largest first. On the from basis the value is the
     * display rate cast to int, so 3.9 and 3.1 both count as 3 and compare equal. Otherwise it is
     * sent divided by toAmount, cast to int, with the fee taken flat from the first fee entry. It
     * catches nothing, so a parse failure reaches whoever sorts with it.
     */
    public Comparator<CashOutPaymentMode> fromRateComparator = new Comparator<CashOutPaymentMode>() {
        public int compare(CashOutPaymentMode o1, CashOutPaymentMode o2) {
            int value1 = 0, value2 = 0;

            if (amountBasis.equalsIgnoreCase("from")) {
                value1 = (int) o1.getParentInfo().getDisplayRate();
                value2 = (int) o2.getParentInfo().getDisplayRate();
            } else {
                double sent1 = Double.parseDouble(AppUtils.formatAmount(o1.getFromCountryCurency(), toAmount / o1.getParentInfo().getDisplayRate(), 2, true));
                sent1 = sent1 + Double.parseDouble(AppUtils.formatAmount(o1.getFromCountryCurency(), Double.parseDouble(o1.getFee().get(0).getFee()), 2, true));

                double sent2 = Double.parseDouble(AppUtils.formatAmount(o2.getFromCountryCurency(), toAmount / o2.getParentInfo().getDisplayRate(), 2, true));
                sent2 = sent2 + Double.parseDouble(AppUtils.formatAmount(o2.getFromCountryCurency(), Double.parseDouble(o2.getFee().get(0).getFee()), 2, true));

                value1 = (int) (sent1 / toAmount);
                value2 = (int) (sent2 / toAmount);
            }

            // Subtracting value1 from value2 puts larger values first. If o1 has 4 and o2 has 3,
            // the result is -1, so o1 sorts ahead.
            return value2 - value1;
        }
    };
}
