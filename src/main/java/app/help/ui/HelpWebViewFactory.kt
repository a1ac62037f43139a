/*
 * Works as a factory for two uses chosen by type. Type 0 builds a WebView for help articles from a
 * Context. Any other type reads the title of a HelpArticle.
 */
package app.help.ui

import android.content.Context
import android.webkit.WebView
import com.alnotec.mobile.ui.screens.help.HelpArticle
import com.alnotec.mobile.ui.screens.help.HelpArticleWebViewClient

class HelpWebViewFactory(
    private val type: Int,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (type) {
            0 -> WebView(value as Context).apply {
                settings.javaScriptEnabled = true
                settings.allowFileAccess = true
                webViewClient = HelpArticleWebViewClient()
                // Zero ARGB is fully transparent, so whatever lies behind the WebView shows
                // through.
                setBackgroundColor(0x00000000)
            }
            else -> (value as HelpArticle).title
        }
    }
}
