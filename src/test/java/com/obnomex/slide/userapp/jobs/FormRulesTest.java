/*
 * Checks the password and name rules that AppUtils applies, each test passing a few accepted and
 * rejected strings straight to the static checks without starting any screen.
 */
package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnomex.slide.userapp.helper.AppUtils;

import org.junit.Test;

/** The password and name rules of the sign-up, reset-password, change-password and change-name forms. */
public class FormRulesTest {

    @Test
    public void aPasswordHasEightCharactersWithALetterAndADigit() {
        // Eight characters with at least one letter and one digit are needed: "secret1" fails on
        // length (7), "secretsecret" has no digit, "1234567890" has no letter, and null is
        // rejected.
        assertTrue(AppUtils.isValidPassword("secret12"));
        assertTrue(AppUtils.isValidPassword("12345678x"));
        assertFalse(AppUtils.isValidPassword("secret1"));
        assertFalse(AppUtils.isValidPassword("secretsecret"));
        assertFalse(AppUtils.isValidPassword("1234567890"));
        assertFalse(AppUtils.isValidPassword(null));
    }

    @Test
    public void aNameHasLettersAndOnlyNamePunctuation() {
        // Spaces, hyphens, apostrophes, periods and accented letters are accepted, but digits
        // ("R2D2") and "@" are not, and punctuation alone (" - . ") fails because a letter is
        // needed.
        assertTrue(AppUtils.isValidName("Ann Tan"));
        assertTrue(AppUtils.isValidName("Mary-Jane O'Neil Jr."));
        assertTrue(AppUtils.isValidName("Zoë Nguyễn"));
        assertFalse(AppUtils.isValidName("R2D2"));
        assertFalse(AppUtils.isValidName(" - . "));
        assertFalse(AppUtils.isValidName("ann@mail"));
    }
}
