/*
 * Dismiss handler with two variants chosen by actionType. Both first set visibleState to false.
 * Type 0 then records in settings that restore was declined, inside a coroutine. Any other type
 * passes a StateSetterLambda built over secondary to the Function1 stored in primary.
 */
package com.alnotec.mobile.ui.screens.menu;

import androidx.compose.runtime.MutableState;

import com.alnotec.mobile.domain.repository.SettingsRepository;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

import app.ui.menu.StateSetterLambda;

public final class MenuDismissAction implements Function0<Unit> {
    public final int actionType;
    public final Object primary;
    public final MutableState visibleState;
    public final Object secondary;

    /**
     * Nothing checks that primary and secondary match actionType. A mismatch fails with
     * ClassCastException only when invoke runs.
     */
    public MenuDismissAction(int actionType, MutableState visibleState, Object primary, Object secondary) {
        this.actionType = actionType;
        this.primary = primary;
        this.visibleState = visibleState;
        this.secondary = secondary;
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        int i = this.actionType;
        MutableState mutableState = this.visibleState;
        Object obj = this.secondary;
        Object obj2 = this.primary;
        switch (i) {
            case 0:
                CoroutineScope coroutineScope = (CoroutineScope) obj2;
                SettingsRepository settingsRepository = (SettingsRepository) obj;
                // The dialog closes before the launch, so it does not wait for the settings write
                // to finish.
                mutableState.setValue(Boolean.FALSE);
                BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> settingsRepository.setRestoreDeclined(true, continuation));
                return unit;
            default:
                // For this branch, primary must be a Function1 and secondary a MutableState.
                Function1 function1 = (Function1) obj2;
                MutableState mutableState2 = (MutableState) obj;
                mutableState.setValue(Boolean.FALSE);
                function1.invoke(new StateSetterLambda(mutableState2, 1));
                return unit;
        }
    }
}
