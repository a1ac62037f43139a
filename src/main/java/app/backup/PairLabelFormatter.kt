/*
 * Builds the key "second/first" from a pair, so ("a", "b") gives "b/a".
 */
package app.backup

class PairLabelFormatter : (Pair<String, String>) -> Any {

    override fun invoke(item: Pair<String, String>): Any =
        "${item.second}/${item.first}"
}
