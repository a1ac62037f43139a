package com.alnotec.mobile.ui.navigation

/** Маршруты справки по слагу статьи ("help/{slug}"). */
object Routes {
    @JvmStatic
    fun route(slug: String): String = "help/$slug"
}
