/*
 * Shows one editable row per statement, with the requested total and a field for the amount
 * actually paid, and writes what the user types straight back into the statements list. Each
 * getView call inflates a new row and attaches four listeners to its CustomEditText, all of which
 * index the list through the holder's stored position. The text watcher parses every edit into the
 * statement's unformatted paid amount. The editor-action and focus listeners cap that amount at
 * the total due and reformat the field. focusedPosition remembers which row is being edited so a
 * redrawn row keeps its highlight, and nextFocusView takes focus when editing ends.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.home.loan.detail.LateFeeRequest;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.CustomEditText;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.loan.myapplication.MyApplication;
import pasca.common.lib.helper.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class StatementListAdapter extends BaseAdapter {
    /**
     * The constructor swaps in the caller's list object, so paid amounts written by the text
     * watcher show up in the caller's list and through getStatements.
     */
    private List<MyApplication.ResultBean.StatementBean> statements = new ArrayList<>();
    private Activity activity;
    private Result currency;

    /**
     * Receives focus when the user presses Done or when CustomEditText reports a key event. While
     * it is null, focus stays in the field and the keyboard is not hidden.
     */
    private View nextFocusView;
    /**
     * Holds the position of the row whose field has focus, or -1 when none has it. The focus
     * listener sets and clears it, and getView reads it to pick the row's colours.
     */
    private int focusedPosition = -1;

    private LateFeeRequest hostCallback;

    @Override
    public Object getItem(int position) {
        return getStatementAt(position);
    }


    /**
     * Keeps a reference to the given list; edits made through the rows change that same list.
     */
    public StatementListAdapter(Activity activity, ArrayList<MyApplication.ResultBean.StatementBean> statements) {
        this.activity = activity;
        this.statements = statements;
    }

    public void setHostCallback(LateFeeRequest listener) {
        this.hostCallback = listener;
    }

    public void setNextFocusView(View view) {
        this.nextFocusView = view;
    }

    public void setCurrency(Result currency) {
        this.currency = currency;
    }

    /**
     * Returns the live list, including amounts the user has edited, not a snapshot.
     */
    public List<MyApplication.ResultBean.StatementBean> getStatements() {
        return statements;
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            // A null list makes size() throw. The exception is reported and the count stays 0.
            count = statements.size();
        } catch (Exception ex) {
            AppUtils.handleException(activity, ex);
        }
        return count;
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to size minus 1. The listeners call the list
     * directly with the holder's position, and their try blocks catch the same failure.
     */
    public MyApplication.ResultBean.StatementBean getStatementAt(int position) {
        return statements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        MyApplication.ResultBean.StatementBean statement;
        // A new holder is made on every call and is never set as the view's tag. It lives on only
        // through the listeners that capture it.
        final StatementViewHolder statementViewHolder = new StatementViewHolder();
        try {
            statement = getStatementAt(position);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(AppResources.Layout.cell_item_grcbla_view, parent, false);
            statementViewHolder.nameView = (TextView) view.findViewById(AppResources.Id.tvName);
            statementViewHolder.requestedView = (TextView) view.findViewById(AppResources.Id.tvRequested);
            statementViewHolder.actualEditText = (CustomEditText) view.findViewById(AppResources.Id.etActual);
            statementViewHolder.avatarView = (ImageView) view.findViewById(AppResources.Id.ivUser);
            // The listeners use this saved index, not the row's current place in the list, to find
            // the statement they read and write.
            statementViewHolder.position = position;
        } catch (Exception ex) {
            // If looking up the statement or inflating the row fails, the method returns early,
            // before any listener or text is set.
            AppUtils.handleException(activity, ex);
            return view;
        }

        try {
            // The keyCode and event are not examined, so any key event that CustomEditText passes
            // on moves focus to nextFocusView. When the field loses focus, its focus listener then
            // caps and reformats the amount.
            statementViewHolder.actualEditText.setKeyImeChangeListener(new CustomEditText.KeyImeChangeListener() {
                @Override
                public void onKeyEvent(int keyCode, KeyEvent event) {
                    if (nextFocusView != null) {
                        nextFocusView.requestFocus();
                    }
                }
            });

            // Done
            statementViewHolder.actualEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the Done action is handled and returns true. Any other action returns
                    // false, so the framework's default handling runs.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            // Caps the paid amount at the total due. For example, a total of 500
                            // with 750 typed stores 500.
                            if (statements.get(statementViewHolder.position).getNonFormatPaidAmount() >
                                    statements.get(statementViewHolder.position).getTotal_amount_to_pay()) {
                                statements.get(statementViewHolder.position).setNonFormatPaidAmount(
                                        statements.get(statementViewHolder.position).getTotal_amount_to_pay());
                            }

                            // A zero amount clears the field. Every setText here also passes
                            // through onTextChanged, which parses the new text back into the
                            // stored amount.
                            if (statements.get(statementViewHolder.position).getNonFormatPaidAmount() == 0) {
                                statementViewHolder.actualEditText.setText("");
                            } else {
                                // Whole amounts go through formatInteger, and the cast to int
                                // drops nothing because the decimal part is zero. For example,
                                // 1250.0 uses formatInteger(1250), while 1250.5 uses
                                // formatDecimal.
                                if (AppUtils.decimalPart(statements.get(statementViewHolder.position).getNonFormatPaidAmount()) > 0) {
                                    statementViewHolder.actualEditText.setText(
                                            AppUtils.formatDecimal(statements.get(statementViewHolder.position).getNonFormatPaidAmount()));
                                } else {
                                    statementViewHolder.actualEditText.setText(
                                            AppUtils.formatInteger((int) statements.get(statementViewHolder.position).getNonFormatPaidAmount()));
                                }
                            }

                        } catch (Exception ex) {
                            AppUtils.handleException(activity, ex);
                        }
                        // Moves focus before hiding the keyboard. Both steps run only when a next
                        // view is set.
                        if (nextFocusView != null) {
                            nextFocusView.requestFocus();
                            AppUtils.hideKeyboard(activity);
                            AppUtils.hideKeyboard(activity, statementViewHolder.actualEditText);
                        }
                        // Set even when the reformatting above failed and was reported, so Done
                        // never falls through to the default action.
                        handled = true;
                    }
                    return handled;
                }
            });

            // Text Change Listener
            statementViewHolder.actualEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Every text change is parsed here, including the setText calls made by
                        // this adapter. An empty field stores zero, and the thousands commas
                        // formatInteger puts in are dropped. Other text that Double.parseDouble
                        // rejects is reported and leaves the stored amount unchanged.
                        statements.get(statementViewHolder.position).setNonFormatPaidAmount(s.length() == 0 ? 0 : Double.parseDouble(String.valueOf(s).replace(",", "")));
                    } catch (Exception ex) {
                        AppUtils.handleException(activity, ex);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            statementViewHolder.actualEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                                            @Override
                                                                            public void onFocusChange(View v, boolean hasFocus) {
                                                                                try {
                                                                                    // Leaving the field caps the amount, clears
                                                                                    // focusedPosition, greys the row and shows the
                                                                                    // amount in currency format.
                                                                                    if (!hasFocus) {
                                                                                        if (statements.get(statementViewHolder.position).getNonFormatPaidAmount() >
                                                                                                statements.get(statementViewHolder.position).getTotal_amount_to_pay()) {
                                                                                            statements.get(statementViewHolder.position).setNonFormatPaidAmount(
                                                                                                    statements.get(statementViewHolder.position).getTotal_amount_to_pay());
                                                                                        }

                                                                                        // Reset first, so a redraw of this row from now on
                                                                                        // uses the grey style in getView.
                                                                                        focusedPosition = -1;
                                                                                        statementViewHolder.nameView.setTextColor(ResourcesCompat.getColor(
                                                                                                activity.getResources(), AppResources.ColorRes.Gray, null));
                                                                                        statementViewHolder.actualEditText.setTextColor(ResourcesCompat.getColor(
                                                                                                activity.getResources(), AppResources.ColorRes.Gray, null));
                                                                                        statementViewHolder.actualEditText.setBackgroundResource(AppResources.DrawableRes.rounded_shape_gray1);

                                                                                        // This text also passes through onTextChanged. If it
                                                                                        // is not a plain number once commas are removed, the
                                                                                        // parse fails there and the stored amount keeps the
                                                                                        // capped value set above.
                                                                                        statementViewHolder.actualEditText.setText(AppUtils.formatCurrency(currency,
                                                                                                AppUtils.formatDecimal(statements.get(statementViewHolder.position).getNonFormatPaidAmount())));

                                                                                    } else {
                                                                                        // Gaining focus caps the amount too, so the field
                                                                                        // never shows more than the total due for editing.
                                                                                        if (statements.get(statementViewHolder.position).getNonFormatPaidAmount() >
                                                                                                statements.get(statementViewHolder.position).getTotal_amount_to_pay()) {
                                                                                            statements.get(statementViewHolder.position).setNonFormatPaidAmount(
                                                                                                    statements.get(statementViewHolder.position).getTotal_amount_to_pay());
                                                                                        }

                                                                                        // Recorded so getView keeps this row black with the
                                                                                        // gray2 background if the list is redrawn while it
                                                                                        // is being edited.
                                                                                        focusedPosition = statementViewHolder.position;
                                                                                        statementViewHolder.nameView.setTextColor(ResourcesCompat.getColor(
                                                                                                activity.getResources(), AppResources.ColorRes.Black, null));
                                                                                        statementViewHolder.actualEditText.setTextColor(ResourcesCompat.getColor(
                                                                                                activity.getResources(), AppResources.ColorRes.Black, null));
                                                                                        statementViewHolder.actualEditText.setBackgroundResource(AppResources.DrawableRes.rounded_shape_gray2);

                                                                                        // Shows the bare number for editing: an empty field
                                                                                        // for zero, formatDecimal when there is a fractional
                                                                                        // part, and formatInteger otherwise. These are the
                                                                                        // same rules the Done action uses.
                                                                                        if (statements.get(statementViewHolder.position).getNonFormatPaidAmount() == 0) {
                                                                                            statementViewHolder.actualEditText.setText("");
                                                                                        } else {
                                                                                            if (AppUtils.decimalPart(statements.get(statementViewHolder.position).getNonFormatPaidAmount()) > 0) {
                                                                                                statementViewHolder.actualEditText.setText(AppUtils.formatDecimal(
                                                                                                        statements.get(statementViewHolder.position).getNonFormatPaidAmount()));
                                                                                            } else {
                                                                                                statementViewHolder.actualEditText.setText(AppUtils.formatInteger(
                                                                                                        (int) statements.get(statementViewHolder.position).getNonFormatPaidAmount()));
                                                                                            }
                                                                                        }
                                                                                    }

                                                                                } catch (Exception ex) {
                                                                                    AppUtils.handleException(activity, ex);
                                                                                }
                                                                            }
                                                                        }
            );

            // Rows are rebuilt on every draw, so the highlight is restored here from
            // focusedPosition, not from any earlier view state.
            if (position == focusedPosition) {
                statementViewHolder.nameView.setTextColor(ResourcesCompat.getColor(activity.getResources(),
                        AppResources.ColorRes.Black, null));
                statementViewHolder.actualEditText.setBackgroundResource(AppResources.DrawableRes.rounded_shape_gray2);
            } else {
                statementViewHolder.nameView.setTextColor(ResourcesCompat.getColor(activity.getResources(),
                        AppResources.ColorRes.Gray, null));
                statementViewHolder.actualEditText.setBackgroundResource(AppResources.DrawableRes.rounded_shape_gray1);
            }

            // Set Name
            try {
                // A failure here is reported and the remaining fields are still filled.
                statementViewHolder.nameView.setText(statement.getFull_name());
            } catch (Exception ex) {
                AppUtils.handleException(activity, ex);
            }

            // Set requested and actual amounts
            try {
                // The text watcher is already attached, so the setText for the paid amount also
                // runs onTextChanged on the formatAmount text. If that text does not parse, the
                // stored amount stays as it was. A failure anywhere in this block, including a
                // null in the avatar URL chain, skips the steps after it.
                statementViewHolder.requestedView.setText(AppUtils.formatAmount(currency,
                        statement.getTotal_amount_to_pay()));
                statementViewHolder.actualEditText.setText(AppUtils.formatAmount(currency,
                        statement.getNonFormatPaidAmount()));

                // Avatar
                ImageLoader2.loadImage(activity,
                        statement.getProfileImageUrl().getUrl().getO(), statementViewHolder.avatarView);
            } catch (Exception ex) {
                AppUtils.handleException(activity, ex);
            }

        } catch (Exception ex) {
            // Catches failures from attaching the listeners or setting the colours. The row is
            // still returned, possibly only partly filled.
            AppUtils.handleException(activity, ex);
        }
        return view;
    }


    /**
     * Holds the child views of one row, plus the list index that the listeners use to reach that
     * row's statement.
     */
    public static class StatementViewHolder {
        TextView nameView;
        TextView requestedView;

        CustomEditText actualEditText;
        ImageView avatarView;

        /**
         * Copied from getView's position argument. The listeners use it as an index into
         * statements when they run later.
         */
        int position;
    }
}
