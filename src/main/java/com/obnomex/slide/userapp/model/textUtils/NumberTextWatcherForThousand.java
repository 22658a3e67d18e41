/*
 * Formats the number in an EditText as the user types, putting thousands commas into the integer
 * part and rewriting a leading "." or "0". It also offers static helpers that format a string or
 * strip its commas. afterTextChanged detaches the watcher, rewrites the text, then attaches it
 * again.
 */
package com.obnomex.slide.userapp.model.textUtils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.StringTokenizer;

public class NumberTextWatcherForThousand implements TextWatcher {

    EditText editText;

    public NumberTextWatcherForThousand(EditText edT) {
        editText = edT;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s,int start,int before,int count) {


    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            // The watcher is removed first because each setText below would fire afterTextChanged
            // again and recurse. Every path, including the catch, adds it back.
            editText.removeTextChangedListener(this);

            String value = editText.getText().toString();
            String amountValue = "";
            if(value != null && !value.equals("") ) {
                // A leading "." gets a "0" put before it, and a leading "0" not followed by "."
                // clears the field, so a leading zero survives only before ".".
                if (value.startsWith(".")) {
                    editText.setText("0" + value);
                }
                if (value.startsWith("0") && !value.startsWith("0.")) {
                    editText.setText("");
                }

                // Commas from the previous pass are stripped so the number is regrouped from
                // scratch. For example, "1,2345" becomes "12345" and then "12,345".
                amountValue = editText.getText().toString().replaceAll(",", "");

                if (!value.equals("")) {
                    editText.setText(getDecimalFormattedString(amountValue));
                    // Replacing the text resets the cursor, so it is moved back to the end.
                    editText.setSelection(editText.getText().length());
                }
            }
            editText.addTextChangedListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
            editText.addTextChangedListener(this);
        }
    }

    // Inserts a comma every three digits of the integer part, keeping any decimal part
    public static String getDecimalFormattedString(String value)
    {
        // Only the first two dot-separated pieces are used, so "1.2.3" yields "1.2". With no dot,
        // or a lone trailing dot, the whole value is the integer part.
        StringTokenizer parts = new StringTokenizer(value, ".");
        String integerPart = value;
        String decimalPart = "";
        if (parts.countTokens() > 1)
        {
            integerPart = parts.nextToken();
            decimalPart = parts.nextToken();
        }
        String formatted = "";
        int i = 0;
        int j = integerPart.length() - 1;
        // A trailing dot is kept, so "1234." becomes "1,234.". The value must not be empty, since
        // an empty string makes charAt(-1) throw.
        if (integerPart.charAt(integerPart.length() - 1) == '.')
        {
            j--;
            formatted = ".";
        }
        for (int k = j; ; k--)
        {
            if (k < 0)
            {
                if (decimalPart.length() > 0)
                {
                    return formatted + "." + decimalPart;
                }
                return formatted;
            }
            // i counts the digits added since the last comma. For "1234567" this builds "567",
            // then ",567", and finally "1,234,567".
            if (i == 3)
            {
                formatted = "," + formatted;
                i = 0;
            }
            formatted = integerPart.charAt(k) + formatted;
            i++;
        }
    }

    /**
     * Removes every comma. A null string throws NullPointerException at contains.
     */
    public static String trimCommaOfString(String string){
        if (string.contains(",")){
            return string.replace(",", "");
        } else return string;
    }
}
