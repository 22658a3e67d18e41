/*
 * Adds to an app-compat text field a right-edge icon that either clears the text or, in length
 * mode, marks with a green check or red cross whether the current length is one of a set of
 * allowed lengths. The constructors call setupListeners, which routes text changes through
 * onTextUpdated to redraw the icon and notify an optional listener, hit-tests taps against the
 * icon, and rewrites the text with optional capitalization when focus is lost. On every keyboard
 * connection, the editor action is forced to Next and the enter key is left usable.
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

public class CustomClearableEditTextTwo extends android.support.v7.widget.AppCompatEditText {

    /**
     * onClearTouch reads emptyText and lengthSatisfied, while showClearButton writes them and
     * hideClearButton resets emptyText. Once setMandatoryLengthChar sets mandatoryLength to true,
     * showClearButton draws a check or a cross instead of the clear icon.
     */
    boolean emptyText = true, clearFocusOnBack = false, lengthSatisfied = false, mandatoryLength = false;
    /**
     * Allowed lengths are stored as strings; showClearButton trims each one and parses it,
     * skipping any it cannot parse.
     */
    ArrayList<String> mandatoryLengths = new ArrayList<>();
    protected ClearableEditText.AfterTextListener afterTextListener;
    private boolean capitalizeFirstLetter, capitalizeSentencer, multiLineAndNext;
    private int tintColor = Color.GRAY;

    private ClearableEditText.TextChangeListener textListener;
    /**
     * By default a tap on the icon empties the text through setText(String); setOnClearListener
     * swaps in other behaviour.
     */
    private ClearableEditText.ClearListener defaultClearListener = new ClearableEditText.ClearListener() {
        @Override
        public void onClear() {
            setText("");
        }
    };
    private ClearableEditText.ClearListener clearListener = defaultClearListener;

    /**
     * Each view loads its own icon instances. tintDrawable sets the color filter directly on them,
     * so the last tint stays on each object.
     */
    public Drawable clearIcon = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.abc_ic_clear_material, null),
    closeIcon = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_close_black_24dp, null),
    checkIcon = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_black_24dp, null);

    /**
     * Setting this to true makes both text-watcher callbacks skip icon updates and listener calls.
     * The focus listener ignores it.
     */
    public boolean ignoreTextChange = false;

    public CustomClearableEditTextTwo(Context context) {
        super(context);
        setupListeners();
    }

    public CustomClearableEditTextTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each of the three flags defaults to false when its attribute is missing from the XML.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomClearableEditText);
        this.capitalizeFirstLetter = a.getBoolean(R.styleable.CustomClearableEditText_capitalizeFirstLetter,false);
        this.capitalizeSentencer = a.getBoolean(R.styleable.CustomClearableEditText_capitalizeSentencer,false);
        this.multiLineAndNext = a.getBoolean(R.styleable.CustomClearableEditText_multiLineAndNext,false);
        a.recycle();
        setupListeners();
    }

    public CustomClearableEditTextTwo(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Input is capped at the number in the last list entry. With ["6","8"], input stops at 8
     * characters, and both 6 and 8 turn the icon into a check. Any earlier filters are replaced.
     * If the list is empty or its last entry does not parse, the exception is swallowed, the
     * filters stay as they were, and length mode is still on.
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
        // The icon is hidden at the start, matching the initial emptyText value of true.
        hideClearButton();

        // Because false is returned, the normal EditText touch handling still runs after the icon
        // hit test.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CustomClearableEditTextTwo.this.onClearTouch(view, motionEvent);
                return false;
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) {
            }

            // The capitalized copy goes only to onTextUpdated; the displayed text is not changed
            // while the user types.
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
        // When focus leaves, the capitalized text is written back through setText(String), which
        // starts the text watcher again and so updates the icon and the listeners.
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
     * Calling hide before show resets the state before the icon is chosen, and empty text leaves
     * the icon hidden. showClearButton checks the view's current length() rather than newText.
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
     * Only the right-hand compound drawable matters, so nothing happens while no icon is shown. On
     * release, the x position must exceed the width minus the right padding minus the clear icon
     * width; with a width of 300, padding of 12 and an icon of 24, that means x > 264. No clear
     * happens while lengthSatisfied is true.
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
     * Length mode shows the check when the length equals any parsed entry, so with ["6","8"] a
     * length of 6 shows the check and 7 shows the red cross. Outside length mode the clear icon is
     * tinted gray.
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
     * The same drawable is returned after its color filter is set; SRC_ATOP colors only the pixels
     * the icon already paints.
     */
    public Drawable tintDrawable(int color, Drawable drawable) {
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /**
     * When clearFocusOnBack is set, releasing the back key clears focus before the keyboard
     * handles the key, which runs the capitalizing focus listener. super still receives the event.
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
     * Word capitalization takes priority over sentence capitalization, and with neither flag the
     * text goes to super as is. An empty string comes back unchanged because capitalizeWords hits
     * its catch. Only callers that pass a String use this overload.
     */
    public void setText(String text) {
        if (capitalizeFirstLetter) {
            text = capitalizeWords(text.toString());
        } else if (capitalizeSentencer) {
            text = capitalizeSentences(text.toString());
        }
        super.setText(text);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The changes below apply on every connection, regardless of the view's flags.
        final InputConnection conn = super.onCreateInputConnection(outAttrs);
        // replace the editor action with "next" and keep the enter key usable
        int imeOptions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        // Every action other than NEXT, including GO and an unspecified action, is replaced.
        if (imeOptions != EditorInfo.IME_ACTION_NEXT) {
            // XOR clears the action bits because they are exactly the bits just read. GO (2)
            // becomes 0, then NEXT (5) is ORed in, and flag bits outside the mask stay as they
            // were.
            outAttrs.imeOptions ^= imeOptions;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_NEXT;
        }
        // Multiline text fields usually get this flag, and without it the keyboard would show a
        // newline key instead of Next.
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return conn;
    }

    /**
     * This uppercases the first non-whitespace character at the start and after every period;
     * "ok.go now" becomes "Ok.Go now". Characters that cannot be uppercased, such as digits, still
     * use up the pending capital.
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
     * Words split on single spaces get their first character uppercased, so "red car" becomes "Red
     * Car". An empty word from a double space, or an empty input, throws at charAt(0), and the
     * catch then returns the original string.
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
