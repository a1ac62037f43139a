/*
 * Zero-argument callback that does nothing and returns Unit.
 */
package svod;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SvodNoOpAction implements Function0 {
    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
