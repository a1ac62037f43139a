/*
 * Shows the help in Compose: a list of HelpArticles, or one article drawn in a WebView, both under
 * the same back-arrow top bar. One HelpScreen leaves opening an article to the caller, by slug.
 * The other keeps the opened slug in its own state and switches between the list and the article.
 * The article screen resolves its slug through HelpArticles.bySlug and shows a notice for a slug
 * it doesn't know.
 */
package com.alnotec.mobile.ui.screens.help

import android.webkit.WebView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.help.ui.HelpArticleOpener
import app.help.ui.HelpScenariosHandler
import app.help.ui.HelpWebViewFactory

/**
 * TopAppBar is marked experimental in Material 3, hence the opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HelpTopBar(title: String, onBack: () -> Unit) {
    TopAppBar(
        title = { Text(title) },
        navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад") }
        },
    )
}

/** Справка: список статей; выбранная статья открывается по слагу через onOpenArticle. */
@Composable
fun HelpScreen(onBack: () -> Unit, onOpenArticle: (String) -> Unit) {
    Scaffold(topBar = { HelpTopBar("Справка", onBack) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            HelpTopicList { article -> onOpenArticle(article.slug) }
        }
    }
}

/** Справка без навигации: статья открывается на этом же экране, «Назад» возвращает к списку. */
@Composable
fun HelpScreen(onBack: () -> Unit) {
    // null means the list is shown. Held with remember, the slug lasts only while this composable
    // stays in the composition.
    val opened = remember { mutableStateOf<String?>(null) }
    val slug = opened.value
    if (slug == null) {
        // Back from the list leaves help through onBack. Back from an article only sets the slug
        // to null, which returns to the list.
        HelpScreen(onBack) { opened.value = it }
    } else {
        HelpArticleScreen(slug, onBack = { opened.value = null })
    }
}

/** Список статей: первой строкой — начало справки, затем все статьи. */
@Composable
fun HelpTopicList(onOpen: (HelpArticle) -> Unit) {
    // The first row's tap goes through HelpArticleOpener, which is built on the same onOpen as the
    // article rows.
    Row(
        Modifier.fillMaxWidth().clickable { HelpArticleOpener(onOpen).invoke() }.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.AutoMirrored.Filled.MenuBook, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(16.dp))
        Text("Начало работы", fontSize = 18.sp, color = MaterialTheme.colorScheme.primary)
    }
    HorizontalDivider()
    LazyColumn(Modifier.fillMaxSize(), content = HelpScenariosHandler(onOpen, 1))
}

/** Строка списка статей. */
fun HelpScenarioItem(
    articles: List<HelpArticle>,
    onOpen: (HelpArticle) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val article = articles[index]
    Column(Modifier.fillMaxWidth().clickable { onOpen(article) }) {
        // The clickable sits on the Column outside the text's padding, so the whole row, padding
        // included, takes the tap.
        Text(article.title, Modifier.padding(horizontal = 16.dp, vertical = 14.dp), fontSize = 16.sp)
        HorizontalDivider()
    }
}

/**
 * Статья справки по слагу: заголовок и файл статьи в WebView. Неизвестный слаг показывает
 * «Статья не найдена».
 */
@Composable
fun HelpArticleScreen(slug: String, onBack: () -> Unit, modifier: Modifier = Modifier) {
    // null for an unknown slug; the bar then falls back to the title "Справка".
    val article = HelpArticles.bySlug(slug)
    Scaffold(modifier, topBar = { HelpTopBar(article?.title ?: "Справка", onBack) }) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            if (article == null) {
                Text("Статья не найдена: $slug", Modifier.padding(16.dp))
            } else {
                // The factory makes the WebView once. update runs after it and again whenever
                // state it reads changes, so the article's url given there follows a new slug.
                AndroidView(
                    factory = { context -> HelpWebViewFactory(0)(context) as WebView },
                    modifier = Modifier.fillMaxSize(),
                    update = { view -> HelpScenariosHandler(article.url, 0)(view) },
                )
            }
        }
    }
}
