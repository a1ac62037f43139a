package com.alnotec.mobile.ui.screens.filter

/**
 * "Найти" of the filter screen ([mode] 1): hands the filter's SQL to [onApply]. Any other mode
 * hands it "" (no filter).
 */
internal class PhotoSyncActionLambda(
    private val onApply: (String) -> Unit,
    private val viewModel: VedFilterViewModel,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        onApply(if (mode == 1) viewModel.buildSql() else "")
    }
}
