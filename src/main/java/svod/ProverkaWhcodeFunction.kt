/*
 * Maps an index and a Proverka to its whcode, ignoring the index.
 */
package svod

import com.alnotec.mobile.domain.model.Proverka

class ProverkaWhcodeFunction() : Function2<Int, Proverka, Any> {
    override fun invoke(index: Int, proverka: Proverka): Any {
        return proverka.whcode
    }
}
