package com.alnotec.mobile.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Returns the resulting file size in bytes; on a skip or any failure it returns the original size
 * and the file is not rewritten.
 */
internal fun compressInPlace(
    targetKb: Int,
    stamp: PhotoStamper.Stamp?,
    file: File
): Long {
    var effectiveKb = targetKb
    // The budget never drops below 10 KB: 5 becomes 10240 bytes. Log messages still show the
    // unfloored value.
    val targetBytes = effectiveKb.coerceAtLeast(10) * 1024L
    val logMsg = "compress ${file.name} target=${effectiveKb}КБ" +
        (if (stamp != null) " +ватермарк" else "")
    val logStart = AppLogger.begin(logMsg, "PhotoCompress")

    // Уже уложено в бюджет и без штампа нечего наложить — пропускаем вообще всё.
    // Если штамп есть — обязаны пройти декод и наложить его, даже внутри бюджета.
    val originalSize = file.length()
    if (stamp == null && originalSize <= targetBytes) {
        AppLogger.end(
            "compress (уже укладывается)", logStart, "PhotoCompress",
            "${originalSize / 1024}КБ ≤ ${effectiveKb}КБ"
        )
        return originalSize
    }

    // Читаем EXIF orientation, чтобы при декоде применить нужный поворот
    // (BitmapFactory не делает это сам). Обратно EXIF мы не пишем.
    val rotateDeg = try {
        val exif = ExifInterface(file.absolutePath)
        when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (_: Exception) { 0 }

    // Декод с inSampleSize чтобы не загнать в память 100МП
    val boundsOpts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(file.absolutePath, boundsOpts)
    val maxDim = maxOf(boundsOpts.outWidth, boundsOpts.outHeight)
    if (maxDim <= 0) {
        AppLogger.warn("Не удалось прочитать размеры ${file.name}", "PhotoCompress")
        return originalSize
    }
    var sample = 1
    // Power-of-two sample until the long edge is at most 3200: 12000 px gives sample 4 (3000 px).
    while (maxDim / sample > 3200) sample *= 2

    val decodeOpts = BitmapFactory.Options().apply {
        inSampleSize = sample
        inPreferredConfig = Bitmap.Config.ARGB_8888
    }
    val decoded = BitmapFactory.decodeFile(file.absolutePath, decodeOpts)
    if (decoded == null) {
        AppLogger.warn("Не удалось декодировать ${file.name}", "PhotoCompress")
        return originalSize
    }

    // Применяем EXIF-поворот к кадру (EXIF в новый jpg не переносится).
    val rotatedBitmap = if (rotateDeg != 0) {
        val mat = Matrix().apply { postRotate(rotateDeg.toFloat()) }
        val rot = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, mat, true)
        // createBitmap may return the same instance; recycle only a new one.
        if (rot != decoded) decoded.recycle()
        rot
    } else decoded

    // Итеративно: на каждой итерации масштабируем и пересжимаем от исходного bitmap,
    // пока результат не уложится в лимит; остаётся результат последней попытки.
    val maxDimLimit = 1600
    // The long edge starts at no more than 1600, for example 1600 for a 3000 px frame and 900 for
    // a 900 px frame.
    val startLongEdge = minOf(maxDimLimit, maxOf(rotatedBitmap.width, rotatedBitmap.height))
    var longEdge = startLongEdge
    var quality = 85
    var bytes: ByteArray? = null
    var attempt = 0

    while (attempt <= 10) {
        attempt++

        // Масштабируем только при необходимости
        val longSide = maxOf(rotatedBitmap.width, rotatedBitmap.height)
        // Each attempt scales from rotatedBitmap itself, so losses do not accumulate between
        // attempts.
        val srcBmp = if (longSide > longEdge) {
            val ratio = longEdge.toFloat() / longSide
            val w = (rotatedBitmap.width * ratio).toInt().coerceAtLeast(1)
            val h = (rotatedBitmap.height * ratio).toInt().coerceAtLeast(1)
            Bitmap.createScaledBitmap(rotatedBitmap, w, h, true)
        } else rotatedBitmap

        val out = ByteArrayOutputStream()
        srcBmp.compress(Bitmap.CompressFormat.JPEG, quality, out)
        val current = out.toByteArray()
        bytes = current
        if (srcBmp != rotatedBitmap) srcBmp.recycle()

        val kb = current.size / 1024
        AppLogger.info(
            "try#$attempt: side=$longEdge Q=$quality → ${kb}КБ",
            "PhotoCompress"
        )

        if (current.size <= targetBytes) {
            break
        }

        // На нечётных попытках снижаем Q, иначе — сторону (не ниже 800), затем Q (не ниже 75).
        when {
            // From 1600/Q85 the sequence is Q80, 1360, Q75, 1156, 982, 834, 800, then stop, for at
            // most 8 attempts.
            attempt % 2 == 1 && quality > 75 -> quality = (quality - 5).coerceAtLeast(75)
            longEdge > 800 -> {
                longEdge = (longEdge * 0.85).toInt().coerceAtLeast(800)
            }
            quality > 75 -> quality = (quality - 5).coerceAtLeast(75)
            else -> {
                // снижать больше некуда — берём как есть, даже если не влезло
                break
            }
        }
    }

    // Накладываем штамп на кадр того же размера, что подобран выше, и пересжимаем
    // с тем же качеством.
    if (stamp != null) {
        // The stamped frame is rebuilt at the size of the last attempt and replaces its bytes; the
        // result is not checked against the budget again.
        val longSide = maxOf(rotatedBitmap.width, rotatedBitmap.height)
        val scale = if (longSide <= longEdge) 1f else longEdge.toFloat() / longSide
        val tw = (rotatedBitmap.width * scale).toInt().coerceAtLeast(1)
        val th = (rotatedBitmap.height * scale).toInt().coerceAtLeast(1)
        val stamped = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888).also { bmp ->
            Canvas(bmp).apply {
                val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
                drawBitmap(rotatedBitmap, null, RectF(0f, 0f, tw.toFloat(), th.toFloat()), paint)
            }
        }
        try {
            // Штамп рисуется внутри PhotoStamper.
            PhotoStamper.applyStamp(stamped, stamp)
            val out = ByteArrayOutputStream()
            stamped.compress(Bitmap.CompressFormat.JPEG, quality, out)
            bytes = out.toByteArray()
            AppLogger.info("watermark: side=$longEdge Q=$quality → ${bytes.size / 1024}КБ", "PhotoCompress")
        } catch (e: Throwable) {
            AppLogger.warn("watermark не нанесён: ${e.message}", "PhotoCompress")
        } finally {
            stamped.recycle()
        }
    }
    // Recycled only here because the stamp step still draws from it.
    rotatedBitmap.recycle()

    val finalBytes = bytes ?: return originalSize

    // Атомарная запись байтов в файл.
    val writeOk = writeAtomically(file) { it.write(finalBytes) }

    // The original file is kept and its size is reported.
    if (!writeOk) {
        AppLogger.warn("compress: атомарная запись не удалась — оставлен оригинал ${file.name}", "PhotoCompress")
        return originalSize
    }

    AppLogger.end(
        "compress", logStart, "PhotoCompress",
        "было=${originalSize/1024}КБ стало=${finalBytes.size/1024}КБ ($attempt итер.)"
    )
    return finalBytes.size.toLong()
}
