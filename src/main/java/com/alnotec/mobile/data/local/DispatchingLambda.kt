/*
 * Implements one function type whose behaviour is fixed by the kind given at construction. Each
 * branch casts its argument to the type that branch expects, then returns a fixed value, the
 * matched text, or the result of a module definition call.
 */
package com.alnotec.mobile.data.local

import com.alnotec.mobile.data.repository.PeldelixRepositoryImpl
import com.alnotec.mobile.di.defineDatabaseModule
import com.alnotec.mobile.di.defineNetworkModule
import com.alnotec.mobile.di.defineRepositoryModule
import com.alnotec.mobile.di.defineUseCaseModule
import com.alnotec.mobile.di.defineViewModelModule
import com.alnotec.mobile.util.voice.VoiceCommandParser
import org.koin.core.module.Module

// Several small lambdas share this class; kind selects which body runs.
class DispatchingLambda(val kind : Int) : (Any?) -> Any? {
    override fun invoke(p1 : Any?) : Any? {
        // An argument of the wrong type makes its cast throw ClassCastException, and any kind
        // outside 0 to 10 falls through to the Boolean branch.
        return when (kind) {
            0 -> { val it = p1 as String; LegacyDbImporter; "?" }
            1 -> {
                p1 as Float; val pr = PeldelixRepositoryImpl.pokazPrefixRegex; Unit
            }
            2 -> {
                p1 as Float; Unit
            }
            3 -> {
                p1 as String; true
            }
            // Kinds 4 to 8 pass the argument straight to the matching module definition, so it
            // must be a Koin Module.
            4 -> defineNetworkModule(p1 as Module)
            5 -> defineDatabaseModule(p1 as Module)
            6 -> defineRepositoryModule(p1 as Module)
            7 -> defineUseCaseModule(p1 as Module)
            8 -> defineViewModelModule(p1 as Module)
            9 -> {
                p1 as Float; Unit
            }
            10 -> {
                // Returns the whole matched text: a match of "\d+" in "ab12" yields "12".
                val r = p1 as MatchResult; VoiceCommandParser; r.value
            }
            else -> {
                p1 as Boolean; Unit
            }
        }
    }
}
