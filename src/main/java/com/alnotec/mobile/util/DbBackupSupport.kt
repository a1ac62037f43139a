/*
 * Helpers for backing up and restoring the app's SQLite (Room) database file. They can fold the
 * write-ahead log into the main file, check a candidate file for integrity and a Room schema
 * table, and fingerprint a file as length plus CRC32. They also detect ZIP archives, pull a
 * database out of one, write archives, and remove the -wal/-shm side files. Each helper catches
 * its own failures and reports them as false, 0 or a no-op rather than throwing.
 */
package com.alnotec.mobile.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.alnotec.mobile.data.local.SprnDatabase
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

object DbBackupSupport {

    fun getDatabaseFile(context: Context): File = UserPaths.getDbFile(context)

    /**
     * Does nothing for a null database, and any error is swallowed.
     */
    fun walCheckpoint(database: SprnDatabase?) {
        if (database == null) return
        runCatching {
            val sdb = database.openHelper.writableDatabase
            sdb.query("PRAGMA wal_checkpoint(TRUNCATE)").use { cursor -> cursor.moveToFirst() }
        }
    }

    /**
     * A file passes only if it is non-empty, opens read-only, has a first integrity_check row
     * starting with "ok" and contains room_master_table; any open or query error gives false.
     */
    fun isDatabaseValid(dbFile: File): Boolean {
        if (!dbFile.exists() || dbFile.length() == 0L) return false
        return runCatching {
            SQLiteDatabase.openDatabase(dbFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY).use { db ->
                val integrityOk = db.rawQuery("PRAGMA integrity_check", null).use { cursor ->
                    cursor.moveToFirst() && cursor.getString(0).startsWith("ok")
                }
                val isRoom = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='room_master_table'", null).use { cursor ->
                    cursor.moveToFirst()
                }
                integrityOk && isRoom
            }
        }.getOrDefault(false)
    }

    /**
     * Returns "absent" for a missing file, otherwise "length:crc"; for example, an empty file
     * gives "0:0". A read error is swallowed, so the CRC then covers only the bytes read before
     * it.
     */
    fun computeFileChecksum(file: File): String {
        if (!file.exists()) return "absent"
        val crc = CRC32()
        runCatching {
            BufferedInputStream(FileInputStream(file), 8 * 1024).use { input ->
                val buf = ByteArray(64 * 1024)
                var len = input.read(buf)
                while (len >= 0) {
                    crc.update(buf, 0, len)
                    len = input.read(buf)
                }
            }
        }
        return "${file.length()}:${crc.value}"
    }

    fun isZipFile(file: File): Boolean {
        // Files shorter than the 4-byte signature cannot be archives.
        if (!file.exists() || file.length() < 4) return false
        return runCatching {
            FileInputStream(file).use { fis ->
                val sig = ByteArray(4)
                val read = fis.read(sig)
                // Local file header signature "PK\u0003\u0004"
                read == 4 && sig[0] == 0x50.toByte() && sig[1] == 0x4B.toByte() &&
                    sig[2] == 0x03.toByte() && sig[3] == 0x04.toByte()
            }
        }.getOrDefault(false)
    }

    /**
     * The first non-directory entry is copied as a fallback, and a later .db entry overwrites it
     * and ends the scan. For entries a.txt, b.txt and c.db, a.txt is written, b.txt is skipped and
     * c.db replaces it.
     */
    fun extractDatabaseFromZip(zipFile: File, outFile: File): Boolean {
        if (!zipFile.exists()) return false
        return runCatching {
            var found = false
            ZipInputStream(FileInputStream(zipFile)).use { zis ->
                var entry = zis.nextEntry
                while (entry != null) {
                    if (!entry.isDirectory) {
                        if (entry.name.endsWith(".db", ignoreCase = true)) {
                            FileOutputStream(outFile).use { fos -> zis.copyTo(fos, 8 * 1024) }
                            found = true
                            zis.closeEntry()
                            break
                        } else if (!found) {
                            // Fall back to the first file entry until a .db entry turns up
                            FileOutputStream(outFile).use { fos -> zis.copyTo(fos, 8 * 1024) }
                            found = true
                        }
                    }
                    zis.closeEntry()
                    entry = zis.nextEntry
                }
            }
            // An entry that unpacked to zero bytes counts as failure.
            found && outFile.length() > 0
        }.getOrDefault(false)
    }

    fun zipSingleFile(source: File, target: File, entryName: String): Boolean {
        if (!source.exists()) return false
        return runCatching {
            ZipOutputStream(BufferedOutputStream(FileOutputStream(target), 8 * 1024)).use { zos ->
                zos.putNextEntry(ZipEntry(entryName))
                FileInputStream(source).use { fis -> fis.copyTo(zos, 8 * 1024) }
                zos.closeEntry()
            }
            target.length() > 0
        }.getOrElse {
            runCatching { if (target.exists()) target.delete() }
            false
        }
    }

    /**
     * The side files are looked up beside the database by appending -wal and -shm to its name, and
     * each delete result is ignored.
     */
    fun deleteWalFiles(dbFile: File) {
        val dbDir = dbFile.parentFile ?: return
        val name = dbFile.name
        runCatching { File(dbDir, "$name-wal").delete() }
        runCatching { File(dbDir, "$name-shm").delete() }
    }

    fun zipFiles(files: List<File>, target: File): Int {
        // Missing paths and directories are dropped silently.
        val validFiles = files.filter { it.exists() && it.isFile }
        if (validFiles.isEmpty()) return 0
        return runCatching {
            var added = 0
            ZipOutputStream(BufferedOutputStream(FileOutputStream(target), 8 * 1024)).use { zos ->
                for (f in validFiles) {
                    // Entries use only the file name, so two files with the same name make
                    // putNextEntry throw; the whole archive is then deleted and 0 returned.
                    zos.putNextEntry(ZipEntry(f.name))
                    FileInputStream(f).use { fis -> fis.copyTo(zos, 8 * 1024) }
                    zos.closeEntry()
                    added++
                }
            }
            added
        }.getOrElse {
            runCatching { if (target.exists()) target.delete() }
            0
        }
    }
}
