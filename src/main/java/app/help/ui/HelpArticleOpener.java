/*
 * Function0 that, when invoked with no arguments, passes HelpArticles.mainArticle to the wrapped
 * one-argument callback and returns Unit, so a no-argument trigger can open that article.
 */
package app.help.ui;

import com.alnotec.mobile.ui.screens.help.HelpArticles;

import kotlin.Unit;

public final class HelpArticleOpener implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function1 onOpen;

    public HelpArticleOpener(kotlin.jvm.functions.Function1 function1) {
        this.onOpen = function1;
    }

    @Override
    public final Object invoke() {

        this.onOpen.invoke(HelpArticles.mainArticle);
        return Unit.INSTANCE;
    }
}
