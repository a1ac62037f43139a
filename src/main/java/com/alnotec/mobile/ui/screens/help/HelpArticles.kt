package com.alnotec.mobile.ui.screens.help

/**
 * Статья справки: файл assets/help/<slug>.html. Слаги те, что называют экраны («help/<slug>»).
 */
data class HelpArticle(val slug: String, val title: String) {
    val url: String get() = "file:///android_asset/help/$slug.html"
}

/** Статьи справки в порядке списка. */
object HelpArticles {
    @JvmField
    val articles: List<HelpArticle> = listOf(
        HelpArticle("01-login", "Вход в приложение"),
        HelpArticle("02-peldelix-reading", "Население: ввод показаний"),
        HelpArticle("04-prom", "Пром: промышленные приборы"),
        HelpArticle("05-neplat", "Неплательщики"),
        HelpArticle("06-svod", "Свод СП"),
        HelpArticle("07-dashboard", "Показатели"),
        HelpArticle("09-maintenance", "Обслуживание и резервные копии"),
    )

    /** С неё начинается справка. */
    @JvmField
    val mainArticle: HelpArticle = articles[0]

    fun bySlug(slug: String): HelpArticle? = articles.firstOrNull { it.slug == slug }
}

/** Ключ строки списка: то, что articleKey даёт для статьи (её заголовок). */
class HelpScenarioKey(
    private val articleKey: (Any?) -> Any?,
    private val articles: List<HelpArticle>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = articleKey(articles[index]) ?: index
}

/** Все строки списка одного вида. */
class HelpScenarioContentType(private val articles: List<HelpArticle>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = if (index in articles.indices) "article" else null
}
