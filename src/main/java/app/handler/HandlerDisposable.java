/*
 * Removes a runnable that was posted to the Android handler behind a coroutine HandlerContext, so
 * that a scheduled task can be cancelled through the coroutine DisposableHandle interface.
 */
package app.handler;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.android.HandlerContext;

public final class HandlerDisposable implements DisposableHandle {
    public final HandlerContext context;
    public final Runnable task;

    public HandlerDisposable(HandlerContext handlerContext, Runnable runnable) {
        this.context = handlerContext;
        this.task = runnable;
    }

    @Override // kotlinx.coroutines.DisposableHandle
    public final void dispose() {
        // removeCallbacks only drops pending posts of this exact runnable instance, and a run that
        // has already started is not interrupted.
        this.context.handler.removeCallbacks(this.task);
    }
}
