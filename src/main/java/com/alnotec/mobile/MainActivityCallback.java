/*
 * Turns one of four activity operations into a no-argument callback chosen by mode. Mode 0
 * launches logout, 1 clears local data, 2 cancels photo downloading, and any other value launches
 * a readings repair. The launched work runs in the activity's lifecycle scope on the IO
 * dispatcher. It is therefore cancelled with that lifecycle and does not block the thread that
 * invoked the callback.
 */
package com.alnotec.mobile;

import androidx.lifecycle.LifecycleOwnerKt;

import com.alnotec.mobile.domain.usecase.DownloadPhotosUseCase;
import com.alnotec.mobile.domain.usecase.DownloadPromPhotosUseCase;
import com.alnotec.mobile.util.AppLogger;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

public final class MainActivityCallback implements Function0<Unit> {
    public final int mode;
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                // launch returns at once, so invoke does not wait for logout to finish, and the
                // returned Job is not kept.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> MainActivityContentKt.logout(activity, continuation));
                break;
            case 1:
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> ClearLocalDataKt.clearLocalData(activity, continuation));
                break;
            case 2:
                // user cancelled the photo download
                AppLogger appLogger = AppLogger.INSTANCE;
                // The cancel flags are set on both the regular and the prom photo use cases, so
                // both are marked cancelled whichever download is running.
                activity.getDownloadPhotosUseCase().cancelFlag.set(true);
                AppLogger.log("Скачивание фото отменено пользователем", "Фото");
                activity.getDownloadPromPhotosUseCase().cancelFlag.set(true);
                Job job = activity.photoDownloadJob;
                // If photoDownloadJob is null, only the two flags are set and no job is cancelled.
                if (job != null) {
                    job.cancel(null);
                }
                break;
            default:
                // Any mode above 2 or below 0 ends up here, so an unknown mode starts a repair
                // rather than doing nothing.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> MainActivityContentKt.repairReadings(activity, continuation));
                break;
        }
        return unit;
    }
}
