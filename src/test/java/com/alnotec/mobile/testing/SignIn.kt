package com.alnotec.mobile.testing

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement

/** Waits up to 20 s for a node with exactly [text]. */
fun ComposeTestRule.waitForText(text: String) = waitUntil(20_000) {
    onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
}

/** From the login screen, inspector 1207 / 4512 signs in and the menu shows. */
fun ComposeTestRule.signInAs1207() {
    waitForText("Войти")
    onNodeWithText("Код контролёра").performTextReplacement("1207")
    onNodeWithText("Пароль").performTextReplacement("4512")
    onNodeWithText("Войти").performClick()
    waitForText("Население")
}

/** From the menu, «Население» opens, the period loads from the stand-in (confirmed) and its seven rows show. */
fun ComposeTestRule.openLoadedSubscriberList() {
    onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Население"))
    onNodeWithText("Население").performClick()
    onNodeWithContentDescription("Обновить").performClick()
    onNodeWithText("Да").performClick()
    waitForText("Стр. 1 из 1 | 7")
}
