/*
 * Extends an app-compat text field with a tappable icon at its right edge that clears the text,
 * or, once allowed lengths are set, shows a green check or a red cross depending on whether the
 * current length matches one of them. Each constructor runs setupListeners, which wires touch,
 * text and focus listeners. Every text change flows through onTextUpdated, which redraws the icon
 * and forwards the text to an optional listener, and each tap is hit-tested against the icon.
 * Optional word or sentence capitalization applies to strings handed to listeners, to
 * setText(String), and to the whole text when focus is lost.
 */
package pasca.common.lib.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.util.ArrayList;

import pasca.common.lib.R;

public class CustomClearableEditText extends android.support.v7.widget.AppCompatEditText {

    /**
     * emptyText tracks whether the icon is hidden and lengthSatisfied whether the check icon is
     * shown, and onClearTouch reads both before clearing. mandatoryLength switches showClearButton
     * into check/cross mode; only setMandatoryLengthChar sets it, always to true.
     */
    boolean emptyText = true, clearFocusOnBack = false, lengthSatisfied = false, mandatoryLength = false;
    /**
     * Allowed lengths are held as decimal strings, and any entry that fails to parse is skipped
     * during matching.
     */
    ArrayList<String> mandatoryLengths = new ArrayList<>();
    protected ClearableEditText.AfterTextListener afterTextListener;
    private boolean capitalizeFirstLetter, capitalizeSentencer, multiLineAndNext;
    private int tintColor = Color.GRAY;

    private ClearableEditText.TextChangeListener textListener;
    /**
     * The default tap action empties the field through setText(String); setOnClearListener
     * replaces it.
     */
    private ClearableEditText.ClearListener defaultClearListener = new ClearableEditText.ClearListener() {
        @Override
        public void onClear() {
            setText("");
        }
    };
    private ClearableEditText.ClearListener clearListener = defaultClearListener;

    /**
     * Each instance loads its own icons, and tintDrawable sets the color filter on these same
     * drawable objects.
     */
    public Drawable clearIcon = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.abc_ic_clear_material, null),
    closeIcon = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_close_black_24dp, null),
    checkIcon = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_black_24dp, null);

    /**
     * While this is true, both text-watcher callbacks return at once, so the icon is not redrawn
     * and no listener hears the change; the focus-loss rewrite still runs.
     */
    public boolean ignoreTextChange = false;

    public CustomClearableEditText(Context context) {
        super(context);
        setupListeners();
    }

    public CustomClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The three flags come from XML attributes and default to false when absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomClearableEditText);
        this.capitalizeFirstLetter = a.getBoolean(R.styleable.CustomClearableEditText_capitalizeFirstLetter,false);
        this.capitalizeSentencer = a.getBoolean(R.styleable.CustomClearableEditText_capitalizeSentencer,false);
        this.multiLineAndNext = a.getBoolean(R.styleable.CustomClearableEditText_multiLineAndNext,false);
        a.recycle();
        setupListeners();
    }

    public CustomClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListeners();
    }

    public void setCapitalizeFirstLetter(boolean capitalizeFirstLetter) {
        this.capitalizeFirstLetter = capitalizeFirstLetter;
    }

    public void setCapitalizeSentencer(boolean capitalizeSentencer) {this.capitalizeSentencer = capitalizeSentencer;}

    public void setMultiLineAndNext(boolean multiLineAndNext) {this.multiLineAndNext = multiLineAndNext;}

    public String getMandatoryLengthChar() {
        return TextUtils.join(",", mandatoryLengths);
    }

    /**
     * Only the last entry caps the input, so the largest allowed length should come last; for
     * example, ["10","12"] limits input to 12 characters, and both 10 and 12 count as complete.
     * setFilters replaces any filters already on the view. An empty list or a non-numeric last
     * entry throws inside the try and leaves the filters as they were, but matching mode stays on.
     */
    public void setMandatoryLengthChar(ArrayList<String> mandatoryLengthChar) {
        mandatoryLength = true;
        this.mandatoryLengths = mandatoryLengthChar;
        try {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(mandatoryLengthChar.get(mandatoryLengthChar.size()-1)))});
        }catch (Exception e){
        }
    }

    public void setClearFocus(boolean clearFocusOnBack) {
        this.clearFocusOnBack = clearFocusOnBack;
    }

    public void setAfterTextListener(ClearableEditText.AfterTextListener afterTextListener) {
        this.afterTextListener = afterTextListener;
    }

    public void setOnTextListener(ClearableEditText.TextChangeListener textListener) {
        this.textListener = textListener;
    }

    void setupListeners() {
        // The field starts with no icon and with emptyText set to true.
        hideClearButton();

        // Returning false after the hit test lets the EditText still handle the touch as usual.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CustomClearableEditText.this.onClearTouch(view, motionEvent);
                return false;
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) {
            }

            // Capitalization here changes only the string that is passed on, not the Editable, so
            // the field shows the raw input until focus is lost.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ignoreTextChange) {
                    if (capitalizeFirstLetter) {
                        s = capitalizeWords(s.toString());
                    } else if (capitalizeSentencer) {
                        s = capitalizeSentences(s.toString());
                    }
                    onTextUpdated(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!ignoreTextChange) {
                    if (afterTextListener != null) {
                        String str = s.toString();
                        if (capitalizeFirstLetter) {
                            str = capitalizeWords(str);
                        } else if (capitalizeSentencer) {
                            str = capitalizeSentences(str);
                        }
                        afterTextListener.afterTextChanged(str);
                    }
                }
            }
        });
        // On focus loss the text is capitalized and written back through setText(String). That
        // fires the text watcher again, which redraws the icon and notifies the listeners.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try{
                    if (!hasFocus) {
                        String btnText = getText().toString();
                        if (capitalizeFirstLetter) {
                            btnText = capitalizeWords(btnText);
                        }else if (capitalizeSentencer) {
                            btnText = capitalizeSentences(btnText);
                        }
                        setText(btnText);
                    }
                }catch (Exception e){
                }
            }
        });
    }

    /**
     * Hiding first resets emptyText and the drawables, and then showClearButton picks the icon;
     * empty text only hides it. The icon choice measures the view's own length(), not newText.
     */
    public void onTextUpdated(String newText) {
        try {
            if (newText.length() > 0) {
                hideClearButton();
                showClearButton();
            } else {
                hideClearButton();
            }
            if (textListener != null) {
                textListener.onTextChanged(newText.toString());
            }
        }catch (Exception e){
        }
    }

    /**
     * Index 2 of getCompoundDrawables is the right-hand drawable, so taps do nothing while the
     * icon is hidden. A tap counts only on release and only past the width minus the right padding
     * minus the clear icon's width; for example, a width of 400, padding of 16 and an icon of 24
     * give x > 360. A tap while the check icon is shown does not clear.
     */
    public void onClearTouch(View v, MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() > getWidth() - getPaddingRight()
                        - clearIcon.getIntrinsicWidth()) {
                    if (!emptyText) {
                        if (!lengthSatisfied) {
                            clearListener.onClear();
                        }
                    }
                }
            }
        }
    }

    public void setImgClearButton(Drawable clearIcon) {
        this.clearIcon = clearIcon;
    }

    public void setOnClearListener(ClearableEditText.ClearListener clearListener) {
        this.clearListener = clearListener;
    }

    public void hideClearButton() {
        emptyText = true;
        setCompoundDrawables(null, null, null, null);
    }

    /**
     * In length mode the current length is compared with every trimmed entry; with ["10","12"], a
     * length of 12 shows the green check and 11 shows the red cross. Otherwise the clear icon is
     * drawn in tintColor.
     */
    public void showClearButton() {
        emptyText = false;
        if (mandatoryLength) {
            try {
                boolean exist_in_array = false;
                for (String mandatoryLength : mandatoryLengths) {
                    try {
                        if (this.length() == Integer.parseInt(mandatoryLength.trim())) {
                            exist_in_array = true;
                        }
                    } catch (Exception e) {
                    }
                }
                if (exist_in_array) {
                    lengthSatisfied = true;
                    setCompoundDrawablesWithIntrinsicBounds(null, null, tintDrawable(Color.parseColor("#7ED321"), checkIcon), null);
                } else {
                    lengthSatisfied = false;
                    setCompoundDrawablesWithIntrinsicBounds(null, null, tintDrawable(Color.RED, closeIcon), null);
                }
            }catch (Exception e){
            }
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, tintDrawable(tintColor, clearIcon), null);
        }
    }

    /**
     * The method changes and returns the same drawable object, and SRC_ATOP paints the color only
     * over the icon's opaque pixels.
     */
    public Drawable tintDrawable(int color, Drawable drawable) {
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /**
     * The back key is caught on release before the keyboard consumes it. Clearing focus triggers
     * the focus listener's capitalization, and the event is still passed to super.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP) {
            if (clearFocusOnBack) {
                clearFocus();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Null or empty input becomes "" so the capitalizers never see null. Word capitalization wins
     * when both flags are set. Only calls with a String argument reach this overload.
     */
    public void setText(String text) {
        if(TextUtils.isEmpty(text)){
            text = "";
        } else if (capitalizeFirstLetter) {
            text = capitalizeWords(text.toString());
        } else if (capitalizeSentencer) {
            text = capitalizeSentences(text.toString());
        }
        super.setText(text);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection conn = super.onCreateInputConnection(outAttrs);
        if (conn != null) {
            if (multiLineAndNext) {
                // clear flag
                outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
            }
        }
        return conn;
    }

    /**
     * The first non-whitespace character of the text, and the first one after each period, are
     * uppercased; for example, "hi. there.ok" becomes "Hi. There.Ok". All other characters keep
     * their case.
     */
    public String capitalizeSentences(String s) {
        try{
            StringBuilder str = new StringBuilder(s);
            boolean cap = true;
            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) == '.') {
                    cap = true;
                } else if (cap && !Character.isWhitespace(str.charAt(i))) {
                    str.setCharAt(i, Character.toUpperCase(str.charAt(i)));
                    cap = false;
                }
            }
            return str.toString();
        }catch (Exception e){
            return s;
        }
    }

    /**
     * The text is split on single spaces and each word's first character is uppercased, so "new
     * york" becomes "New York". An empty word, as from two spaces in a row or an empty string,
     * makes charAt(0) throw, and the catch then returns the input unchanged.
     */
    public String capitalizeWords(String string) {
        try{
            String words[] = string.split(" ");
            StringBuilder capitalizeWord = new StringBuilder();
            for(int i = 0; i < words.length; i++){
                capitalizeWord.append(Character.toUpperCase(words[i].charAt(0)));
                capitalizeWord.append(words[i].substring(1));
                if(i < words.length - 1){
                    capitalizeWord.append(' ');
                }
            }
            return capitalizeWord.toString();
        }catch (Exception e){
            return string;
        }
    }
}
