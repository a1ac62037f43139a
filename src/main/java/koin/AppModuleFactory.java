/*
 * Turns a stored index into a call to one of the first thirty AppModuleKt functions,
 * appModule$lambda$0 to $29, forwards the Koin Scope and ParametersHolder, and returns the built
 * object. For 0 to 28 the index equals the function's number, and any other value falls to $29.
 * The index ranges of this class, AppModuleDefinition, AppModuleBinding and AppModuleProvider
 * follow one another, so each numbered function is reached by exactly one class and index.
 */
package koin;

import com.alnotec.mobile.di.AppModuleKt;

import kotlin.jvm.functions.Function2;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class AppModuleFactory implements Function2 {
    /**
     * Set once in the constructor. The listed values run from 0 to 28, and anything else is mapped
     * to $29.
     */
    public final /* synthetic */ int moduleIndex;

    public /* synthetic */ AppModuleFactory(int n) {
        this.moduleIndex = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int n = this.moduleIndex;
        // Casting before the switch means a wrong argument type fails with ClassCastException
        // before any function is chosen.
        Scope scope = (Scope)object;
        ParametersHolder parametersHolder = (ParametersHolder)object2;
        // selects the Koin definition body by index
        switch (n) {
            // Although default is written first, it matches only values that no case lists:
            // negatives and 29 or more. For example, 29 and 500 both call $29.
            default: {
                return AppModuleKt.appModule$lambda$29(scope, parametersHolder);
            }
            // From here on the index and the function number match, so index 12 calls $12. Adding
            // an entry means adding a case that keeps this identity.
            case 0: {
                return AppModuleKt.appModule$lambda$0(scope, parametersHolder);
            }
            case 1: {
                return AppModuleKt.appModule$lambda$1(scope, parametersHolder);
            }
            case 2: {
                return AppModuleKt.appModule$lambda$2(scope, parametersHolder);
            }
            case 3: {
                return AppModuleKt.appModule$lambda$3(scope, parametersHolder);
            }
            case 4: {
                return AppModuleKt.appModule$lambda$4(scope, parametersHolder);
            }
            case 5: {
                return AppModuleKt.appModule$lambda$5(scope, parametersHolder);
            }
            case 6: {
                return AppModuleKt.appModule$lambda$6(scope, parametersHolder);
            }
            case 7: {
                return AppModuleKt.appModule$lambda$7(scope, parametersHolder);
            }
            case 8: {
                return AppModuleKt.appModule$lambda$8(scope, parametersHolder);
            }
            case 9: {
                return AppModuleKt.appModule$lambda$9(scope, parametersHolder);
            }
            case 10: {
                return AppModuleKt.appModule$lambda$10(scope, parametersHolder);
            }
            case 11: {
                return AppModuleKt.appModule$lambda$11(scope, parametersHolder);
            }
            case 12: {
                return AppModuleKt.appModule$lambda$12(scope, parametersHolder);
            }
            case 13: {
                return AppModuleKt.appModule$lambda$13(scope, parametersHolder);
            }
            case 14: {
                return AppModuleKt.appModule$lambda$14(scope, parametersHolder);
            }
            case 15: {
                return AppModuleKt.appModule$lambda$15(scope, parametersHolder);
            }
            case 16: {
                return AppModuleKt.appModule$lambda$16(scope, parametersHolder);
            }
            case 17: {
                return AppModuleKt.appModule$lambda$17(scope, parametersHolder);
            }
            case 18: {
                return AppModuleKt.appModule$lambda$18(scope, parametersHolder);
            }
            case 19: {
                return AppModuleKt.appModule$lambda$19(scope, parametersHolder);
            }
            case 20: {
                return AppModuleKt.appModule$lambda$20(scope, parametersHolder);
            }
            case 21: {
                return AppModuleKt.appModule$lambda$21(scope, parametersHolder);
            }
            case 22: {
                return AppModuleKt.appModule$lambda$22(scope, parametersHolder);
            }
            case 23: {
                return AppModuleKt.appModule$lambda$23(scope, parametersHolder);
            }
            case 24: {
                return AppModuleKt.appModule$lambda$24(scope, parametersHolder);
            }
            case 25: {
                return AppModuleKt.appModule$lambda$25(scope, parametersHolder);
            }
            case 26: {
                return AppModuleKt.appModule$lambda$26(scope, parametersHolder);
            }
            case 27: {
                return AppModuleKt.appModule$lambda$27(scope, parametersHolder);
            }
            // This is the last listed index. Every case and the default return directly, so
            // nothing falls through.
            case 28: {
                return AppModuleKt.appModule$lambda$28(scope, parametersHolder);
            }
        }
    }
}
