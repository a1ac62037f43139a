/*
 * A no-argument supplier whose variant, fixed at construction, decides what invoke returns.
 * Variants 0 to 5 return Unit, and 6 returns the onboarding slide count boxed as an Integer.
 * Variants 7 and 8 return theme values from AppThemesKt, and 9 and every other value return
 * Boolean false. The result is typed Object, so each caller must cast it to what its variant
 * yields.
 */
package app.ui.callbacks;

import androidx.compose.material3.Typography;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import com.alnotec.mobile.ui.screens.onboarding.OnboardingScreenKt;
import com.alnotec.mobile.ui.theme.AppThemesKt;
import com.alnotec.mobile.ui.theme.SubscriberRowColors;
import com.alnotec.mobile.ui.theme.ThemeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ThemeSupplier implements Function0 {

    /** Selects which value this supplier returns. */
    public final int variant;

    @Override
    public final Object invoke() {
        Object obj = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                return obj;

            case 1:
                return obj;

            case 2:
                return obj;

            case 3:
                return obj;

            case 4:
                return obj;

            case 5:
                return obj;

            case 6:
                // The size is read at each call, so a change to slides between calls changes the
                // count returned.
                return Integer.valueOf(OnboardingScreenKt.slides.size());

            case 7: {
                SubscriberRowColors subscriberRowColors = AppThemesKt.getCyberpunkSubscriberRowColors();
                // The cyberpunk SubscriberRowColors is returned as fetched, so callers may share
                // an instance from this variant.
                return subscriberRowColors;
            }

            case 8:
                return AppThemesKt.getLightContentAccents();

            case 9: {
                SubscriberRowColors subscriberRowColors = AppThemesKt.getCyberpunkSubscriberRowColors();
                return false;
            }

            // Negative variants and any variant above 9 end here.
            default:
                Typography typography = ThemeKt.getDefaultTypography();
                return false;
        }
    }

    public ThemeSupplier(int variant) {
        this.variant = variant;
    }
}
