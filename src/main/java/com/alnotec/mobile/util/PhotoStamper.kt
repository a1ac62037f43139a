package com.alnotec.mobile.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/** Штамп на фото счётчика: строки текста в левом нижнем углу на тёмной подложке. */
object PhotoStamper {
    data class Stamp(val lines: List<String>) {
        /** Штамп снимка: строки и под ними дата и время съёмки. */
        fun dated(shotAt: java.util.Date): Stamp =
            Stamp(lines + java.text.SimpleDateFormat("dd.MM.yyyy HH:mm", java.util.Locale.getDefault()).format(shotAt))
    }

    fun applyStamp(bitmap: Bitmap, stamp: Stamp) {
        if (stamp.lines.isEmpty()) return
        val canvas = Canvas(bitmap)
        // Размер текста — от короткой стороны снимка, чтобы штамп читался на любом разрешении.
        val textSize = (minOf(bitmap.width, bitmap.height) / 24f).coerceAtLeast(10f)
        val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            this.textSize = textSize
        }
        val back = Paint().apply { color = Color.argb(160, 0, 0, 0) }
        val pad = textSize / 2
        val lineHeight = textSize * 1.25f
        val width = stamp.lines.maxOf { text.measureText(it) } + pad * 2
        val height = lineHeight * stamp.lines.size + pad * 2
        val top = bitmap.height - height
        canvas.drawRect(0f, top, width, bitmap.height.toFloat(), back)
        stamp.lines.forEachIndexed { i, line ->
            canvas.drawText(line, pad, top + pad + lineHeight * i + textSize, text)
        }
    }
}

/** Сжатие фото до бюджета в КБ с поворотом по EXIF и необязательным штампом. */
object PhotoCompressor {
    fun compress(targetKb: Int, stamp: PhotoStamper.Stamp?, file: java.io.File): Long = compressInPlace(targetKb, stamp, file)
}
