/*
 * Shows an upgrade prompt as a Material 3 bottom sheet that the caller opens and closes through a
 * Boolean flag. The flag drives one `SheetState` in two ways: it sets the initial value, and a
 * keyed effect animates show or hide when the flag changes. The sheet's own `currentValue` then
 * decides whether the dimmed backdrop is drawn. Both exits report a `ReloadState` and leave
 * clearing the flag to the caller, so the flag stays true until the caller does so. `InvestBanner`
 * is the stateless card body and knows nothing of the sheet.
 */
package app.onboarding.compose

import com.quanotec.club.R
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import theme.montFontFamily

/**
 * Shows the upgrade card in a bottom sheet over a dimmed backdrop while showUpgradeSheet is true.
 * Tapping the backdrop reports ReloadState.False and pressing the card's button ReloadState.True
 * through hideBottomSheet, and clearing the flag is left to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UpgradeBottomSheet(
    showUpgradeSheet: Boolean,
    hideBottomSheet: (ReloadState) -> Unit,
    onDismiss: () -> Unit,
) {
    // Runs on every recomposition of this function, so it logs the flag each time, not only when
    // it changes.
    Log.d("UpgradeBottomSheet", "UpgradeBottomSheet: $showUpgradeSheet")

    // Starting from the flag lets a sheet whose flag is already true open expanded at once,
    // without waiting for the effect. skipHiddenState must stay false so that hide() can settle on
    // Hidden.
    val state = rememberStandardBottomSheetState(
        initialValue = (if (showUpgradeSheet) SheetValue.Expanded else SheetValue.Hidden),
        skipHiddenState = false,
    )

    // Tied to this composition, so a hide launched from the backdrop is cancelled if
    // `UpgradeBottomSheet` leaves the composition first.
    val scope = rememberCoroutineScope()
    // Keyed on the flag, so the show or hide animation runs only when the flag flips, not on every
    // recomposition.
    LaunchedEffect(key1 = showUpgradeSheet) {
        if (showUpgradeSheet) {
            state.show()
        } else {
            // The sheet block below stops composing as soon as the flag is false. This call mainly
            // moves the remembered state back to `Hidden`, so the next time the flag turns true,
            // `show()` starts from `Hidden`.
            state.hide()
        }
    }
    // Dimmed backdrop behind the sheet; tapping it closes the sheet.
    if (showUpgradeSheet && state.currentValue != SheetValue.Hidden) {
        // Emitted before the sheet, so in a stacking parent such as a `Box` the sheet draws on top
        // of it; `fillMaxSize` makes it cover the whole parent.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.black).copy(alpha = 0.8f))
                .clickable {
                    // hide() suspends, so the clickable has to launch it in a coroutine. The
                    // callback runs only after the hide animation finishes, and it is skipped if
                    // hide() is cancelled.
                    scope.launch {
                        state.hide()
                        // Runs after `hide()` returns. By then `currentValue` is `Hidden`, so the
                        // backdrop condition above is already false even if the caller keeps the
                        // flag true.
                        hideBottomSheet(ReloadState.False)
                    }
                },
        )
    }
    // Gated only on the flag, not on `currentValue`. After a backdrop tap, the hidden sheet
    // therefore stays composed until the caller clears the flag.
    if (showUpgradeSheet) {
        // The sheet sits 16 dp in from each side and 18 dp above the bottom edge.
        Box(
            modifier = Modifier.padding(16.dp, 0.dp, 16.dp, 18.dp),
        ) {
            // Wraps the outer state instead of creating its own, so the effect's `show()`/`hide()`
            // and the backdrop's `hide()` all move this same sheet.
            val scaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = state)
            // With zero peek height, no drag handle and swiping off, the sheet moves only through
            // state changes. The empty body and transparent container keep the backdrop visible
            // behind it.
            BottomSheetScaffold(
                sheetContent = {
                    Box(
                        modifier = Modifier
                            .clip(
                                RoundedCornerShape(16.dp)
                            )
                            .background(colorResource(id = R.color.white))
                    ) {
                        // Unlike the backdrop tap, the button does not call state.hide() here; it
                        // only reports ReloadState.True.
                        InvestBanner({
                            hideBottomSheet(ReloadState.True)
                        })
                    }
                },
                scaffoldState = scaffoldState,
                sheetPeekHeight = 0.dp,
                sheetShape = RoundedCornerShape(16.dp),
                sheetDragHandle = {},
                sheetSwipeEnabled = false,
                containerColor = Color.Transparent,
            ) {
            }
        }
    }
}

/**
 * Card content of the upgrade sheet. Only the button invokes dismiss.
 */
@Composable
fun InvestBanner(
    dismiss: () -> Unit,
) {
    // The card is clipped and filled white here as well as by the sheet `Box`, so it has rounded
    // white corners wherever it is placed. Padding comes last, so the 16dp inset lies inside the
    // white area.
    Column(
        modifier = Modifier
            .clip(
                RoundedCornerShape(16.dp)
            )
            .background(colorResource(R.color.white))
            .fillMaxWidth()
            .padding(16.dp),
    ) {
        // Header row: the logo column, an 8dp gap, then the text column. Its bottom padding of
        // 16dp separates it from the button.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
        ) {
            Column(
                modifier = Modifier
                    .padding(6.dp, 0.dp, 0.dp, 0.dp),
            ) {
                // A 40dp logo clipped to a circle; accessibility services announce its content
                // description.
                Image(
                    painter = painterResource(R.drawable.ic_invest_bae),
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape),
                    contentDescription = "Invest Acme",
                )

                Text(
                    "INVEST",
                    fontSize = 11.sp,
                    color = colorResource(id = R.color.voil),
                    fontWeight = FontWeight(600),
                    fontFamily = montFontFamily,
                    style = TextStyle(
                        letterSpacing = 0.1.sp,
                    ),
                )
            }
            Spacer(
                modifier = Modifier.width(8.dp)
            )
            // The 5dp top padding lowers the heading slightly relative to the top of the logo.
            Column(
                modifier = Modifier
                    .padding(top = 5.dp),
            ) {
                Text(
                    "Your app just got better",
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = montFontFamily,
                    style = TextStyle(
                        color = colorResource(id = R.color.voil),
                    ),
                )
                // This 4dp spacer plus the subheading's own 2dp top padding gives a 6dp gap
                // between the two lines.
                Spacer(
                    modifier = Modifier.height(4.dp)
                )
                Text(
                    "Upgrade to a new experience",
                    modifier = Modifier
                        .padding(
                            0.dp, 2.dp, 0.dp, 0.dp
                        ),
                    fontSize = 12.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = montFontFamily,
                    style = TextStyle(
                        color = colorResource(id = R.color.voil),
                    ),
                )
            }
        }

        // The extra 16dp side insets make the button 32dp narrower than the header row inside the
        // same padded card.
        Column(
            modifier = Modifier
                .padding(16.dp, 0.dp, 16.dp, 12.dp),
        ) {
            // The container colour comes from `R.color.voil`; the label colour is set on the inner
            // `Text`, not through the button colours.
            Button(
                onClick = {
                    dismiss()
                },
                modifier = Modifier
                    .fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(id = R.color.voil),
                )

            ) {
                Text(
                    "Upgrade My App",
                    fontSize = 16.sp,
                    fontFamily = montFontFamily,
                    style = TextStyle(
                        color = colorResource(id = R.color.white),
                    ),
                )
            }
        }
    }
}
