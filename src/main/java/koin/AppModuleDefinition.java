/*
 * Dispatches a stored index to one of thirty AppModuleKt functions, appModule$lambda$30 to $59,
 * passes along the Koin Scope and ParametersHolder, and returns whatever that function builds.
 * Each instance is bound to one index when it is created and acts as a Koin definition of type
 * Function2. The mapping is offset by 30: an index k from 0 to 27 calls $(30+k), 28 calls $58, and
 * every other value calls $59.
 */
package koin;

import com.alnotec.mobile.di.AppModuleKt;

import kotlin.jvm.functions.Function2;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class AppModuleDefinition implements Function2 {
    /**
     * Chosen at construction and never changed. It alone decides which function runs, so two
     * instances holding the same value behave identically.
     */
    public final /* synthetic */ int moduleIndex;

    public /* synthetic */ AppModuleDefinition(int n) {
        this.moduleIndex = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int n = this.moduleIndex;
        // Koin supplies the scope used to resolve further dependencies and the parameters given at
        // injection. Any other argument types make these casts throw ClassCastException.
        Scope scope = (Scope)object;
        ParametersHolder parametersHolder = (ParametersHolder)object2;
        // selects the Koin definition body by index
        switch (n) {
            // Handles negative indices and anything above 28, so an out-of-range index builds the
            // $59 object instead of throwing.
            default: {
                return AppModuleKt.appModule$lambda$59(scope, parametersHolder);
            }
            // For example, index 0 calls $30 and index 13 calls $43: the function number is always
            // the index plus 30 for the listed cases.
            case 0: {
                return AppModuleKt.appModule$lambda$30(scope, parametersHolder);
            }
            case 1: {
                return AppModuleKt.appModule$lambda$31(scope, parametersHolder);
            }
            case 2: {
                return AppModuleKt.appModule$lambda$32(scope, parametersHolder);
            }
            case 3: {
                return AppModuleKt.appModule$lambda$33(scope, parametersHolder);
            }
            case 4: {
                return AppModuleKt.appModule$lambda$34(scope, parametersHolder);
            }
            case 5: {
                return AppModuleKt.appModule$lambda$35(scope, parametersHolder);
            }
            case 6: {
                return AppModuleKt.appModule$lambda$36(scope, parametersHolder);
            }
            case 7: {
                return AppModuleKt.appModule$lambda$37(scope, parametersHolder);
            }
            case 8: {
                return AppModuleKt.appModule$lambda$38(scope, parametersHolder);
            }
            case 9: {
                return AppModuleKt.appModule$lambda$39(scope, parametersHolder);
            }
            case 10: {
                return AppModuleKt.appModule$lambda$40(scope, parametersHolder);
            }
            case 11: {
                return AppModuleKt.appModule$lambda$41(scope, parametersHolder);
            }
            case 12: {
                return AppModuleKt.appModule$lambda$42(scope, parametersHolder);
            }
            case 13: {
                return AppModuleKt.appModule$lambda$43(scope, parametersHolder);
            }
            case 14: {
                return AppModuleKt.appModule$lambda$44(scope, parametersHolder);
            }
            case 15: {
                return AppModuleKt.appModule$lambda$45(scope, parametersHolder);
            }
            case 16: {
                return AppModuleKt.appModule$lambda$46(scope, parametersHolder);
            }
            case 17: {
                return AppModuleKt.appModule$lambda$47(scope, parametersHolder);
            }
            case 18: {
                return AppModuleKt.appModule$lambda$48(scope, parametersHolder);
            }
            case 19: {
                return AppModuleKt.appModule$lambda$49(scope, parametersHolder);
            }
            case 20: {
                return AppModuleKt.appModule$lambda$50(scope, parametersHolder);
            }
            case 21: {
                return AppModuleKt.appModule$lambda$51(scope, parametersHolder);
            }
            case 22: {
                return AppModuleKt.appModule$lambda$52(scope, parametersHolder);
            }
            case 23: {
                return AppModuleKt.appModule$lambda$53(scope, parametersHolder);
            }
            case 24: {
                return AppModuleKt.appModule$lambda$54(scope, parametersHolder);
            }
            case 25: {
                return AppModuleKt.appModule$lambda$55(scope, parametersHolder);
            }
            case 26: {
                return AppModuleKt.appModule$lambda$56(scope, parametersHolder);
            }
            case 27: {
                return AppModuleKt.appModule$lambda$57(scope, parametersHolder);
            }
            // This label has no body, so 28 leaves the switch and reaches the return after it,
            // which calls $58. It is the only index handled outside the switch.
            case 28: 
        }
        // Runs only for index 28, because every other path has already returned inside the switch.
        return AppModuleKt.appModule$lambda$58(scope, parametersHolder);
    }
}
