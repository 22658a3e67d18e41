/*
 * Reformats a phone number as it is typed, using libphonenumber's AsYouTypeFormatter. Each edit
 * takes a snapshot of the text and cursor, formats it on a background AsyncTask while holding the
 * watcher's lock, and writes the result back on the main thread. updatingText is set during that
 * write so it is not formatted again. An edit that removes or adds a separator stops formatting
 * until the field is emptied. The field is kept starting with '+', and the listener gets the text
 * after each pass.
 */
package com.welvevik.countryflagsdemo;

import android.os.AsyncTask;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class PhoneNumberFormattingWatcher implements TextWatcher {
	private AsYouTypeFormatter formatter;
	private boolean updatingText = false;
	private boolean skipFormatting;

	private PhoneNumberChangedListener listener;

	public PhoneNumberFormattingWatcher(String countryCode) {
		if (countryCode == null) throw new IllegalArgumentException();

		// The formatter is created in the background, so the formatter field stays null until this
		// task has run.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				PhoneNumberUtil util = PhoneNumberUtil.getInstance();
				formatter = util.getAsYouTypeFormatter(countryCode);
				return null;
			}
		}.execute();
	}

	public PhoneNumberFormattingWatcher(PhoneNumberChangedListener listener) {
		this(Locale.getDefault().getCountry());

		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (updatingText || skipFormatting) {
			return;
		}


		// Deleting a separator, such as the '-' in "650-253", counts as manual editing: formatting
		// stops until the text is cleared.
		if (count > 0 && containsSeparator(s, start, count)) {
			clearFormatterState();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (updatingText || skipFormatting) {
			return;
		}

		if (count > 0 && containsSeparator(s, start, count)) {
			clearFormatterState();
		}
	}

	@Override
	synchronized public void afterTextChanged(final Editable s) {
		if (skipFormatting) {
			// formatting resumes once the text has been cleared
			skipFormatting = (s.length() != 0);
			return;
		}

		if (updatingText) return;

		final String text = s.toString();
		final int selectionEnd = Selection.getSelectionEnd(s);

		new AsyncTask<Void, Void, Void>() {
			String formatted;
			int rememberedCursor;


			@Override
			protected Void doInBackground(Void... params) {

				try {
					synchronized (PhoneNumberFormattingWatcher.this) {
						formatted = formatAtCursor(text, selectionEnd);
						rememberedCursor = formatter.getRememberedPosition();
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// Drops the result if the text changed while formatting ran, because writing it
				// would overwrite newer input.
				if (!text.equals(s.toString())) {
					return;
				}

				try {
					if (formatted != null) {

						int cursor = rememberedCursor;
						updatingText = true;

						s.replace(0, s.length(), formatted, 0, formatted.length());

						if (s.charAt(0) != '+') {
							s.insert(0, "+");
						}
						// The cursor is restored only when the text equals the formatted output;
						// once a '+' has been added in front, the remembered position no longer
						// lines up.
						if (formatted.equals(s.toString())) {
							Selection.setSelection(s, cursor);
						}
						updatingText = false;
					} else {
						if (s.length() == 0) {
							updatingText = true;
							s.insert(0, "+");
							updatingText = false;

						}
					}

					if (listener != null) {
						listener.onPhoneNumberChanged(s.toString());
					}

				} catch (Exception e) {

					e.printStackTrace();
				}


			}
		}.execute();
	}

	private String formatAtCursor(CharSequence source, int cursor) {
		// This is the index just before the cursor. Digits are fed one step behind, so this flag
		// is set before the last digit at or before this index is sent. For "12 3" with cursor 3,
		// index 2 is the space, so '2' is the remembered digit.
		int rememberedLength = cursor - 1;

		String formatted = null;
		// The formatter is stateful, so each pass restarts it and feeds the whole number. The
		// result is the formatter's output after the last digit, or null if the text has no
		// digits.
		formatter.clear();

		int len = source.length();

		char lastChar = 0;

		boolean lastIsRemembered = false;
		for (int i = 0; i < len; i++) {
			char c = source.charAt(i);
			if (PhoneNumberUtils.isNonSeparator(c)) {
				if (lastChar != 0) {
					formatted = formatDigit(lastChar, lastIsRemembered);
					lastIsRemembered = false;
				}
				lastChar = c;
			}

			if (i == rememberedLength) {
				lastIsRemembered = true;
			}
		}

		if (lastChar != 0) {
			formatted = formatDigit(lastChar, lastIsRemembered);
		}
		return formatted;
	}

	private String formatDigit(char c, boolean remember) {
		return remember
				? formatter.inputDigitAndRememberPosition(c)
				: formatter.inputDigit(c);
	}

	private void clearFormatterState() {
		try {
			// The flag is set before clearing, so skipping starts even if clear throws. The lock
			// stops the clear from running while a background pass is formatting.
			skipFormatting = true;
			synchronized (this) {
				formatter.clear();
			}
		} catch (Exception ex) {
		}
	}

	private boolean containsSeparator(CharSequence source, int start, int count) {


		for (int i = start; i < start + count; i++) {
			char c = source.charAt(i);

			if (!PhoneNumberUtils.isNonSeparator(c)) {
				return true;
			}
		}
		return false;
	}

}
