/*
 * Checks RegRuleChecker's static rules for account names, passwords, emails, phone numbers and
 * masked display, using values on each side of a limit. The calls share no state.
 */
package com.privoza.login.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privoza.login.base.PlatformConstants.SafetyBind;

import org.junit.Test;

public class RegRuleCheckerTest {

    @Test
    public void anAccountNameHas6To18LettersDigitsOrUnderscores() {
        assertTrue(RegRuleChecker.isUserNameValid("player_01"));
        // Both bounds are inclusive: 5 letters fail, 6 and 18 pass, 19 fail, and isUserNameValid
        // rejects the 19-letter name too.
        assertFalse(RegRuleChecker.lengthCheck("abcde", 6, 18));
        assertTrue(RegRuleChecker.lengthCheck("abcdef", 6, 18));
        assertTrue(RegRuleChecker.lengthCheck("abcdefghijklmnopqr", 6, 18));
        assertFalse(RegRuleChecker.lengthCheck("abcdefghijklmnopqrs", 6, 18));
        assertFalse(RegRuleChecker.isUserNameValid("abcdefghijklmnopqrs"));

        // containSpace and isContainOtherCharacters each detect one reason a name is rejected, and
        // isUserNameValid fails for each.
        assertTrue(RegRuleChecker.containSpace("player 01"));
        assertFalse(RegRuleChecker.isUserNameValid("player 01"));
        assertTrue(RegRuleChecker.isContainOtherCharacters("player-01"));
        assertFalse(RegRuleChecker.isUserNameValid("player-01"));
    }

    @Test
    public void aPasswordMixesLettersAndDigitsOfPrintableAscii() {
        // isPasswordInvalid returns null for a valid password and otherwise a reason key; the
        // lines below show three of those keys.
        assertNull(RegRuleChecker.isPasswordInvalid("abc123!"));
        assertTrue(RegRuleChecker.isPwdValid("abc123!"));
        assertEquals("single_type", RegRuleChecker.isPasswordInvalid("abcdefg"));
        assertEquals("single_type", RegRuleChecker.isPasswordInvalid("1234567"));
        assertEquals("contain_space", RegRuleChecker.isPasswordInvalid("abc 123"));
        // "é" lies outside printable ASCII, so the password is rejected as invalid_characters even
        // though it has both letters and digits.
        assertEquals("invalid_characters", RegRuleChecker.isPasswordInvalid("abc123é"));
        assertFalse(RegRuleChecker.isPwdValid("abc 123"));
    }

    @Test
    public void phoneNumbersAreDigitsEmailsWellFormedAndBothShownHalfHidden() {
        assertTrue(RegRuleChecker.checkEmailFormat("ann@example.com"));
        assertFalse(RegRuleChecker.checkEmailFormat("ann@example"));
        // isExceptNumberType is true once any non-digit appears, such as the hyphen in "10-1234".
        assertFalse(RegRuleChecker.isExceptNumberType("1012345678"));
        assertTrue(RegRuleChecker.isExceptNumberType("10-1234"));
        assertEquals("+82-10******78", RegRuleChecker.encryptedDisplay("+82-1012345678", SafetyBind.BINDTYPE_PHONE));
        assertEquals("an*****@example.com", RegRuleChecker.encryptedDisplay("annabel@example.com", SafetyBind.BINDTYPE_EMAIL));
    }
}
