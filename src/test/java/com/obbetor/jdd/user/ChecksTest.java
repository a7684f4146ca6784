/*
 * Calls the input checks in Utility and IdCard directly with inputs at and beyond each boundary,
 * and compares the code each returns; no screen or server is involved.
 */
package com.obbetor.jdd.user;

import static org.junit.Assert.assertEquals;

import com.obbetor.jdd.util.IdCard;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.Utility.PasswordVerificationResult;
import com.obbetor.jdd.util.Utility.PhoneNumberVerificationCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks the login, registration, password and identity screens make before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class ChecksTest {

    @Test
    public void aPasswordHas6To15CharactersAndNoSpace() {
        assertEquals(PasswordVerificationResult.EMPTY, Utility.verifyPassword(""));
        // Five characters is one short of the lower bound, so the result is BAD_LENGTH rather than
        // OK.
        assertEquals(PasswordVerificationResult.BAD_LENGTH, Utility.verifyPassword("abc12"));
        assertEquals(PasswordVerificationResult.OK, Utility.verifyPassword("abc123"));
        assertEquals(PasswordVerificationResult.OK, Utility.verifyPassword("abcdefghij12345"));
        // Sixteen characters is one past the upper bound; the 6- and 15-character cases above show
        // that both ends of the range are allowed.
        assertEquals(PasswordVerificationResult.BAD_LENGTH, Utility.verifyPassword("abcdefghij123456"));
        // A space is reported as its own code, HAS_SPACE, distinct from a length problem, even
        // though the length here is within range.
        assertEquals(PasswordVerificationResult.HAS_SPACE, Utility.verifyPassword("abc 1234"));
    }

    @Test
    public void aPhoneNumberIs11DigitsFromA1() {
        assertEquals(PhoneNumberVerificationCode.EMPTY, Utility.verifyPhoneNumber(""));
        assertEquals(PhoneNumberVerificationCode.OK, Utility.verifyPhoneNumber("13800000001"));
        // Each of the next three is INVALID for a different reason: a first digit other than 1,
        // only 10 digits, or a letter in the last place.
        assertEquals(PhoneNumberVerificationCode.INVALID, Utility.verifyPhoneNumber("23800000001"));
        assertEquals(PhoneNumberVerificationCode.INVALID, Utility.verifyPhoneNumber("1380000000"));
        assertEquals(PhoneNumberVerificationCode.INVALID, Utility.verifyPhoneNumber("1380000000a"));
    }

    @Test
    public void anIdNumberHasARealBirthDateAndItsCheckCharacter() {
        // The expected codes, traced case by case: 0 for a valid 18-character number, 3 when only
        // the final check character is wrong, 2 for a birth date that does not exist, 1 for 17
        // characters or a lowercase x, and 0 for the 15-digit form.
        assertEquals(0, new IdCard("11010519491231002X").isCorrect());
        assertEquals(3, new IdCard("110105194912310021").isCorrect());
        assertEquals(2, new IdCard("110105194902300029").isCorrect());
        assertEquals(1, new IdCard("11010519491231002").isCorrect());
        assertEquals(1, new IdCard("11010519491231002x").isCorrect());
        assertEquals(0, new IdCard("110105491231002").isCorrect());
    }
}
