/*
 * Removes the given observer from the owner's lifecycle when Compose disposes the effect, ending
 * the lifecycle subscription.
 */
package com.alnotec.mobile.ui.screens.backup

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class BackupScreenDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    )
    : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
