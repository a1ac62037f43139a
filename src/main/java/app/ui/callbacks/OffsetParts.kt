@file:JvmName("OffsetParts")

package app.ui.callbacks

import androidx.compose.ui.geometry.Offset

// Offset is a value class: Java sees its x and y only through these. They take the boxed Offset
// that a gesture callback receives (Offset? is passed boxed).

@JvmName("x")
fun offsetX(offset: Offset?): Float = offset!!.x

@JvmName("y")
fun offsetY(offset: Offset?): Float = offset!!.y
