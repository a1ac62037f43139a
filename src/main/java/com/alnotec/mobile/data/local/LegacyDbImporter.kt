package com.alnotec.mobile.data.local

import android.util.Log
import androidx.sqlite.db.SupportSQLiteDatabase
import java.io.File

/**
 * Перенос данных из базы прежней версии приложения (msprn.db без Room) в базу Room: каждая
 * таблица схемы Room, которая есть и в старой базе, дополняется строками старой по общим
 * столбцам. Строки, которые нарушают ключ или NOT NULL новой схемы, пропускаются.
 */
object LegacyDbImporter {

    private const val TAG = "LegacyDbImporter"

    /** Возвращает число перенесённых строк. */
    fun importInto(db: SupportSQLiteDatabase, importFile: File): Int {
        // ATTACH cannot run inside a transaction, so it comes before the copy's transaction.
        db.execSQL("ATTACH DATABASE ? AS legacy", arrayOf<Any>(importFile.absolutePath))
        var imported = 0
        try {
            // SQLite matches table and column names without regard to case.
            val legacyTables = tableNames(db, "legacy").map { it.lowercase() }.toSet()
            val tables = tableNames(db, "main").filter { it.lowercase() in legacyTables }
            db.beginTransaction()
            try {
                for (table in tables) {
                    val legacyColumns = columnNames(db, "legacy", table).map { it.lowercase() }.toSet()
                    val common = columnNames(db, "main", table).filter { it.lowercase() in legacyColumns }
                    if (common.isEmpty()) continue
                    val cols = common.joinToString(", ") { "`$it`" }
                    val before = count(db, table)
                    db.execSQL("INSERT OR IGNORE INTO main.`$table` ($cols) SELECT $cols FROM legacy.`$table`")
                    val added = count(db, table) - before
                    imported += added
                    Log.i(TAG, "$table: $added")
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            db.execSQL("DETACH DATABASE legacy")
        }
        return imported
    }

    /** User tables of schema [schema], without SQLite's and Room's own. */
    private fun tableNames(db: SupportSQLiteDatabase, schema: String): List<String> =
        db.query(
            "SELECT name FROM $schema.sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite\\_%' ESCAPE '\\' " +
                "AND name NOT IN ('room_master_table', 'android_metadata')"
        ).use { c ->
            val names = ArrayList<String>()
            while (c.moveToNext()) names.add(c.getString(0))
            names
        }

    private fun columnNames(db: SupportSQLiteDatabase, schema: String, table: String): List<String> =
        db.query("PRAGMA $schema.table_info(`$table`)").use { c ->
            val nameIndex = c.getColumnIndexOrThrow("name")
            val names = ArrayList<String>()
            while (c.moveToNext()) names.add(c.getString(nameIndex))
            names
        }

    private fun count(db: SupportSQLiteDatabase, table: String): Int =
        db.query("SELECT COUNT(*) FROM main.`$table`").use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }
}
