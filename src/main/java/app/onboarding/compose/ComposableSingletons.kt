/*
 * Holds three fixed composable lambdas as properties of a singleton object, so each lambda is
 * created once and the same instance goes to every caller.
 */
package app.onboarding.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import l0.c0_2
import v0.m2_2
import x0.l_2
import com.quanotec.club.R

/**
 * Composable lambdas shared by the upgrade bottom sheet.
 */
internal object ComposableSingletons {

    /**
     * Takes a c0_2 argument and emits nothing, for slots that need a lambda but no content.
     */
    val emptyLambda: @Composable (c0_2) -> Unit = { }

    /**
     * FontWeight(700) is the same weight as FontWeight.Bold.
     */
    val upgradeButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = "Upgrade Now",
            color = colorResource(R.color.colorWhite),
            fontSize = 14.sp,
            fontWeight = FontWeight(700)
        )
    }

    val iconLambda: @Composable () -> Unit = {
        m2_2.a(
            l_2.f
        )
    }
}
