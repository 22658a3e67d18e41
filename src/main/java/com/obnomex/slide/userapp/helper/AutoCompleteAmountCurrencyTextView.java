/*
 * An auto-complete amount field that keeps a numeric rawValue alongside its text and checks that
 * value against a minimum, a maximum and a step. setupListeners installs the enter, item-click,
 * text-change and delete-key handlers. Each typed change runs applyText, which parses the text,
 * rounds it to two decimals and then to the step, and writes it back with the watcher detached so
 * it does not loop. Leaving the field, or pressing enter, done, search or back, runs commitValue,
 * which clamps the value into range, snaps it to the amount list when rounding, shows it with the
 * currency symbol, and calls a different listener method for each outcome. Gaining focus swaps the
 * formatted text for the plain number so the user can edit it.
 */
package com.obnomex.slide.userapp.helper;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.obnomex.slide.userapp.fragment.home.MinMaxAmountAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Auto complete TextView for entering an amount, shown with its currency symbol.
 */
public class AutoCompleteAmountCurrencyTextView extends AutoCompleteTextView {
	private String currencyCode;
	private String countryCode;
	private String languageCode;
	private DecimalFormat df;
	/**
	 * This is the number the field stands for. The visible text may be rounded or carry a currency
	 * symbol, so callers should read getRawValue rather than the text.
	 */
	private double rawValue = 0;
	/**
	 * When false, applyText still updates rawValue but does not rewrite the text, and gaining
	 * focus empties the field.
	 */
	private boolean editable = true;
    /**
     * When true, the text watcher skips applyText, so typing does not change rawValue; it only
     * changes on commit, on an item pick or through setValue.
     */
    private boolean skipable = false;
	/**
	 * When true, values are shown as Math.round whole numbers and commitValue snaps off-step
	 * values to amountList. When false, the double is shown as it is.
	 */
	private boolean needToRound = true;
	/**
	 * enoughToFilter returns this, so it alone decides whether typing may open the drop-down,
	 * whatever the text length.
	 */
	private boolean needShowDropDown = true;
    private double minAmount;
    private double maxAmount;
	/**
	 * When false, a value above maxAmount is left as typed instead of being clamped, and no
	 * listener method is called.
	 */
	private boolean hasMaxValue = true;
    /**
     * Passed to AppUtils.roundToStep in applyText and used as the divisor in commitValue's
     * remainder test.
     */
    private double stepAmount;
    /**
     * commitValue parses each entry with Double.parseDouble and picks the entry just before the
     * first one that exceeds the value; this is the nearest lower entry only when the list is in
     * ascending order.
     */
    private ArrayList<String> amountList;
	private com.blackcat.currencyedittext.c_2 listener;
    private TextWatcher textWatcher;
    /**
     * The delete-key listener sets this so that the next text change is left unformatted; the
     * watcher clears it on that change.
     */
    private boolean deleting = false;

	public void setIsEditable(boolean editable){
		this.editable = editable;
	}

    public void setSkipable(boolean skipAble){
        this.skipable = skipAble;
    }

	public void setNeedShowDropDown(boolean needShowDropDown) {
		this.needShowDropDown = needShowDropDown;
	}

	public void setNeedToRound(boolean needToRound) {
		this.needToRound = needToRound;
	}

	public AutoCompleteAmountCurrencyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		df = new DecimalFormat("###.##");
	}
	

	public AutoCompleteAmountCurrencyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		df = new DecimalFormat("###.##");
	}

	public AutoCompleteAmountCurrencyTextView(Context context) {
		super(context);
		df = new DecimalFormat("###.##");
	}
	public String getLangugeCode() {
		return languageCode;
	}

	public void setLangugeCode(String languageCode) {
		this.languageCode = languageCode;
	}


	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public String getCurrencyCode() {
		return currencyCode;
	}
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	public void setListener(com.blackcat.currencyedittext.c_2 listener) {
		this.listener = listener;
	}

	public void setRawValue(double rawValue) {
		this.rawValue = rawValue;
	}

    public void setMinAmount(double minAmount) {
        this.minAmount = minAmount;
    }

    public void setMaxAmount(double maxAmount) {
        this.maxAmount = maxAmount;
    }

    public double getMaxAmount(){
        return maxAmount;
    }

    public double getMinAmount(){
        return minAmount;
    }

    public void setStepAmount(double stepAmount) {
        this.stepAmount = stepAmount;
    }

    public void setAmountList(ArrayList<String> amountList){
        this.amountList = amountList;
    }

	public double getRawValue() {
		return rawValue;
	}

	public void setHasMaxValue(boolean hasMaxValue) {
		this.hasMaxValue = hasMaxValue;
	}

    /**
     * applyText and onFocusChanged call this again with false after detaching the watcher, so each
     * call replaces the editor, item and key listeners and adds a new watcher. Passing true shows
     * rawValue with its currency symbol.
     */
    public void setupListeners(boolean setTextToAmount){


        if (setTextToAmount) {
            setText(getFormattedTextWithCurrencySymbol());
        }
		// the editor listener for enter key pressed
        setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                try {
                    // For IME actions the event can be null, so search and done are tested first.
                    // For any other action with a null event, the event check throws, the
                    // exception is swallowed and false is returned.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        commitValue();
                        listener.b();
                        return true;
                    }
                } catch (Exception ignored) {
                }

                return false;
            }
        });

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // This only works with a MinMaxAmountAdapter. Another adapter type or a
                    // non-numeric item throws, and the pick is then ignored.
                    String item = ((MinMaxAmountAdapter) getAdapter()).getFilteredItem(position);
                    setValue(Double.parseDouble(item));
                } catch (Exception ignored){
                }

            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change caused by the delete key is consumed once here and left unformatted, so
                // backspacing is not immediately rewritten.
                if(deleting){
                    deleting = false;
                }else{
                    if(!skipable)
                        applyText(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        addTextChangedListener(textWatcher);

        setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false still lets the key reach the field; the only effect here is
                // setting the flag.
                if (keyCode == KeyEvent.KEYCODE_DEL){
                    deleting = true;
                }
                return false;
            }
        });

	}

    /**
     * Example: the text "1234.567" is formatted to "1234.57", then passed through
     * AppUtils.roundToStep with stepAmount and formatted to two decimals again; with needToRound
     * the text becomes Math.round of that result. Unparsable text such as "" or a
     * currency-formatted string throws at the first parse, so rawValue is left unchanged.
     */
    public void applyText(String value){
        try {

            String s = value.toString();
            // Locale.US symbols keep the dot as the decimal separator, so Double.parseDouble can
            // read the formatted string back. A locale that uses a comma would make that parse
            // fail.
            DecimalFormat nf = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            Double round = Double.parseDouble(nf.format(Double.parseDouble(s)));
            rawValue = Double.parseDouble(nf.format(AppUtils.roundToStep(round, stepAmount)));

            if(listener!=null) listener.c();

            // The cursor position is saved before setText, which would otherwise move it, and
            // restored afterwards.
            int end = getSelectionEnd();
            // remove listener so this won't be called recursively

            removeTextChangedListener(textWatcher);

            if(editable){
                if(needToRound){
                    setText(String.valueOf(Math.round(rawValue)));
                }else{
                    setText(String.valueOf(rawValue));
                }
            }

            setSelection(end);
            // Re-adds the watcher removed above and reinstalls the other listeners.
            setupListeners(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	public String getFormattedTextWithCurrencySymbol() {
		return formatCurrency(languageCode,countryCode,currencyCode,this.rawValue);
	}

	public static String formatCurrency(String languageCode,String countryCode,String currencyCode,double amount){
		return AppUtils.formatCurrency(languageCode,countryCode,currencyCode,amount);
	}

	@Override
	public boolean enoughToFilter() {

		return needShowDropDown;
	}

	/**
	 * On focus gain, rawValue is passed to the adapter's filter and shown as a plain number for
	 * editing, or the field is emptied when the value is 0 or the field is not editable. On focus
	 * loss with a listener set, the value is reported and committed. Any exception after super,
	 * including a failed MinMaxAmountAdapter cast, is swallowed.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {

		try{
			super.onFocusChanged(focused, direction, previouslyFocusedRect);

			if (focused && getAdapter()!=null) {
                ((MinMaxAmountAdapter) getAdapter()).setFilterAmount(rawValue);
                if (needToRound) {
                    performFiltering(String.valueOf(rawValue), 0);//call onFilter adapter
                }

				// The watcher is detached so the setText calls below are not parsed by applyText.
				if(textWatcher!=null) {
                    removeTextChangedListener(textWatcher);
                }
				if(editable && rawValue!=0) {
					if(needToRound){
						setText(String.valueOf(Math.round(rawValue)));
					}else{
						setText(String.valueOf(rawValue));
					}
					setupListeners(false);
				} else {
					setText("");
				}
			} else {
				// Unlike the key paths, here the listener is called before commitValue, so it sees
				// the value as it was before clamping.
				if(listener!=null) {
					listener.b();
					commitValue();
				}
			}
		}catch (Exception ignored){

		}
	}

	/**
	 * Sets the text without detaching the watcher, so unless skipable is true the change runs
	 * applyText, which then rounds rawValue to two decimals and to the step.
	 */
	public void setValue(double value) {
		this.rawValue = value;

		if(needToRound){
			setText(String.valueOf(Math.round(rawValue)));
		}else{
			setText(String.valueOf(rawValue));
		}

	}

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        boolean result = true;

        try {

            // Back commits on ACTION_UP only and is passed on to super. The other three keys are
            // consumed by returning true and never reach super. Both ACTION_DOWN and ACTION_UP
            // land here for them, so one press commits twice.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if(listener!=null && event.getAction() == KeyEvent.ACTION_UP){
                    commitValue();
                    listener.b();
                }
                return super.onKeyPreIme(keyCode, event);
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                if(listener!=null){
                    commitValue();
                    listener.b();
                }
                return result;
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_NAVIGATE_NEXT){
                if(listener!=null){
                    commitValue();
                    listener.b();
                }
                return result;
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT){
                if(listener!=null){
                    commitValue();
                    listener.b();
                }
                return result;
            }

        }catch (Exception ignored){

        }

        // Keys other than the four above fall through to here, and so does any of the four if its
        // handling throws.
        result= super.dispatchKeyEvent(event);
        return result;
    }

    /**
     * Re-parses the current text first, then clamps. Example with min 100, max 1000, needToRound
     * and amountList 100, 200, 300, 400: a rawValue of 20 becomes 100; 1200 becomes 1000, or stays
     * 1200 when hasMaxValue is false; an in-range value that fails the step test, such as 320,
     * snaps to 300, the entry before 400. amountList must then be set, or the loop throws and the
     * exception is swallowed.
     */
    public void commitValue(){
        applyText(getText().toString());
        try {

            // Both branches clamp out-of-range values the same way. They differ only in the
            // in-range case, where a value that is off the step gets snapped to amountList.
            if(rawValue%stepAmount==0){
                //if amount is valid, check if amount less or greather than min max
                 if(rawValue < minAmount){
                    if(listener!=null) listener.d();//amount is smaller than min amount
                    rawValue = minAmount;
                    setText(getFormattedTextWithCurrencySymbol());
                }else if(rawValue > maxAmount){
                    if(hasMaxValue) {
                        if(listener!=null) listener.e();//amount is larger than maximum amount
                        rawValue = maxAmount;
                        setText(getFormattedTextWithCurrencySymbol());
                    }
                }else{
                    if(listener!=null) listener.f();//amount ok
                    setText(getFormattedTextWithCurrencySymbol());
                }
            }else {
                 //if amount is invalid, check if amount less or greather than min max
                 if(rawValue < minAmount){
                    if(listener!=null) listener.d();//amount is smaller than min amount
                    rawValue = minAmount;
                    setText(getFormattedTextWithCurrencySymbol());
                }else if(rawValue > maxAmount){
                     if(hasMaxValue) {
                         if(listener!=null) listener.e();//amount is larger than maximum amount
                         rawValue = maxAmount;
                         setText(getFormattedTextWithCurrencySymbol());
                     }
                }else{
                    if(listener!=null) listener.f();
                    // Starts at minAmount, so a value below the first list entry snaps to the
                    // minimum.
                    double tempValue = minAmount;
                    if(needToRound) {
                        // snap to the last listed amount below the first one greater than the value
                        for (String mat : amountList) {
                            if (Double.parseDouble(mat) > rawValue) {
                                rawValue = tempValue;
                                setText(getFormattedTextWithCurrencySymbol());
                                // Returns right after the first snap. If no entry exceeds
                                // rawValue, the loop finishes without calling setText and the text
                                // stays as applyText wrote it.
                                return;
                            } else {
                                tempValue = Double.parseDouble(mat);
                            }
                        }

                    }else{
                        setText(getFormattedTextWithCurrencySymbol());
                    }
                }
            }
        }catch (Exception ignored){
        }
    }

}
