/*
 * Serves two Compose callbacks, and the type code sets what payload and value must be. For type 0,
 * payload is a URL string and value is a WebView that loads it. For any other type, payload is an
 * article-click handler and value is a LazyListScope that gets one item for each help article.
 */
package app.help.ui

import android.webkit.WebView
import androidx.compose.foundation.lazy.LazyListScope
import com.alnotec.mobile.ui.screens.help.HelpArticles
import com.alnotec.mobile.ui.screens.help.HelpArticle
import com.alnotec.mobile.ui.screens.help.HelpScenarioContentType
import com.alnotec.mobile.ui.screens.help.HelpScenarioItem
import com.alnotec.mobile.ui.screens.help.HelpScenarioKey

class HelpScenariosHandler(
    private val payload: Any?,
    private val type: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (type) {
            0 -> (value as WebView).loadUrl(payload as String)
            else -> {
                // This is an unchecked cast, so a handler of the wrong type fails only when it is
                // called, not here.
                val openUrl = payload as (HelpArticle) -> Unit
                val scope = value as LazyListScope
                val articles = HelpArticles.articles
                // Type 1 makes HelpWebViewFactory map an article to its title, which is handed to
                // the key factory.
                val articleKey = HelpWebViewFactory(1)
                scope.items(
                    articles.size,
                    HelpScenarioKey(articleKey, articles),
                    HelpScenarioContentType(articles),
                    HelpScenarioItem(articles, openUrl),
                )
            }
        }
    }
}
