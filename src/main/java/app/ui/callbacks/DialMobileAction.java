/*
 * When invoked, opens the phone dialer pre-filled with a Vedomost's mobile number, using the
 * Context captured at construction to start an ACTION_DIAL intent, then returns Unit.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alnotec.mobile.domain.model.Vedomost;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialMobileAction implements Function0 {

    public final Context context;

    public final Vedomost vedomost;

    @Override
    public final Object invoke() {
        // ACTION_DIAL only fills in the dialer, and no call is placed.
        this.context.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.vedomost.getMobile())));
        return Unit.INSTANCE;
    }

    public DialMobileAction(Context context, Vedomost vedomost) {
        this.context = context;
        this.vedomost = vedomost;
    }
}
