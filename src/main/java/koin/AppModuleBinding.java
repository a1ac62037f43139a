/*
 * Maps a stored index to one of the AppModuleKt functions and calls it with the Koin Scope and
 * ParametersHolder it receives, so one class can serve as many Koin definitions. Indices 0 to 10
 * reach appModule$lambda$60 to $70, and every other value reaches $71. Together with
 * AppModuleFactory ($0 to $29), AppModuleDefinition ($30 to $59) and AppModuleProvider ($72 and
 * $73), these classes cover an unbroken run of those functions.
 */
package koin;

import com.alnotec.mobile.di.AppModuleKt;

import kotlin.jvm.functions.Function2;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class AppModuleBinding implements Function2 {
    /**
     * Set once in the constructor, so every invoke on one instance calls the same function.
     */
    public final /* synthetic */ int moduleIndex;

    public /* synthetic */ AppModuleBinding(int n) {
        this.moduleIndex = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int n = this.moduleIndex;
        // These casts throw ClassCastException if the arguments are not a Scope and a
        // ParametersHolder.
        Scope scope = (Scope)object;
        ParametersHolder parametersHolder = (ParametersHolder)object2;
        // selects the Koin definition body by index
        switch (n) {
            // Catches negative values and anything from 11 up; for example, index 15 still yields
            // $71.
            default: {
                return AppModuleKt.appModule$lambda$71(scope, parametersHolder);
            }
            case 0: {
                return AppModuleKt.appModule$lambda$60(scope, parametersHolder);
            }
            case 1: {
                return AppModuleKt.appModule$lambda$61(scope, parametersHolder);
            }
            case 2: {
                return AppModuleKt.appModule$lambda$62(scope, parametersHolder);
            }
            case 3: {
                return AppModuleKt.appModule$lambda$63(scope, parametersHolder);
            }
            case 4: {
                return AppModuleKt.appModule$lambda$64(scope, parametersHolder);
            }
            case 5: {
                return AppModuleKt.appModule$lambda$65(scope, parametersHolder);
            }
            case 6: {
                return AppModuleKt.appModule$lambda$66(scope, parametersHolder);
            }
            case 7: {
                return AppModuleKt.appModule$lambda$67(scope, parametersHolder);
            }
            case 8: {
                return AppModuleKt.appModule$lambda$68(scope, parametersHolder);
            }
            case 9: {
                return AppModuleKt.appModule$lambda$69(scope, parametersHolder);
            }
            case 10: {
                return AppModuleKt.appModule$lambda$70(scope, parametersHolder);
            }
        }
    }
}
