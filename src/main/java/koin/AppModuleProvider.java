/*
 * Holds a Koin Scope and a kind. When invoked with no arguments, it calls appModule$lambda$72 for
 * kind 0 or $73 for any other kind, passing the scope to either.
 */
package koin;

import com.alnotec.mobile.di.AppModuleKt;

import kotlin.jvm.functions.Function0;

import org.koin.core.scope.Scope;

public final class AppModuleProvider implements Function0 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Scope scope;

    public /* synthetic */ AppModuleProvider(Scope scope, int n) {
        this.kind = n;
        this.scope = scope;
    }

    @Override
    public final Object invoke() {
        int n = this.kind;
        Scope scope = this.scope;
        switch (n) {
            default: {
                return AppModuleKt.appModule$lambda$73(scope);
            }
            // This label is empty, so 0 leaves the switch and reaches the $72 call below.
            case 0: 
        }
        return AppModuleKt.appModule$lambda$72(scope);
    }
}
