/*
 * Checks AadhaarValidator.isValid on Aadhaar numbers. A twelve-digit number must pass the Verhoeff
 * check digit, a leading 1 is refused even with a correct check digit, and eleven digits fail.
 */
package validation

import android.app.Application
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the packages need none of the app's start-up
class AadhaarValidatorTest {
    @Test
    fun verhoeffCheckedTwelveDigits() {
        // The next case differs from this one only in its last digit.
        assertTrue(AadhaarValidator.isValid("234123412346"))
        assertFalse(AadhaarValidator.isValid("234123412347")) // wrong check digit
        assertFalse(AadhaarValidator.isValid("123412341234")) // check digit right, starts with 1
        assertFalse(AadhaarValidator.isValid("23412341234")) // 11 digits
    }
}
