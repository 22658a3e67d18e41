/*
 * Rewrites Myanmar-block text so it can be shown with a font loaded from the app assets. applyFont
 * sets that font on a TextView and replaces the view's text with the result of convert. convert
 * picks the table mapping of mapLegacy, the staged rewrite of normalize, or no change, and can
 * then run UnicodeConverter and the private-use shift. normalize chains literal replacements with
 * character passes that track the current syllable's consonant. The only state shared between
 * calls is the two static tables.
 */
package com.obnomex.slide.userapp.helper.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class FontConverter {

	/**
	 * Paired by index: mapLegacy replaces fromChars[i] with toChars[i] and loops over
	 * toChars.length, so both arrays must keep the same length and order.
	 */
	private static String fromChars[] = { "\u1014\u1039\u1094", "\u1014\u1039\u1094", "\u1039", "\u103a", "\u103b", "\u103c",
			"\u103d", "\u105a", "\u1065", "\u1066", "\u1067", "\u1068", "\u1069", "\u106a", "\u106b", "\u106c",
			"\u106d", "\u106e", "\u106f", "\u1070", "\u1071", "\u1072", "\u1073", "\u1074", "\u1075", "\u1076",
			"\u1077", "\u1078", "\u1079", "\u107a", "\u107b", "\u107c", "\u107d", "\u107e", "\u107f", "\u1080",
			"\u1081", "\u1082", "\u1083", "\u1084", "\u1085", "\u1086", "\u1087", "\u1088", "\u1089", "\u108a",
			"\u108b", "\u108c", "\u108d", "\u108e", "\u108f", "\u1091", "\u1092", "\u1094", "\u1095", "\u1096",
			"\u1097", "\u103c\u107d", "\u103d\u107d", "\u1090", "\u106b", "\u1091" };
	private static String toChars[] = { "\u1014\u103a\u1037", "\u1014\u1037\u103a", "\u103a", "\u1080", "\u1085", "\u108d",
			"\u1090", "\u102b\u1057", "\u1068", "\u1069", "\u1069", "\u106a", "\u106b", "\u106c", "\u106d", "\u106e",
			"\u1070", "\u100d\u1072", "\u1073\u1072\u1073", "\u1074", "\u1075", "\u1075", "\u1077", "\u1077", "\u1078",
			"\u1079", "\u107a", "\u107b", "\u107c", "\u107d", "\u107e", "\u107f", "\u1080", "\u1084", "\u1085",
			"\u1084", "\u1085", "\u1084", "\u1085", "\u1084", "\u108c", "\u108f", "\u1091", "\u1092",
			"\u1090\u1090\u1034", "\u108e", "\u1065", "\u1066", "\u1067", "\u1035", "\u1059", "\u100f\u1071", "\u1058",
			"\u1094", "\u1095", "\u1076", "\u100b\u106e", "\u1081", "\u1082", "\u101b", "\u100a", "\u100f\u1071" };

	/**
	 * The typeface is created again on every call. Only a TextView or a subclass is changed, and
	 * its current text is converted in place, so a second call converts text that was already
	 * converted.
	 */
	public static void applyFont(Context context, View v, int typeFontConvert, boolean isFaultySlide, boolean isUnicode) {
		Typeface fontZawgyi = Typeface.createFromAsset(context.getAssets(), "mymm.ttf");
		if (v instanceof TextView) {
			((TextView) v).setTypeface(fontZawgyi);
			((TextView) v).setText(convert(((TextView) v).getText().toString(), typeFontConvert, isFaultySlide, isUnicode));
		}
	}

	/**
	 * typeFontConvert 0 selects mapLegacy, 1 selects normalize, and 2 or any other value leaves
	 * the text as is. The Unicode stage runs next and the shift runs last; after the shift no char
	 * is left in U+1000..U+109F for another stage to match.
	 */
	public static String convert(String input, int typeFontConvert, boolean isFaultySlide, boolean isUnicode) {
		String result = input;
		switch (typeFontConvert) {
		case 0:
			result = mapLegacy(result);
			break;
		case 1:
			result = normalize(result);
			break;
		case 2:
			result = input;
			break;
		}
		if (isUnicode) {
			result = UnicodeConverter.convert(result);
		}
		if (isFaultySlide) {
			result = remapCodePoints(result);
		}
		return result;
	}

	// Shifts characters of the Myanmar block (U+1000..U+109F) into the private use area
	public static String remapCodePoints(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			// 4096..4255 is U+1000..U+109F, and adding 53248 (0xD000) gives U+E000..U+E09F, so
			// 4096 becomes 57344 (U+E000). Every other char, including surrogate halves, is copied
			// as is.
			if (text.charAt(i) >= 4096 && text.charAt(i) <= 4255) {
				sb.append((char) (text.charAt(i) + 53248));
			} else {
				sb.append(text.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Pairs run from the last index down to 0, each as a replace-all on the previous output. Text
	 * written by a later pair can still be matched by an earlier one, so reordering the tables
	 * changes the result.
	 */
	public static String mapLegacy(String text) {
		String result = text;
		int size = toChars.length;
		for (int i = size - 1; i >= 0; i--) {
			result = result.replace(fromChars[i], toChars[i]);
		}
		return result;
	}

	/**
	 * Each stage works on the output of the stage before it. In every character pass,
	 * U+1000..U+1021 count as consonants that open a syllable and reset the pass's state, so each
	 * mark is judged only against its own syllable.
	 */
	public static String normalize(String text) {
		String result = text;

		result = result.replace("\u1004\u103a\u1039", "\u1064");
		result = result.replace("\u1039\u1000", "\u1060");
		result = result.replace("\u1039\u1001", "\u1061");
		result = result.replace("\u1039\u1002", "\u1062");
		result = result.replace("\u1039\u1003", "\u1063");
		result = result.replace("\u1039\u1005", "\u1068");
		result = result.replace("\u1039\u1006", "\u1069");
		result = result.replace("\u1039\u1007", "\u106a");
		result = result.replace("\u1039\u1008", "\u106b");
		result = result.replace("\u1039\u100f", "\u1074");
		result = result.replace("\u1039\u1010", "\u1075");
		result = result.replace("\u1039\u1011", "\u1077");
		result = result.replace("\u1039\u1012", "\u1078");
		result = result.replace("\u1039\u1013", "\u1079");
		result = result.replace("\u1039\u1014", "\u107a");
		result = result.replace("\u1039\u1015", "\u107b");
		result = result.replace("\u1039\u1016", "\u107c");
		result = result.replace("\u1039\u1017", "\u107d");
		result = result.replace("\u1039\u1018", "\u107e");
		result = result.replace("\u1039\u1019", "\u107f");
		// Three-char clusters are replaced before their two-char prefixes, because the prefix
		// rules would otherwise consume them first.
		result = result.replace("\u103b\u103d\u103e", "\u1083");
		result = result.replace("\u103c\u103d\u103e", "\u1085x\u108e");
		result = result.replace("\u103b\u103d", "\u1081");
		result = result.replace("\u103c\u103d", "\u1085x\u108d");
		result = result.replace("\u103b\u103e", "\u1082");
		result = result.replace("\u103c\u103e", "\u1085x\u1091");
		result = result.replace("\u103d\u103e", "\u108e");

		// Stack 2 Consonant
		result = result.replace("\u100c\u1039\u100c", "\u1058");
		result = result.replace("\u100f\u1039\u100d", "\u100f\u200b\u1071");
		result = result.replace("\u100f\u1039\u100b", "\u100f\u200b\u106e");
		result = result.replace("\u100f\u1039\u100c", "\u100f\u200b\u1070");
		result = result.replace("\u100f\u1039\u100f", "\u100f\u1074\u200b");
		result = result.replace("\u100f\u1039\u100e", "\u100f\u200b\u1073");
		result = result.replace("\u100d\u1039\u100e", "\u100e\u200b\u1072");
		result = result.replace("\u100d\u1039\u100d", "\u100d\u200b\u106e");
		result = result.replace("\u100b\u1039\u100b", "\u100b\u200b\u106e");
		result = result.replace("\u1007\u1039\u1009", "\u1025\u200b\u107c");
		result = result.replace("\u1039\u1009", "");
		result = result.replace("\u1039\u100b", "\u106e");
		result = result.replace("\u1039\u100c", "\u1070");
		result = result.replace("\u1039\u100d", "\u1071");
		result = result.replace("\u1039\u103e", "\u1073");
		result = result.replace("\u1039\u100f", "\u1074");
		result = result.replace("\u102b\u103a", "\u102b\u1057");
		result = result.replace("\u1009\u103a", "\u1025\u200b\u103a");

		// Any char in fromIsUpper sets IsUpper to 1, and any other consonant resets it to 0. While
		// it is 1, U+102F becomes U+1033 and U+1030 becomes U+1034, so U+1000 U+103B U+102F gives
		// U+1000 U+103B U+1033.
		final char[] fromIsUpper = new char[] { '\u1025', '\u100a', '\u103b', '\u103c', '\u103d', '\u103e', '\u1039' };
		int IsUpper = 0;
		int index = -1;
		StringBuilder sb = new StringBuilder();
		String s = result;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);

			if (c >= '\u1000' && c <= '\u1021') {
				if (IsUpper == 2) {
					IsUpper = 1;
				} else {
					IsUpper = 0;
				}
			}
			if (c == '\u1039') {
				IsUpper = 2;
			}
			if (containsChar(fromIsUpper, c)) {
				IsUpper = 1;
			}

			if (IsUpper == 1 && c == '\u102f') {
				c = '\u1033';
			}

			if (IsUpper == 1 && c == '\u1030') {
				c = '\u1034';
			}

			sb.append(c);
		}
		s = sb.toString();
		result = s;

		// Upper 2
		final char[] fromUpper = new char[] { '\u1080', '\u108d', '\u1090', '\u102f', '\u1030', '\u1014', '\u1085' };
		// U+1014 or any fromUpper char sets upper, and any other consonant clears it. A U+1037 met
		// while it is set becomes U+1094, so U+1014 U+1037 gives U+1014 U+1094.
		int upper = 0;
		sb = new StringBuilder();
		s = result;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);

			if (c >= '\u1000' && c <= '\u1021') {
				if (c == '\u1014') {
					upper = 1;
				} else {
					upper = 0;
				}
			}
			if (containsChar(fromUpper, c)) {
				upper = 1;
			}

			if (c == '\u1037' && upper != 0) {
				c = '\u1094';
			}
			sb.append(c);
		}
		s = sb.toString();
		result = s;

		// Swap E
		sb = new StringBuilder();
		// index holds the position of the last consonant that does not follow a U+1039, and each
		// U+1031 is inserted there. sb holds exactly i chars at step i, so index is always a valid
		// position. For example, U+1000 U+1031 becomes U+1031 U+1000.
		s = result;
		index = 0;
		IsUpper = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);

			if (c >= '\u1000' && c <= '\u1021') {
				if (IsUpper == 2) {
					IsUpper = 0;
				} else {
					index = i;
					IsUpper = 0;
				}
			}
			if (c == '\u1039') {
				IsUpper = 2;
			}
			if (c == '\u1031') {
				sb.insert(index, c);
			} else {
				sb.append(c);
			}
		}
		s = sb.toString();
		result = s;

		// U+103C becomes U+1084 in a syllable opened by a fromStack consonant, so it changes after
		// U+1000 but not after U+1001.
		final char[] fromStack = new char[] { '\u1000', '\u1003', '\u1006', '\u100f', '\u1010', '\u1011', '\u1018', '\u101c', '\u101e', '\u101f' };
		int stack = 0;
		sb = new StringBuilder();
		s = result;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);

			if (containsChar(fromStack, c)) {
				stack = 1;
			} else if (c >= '\u1000' && c <= '\u1021') {
				stack = 0;
			}

			if (stack == 1 && c == '\u103c') {
				c = '\u1084';
			}

			sb.append(c);
		}
		s = sb.toString();
		result = s;

		// Swap Ya Cin
		sb = new StringBuilder();
		// Uses the same insertion as the U+1031 pass, for U+103C and U+1084. U+1031 already sits
		// before the consonant, so the input U+1001 U+1031 U+103C ends here as U+1031 U+103C
		// U+1001.
		s = result;
		index = 0;
		IsUpper = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);

			if (c >= '\u1000' && c <= '\u1021') {
				if (IsUpper == 2) {
					IsUpper = 0;
				} else {
					index = i;
					IsUpper = 0;
				}
			}
			if (c == '\u1039') {
				IsUpper = 2;
			}
			if (c == '\u103c') {
				sb.insert(index, c);
			} else if (c == '\u1084') {
				sb.insert(index, '\u1084');
			} else {
				sb.append(c);
			}
		}
		s = sb.toString();
		result = s;

		// Swap Yapint
		sb = new StringBuilder();
		// Each U+1064 is held back and written after the next consonant, so U+1064 U+1000 becomes
		// U+1000 U+1064; a U+1064 with no consonant after it is dropped. The replacements below
		// then fuse it with a following vowel sign.
		s = result;
		IsUpper = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);

			if (c == '\u1064') {
				IsUpper = 1;
			} else {
				sb.append(c);
			}

			if (IsUpper == 1) {
				if (c >= '\u1000' && c <= '\u1021') {
					sb.append('\u1064');
					IsUpper = 0;
				}
			}
		}

		s = sb.toString();
		s = s.replace("\u1064\u102d", "\u1065");
		s = s.replace("\u1064\u102e", "\u1066");
		s = s.replace("\u1064\u1036", "\u1067");
		s = s.replace("\u102d\u1036", "\u1035");
		result = s;

		// Upper 3
		final char[] fromTopUpper = new char[] { '\u102f', '\u1030', '\u103b', '\u1081', '\u1083', '\u1082', '\u103d', '\u108e', '\u103e' };

		// index3 marks a U+1014 in the current syllable. A later fromTopUpper char, before the
		// next consonant, overwrites that position in sb with U+1059, so U+1014 U+102F becomes
		// U+1059 U+102F.
		int index3 = -1;
		boolean fromTop = false;
		sb = new StringBuilder();
		s = result;
		for (int i = 0; i < s.length(); i++) {

			char c = s.charAt(i);

			if (c >= '\u1000' && c <= '\u1021') {
				fromTop = false;
				index3 = -1;
			}

			if (c == '\u1084' || c == '\u103c') {
				fromTop = true;
			}

			if (c == '\u1014' && fromTop) {
				c = '\u1059';
			} else if (c == '\u1014' && !fromTop) {
				index3 = i;
			}

			if (containsChar(fromTopUpper, c)) {
				if (index3 != -1) {
					sb.setCharAt(index3, '\u1059');
					index3 = -1;
				}
			}

			sb.append(c);
		}

		s = sb.toString();
		result = s;
		return result;
	}

	/**
	 * Linear scan; an empty set yields false.
	 */
	private static boolean containsChar(char[] set, char value) {
		boolean result = false;
		for (int i = 0; i < set.length; i++) {
			if (set[i] == value) {
				result = true;
				break;
			}
		}
		return result;
	}
}
