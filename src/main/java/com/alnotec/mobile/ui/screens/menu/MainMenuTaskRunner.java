/*
 * Holds three menu actions in one Function0, chosen by the actionType each constructor fixes: 0
 * starts an app update download, 1 inspects a downloaded update file and records the finish time,
 * and 2 resets progress values and starts compressing period photos. Each constructor stores its
 * arguments in shared, loosely typed fields, and invoke casts them back according to actionType,
 * so what a field holds depends on the constructor that built the object. Background work goes
 * through BuildersKt.launch in the given scope, and invoke returns without waiting for it.
 */
package com.alnotec.mobile.ui.screens.menu;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.alnotec.mobile.domain.repository.SettingsRepository;
import com.alnotec.mobile.domain.usecase.AppUpdateUseCase;
import com.alnotec.mobile.domain.usecase.CompressPeriodPhotosUseCase;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

public final class MainMenuTaskRunner implements Function0<Unit> {
    /**
     * The value is 0, 1 or 2 according to the constructor. Any value other than 0 or 1 takes the
     * compression branch.
     */
    public final int actionType;
    /**
     * Holds a MutableState for types 0 and 2 and the Context for type 1.
     */
    public final Object contextOrState;
    public final Object primary;
    public final Object secondary;
    public final CoroutineScope scope;
    /**
     * Holds a SettingsRepository for types 0 and 1 and a MutableState for type 2.
     */
    public final Object settingsOrState;
    /**
     * Declared as a plain State, but types 0 and 2 store a MutableState here and cast it back in
     * invoke.
     */
    public final State statusState;
    public final MutableState visibleState;
    public final MutableState progressState;
    public final MutableState resultState;

    /**
     * Type 0, the update download. Parameter order differs from field order: for example, the
     * third MutableState becomes resultState and the fourth becomes secondary.
     */
    public MainMenuTaskRunner(CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, AppUpdateUseCase appUpdateUseCase, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, SettingsRepository settingsRepository, MutableState mutableState6) {
        this.actionType = 0;
        this.scope = coroutineScope;
        this.visibleState = mutableState;
        this.progressState = mutableState2;
        this.primary = appUpdateUseCase;
        this.resultState = mutableState3;
        this.secondary = mutableState4;
        this.contextOrState = mutableState5;
        this.settingsOrState = settingsRepository;
        this.statusState = mutableState6;
    }

    /**
     * Type 1, the update file check. The AppUpdateStatus supplies both the APK path and the finish
     * time that invoke writes to resultState.
     */
    public MainMenuTaskRunner(Context context, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, State state, SettingsRepository settingsRepository, AppUpdateUseCase appUpdateUseCase, AppUpdateStatus appUpdateStatus, CoroutineScope coroutineScope) {
        this.actionType = 1;
        this.primary = appUpdateUseCase;
        this.secondary = appUpdateStatus;
        this.scope = coroutineScope;
        this.visibleState = mutableState;
        this.progressState = mutableState2;
        this.settingsOrState = settingsRepository;
        this.contextOrState = context;
        this.statusState = state;
        this.resultState = mutableState3;
    }

    /**
     * Type 2, photo compression. The use case lands in primary, and the last two states go to
     * statusState and settingsOrState.
     */
    public MainMenuTaskRunner(CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, CompressPeriodPhotosUseCase compressPeriodPhotosUseCase, MutableState mutableState6, MutableState mutableState7) {
        this.actionType = 2;
        this.scope = coroutineScope;
        this.visibleState = mutableState;
        this.progressState = mutableState2;
        this.resultState = mutableState3;
        this.secondary = mutableState4;
        this.contextOrState = mutableState5;
        this.primary = compressPeriodPhotosUseCase;
        this.statusState = mutableState6;
        this.settingsOrState = mutableState7;
    }

    @Override
    public final Unit invoke() {
        MutableState mutableState = this.resultState;
        Unit unit = Unit.INSTANCE;
        CoroutineScope coroutineScope = this.scope;
        int i = this.actionType;
        MutableState mutableState2 = this.progressState;
        MutableState mutableState3 = this.visibleState;
        Object obj = this.settingsOrState;
        State state = this.statusState;
        Object obj2 = this.primary;
        Object obj3 = this.contextOrState;
        Object obj4 = this.secondary;
        switch (i) {
            case 0:
                AppUpdateUseCase appUpdateUseCase = (AppUpdateUseCase) obj2;
                MutableState mutableState4 = (MutableState) obj4;
                MutableState mutableState5 = (MutableState) obj3;
                SettingsRepository settingsRepository = (SettingsRepository) obj;
                MutableState mutableState6 = (MutableState) state;
                // The dialog is hidden and progress is set to true before the launch, so the UI
                // shows the busy state at once instead of when the coroutine starts.
                mutableState3.setValue(Boolean.FALSE);
                mutableState2.setValue(Boolean.TRUE);
                // AppUpdateDownloadAction receives resultState, progressState, secondary and
                // contextOrState, and the state changes after this point are left to it.
                BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new AppUpdateDownloadAction(appUpdateUseCase, mutableState, mutableState2, mutableState4, mutableState5).invoke(continuation));
                return unit;
            case 1:
                AppUpdateUseCase appUpdateUseCase2 = (AppUpdateUseCase) obj2;
                AppUpdateStatus appUpdateStatus = (AppUpdateStatus) obj4;
                SettingsRepository settingsRepository2 = (SettingsRepository) obj;
                Context context = (Context) obj3;
                File file = new File(appUpdateStatus.getApkPath());
                // A null result skips the block below. Any other result is written to
                // visibleState, which for this constructor holds a String rather than the Boolean
                // used by types 0 and 2.
                String updateResult = appUpdateUseCase2.inspectUpdateFile(file);
                if (updateResult != null) {
                    mutableState3.setValue(updateResult);
                    mutableState2.setValue(Boolean.TRUE);
                    // The pending path is cleared to "" only when inspection returned a message,
                    // and this runs in the background after the UI states are already set.
                    BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> settingsRepository2.updatePendingPath("", continuation));
                }
                // resultState takes the status's finish time (the prompt counts as dismissed)
                // whether or not the inspection returned a message.
                mutableState.setValue(appUpdateStatus.getFinishedAt());
                return unit;
            default:
                MutableState mutableState7 = (MutableState) obj4;
                MutableState mutableState8 = (MutableState) obj3;
                CompressPeriodPhotosUseCase compressPeriodPhotosUseCase = (CompressPeriodPhotosUseCase) obj2;
                MutableState mutableState9 = (MutableState) state;
                MutableState mutableState10 = (MutableState) obj;
                // The dialog, the counters (resultState and secondary to 0) and the message
                // (contextOrState to "") are all reset before the launch, so numbers from an
                // earlier run never show while the new one starts.
                mutableState3.setValue(Boolean.FALSE);
                mutableState2.setValue(Boolean.TRUE);
                mutableState.setValue(0);
                mutableState7.setValue(0);
                mutableState8.setValue("");
                // All reset states are passed on, together with statusState and settingsOrState,
                // and compressPeriodPhotos updates them as the work proceeds.
                BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> MainMenuActionsKt.compressPeriodPhotos(compressPeriodPhotosUseCase, mutableState, mutableState7, mutableState8, mutableState2, mutableState9, mutableState10, continuation));
                return unit;
        }
    }
}
