package com.alnotec.mobile

import androidx.navigation.NavBackStackEntry
import com.alnotec.mobile.util.voice.VoiceController

/**
 * Tells the voice control which screen is on top: the route without its arguments ("card_abon" for
 * "card_abon/{conscode}"), or "" before the first screen. The cloud interpreter gets it as context.
 */
fun observeBackStack(voice: VoiceController, entry: NavBackStackEntry?) {
    voice.screenId = entry?.destination?.route?.substringBefore('/')?.substringBefore('?').orEmpty()
}
