/*
 * Binds a list of loan models to list rows, choosing one of four row layouts by each loan's type
 * code. getView inflates a layout and caches its child views in a ViewHolder. On each bind it
 * fills the borrower avatars, title and status texts, and, for types 1 to 3, a payment list,
 * repayment progress, countdown and fundraising views. A per-loan choice between the user's own
 * figures and the group's figures is kept in an identity set that outlives view recycling and is
 * read again on every bind. Clicks and reaching the last row are reported through four optional
 * listener interfaces, and setLoans must be called before the list first asks for a count.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.GroupCircleImageSmallView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.loan.LoanProjectAdapterModel;
import com.obnomex.slide.userapp.model.loan.myapplication.MyApplication;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Callbacks are read only when a click or bind happens, so they may be set or replaced after the
 * adapter is attached; a null listener makes the matching event do nothing.
 */
public class LoanProjectAdapter extends BaseAdapter {
    private Activity activity;

    /**
     * Held by reference, not copied; getCount and every bind read it directly, so it must be
     * non-null before the list first asks for a count, and positions index straight into it.
     */
    private ArrayList<LoanProjectAdapterModel> loans;

    /**
     * Each listener may stay null; every use is guarded by a null check.
     */
    private OnPayClickListener payClickListener;
    private OnDetailClickListener detailClickListener;
    private OnRowClickListener rowClickListener;
    private OnLastItemListener lastItemListener;

    /**
     * Loans whose group tab is selected. Membership uses reference identity, so two equal models
     * keep separate choices, and a model instance replaced through setLoans starts again on the
     * my-loan tab because the new instance is not in the set.
     */
    private final Set<LoanProjectAdapterModel> groupTabLoans = Collections.newSetFromMap(new IdentityHashMap<LoanProjectAdapterModel, Boolean>());

    public LoanProjectAdapter(Activity activity) {
        super();

        this.activity = activity;
    }

    /**
     * Only swaps the reference; rows change on screen once notifyDataSetChanged runs. Tab choices
     * in groupTabLoans stay tied to the old instances.
     */
    public void setLoans(ArrayList<LoanProjectAdapterModel> loans) {
        this.loans = loans;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if setLoans has not been called yet.
        return loans.size();
    }

    @Override
    public Object getItem(int position) {
        return getLoanAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public LoanProjectAdapterModel getLoanAt(int position) {
        return loans.get(position);
    }

    /**
     * Must cover every value getItemViewType returns, 0 to 3; the ListView keeps one recycle pool
     * per type and expects types in the range 0 to this count minus 1.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Maps the loan's type code straight to a view type: 0, 1, 2 and 3 map to themselves, and any
     * other code, such as 7 or -1, falls back to 0 and gets the simple group layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (getLoanAt(position).getType() == 0) {
            return 0;
        } else {
            if (getLoanAt(position).getType() == 1) {
                return 1;
            } else if (getLoanAt(position).getType() == 2) {
                return 2;
            } else if (getLoanAt(position).getType() == 3) {
                return 3;
            } else {
                return 0;
            }
        }
    }

    /**
     * Builds or reuses the row view, then binds in a fixed order: status margin, tab state,
     * avatars, type-specific texts and amounts, and finally the last-row callback. Most stages sit
     * in their own try block that passes exceptions to AppUtils.handleException, so a failure in
     * one stage leaves the later stages running while skipping the rest of its own stage.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // A null convertView means nothing of this view type can be recycled, so the layout for
        // the position's type is inflated and every child view is looked up once; views a layout
        // lacks stay null in the holder.
        if (convertView == null) {
            vh = new ViewHolder();

            // Type 0 has no seek bar, payment list or pay button; the whole row is one click
            // target, rowContainer, reported through OnRowClickListener.
            if (getItemViewType(position) == 0) {
                convertView = activity.getLayoutInflater().inflate(AppResources.Layout.cell_loan_group_layout, null);

                vh.repaid = (TextView) convertView.findViewById(AppResources.Id.tv_repaid);
                vh.outstanding = (TextView) convertView.findViewById(AppResources.Id.tv_outstanding);
                vh.title = (TextView) convertView.findViewById(AppResources.Id.tvName);
                vh.status = (TextView) convertView.findViewById(AppResources.Id.tvStatus);
                vh.type = (TextView) convertView.findViewById(AppResources.Id.tvType);
                vh.by = (TextView) convertView.findViewById(AppResources.Id.tvBy);
                vh.data = (TextView) convertView.findViewById(AppResources.Id.tvData);
                vh.companyIcon = (ImageView) convertView.findViewById(AppResources.Id.ivCompany);

                vh.rowContainer = (RelativeLayout) convertView.findViewById(AppResources.Id.containt);

                vh.member = (TextView) convertView.findViewById(AppResources.Id.tvMember);
                vh.avatar = (GroupCircleImageSmallView) convertView.findViewById(AppResources.Id.gci);

                vh.tabMyLoan = (TextView) convertView.findViewById(AppResources.Id.tvTabMyLoan);
                vh.tabGroup = (TextView) convertView.findViewById(AppResources.Id.tvTabGroup);
                vh.dateLeftLayout = (LinearLayout) convertView.findViewById(AppResources.Id.llDateLeft2);
                vh.borrowerLayout = (LinearLayout) convertView.findViewById(AppResources.Id.llBorrower);
            } else {
                // Types 1 to 3 share a core of repayment seek bar, payment list, pay button,
                // countdown and next-payment views; besides the layout inflated, the branches
                // differ only in the extra views each one looks up.
                if (getItemViewType(position) == 1) {
                    convertView = activity.getLayoutInflater().inflate(AppResources.Layout.cell_loan_group_two_layout, null);

                    vh.repaidSeekBar = (SeekBar) convertView.findViewById(AppResources.Id.sbRepaid);
                    // the seek bar only displays progress, so touches are swallowed
                    vh.repaidSeekBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

                    vh.companyIcon = (ImageView) convertView.findViewById(AppResources.Id.ivCompany);
                    vh.repaid = (TextView) convertView.findViewById(AppResources.Id.tv_repaid);
                    vh.outstanding = (TextView) convertView.findViewById(AppResources.Id.tv_outstanding);
                    vh.title = (TextView) convertView.findViewById(AppResources.Id.tvName);
                    vh.status = (TextView) convertView.findViewById(AppResources.Id.tvStatus);
                    vh.type = (TextView) convertView.findViewById(AppResources.Id.tvType);
                    vh.by = (TextView) convertView.findViewById(AppResources.Id.tvBy);

                    vh.data = (TextView) convertView.findViewById(AppResources.Id.tvData);

                    vh.expandedList = (ExpandedListView) convertView.findViewById(AppResources.Id.elv);

                    vh.payButton = (AppCompatButton) convertView.findViewById(AppResources.Id.btnPay);
                    vh.container = (RelativeLayout) convertView.findViewById(AppResources.Id.containt);
                    vh.detailLayout = (LinearLayout) convertView.findViewById(AppResources.Id.linearLayout);
                    vh.nextPaymentLayout = (RelativeLayout) convertView.findViewById(AppResources.Id.LLNextPaymentDue);

                    vh.status = (TextView) convertView.findViewById(AppResources.Id.tvStatus);
                    vh.dueDate = (TextView) convertView.findViewById(AppResources.Id.tvDueDate);
                    vh.nextPaymentDate = (TextView) convertView.findViewById(AppResources.Id.tvNextPaymentDate);

                    vh.goodIcon = (ImageView) convertView.findViewById(AppResources.Id.ivGood);
                    vh.belowContainer = (RelativeLayout) convertView.findViewById(AppResources.Id.below_containt);
                    vh.countdown = (CountdownView) convertView.findViewById(AppResources.Id.countdownView);

                    vh.member = (TextView) convertView.findViewById(AppResources.Id.tvMember);
                    vh.avatar = (GroupCircleImageSmallView) convertView.findViewById(AppResources.Id.gci);

                    vh.tabMyLoan = (TextView) convertView.findViewById(AppResources.Id.tvTabMyLoan);
                    vh.tabGroup = (TextView) convertView.findViewById(AppResources.Id.tvTabGroup);
                    vh.dateLeftLayout = (LinearLayout) convertView.findViewById(AppResources.Id.llDateLeft2);
                    vh.borrowerLayout = (LinearLayout) convertView.findViewById(AppResources.Id.llBorrower);
                } else if (getItemViewType(position) == 2) {
                    convertView = activity.getLayoutInflater().inflate(AppResources.Layout.cell_loan_group_three_layout, null);

                    vh.repaidSeekBar = (SeekBar) convertView.findViewById(AppResources.Id.sbRepaid);
                    vh.repaidSeekBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

                    vh.companyIcon = (ImageView) convertView.findViewById(AppResources.Id.ivCompany);
                    vh.repaid = (TextView) convertView.findViewById(AppResources.Id.tv_repaid);
                    vh.outstanding = (TextView) convertView.findViewById(AppResources.Id.tv_outstanding);
                    vh.title = (TextView) convertView.findViewById(AppResources.Id.tvName);
                    vh.status = (TextView) convertView.findViewById(AppResources.Id.tvStatus);
                    vh.type = (TextView) convertView.findViewById(AppResources.Id.tvType);
                    vh.by = (TextView) convertView.findViewById(AppResources.Id.tvBy);

                    vh.data = (TextView) convertView.findViewById(AppResources.Id.tvData);

                    vh.expandedList = (ExpandedListView) convertView.findViewById(AppResources.Id.elv);

                    vh.payButton = (AppCompatButton) convertView.findViewById(AppResources.Id.btnPay);
                    vh.container = (RelativeLayout) convertView.findViewById(AppResources.Id.containt);
                    vh.detailLayout = (LinearLayout) convertView.findViewById(AppResources.Id.linearLayout);
                    vh.nextPaymentLayout = (RelativeLayout) convertView.findViewById(AppResources.Id.LLNextPaymentDue);

                    vh.status = (TextView) convertView.findViewById(AppResources.Id.tvStatus);
                    vh.dueDate = (TextView) convertView.findViewById(AppResources.Id.tvDueDate);
                    vh.nextPaymentDate = (TextView) convertView.findViewById(AppResources.Id.tvNextPaymentDate);
                    vh.nextRepayment = (TextView) convertView.findViewById(AppResources.Id.tvNextRepayment);

                    vh.goodIcon = (ImageView) convertView.findViewById(AppResources.Id.ivGood);
                    vh.belowContainer = (RelativeLayout) convertView.findViewById(AppResources.Id.below_containt);
                    vh.countdown = (CountdownView) convertView.findViewById(AppResources.Id.countdownView);

                    vh.member = (TextView) convertView.findViewById(AppResources.Id.tvMember);
                    vh.avatar = (GroupCircleImageSmallView) convertView.findViewById(AppResources.Id.gci);

                    vh.tabMyLoan = (TextView) convertView.findViewById(AppResources.Id.tvTabMyLoan);
                    vh.tabGroup = (TextView) convertView.findViewById(AppResources.Id.tvTabGroup);
                    vh.dateLeftLayout = (LinearLayout) convertView.findViewById(AppResources.Id.llDateLeft2);
                    vh.borrowerLayout = (LinearLayout) convertView.findViewById(AppResources.Id.llBorrower);
                } else if (getItemViewType(position) == 3) {
                    convertView = activity.getLayoutInflater().inflate(AppResources.Layout.cell_loan_group_for_layout, null);

                    vh.repaidSeekBar = (SeekBar) convertView.findViewById(AppResources.Id.sbRepaid);
                    vh.repaidSeekBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

                    vh.companyIcon = (ImageView) convertView.findViewById(AppResources.Id.ivCompany);
                    vh.repaid = (TextView) convertView.findViewById(AppResources.Id.tv_repaid);
                    vh.outstanding = (TextView) convertView.findViewById(AppResources.Id.tv_outstanding);
                    vh.title = (TextView) convertView.findViewById(AppResources.Id.tvName);
                    vh.status = (TextView) convertView.findViewById(AppResources.Id.tvStatus);
                    vh.type = (TextView) convertView.findViewById(AppResources.Id.tvType);
                    vh.by = (TextView) convertView.findViewById(AppResources.Id.tvBy);

                    vh.data = (TextView) convertView.findViewById(AppResources.Id.tvData);
                    vh.data2 = (TextView) convertView.findViewById(AppResources.Id.tvData2);

                    vh.expandedList = (ExpandedListView) convertView.findViewById(AppResources.Id.elv);

                    vh.payButton = (AppCompatButton) convertView.findViewById(AppResources.Id.btnPay);
                    vh.container = (RelativeLayout) convertView.findViewById(AppResources.Id.containt);
                    vh.detailLayout = (LinearLayout) convertView.findViewById(AppResources.Id.linearLayout);
                    vh.nextPaymentLayout = (RelativeLayout) convertView.findViewById(AppResources.Id.LLNextPaymentDue);

                    vh.status = (TextView) convertView.findViewById(AppResources.Id.tvStatus);
                    vh.dueDate = (TextView) convertView.findViewById(AppResources.Id.tvDueDate);
                    vh.nextPaymentDate = (TextView) convertView.findViewById(AppResources.Id.tvNextPaymentDate);
                    vh.delayTime = (TextView) convertView.findViewById(AppResources.Id.delay_time);

                    vh.goodIcon = (ImageView) convertView.findViewById(AppResources.Id.ivGood);
                    vh.belowContainer = (RelativeLayout) convertView.findViewById(AppResources.Id.below_containt);
                    vh.countdown = (CountdownView) convertView.findViewById(AppResources.Id.countdownView);

                    vh.member = (TextView) convertView.findViewById(AppResources.Id.tvMember);
                    vh.avatar = (GroupCircleImageSmallView) convertView.findViewById(AppResources.Id.gci);

                    vh.outstandingLabel = (TextView) convertView.findViewById(AppResources.Id.lable_outstanding);
                    vh.repaidLabel = (TextView) convertView.findViewById(AppResources.Id.labelRepaid);
                    vh.preFundedText = (TextView) convertView.findViewById(AppResources.Id.tvPreFundedTxt);
                    vh.dayLeft = (TextView) convertView.findViewById(AppResources.Id.tv_day_left);
                    vh.fundraiseBar = (LinearLayout) convertView.findViewById(AppResources.Id.llFundraiseBar);
                    vh.progressBar = (ProgressBar) convertView.findViewById(AppResources.Id.progressbar);
                    vh.subMoney = (TextView) convertView.findViewById(AppResources.Id.tvSubMoney);
                    vh.subMoneyCurrency = (TextView) convertView.findViewById(AppResources.Id.tvSubMoneyCurrency);

                    vh.preFunded = (TextView) convertView.findViewById(AppResources.Id.tvPreFunded);
                    vh.dateLeft = (TextView) convertView.findViewById(AppResources.Id.tvDateLeft);
                    vh.dateLeft2 = (TextView) convertView.findViewById(AppResources.Id.tvDateLeft2);
                    vh.data3 = (TextView) convertView.findViewById(AppResources.Id.tvData3);
                    vh.member = (TextView) convertView.findViewById(AppResources.Id.tvMember);
                    vh.avatar = (GroupCircleImageSmallView) convertView.findViewById(AppResources.Id.gci);
                    vh.pre = (TextView) convertView.findViewById(AppResources.Id.tv_pre);

                    vh.tabMyLoan = (TextView) convertView.findViewById(AppResources.Id.tvTabMyLoan);
                    vh.tabGroup = (TextView) convertView.findViewById(AppResources.Id.tvTabGroup);
                    vh.dateLeftLayout = (LinearLayout) convertView.findViewById(AppResources.Id.llDateLeft2);
                    vh.borrowerLayout = (LinearLayout) convertView.findViewById(AppResources.Id.llBorrower);
                }
            }

            // The holder rides on the view as its tag so a recycled view can skip all findViewById
            // calls.
            convertView.setTag(vh);
        } else {
            // The ListView only recycles views of the same view type, so the cached holder matches
            // the layout this position needs.
            vh = (ViewHolder) convertView.getTag();
        }

        // An unsuccessful loan gets a fresh full-width params object with a 10 dp top margin on
        // the borrower row; any other status restores the params saved earlier. A null anywhere in
        // the loan chain or status throws here and is handled without touching the margin.
        try {
            if (loans.get(position).getBeanLoan().getLoan().getStatus().equalsIgnoreCase("unsuccessful")) {
                // The original params are captured only once per holder, before the first
                // replacement, so later restores return the layout's own params rather than the 10
                // dp version. A holder that never showed an unsuccessful loan has nothing saved
                // and nothing to restore.
                if (vh.borrowerDefaultParams == null) {
                    vh.borrowerDefaultParams = vh.borrowerLayout.getLayoutParams();
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, AppUtils.dpToPx(activity, 10), 0, 0);

                vh.borrowerLayout.setLayoutParams(layoutParams);
            } else if (vh.borrowerDefaultParams != null) {
                vh.borrowerLayout.setLayoutParams(vh.borrowerDefaultParams);
            }
        } catch (Exception e) {
            AppUtils.handleException(activity, e);
        }

        // Recomputed on every bind from groupTabLoans, so a recycled holder never carries the
        // previous loan's tab choice.
        vh.myLoanSelected = !groupTabLoans.contains(loans.get(position));

        // findViewById yields null when the inflated layout lacks the id, so the tab views are
        // checked before use.
        if (vh.tabMyLoan != null) {
            vh.tabMyLoan.setBackgroundResource(vh.myLoanSelected ? AppResources.DrawableRes.tab_rounded_left_focused : AppResources.DrawableRes.tab_rounded_left_not_focused);
            // A new listener is attached on each bind so it captures this bind's position and
            // holder, replacing the one left from the view's previous position.
            vh.tabMyLoan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab choice is stored per loan in groupTabLoans, so it follows the loan
                    // when the view is recycled. notifyDataSetChanged rebinds every row, and
                    // getView then reads it to pick the detail list and the amounts.
                    groupTabLoans.remove(loans.get(position));
                    vh.myLoanSelected = true;
                    vh.tabMyLoan.setBackgroundResource(AppResources.DrawableRes.tab_rounded_left_focused);
                    vh.tabGroup.setBackgroundResource(AppResources.DrawableRes.tab_rounded_right_not_focused);

                    notifyDataSetChanged();
                }
            });
        }

        // Mirror of the my-loan tab: the backgrounds swap the other way and the loan joins
        // groupTabLoans.
        if (vh.tabGroup != null) {
            vh.tabGroup.setBackgroundResource(vh.myLoanSelected ? AppResources.DrawableRes.tab_rounded_right_not_focused : AppResources.DrawableRes.tab_rounded_right_focused);
            vh.tabGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set semantics make a repeated tap harmless; adding the same instance twice
                    // leaves one entry.
                    groupTabLoans.add(loans.get(position));
                    vh.myLoanSelected = false;
                    vh.tabMyLoan.setBackgroundResource(AppResources.DrawableRes.tab_rounded_left_not_focused);
                    vh.tabGroup.setBackgroundResource(AppResources.DrawableRes.tab_rounded_right_focused);

                    notifyDataSetChanged();
                }
            });
        }

        // Avatar slots and member text are cleared first so a recycled row shows nothing from the
        // previous loan when this loan has fewer borrowers or the lookups below fail.
        try {
            vh.avatar.setImageResIds(activity, android.R.color.transparent, android.R.color.transparent,
                    android.R.color.transparent);

            vh.member.setText("");

            // A slot stays null when no borrower has that role, and the null is passed on as is to
            // the avatar view below.
            String leaderImageUrl = null, assistantImageUrl = null, treasurerImageUrl = null;

            // pick the first borrower of each role for the avatar slots
            for (MyApplication.ResultBean.LoanBorrowerBean borrower : loans.get(position).getLoanBorrowers()) {
                // The try sits inside the loop, so a borrower with a missing image chain is
                // reported and the search moves on to the next borrower instead of ending.
                try {
                    if (AppUtils.getBorrowerRole(borrower) == 0) {
                        leaderImageUrl = borrower.getProfile_image_url().getUrl().getO();
                        break;
                    }
                } catch (Exception e) {
                    AppUtils.handleException(activity, e);
                }
            }

            // Same search for role 1, run as a separate pass so each role takes the first borrower
            // that has it, whatever the order of the list.
            for (MyApplication.ResultBean.LoanBorrowerBean borrower : loans.get(position).getLoanBorrowers()) {
                try {
                    if (AppUtils.getBorrowerRole(borrower) == 1) {
                        assistantImageUrl = borrower.getProfile_image_url().getUrl().getO();
                        break;
                    }
                } catch (Exception e) {
                    AppUtils.handleException(activity, e);
                }
            }

            // Role 2 fills the third slot, which is used only when the loan has three or more
            // borrowers.
            for (MyApplication.ResultBean.LoanBorrowerBean borrower : loans.get(position).getLoanBorrowers()) {
                try {
                    if (AppUtils.getBorrowerRole(borrower) == 2) {
                        treasurerImageUrl = borrower.getProfile_image_url().getUrl().getO();
                        break;
                    }
                } catch (Exception e) {
                    AppUtils.handleException(activity, e);
                }
            }

            // The borrower count picks the avatar arrangement: 1 shows the leader centred, 2 shows
            // the role 1 picture beside the leader, and 3 or more fill all three slots. With 4
            // borrowers the text reads 4 members and only the first borrower of each of roles 0, 1
            // and 2 is drawn.
            if (loans.get(position).getLoanBorrowers().size() == 1) {
                vh.member.setText(String.valueOf(loans.get(position).getLoanBorrowers().size()) + " members");
                vh.avatar.setCenterUrl(activity, leaderImageUrl);
            } else if (loans.get(position).getLoanBorrowers().size() == 2) {
                vh.member.setText(String.valueOf(loans.get(position).getLoanBorrowers().size()) + " members");
                vh.avatar.setLeftAndCenterUrls(activity, assistantImageUrl, leaderImageUrl);
            } else if (loans.get(position).getLoanBorrowers().size() >= 3) {
                vh.member.setText(String.valueOf(loans.get(position).getLoanBorrowers().size()) + " members");
                vh.avatar.setImageUrls(activity, assistantImageUrl, treasurerImageUrl, leaderImageUrl);
            } else {
                vh.avatar.setCenterResId(activity, AppResources.DrawableRes.slide_image_avatar);
            }
        } catch (Exception e) {
            AppUtils.handleException(activity, e);
        }

        try {
            // Type 0 fills only the header texts, icon and row listener; its description and date
            // share one text view.
            if (getItemViewType(position) == 0) {
                vh.title.setText(loans.get(position).getTitle());
                // Capitalises the first character: active becomes Active. An empty string throws
                // StringIndexOutOfBoundsException, which skips the rest of this block, including
                // the click listener, through the outer handler.
                vh.status.setText(loans.get(position).getDetailRightSide().substring(0, 1).toUpperCase() + loans.get(position).getDetailRightSide().substring(1));
                vh.type.setText(loans.get(position).getSection());
                vh.by.setText(loans.get(position).getDetailLeftSide());
                vh.data.setText(loans.get(position).getDesc() + " " + loans.get(position).getDate());

                // Image load failures are ignored so the texts and listener below still bind.
                try {
                    ImageLoader2.loadImage(activity, loans.get(position).getImgurl(), vh.companyIcon);
                } catch (Exception e) {
                }

                // Position is captured per bind; the listener is replaced on each bind of a
                // recycled view.
                vh.rowContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rowClickListener != null) {
                            rowClickListener.onRowClick(position);
                        }
                    }
                });
            } else {
                // Types 1 to 3 start with the icon, then the payment list chosen by the tab state.
                try {
                    ImageLoader2.loadImage(activity, loans.get(position).getImgurl(), vh.companyIcon);
                } catch (Exception e) {
                }

                // A new PaymentListAdapter is built on every bind: the loan's own details on the
                // my-loan tab, group details on the group tab. Tapping a tab calls
                // notifyDataSetChanged, which runs this again and swaps the list.
                if (vh.myLoanSelected) {
                    PaymentListAdapter paymentListAdapter = new PaymentListAdapter(activity, loans.get(position).getDetailX());
                    vh.expandedList.setAdapter(paymentListAdapter);
                } else {
                    PaymentListAdapter paymentListAdapter = new PaymentListAdapter(activity, loans.get(position).getGroupDetail());
                    vh.expandedList.setAdapter(paymentListAdapter);
                }

                // Type 2 rows get no pay listener from this adapter, and since recycling stays
                // within a view type, their pay button never receives one here.
                if (getItemViewType(position) != 2) {
                    vh.payButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (payClickListener != null) {
                                payClickListener.onPayClick(position);
                            }
                        }
                    });
                }

                // The container tap reports the position, while the detail layout tap below calls
                // the separate, position-free onDetailLayoutClick.
                vh.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (detailClickListener != null) {
                            detailClickListener.onDetailClick(position);
                        }
                    }
                });

                vh.detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (detailClickListener != null)
                            detailClickListener.onDetailLayoutClick();
                    }
                });

                // Same header fields as type 0, but data gets only the date and is then hidden; in
                // the fundraising branch the description and date go to data2 or data3 instead.
                vh.title.setText(loans.get(position).getTitle());
                vh.status.setText(loans.get(position).getDetailRightSide().substring(0, 1).toUpperCase() + loans.get(position).getDetailRightSide().substring(1));
                vh.type.setText(loans.get(position).getSection());
                vh.by.setText(loans.get(position).getDetailLeftSide());
                vh.data.setText(loans.get(position).getDate());

                vh.belowContainer.setVisibility(View.VISIBLE);

                vh.data.setVisibility(View.GONE);

                // Its own try keeps a failure among the fundraising views, such as a view missing
                // from a type 1 or 2 layout, from skipping the amount and countdown binding that
                // follows.
                try {
                    vh.tabMyLoan.setVisibility(View.VISIBLE);
                    vh.tabGroup.setVisibility(View.VISIBLE);
                    try {
                        // Tabs start visible and are made INVISIBLE, keeping their space, for
                        // loans with exactly one borrower.
                        if (loans.get(position).getLoanBorrowers().size() == 1) {
                            vh.tabGroup.setVisibility(View.INVISIBLE);
                            vh.tabMyLoan.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        AppUtils.handleException(activity, e);
                    }

                    // A fundraising or pending-disburse loan shows the fundraising bar instead of
                    // repayment data: tabs, payment list, next-payment row and detail layout are
                    // hidden here, and the repayment labels, texts and seek bar are hidden below.
                    if (loans.get(position).isFundraising() || loans.get(position).isPendingDisburse()) {
                        vh.tabMyLoan.setVisibility(View.INVISIBLE);
                        vh.tabGroup.setVisibility(View.INVISIBLE);
                        vh.data2.setText(loans.get(position).getDesc() + " " + loans.get(position).getDate());
                        vh.data2.setVisibility(View.VISIBLE);
                        vh.expandedList.setVisibility(View.GONE);
                        vh.nextPaymentLayout.setVisibility(View.GONE);
                        vh.detailLayout.setVisibility(View.GONE);

                        // Pending-disburse loans swap the two repayment label texts and use the
                        // progressbar_drawable_green drawable; the first time, the layout's own
                        // label texts are saved so the non-fundraising branch can put them back
                        // when the view is reused.
                        if (loans.get(position).isPendingDisburse()) {
                            if (vh.outstandingLabelDefault == null) {
                                vh.outstandingLabelDefault = vh.outstandingLabel.getText();
                                vh.repaidLabelDefault = vh.repaidLabel.getText();
                            }
                            vh.outstandingLabel.setText("Requested");
                            vh.repaidLabel.setText("funded");
                            vh.progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, AppResources.DrawableRes.progressbar_drawable_green));
                        } else {
                            vh.progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, AppResources.DrawableRes.progressbar_drawable));
                        }

                        // These repayment views are hidden whatever the label text now is; data3
                        // carries the description and date in their place.
                        vh.data2.setVisibility(View.GONE);
                        vh.outstandingLabel.setVisibility(View.GONE);
                        vh.repaidLabel.setVisibility(View.GONE);
                        vh.repaid.setVisibility(View.GONE);
                        vh.outstanding.setVisibility(View.GONE);
                        vh.repaidSeekBar.setVisibility(View.GONE);
                        vh.data3.setText(loans.get(position).getDesc() + " " + loans.get(position).getDate());
                        vh.data3.setVisibility(View.VISIBLE);
                        vh.fundraiseBar.setVisibility(View.VISIBLE);
                        // Amount still to raise: a 5000 loan with 1250 raised shows 3750,
                        // formatted in the loan's currency, next to the currency_to_go text filled
                        // with its currency code.
                        double subMoney = loans.get(position).getLoanAmount() - loans.get(position).getFundrRaisedAmount();
                        vh.subMoney.setText(AppUtils.formatCurrency(loans.get(position).getThisCountryCurrency(), subMoney));
                        vh.subMoneyCurrency.setText(String.format(activity.getString(AppResources.StringRes.currency_to_go), loans.get(position).getThisCountryCurrency().getCurrencyCode()));

                        // Integer percent, truncated: 1250 of 5000 gives 25, and 1999 of 5000
                        // gives 39 (39.98 cut down). A loan amount of 0 divides in double
                        // arithmetic, giving infinity or NaN, which the int cast turns into
                        // Integer.MAX_VALUE or 0.
                        int fundedPercent = (int) (100.0 * loans.get(position).getFundrRaisedAmount() / loans.get(position).getLoanAmount());
                        // Fundraising rows show the percent and the days-left text;
                        // pending-disburse rows show the funded amount and the seek bar max
                        // instead.
                        if (loans.get(position).isFundraising()) {
                            vh.preFunded.setText(fundedPercent + "%");
                            vh.preFunded.setVisibility(View.VISIBLE);
                            vh.preFundedText.setVisibility(View.VISIBLE);
                            vh.progressBar.setProgress(fundedPercent);
                            // If getDaysLeft throws, both day texts show 0 rather than keeping the
                            // previous loan's value in a recycled row.
                            try {
                                vh.dateLeft.setText(loans.get(position).getDaysLeft());
                                vh.dateLeft2.setText(loans.get(position).getDaysLeft());
                            } catch (Exception e) {
                                vh.dateLeft.setText("0");
                                vh.dateLeft2.setText("0");
                            }

                            vh.dayLeft.setVisibility(View.VISIBLE);
                            vh.dateLeft.setVisibility(View.VISIBLE);

                            vh.dateLeft2.setVisibility(View.GONE);
                            vh.dateLeftLayout.setVisibility(View.GONE);
                        } else {
                            vh.preFunded.setVisibility(View.GONE);
                            vh.preFundedText.setVisibility(View.GONE);
                            vh.dayLeft.setVisibility(View.GONE);
                            vh.dateLeft.setVisibility(View.GONE);

                            vh.dateLeft2.setVisibility(View.VISIBLE);
                            vh.dateLeftLayout.setVisibility(View.VISIBLE);

                            // getSeekBarProgress is parsed as a number here and the funded amount
                            // replaces the remaining amount set above; a non-numeric value throws
                            // NumberFormatException to the inner handler, which skips the
                            // percentage marker.
                            vh.subMoney.setText(AppUtils.formatAmount(loans.get(position).getThisCountryCurrency(), Double.parseDouble(loans.get(position).getSeekBarProgress())));
                            vh.subMoneyCurrency.setText("funded");

                            // The parsed value is truncated to int for the bar, so 62.9 shows as
                            // 62.
                            vh.progressBar.setProgress((int) Double.parseDouble(loans.get(position).getSeekBarProgress()));
                            try {
                                // The seek bar max, formatted as an amount, goes into both
                                // day-left texts; a parse failure shows 0 instead.
                                vh.dateLeft.setText(AppUtils.formatAmount(loans.get(position).getThisCountryCurrency(), Double.parseDouble(loans.get(position).getSeekBarMax())));
                                vh.dateLeft2.setText(AppUtils.formatAmount(loans.get(position).getThisCountryCurrency(), Double.parseDouble(loans.get(position).getSeekBarMax())));
                            } catch (Exception e) {
                                vh.dateLeft.setText("0");
                                vh.dateLeft2.setText("0");
                            }
                        }

                        // The minimum percentage is cast to int before display, so 33.3 shows 33%.
                        vh.pre.setText((int) loans.get(position).getMinLoanPercentage() + "%");

                        final ViewHolder viewHolder = vh;
                        // A Handler built with no arguments uses the looper of the thread running
                        // getView, so the runnable runs on that same thread 100 ms later.
                        Handler handler = new Handler();
                        // once laid out, move the minimum-percentage label over its mark on the progress bar, kept on screen
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Bar width in pixels from its edges in the parent; left 30 and
                                // right 630 give 600.
                                double width = viewHolder.progressBar.getRight() - viewHolder.progressBar.getLeft();

                                // Maps the minimum percentage onto the bar and shifts it left by
                                // dpToPx(20). Example: minimum 40, width 600, max 100, left 30
                                // gives 40 * 600 / 100 + 30 = 270; if dpToPx(20) returns 40 the
                                // label goes to x 230.
                                int minMarkerX = (int) (Double.valueOf(loans.get(position).getMinLoanPercentage()) * width / viewHolder.progressBar.getMax() + viewHolder.progressBar.getLeft()) - AppUtils.dpToPx(LoanProjectAdapter.this.activity, 20);

                                // A negative x, for a mark near the left edge, is replaced by a 5
                                // dp inset.
                                if (minMarkerX < 0) {
                                    minMarkerX = AppUtils.dpToPx(LoanProjectAdapter.this.activity, 5);
                                } else {
                                    // If x plus dpToPx(40) passes the screen width, x is pulled
                                    // back to the screen width minus dpToPx(50): with a 1080 px
                                    // screen, dpToPx(40) of 80 and x 1060, 1140 is over 1080, so x
                                    // becomes 1080 minus dpToPx(50).
                                    if (minMarkerX + AppUtils.dpToPx(LoanProjectAdapter.this.activity, 40) > AppUtils.getScreenWidth(LoanProjectAdapter.this.activity)) {
                                        minMarkerX = AppUtils.getScreenWidth(LoanProjectAdapter.this.activity) - AppUtils.dpToPx(LoanProjectAdapter.this.activity, 50);
                                    }
                                }

                                viewHolder.pre.setX(minMarkerX);
                            }
                        }, 100L);
                    } else {
                        vh.data2.setVisibility(View.GONE);
                        // Non-null only once this holder has shown a pending-disburse loan;
                        // otherwise the labels still hold the layout's own texts.
                        if (vh.outstandingLabelDefault != null) {
                            vh.outstandingLabel.setText(vh.outstandingLabelDefault);
                            vh.repaidLabel.setText(vh.repaidLabelDefault);
                        }
                        vh.outstandingLabel.setVisibility(View.VISIBLE);
                        vh.repaidLabel.setVisibility(View.VISIBLE);
                        vh.repaid.setVisibility(View.VISIBLE);
                        vh.outstanding.setVisibility(View.VISIBLE);
                        vh.repaidSeekBar.setVisibility(View.VISIBLE);
                        vh.data3.setVisibility(View.GONE);
                        vh.fundraiseBar.setVisibility(View.GONE);
                        vh.expandedList.setVisibility(View.VISIBLE);
                        vh.nextPaymentLayout.setVisibility(View.VISIBLE);
                        vh.detailLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    AppUtils.handleException(activity, e);
                }

                // Keeps the second hyphen-separated part: AA-BBB gives BBB. A code with no hyphen
                // throws ArrayIndexOutOfBoundsException, and the outer handler then skips all the
                // amount binding below.
                String country_currency_code = loans.get(position).getCountry_currency_code().split("-")[1];

                // Group tab: the seek bar and texts use the group repayment total and the paid
                // amount. For 2000.75 due and 750 paid, the bar max is 2000 and progress 750 (both
                // truncated by the int cast), repaid formats 750, and outstanding formats the
                // untruncated 1250.75.
                if (!vh.myLoanSelected) {
                    double max = Double.valueOf(loans.get(position).getBeanLoan().getLoan().getGroup_repayment_amount());
                    double progress = Double.valueOf(loans.get(position).getBeanLoan().getLoan().getPaid_amount());
                    vh.repaidSeekBar.setMax((int) max);
                    vh.repaidSeekBar.setProgress((int) progress);
                    vh.repaid.setText(AppUtils.formatAmount(loans.get(position).getThisCountryCurrency(), progress));
                    vh.outstanding.setText(AppUtils.formatAmount(loans.get(position).getThisCountryCurrency(), max - progress));

                    // countdown is looked up in types 1 to 3; risk-of-defaulting loans count to
                    // the defaulting date, others to the due date, and dueDate shows the matching
                    // day count through the _days string.
                    if (vh.countdown != null) {
                        // The late status name is compared case-insensitively with the
                        // risk_of_defaulting string resource, so the match depends on that text in
                        // the current resources.
                        if (activity.getResources().getString(AppResources.StringRes.risk_of_defaulting).equalsIgnoreCase(loans.get(position).getLateStatusName())) {
                            vh.countdown.a(AppUtils.millisUntil(loans.get(position).getDateOfRiskOfDefaulting()));
                            vh.dueDate.setText(activity.getString(AppResources.StringRes._days, AppUtils.daysUntil(loans.get(position).getDateOfRiskOfDefaulting())) + " ");
                            vh.delayTime.setTextColor(Color.parseColor("#E36776"));
                        } else {
                            vh.countdown.a(AppUtils.millisUntil(loans.get(position).getBean().getDue_date()));
                            vh.dueDate.setText(activity.getString(AppResources.StringRes._days, AppUtils.daysUntil(loans.get(position).getBean().getDue_date())) + " ");
                            vh.delayTime.setTextColor(ContextCompat.getColor(activity, AppResources.ColorRes.slide_primary_color));
                        }
                    }

                    // delayTime is looked up only in the type 3 layout; there it shows the late
                    // status name, with the heading text and colour chosen by the same risk test
                    // as above.
                    if (vh.delayTime != null) {
                        if (activity.getResources().getString(AppResources.StringRes.risk_of_defaulting).equalsIgnoreCase(loans.get(position).getLateStatusName())) {
                            vh.nextPaymentDate.setText(activity.getResources().getString(AppResources.StringRes.your_loan_defaults_in));
                            vh.delayTime.setTextColor(Color.parseColor("#E36776"));
                        } else {
                            vh.nextPaymentDate.setText(activity.getResources().getString(AppResources.StringRes.late_by));
                            vh.delayTime.setTextColor(ContextCompat.getColor(activity, AppResources.ColorRes.slide_primary_color));
                        }
                        vh.delayTime.setText(loans.get(position).getLateStatusName());
                    }

                    // nextRepayment is looked up only in the type 2 layout. This branch converts
                    // the next payment time to local time before reformatting it as day, short
                    // month and year.
                    if (vh.nextRepayment != null) {
                        String nextPaymentDate = CommonHelper.formatDateTime(CommonHelper.parseDateTime(
                                AppUtils.convertToLocalTime(loans.get(position).getBean().getNext_payment_date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy");

                        SessionHelper.getInstance(activity).getCurrencySymbol(loans.get(position).getCountry_currency_code());

                        vh.nextRepayment.setText(activity.getString(AppResources.StringRes.next_payment_due_on, loans.get(position).getNextPaymentData(), nextPaymentDate));
                    }
                } else {
                    // My-loan tab: bar max and progress come from the seek bar strings, so 1500.9
                    // and 600.2 become 1500 and 600, while repaid and outstanding show the model's
                    // strings followed by the code from the split above.
                    double max = Double.valueOf(loans.get(position).getSeekBarMax());
                    double progress = Double.valueOf(loans.get(position).getSeekBarProgress());
                    vh.repaidSeekBar.setMax((int) max);
                    vh.repaidSeekBar.setProgress((int) progress);
                    vh.repaid.setText(loans.get(position).getRepaid() + " " + country_currency_code);
                    vh.outstanding.setText(loans.get(position).getRepayment() + " " + country_currency_code);

                    if (vh.countdown != null) {
                        if (activity.getResources().getString(AppResources.StringRes.risk_of_defaulting).equalsIgnoreCase(loans.get(position).getLateStatusName())) {
                            vh.countdown.a(AppUtils.millisUntil(loans.get(position).getDateOfRiskOfDefaulting()));
                            vh.dueDate.setText(activity.getString(AppResources.StringRes._days, AppUtils.daysUntil(loans.get(position).getDateOfRiskOfDefaulting())) + " ");
                            vh.delayTime.setTextColor(Color.parseColor("#E36776"));
                        } else {
                            vh.countdown.a(AppUtils.millisUntil(loans.get(position).getBean().getDue_date()));
                            vh.dueDate.setText(activity.getString(AppResources.StringRes._days, AppUtils.daysUntil(loans.get(position).getBean().getDue_date())) + " ");
                            vh.delayTime.setTextColor(ContextCompat.getColor(activity, AppResources.ColorRes.slide_primary_color));
                        }
                    }

                    if (vh.delayTime != null) {
                        if (activity.getResources().getString(AppResources.StringRes.risk_of_defaulting).equalsIgnoreCase(loans.get(position).getLateStatusName())) {
                            vh.nextPaymentDate.setText(activity.getResources().getString(AppResources.StringRes.your_loan_defaults_in));
                            vh.delayTime.setTextColor(Color.parseColor("#E36776"));
                        } else {
                            vh.nextPaymentDate.setText(activity.getResources().getString(AppResources.StringRes.late_by));
                            vh.delayTime.setTextColor(ContextCompat.getColor(activity, AppResources.ColorRes.slide_primary_color));
                        }
                        vh.delayTime.setText(loans.get(position).getLateStatusName());
                    }

                    // Unlike the group branch, this one parses the stored next payment time
                    // directly, with no local-time conversion.
                    if (vh.nextRepayment != null) {
                        String nextPaymentDate = CommonHelper.formatDateTime(CommonHelper.parseDateTime(
                                loans.get(position).getBean().getNext_payment_date(), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy");

                        SessionHelper.getInstance(activity).getCurrencySymbol(loans.get(position).getCountry_currency_code());

                        vh.nextRepayment.setText(activity.getString(AppResources.StringRes.next_payment_due_on, loans.get(position).getNextPaymentData(), nextPaymentDate));
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.handleException(activity, e);
        }

        // Runs on every bind of the final position, including rebinds after notifyDataSetChanged
        // or scrolling back, so the listener can be called many times for the same list.
        if (isLastItem(position)) {
            if (lastItemListener != null) {
                lastItemListener.onLastItem();
            }
        }

        return convertView;
    }

    /**
     * Setters only store the reference; each click reads the field at that moment, so a later call
     * takes effect without rebinding.
     */
    public void setPayClickListener(OnPayClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    public void setDetailClickListener(OnDetailClickListener detailClickListener) {
        this.detailClickListener = detailClickListener;
    }

    /**
     * True only for the final index; an empty list gives getCount() - 1 = -1, which no position
     * matches.
     */
    private boolean isLastItem(int pos) {
        if (pos == getCount() - 1) {
            return true;
        }

        return false;
    }

    public void setLastItemListener(OnLastItemListener lastItemListener) {
        this.lastItemListener = lastItemListener;
    }

    public void setRowClickListener(OnRowClickListener rowClickListener) {
        this.rowClickListener = rowClickListener;
    }

    /**
     * Positions passed to these callbacks are indexes into the list given to setLoans, captured
     * when the row was last bound.
     */
    public interface OnPayClickListener {
        void onPayClick(int position);
    }

    /**
     * onDetailClick comes from the card container of types 1 to 3; onDetailLayoutClick comes from
     * the detail layout and carries no position.
     */
    public interface OnDetailClickListener {
        void onDetailClick(int position);

        void onDetailLayoutClick();
    }

    /**
     * Called from getView whenever the last position is bound.
     */
    public interface OnLastItemListener {
        void onLastItem();
    }

    /**
     * Only type 0 rows report row clicks.
     */
    public interface OnRowClickListener {
        void onRowClick(int position);
    }

    /**
     * Child views cached per inflated row, plus per-view state that must survive recycling: the
     * borrower row's original params, the original label texts and the current tab flag. Fields a
     * layout lacks stay null.
     */
    private class ViewHolder {
        ImageView companyIcon;
        ImageView goodIcon;

        LinearLayout detailLayout;

        SeekBar repaidSeekBar;

        ProgressBar progressBar;

        ExpandedListView expandedList;

        AppCompatButton payButton;

        RelativeLayout container;
        RelativeLayout belowContainer;
        RelativeLayout rowContainer;
        RelativeLayout nextPaymentLayout;

        TextView preFunded;
        TextView dateLeft;
        TextView repaid;
        TextView outstanding;
        TextView data3;
        TextView pre;
        TextView title;
        TextView type;
        TextView by;
        TextView data;
        TextView data2;
        TextView dayLeft;
        TextView nextPaymentDate;
        TextView status;
        TextView dueDate;
        TextView delayTime;

        TextView outstandingLabel;
        TextView repaidLabel;
        TextView preFundedText;

        CountdownView countdown;

        TextView member;

        GroupCircleImageSmallView avatar;

        TextView tabGroup;
        TextView tabMyLoan;

        TextView dateLeft2;
        TextView nextRepayment;

        LinearLayout fundraiseBar;
        TextView subMoney;
        TextView subMoneyCurrency;

        LinearLayout dateLeftLayout;
        LinearLayout borrowerLayout;

        /**
         * Saved the first time a bind changes them, so they hold the layout's own values; null
         * means this view has not had them changed yet.
         */
        ViewGroup.LayoutParams borrowerDefaultParams;
        CharSequence outstandingLabelDefault;
        CharSequence repaidLabelDefault;

        /**
         * Starts on the my-loan tab; getView overwrites it on every bind from groupTabLoans.
         */
        boolean myLoanSelected = true;
    }
}
