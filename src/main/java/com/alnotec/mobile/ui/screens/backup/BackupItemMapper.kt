/*
 * Adapts an index-only callback: for index i it passes i and the i-th BackupInfo to the selector
 * and returns its result.
 */
package com.alnotec.mobile.ui.screens.backup

import app.backup.BackupFileNameSelector
import com.alnotec.mobile.domain.model.BackupInfo
import kotlin.jvm.functions.Function1

class BackupItemMapper(private val itemAction: BackupFileNameSelector, private val items: List<BackupInfo>) : Function1<Int, Any> {
    override fun invoke(it: Int): Any {
        return this.itemAction.invoke(it, this.items.get(it))
    }
}
