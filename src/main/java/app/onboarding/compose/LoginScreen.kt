/*
 * Switches between two onboarding pages on the caller's enabled flag and builds the phone-number
 * page. When no number was passed in, that page first offers the Play services phone number hint
 * picker. A picked number is fed into the field and may be submitted at once; otherwise the page
 * focuses the field and shows the keyboard. Submitting, OTP entry and resend all go out through
 * the caller's lambdas. Analytics events mark page load, picker shown, number picked and picker
 * declined.
 */
package app.onboarding.compose

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.quanotec.club.helperPackages.base.ClubApplication
import app.analytics.AnalyticsTracker
import kotlinx.coroutines.delay
import com.quanotec.club.R

/**
 * The login screen: the phone-number page, or, while enabled, the OTP page for the number
 * (error is the OTP page's error text). Each OTP request (uuid) gets a fresh OTP page.
 */
@Composable
fun LoginScreen(
    mobile: String,
    enabled: Boolean,
    error: String?,
    onSubmitPhone: (String) -> Unit,
    onSubmitOtp: (String) -> Unit,
    onResendOtp: () -> Unit,
    onBackPress: () -> Unit,
    uuid: String?,
) {
    // mobile is ignored while enabled; only the phone page receives it.
    if (enabled) {
        // Whenever uuid changes, all state remembered inside OtpScreen is dropped and rebuilt, so
        // two requests with equal uuids share one page. Null is a valid key too.
        key(uuid) {
            OtpScreen(errorMessage = error, onOtpSubmit = onSubmitOtp, onResendOtp = onResendOtp, onBackPress = onBackPress)
        }
    } else {
        // Coming back to this branch recreates the page's remembered state, so the number field
        // restarts from mobile.
        PhoneNumberScreen(phoneNumber = mobile, onNumberSubmit = onSubmitPhone)
    }
}

/**
 * Holds the number as a TextFieldValue so the caret can be moved. The picker result, the card and
 * the button all read and write that one state.
 */
@Composable
fun PhoneNumberScreen(
    phoneNumber: String = "",
    onNumberSubmit: (String) -> Unit
) {
    // Track screen load, once when the screen enters composition
    LaunchedEffect(Unit) {
        // trackMarketingEvent sends this to both CleverTap and AppsFlyer.
        AnalyticsTracker.trackMarketingEvent(
            event = "wealth_onboard_Page_load",
            map = mapOf(
                "login_screen" to "loaded"
            )
        )
    }

    // The cursor starts after the last character, so a prefilled number can be edited from the
    // end.
    val phone = remember { mutableStateOf(TextFieldValue(phoneNumber, TextRange(phoneNumber.length))) }
    // Starts true and is written only by TermsCheckbox; both auto-submit and the Continue button
    // require it.
    val isValid = remember { mutableStateOf(true) }

    // Remembered so the same requester survives recompositions and stays attached to the card.
    val focusRequester = remember { FocusRequester() }
    // Null when no software keyboard controller is available, and the show() calls below are then
    // skipped.
    val keyboardController = LocalSoftwareKeyboardController.current

    // Focuses the field with the cursor at the end and shows the keyboard, to type the number by
    // hand.
    fun typeByHand() {
        // The requester is attached to the card's outer Box through the modifier passed to
        // PhoneNumberCard below.
        focusRequester.requestFocus()
        // Only the selection changes: the text is kept and the caret jumps to the end, for example
        // to index 5 for "98765".
        phone.value = phone.value.copy(selection = TextRange(phone.value.text.length))
        keyboardController?.show()
    }

    // Any result other than RESULT_OK, such as a dismissed picker, and an OK result without a
    // picked number fall back to typing the number by hand.
    val hintLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartIntentSenderForResult(),
        onResult = { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent: Intent? = result.data
                if (intent != null) {
                    // The Status stored in the intent's "status" extra is rebuilt with
                    // Status.CREATOR. If no Status can be read, the outcome is unknown and the
                    // keyboard fallback runs.
                    val status: Status? = SafeParcelableSerializer.deserializeFromIntentExtra(intent, "status", Status.CREATOR)
                    if (status != null) {
                        if (status.isSuccess) {
                            // The hint arrives as a plain string extra; its format is not checked
                            // beyond the length rules below.
                            val credential = intent.getStringExtra("phone_number_hint_result")
                            if (credential != null) {
                                // Keeps the last 10 characters, so "+15551234567" (12 chars)
                                // becomes "5551234567"; shorter strings pass through unchanged.
                                val phoneNumber = if (credential.length >= 10) {
                                    credential.substring(credential.length - 10)
                                } else {
                                    credential
                                }
                                // The state is written before the check below, so the field shows
                                // the picked number even when it is not submitted.
                                phone.value = TextFieldValue(phoneNumber, TextRange(phoneNumber.length))
                                // Submits without a tap only when the picked number is exactly 10
                                // characters and the terms are still valid; otherwise the user
                                // finishes it by hand.
                                if (phone.value.text.length == 10 && isValid.value) {
                                    // A 12-character hint is trimmed to 10 and submitted, while a
                                    // 9-character hint stays 9 and goes to the keyboard. Only a
                                    // number that is auto-submitted logs this event.
                                    AnalyticsTracker.trackMarketingEvent(
                                        event = "wealth_onboard_ph_no_selected",
                                        map = mapOf(
                                            "login_screen" to "loaded"
                                        )
                                    )
                                    onNumberSubmit(phone.value.text)
                                } else {
                                    focusRequester.requestFocus()
                                    // The cursor is moved to the end again so typing continues
                                    // after the picked digits.
                                    phone.value = phone.value.copy(selection = TextRange(phone.value.text.length))
                                    keyboardController?.show()
                                }
                            } else {
                                // A missing intent, status or number string, or a failed status,
                                // ends in the keyboard fallback.
                                typeByHand()
                            }
                        } else {
                            // Reached when the Status reports failure.
                            typeByHand()
                        }
                    } else {
                        // Reached when no Status could be read from the intent.
                        typeByHand()
                    }
                } else {
                    // Reached when RESULT_OK came back with no data intent.
                    typeByHand()
                }
            } else {
                // Unlike the fallbacks for an OK result, this path also logs a keypad event after
                // showing the keyboard.
                focusRequester.requestFocus()
                phone.value = phone.value.copy(selection = TextRange(phone.value.text.length))
                keyboardController?.show()
                AnalyticsTracker.trackMarketingEvent(
                    event = "wealth_onboard_key_pad_hit_pop_up",
                    map = mapOf(
                        "key_pad" to "hit_pop up"
                    )
                )
            }
        }
    )

    // Keyed on Unit, so this runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        // The hint picker is offered only when no number was passed in.
        if (phone.value.text.isEmpty()) {
            val hintRequest = GetPhoneNumberHintIntentRequest.builder().build()
            val context = ClubApplication.context
            // Asks Play services for a PendingIntent. The task completes asynchronously after the
            // effect has returned, and the picker opens only when it succeeds.
            val phoneNumberHintIntentResultTask = Identity.getSignInClient(context).getPhoneNumberHintIntent(hintRequest)

            // The picker's result comes back through hintLauncher's onResult above. The pop-up
            // event is logged right after launch is requested.
            phoneNumberHintIntentResultTask.addOnSuccessListener { pendingIntent ->
                hintLauncher.launch(IntentSenderRequest.Builder(pendingIntent.intentSender).build())
                AnalyticsTracker.trackMarketingEvent(
                    event = "wealth_onboard_phone_number_hit_pop_up",
                    map = mapOf(
                        "phone_numbers" to "hit_pop up"
                    )
                )
            }
            // When the hint intent cannot be obtained, the screen goes straight to manual entry.
            phoneNumberHintIntentResultTask.addOnFailureListener {
                focusRequester.requestFocus()
                phone.value = phone.value.copy(selection = TextRange(phone.value.text.length))
                keyboardController?.show()
            }
        } else {
            // A prefilled number skips the picker; the field is focused after a 300 ms wait.
            delay(300)
            // The wait runs in the effect's coroutine, so leaving the screen within 300 ms cancels
            // it and the focus request never happens.
            focusRequester.requestFocus()
            phone.value = phone.value.copy(selection = TextRange(phone.value.text.length))
            keyboardController?.show()
        }
    }

    // The outer column fills the screen with the dark background. Only the inner column is padded
    // 16dp on each side; the terms row and the button below are not.
    Column(
        Modifier.background(colorResource(R.color.dark_background)).fillMaxWidth().fillMaxHeight()
    ) {
        Column(
            Modifier.padding(start = 16.dp, end = 16.dp)
        ) {
            // Fixed spacers set the vertical layout: 96dp from the top, 12dp under the title, 48dp
            // under the logo and 6dp above the card.
            Spacer(Modifier.height(96.dp))
            WelcomeTitle()
            Spacer(Modifier.height(12.dp))
            BrandLogo()
            Spacer(Modifier.height(48.dp))
            ContentText(
                text = "Mobile Number"
            )
            Spacer(Modifier.height(6.dp))
            // Every edit replaces the whole TextFieldValue with the caret at the end, so after
            // typing in the middle of the number the caret jumps to the end.
            PhoneNumberCard(
                number = phone.value.text,
                onValueChange = { phone.value = TextFieldValue(it, TextRange(it.length)) },
                modifier = Modifier.focusRequester(focusRequester)
            )
        }
        // Pushes the button to the bottom of the screen
        Spacer(modifier = Modifier.weight(1f))
        // Exactly 10 characters are needed; length is the only format check made here.
        val buttonEnabled = phone.value.text.length == 10 && isValid.value
        // remember(isValid) keeps one setter instance for as long as the same state object is
        // passed.
        TermsCheckbox(
            checked = isValid.value,
            onCheckedChange = remember(isValid) { BooleanStateSetter(isValid) }
        )
        // onClick sends the current text unchanged; buttonEnabled computed above is what blocks
        // numbers that are not 10 characters long.
        ActionButton(
            text = "Continue",
            enabled = buttonEnabled,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            onClick = {
                onNumberSubmit(phone.value.text)
            }
        )
    }
}
