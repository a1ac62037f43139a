/*
 * Computes the CRC32 of a whole file by reading it in 64 KB chunks, so a large file is never held
 * in memory.
 */
package com.alnotec.mobile.util

import java.io.File
import java.util.zip.CRC32

/** CRC32 содержимого файла (для журнала отправки фото). */
object Crc32 {
    fun compute(file: File): Long {
        val crc = CRC32()
        file.inputStream().buffered().use { input ->
            val buf = ByteArray(64 * 1024)
            var len = input.read(buf)
            while (len >= 0) {
                crc.update(buf, 0, len)
                len = input.read(buf)
            }
        }
        return crc.value
    }
}
