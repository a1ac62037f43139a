package app.filter.callbacks

/*
 * Events a filter screen sends to its view model's onEvent/update. Each names the field it changes
 * by the view model's field number; the callbacks (VedFilterCallback, VedFilterToggleCallback,
 * PromFilterCallback, ApplyFilterAction, ResetVedFilterAction) pick that number.
 */

/** The text of filter field [index] is now [text]. */
data class FilterSelection(val text: String, val index: Int)

/** Switch [index] of the subscriber filter is now [checked]. */
data class FilterEvent(val checked: Boolean, val index: Int)

/** Switch [index] of the industrial meters filter is now [checked]. */
data class FilterToggle(val checked: Boolean, val index: Int)

/** Empties the text chosen from one of the subscriber filter's lists (see VedFilterViewModel). */
data class EmptyTextChangeHandler(val index: Int)
