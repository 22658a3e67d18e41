/*
 * Shows a full-screen filter popup with a range slider for a monthly rate and a single-choice list
 * of loan services. Moving the slider updates two floating percentage labels; tapping the apply
 * title sends the selected range, rounded to one decimal, and the chosen loan id to the
 * LoanSearchFragment listener, then dismisses. Callers set the starting range with setMinValue and
 * setMaxValue before show, which applies it to the slider and, after a short delay, repositions
 * the labels.
 */
package com.obnomex.slide.userapp.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.home.loan.adapter.LoanServiceAdapter;
import com.obnomex.slide.userapp.fragment.home.loan2.LoanSearchFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.MaterialRangeSlider;
import com.obnomex.slide.userapp.model.loan.LoanService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import pasca.common.lib.helper.LoadingCompound;

public class RangeFilterPopup extends PopupWindow implements MaterialRangeSlider.RangeSliderListener
{
	private Context context;
	private View contentView;
	private View anchorView;
	private String title;
	private TextView minLabel;
	private TextView maxLabel;
	private MaterialRangeSlider rangeSlider;
	private ListView listView;
	private LoanServiceAdapter loanAdapter;
	private static final int layoutId = AppResources.Layout.loan_filter;
	private ArrayList<LoanService> loans;
	private TextView applyView;
	private TextView interestRateLabel;

	/**
	 * Optional; when null, apply only dismisses the popup.
	 */
	private LoanSearchFragment listener;

	/**
	 * These defaults match the 0 to 1 range the constructor selects, so show keeps that range if
	 * no setter was called.
	 */
	private float minValue = 0;
	private float maxValue = 1;
	/**
	 * Stays null until a list row is tapped and is passed to setFilter as is.
	 */
	private String selectedLoanId;

	/**
	 * Created on the constructing thread, so the popup must be built on a thread with a Looper,
	 * such as the UI thread.
	 */
	private Handler handler = new Handler();
	private LoadingCompound loadingView;

	public RangeFilterPopup(Activity context, String title, String rightTitle, String payload, View anchorView, ArrayList<LoanService> loans)
	{
		super(context);
		this.context = context;
		this.title = title;
		this.anchorView = anchorView;
		this.loans = loans;

		LayoutInflater inflater = LayoutInflater.from(context);
		this.contentView = inflater.inflate(layoutId, null);
		setContentView(contentView);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);

		// Must run before the slider setup below, because it assigns rangeSlider and the labels;
		// otherwise those calls throw NullPointerException.
		bindViews();
		rangeSlider.setMin(0);
		// The slider spans 0 to 5, the same max that updateLabel divides by.
		rangeSlider.setMax(5);
		rangeSlider.setSelectedRange(0, 1);
		// Label placement reads the slider's left and right edges, which are 0 before layout; the
		// 100 ms delay lets layout run first.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				updateLabel(minLabel, 0);
				updateLabel(maxLabel, 1);
			}
		}, 100);

		loanAdapter = new LoanServiceAdapter(context, loans, 1);
		listView.setAdapter(loanAdapter);

		Toolbar toolbar = (Toolbar) contentView.findViewById(AppResources.Id.toolbar);
		toolbar.setNavigationIcon(AppUtils.getBackIcon(context));
		toolbar.setNavigationOnClickListener(closeListener);

		TextView titleView = (TextView) contentView.findViewById(AppResources.Id.tvTitle);
		titleView.setText(title);

		applyView = (TextView) contentView.findViewById(AppResources.Id.tvRightTitle);
		applyView.setText(rightTitle);

		interestRateLabel = (TextView) contentView.findViewById(AppResources.Id.tvInterestRateTxt);
		// The rate caption switches between revenue sharing and interest wording according to
		// AppConfig.isRevenueSharing.
		if(AppConfig.isRevenueSharing)
		{
			interestRateLabel.setText(context.getString(AppResources.StringRes.revenue_sharing_per_month));
		}
		else
			{
				interestRateLabel
					.setText(context.getString(AppResources.StringRes.interest_rate_per_month));
			}

		// Must come after applyView is looked up above, or setting its click listener throws
		// NullPointerException.
		bindListeners();

	}

	public void setMinValue(float minValue)
	{
		this.minValue = minValue;
	}

	public void setMaxValue(float maxValue)
	{
		this.maxValue = maxValue;
	}

	public void setListener(LoanSearchFragment listener)
	{
		this.listener = listener;
	}

	private void bindViews()
	{
		loadingView = (LoadingCompound) contentView.findViewById(AppResources.Id.ld);
		rangeSlider = (MaterialRangeSlider) contentView.findViewById(AppResources.Id.price_slider);
		listView = (ListView) contentView.findViewById(AppResources.Id.lv);
		minLabel = (TextView) contentView.findViewById(AppResources.Id.tvMin);
		maxLabel = (TextView) contentView.findViewById(AppResources.Id.tvMax);
	}

	private void bindListeners()
	{
		applyView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null)
				{
					// Rounded with a fixed '.' separator so Float.valueOf can parse it
					DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
					// For example a selected min of 1.26 becomes "1.3" and then 1.3f, while 1.25
					// becomes "1.2" because DecimalFormat rounds half-even by default.
					listener.setFilter(
						Float.valueOf(
							new DecimalFormat("0.0", symbols).format(rangeSlider.getSelectedMin())).floatValue(),
						Float.valueOf(
							new DecimalFormat("0.0", symbols).format(rangeSlider.getSelectedMax())).floatValue(),
						selectedLoanId);
				}
				dismiss();
			}
		});

		rangeSlider.setRangeSliderListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Clearing every row before checking the tapped one keeps at most one loan
				// checked; position indexes the loans list directly.
				for(LoanService loan : loans)
				{
					loan.setChecked(false);
				}
				selectedLoanId = loans.get(position).getId();
				loans.get(position).setChecked(true);
				loanAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Called by the slider as its maximum thumb moves, keeping the max label in step.
	 */
	@Override
	public void onMaxChanged(float value)
	{
		updateLabel(maxLabel, value);
	}

	@Override
	public void onMinChanged(float value)
	{
		updateLabel(minLabel, value);
	}

	private void updateLabel(TextView label, float value)
	{
		// This format uses the default locale, so the separator may be a comma; it is only
		// displayed, never parsed.
		label.setText(new DecimalFormat("0.0").format(value) + "%");
		// Maps the value linearly across the slider width minus 160 px, starting 80 px right of
		// its left edge; with left 40, right 1040, max 5 and value 2.5, x is 840 * 2.5 / 5 + 40 +
		// 80 = 540.
		label.setX(
			(rangeSlider.getRight() - rangeSlider.getLeft() - 160) * value / rangeSlider.getMax()
				+ rangeSlider.getLeft() + 80);
	}

	protected View.OnClickListener closeListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			dismiss();
		}
	};

	public void show()
	{
		// The stored range is applied on every show, so values set after construction take effect
		// here.
		rangeSlider.setSelectedRange(Float.valueOf(minValue), Float.valueOf(maxValue));
		// Labels are positioned from minValue and maxValue after the same 100 ms delay, giving the
		// slider time to be laid out.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				updateLabel(minLabel, minValue);
				updateLabel(maxLabel, maxValue);
			}
		}, 100);
		// Placed in the center of the anchor view's window with no offset.
		showAtLocation(anchorView, Gravity.CENTER, 0, 0);
	}
}
