/*
 * Process-wide crash handler that logs an uncaught exception with the thread's name and then
 * passes it to the handler that was installed before it.
 */
package app.tasks;

import com.alnotec.mobile.util.AppLogger;

import kotlin.Pair;
import kotlin.ResultKt;

public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previousHandler;

    public UncaughtExceptionLogger(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread t, Throwable e) {
        AppLogger appLogger = AppLogger.INSTANCE;
        // Logging is guarded so that a failure inside the logger cannot prevent the crash from
        // reaching the previous handler.
        try {
            AppLogger.Origin origin = AppLogger.Origin.BG;
            Pair[] pairs = new Pair[1];
            pairs[0] = new Pair<>("thread", t.getName());
            AppLogger.logError("Необработанный сбой процесса", "Система", e, origin, pairs);
        } catch (Throwable th) {
            // The Result failure is created and discarded, which only swallows the logging error.
            ResultKt.createFailure(th);
        }
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.previousHandler;
        // A null previous handler means nothing further runs after logging. Otherwise it receives
        // the same thread and throwable, so default crash handling still takes place.
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(t, e);
        }
    }
}
