/*
 * One callback class serves two roles, picked by the constructor. Kind 0 fills a LazyListScope
 * from the current PeldelixState items. Kind 1 takes a picked number, writes it into the input
 * field, reports it and then calls the reset callback. The untyped first and second fields hold
 * different types for each kind and are cast back in invoke, so they must match the constructor
 * that set them.
 */
package app.peldelix

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.alnotec.mobile.ui.screens.peldelix.PeldelixItemContentLambda
import com.alnotec.mobile.ui.screens.peldelix.PeldelixItemLambda
import com.alnotec.mobile.ui.screens.peldelix.PeldelixItemTypeLambda
import com.alnotec.mobile.ui.screens.peldelix.PeldelixState
import com.alnotec.mobile.ui.screens.peldelix.PeldelixViewModel

/**
 * Kind 0 fills the subscriber list of a lazy column, kind 1 puts a picked number
 * into the number input.
 */
class PeldelixListLambda : (Any?) -> Unit {
    val kind: Int
    val callback: (String) -> Unit
    val first: Any?
    val second: Any?
    constructor(first: State<PeldelixState>, second: PeldelixViewModel, callback: (String) -> Unit) {
        kind = 0
        this.callback = callback
        this.first = first
        this.second = second
    }
    constructor(callback: (String) -> Unit, first: () -> Unit, second: MutableState<TextFieldValue>) {
        kind = 1
        this.callback = callback
        this.first = first
        this.second = second
    }
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val state = first as State<PeldelixState>
                val model = second as PeldelixViewModel
                val scope = p1 as LazyListScope
                // Rows are read once each time the list block runs. The key, content type and
                // content lambdas all capture this same list, so their indexes line up.
                val rows = state.value.items
                scope.items(
                    count = rows.size,
                    key = PeldelixItemLambda(PeldelixKeyLambda(0), rows),
                    contentType = PeldelixItemTypeLambda(rows),
                    itemContent = composableLambdaInstance(
                        -1091073711,
                        true,
                        PeldelixItemContentLambda(rows, state, model, callback)
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
            }
            1 -> {
                val onNumberReset = first as () -> Unit
                val numberInput = second as MutableState<TextFieldValue>
                val number = p1 as Int
                val digits = number.toString()
                // The caret goes after the last digit, so 42 becomes "42" with the cursor at 2.
                numberInput.value = TextFieldValue(digits, selection = TextRange(digits.length))
                // The caller's callback receives the same digit string that the field shows.
                callback(digits)
                onNumberReset()
            }
        }
    }
}
