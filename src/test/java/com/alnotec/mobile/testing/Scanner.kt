package com.alnotec.mobile.testing

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import standin.StandInCamera

/** Frames go on until the same reading has been read on enough of them for the scanner's frame to freeze. */
fun ComposeTestRule.showFramesUntilFrozen() = waitUntil(20_000) {
    StandInCamera.showFrames(1)
    Thread.sleep(300)
    onAllNodes(hasText("Кадр заморожен", substring = true)).fetchSemanticsNodes().isNotEmpty()
}
