@file:Suppress("DEPRECATION")

package com.alnotec.mobile.data.local.dao

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

/*
 * The steps every DAO implementation here repeats: a shared statement per SQL text, a write that
 * runs in a transaction, and a read that closes its cursor and releases its query on every path.
 * The callables are handed to CoroutinesRoom, which runs them off the main thread.
 */

internal fun sharedStatement(db: RoomDatabase, sql: String): SharedSQLiteStatement =
    object : SharedSQLiteStatement(db) {
        override fun createQuery(): String = sql
    }

/**
 * Runs one UPDATE or DELETE statement in a transaction; bind fills its parameters from 1 on.
 */
internal fun writeCallable(
    db: RoomDatabase,
    stmt: SharedSQLiteStatement,
    bind: (SupportSQLiteStatement) -> Unit,
): Callable<Unit> = Callable {
    val _stmt: SupportSQLiteStatement = stmt.acquire()
    try {
        bind(_stmt)
        db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    } finally {
        stmt.release(_stmt)
    }
}

/**
 * Inserts all items in one transaction: either every row is written or none is.
 */
internal fun <T> insertCallable(
    db: RoomDatabase,
    adapter: EntityInsertionAdapter<T>,
    items: Iterable<T>,
): Callable<Unit> = Callable {
    db.beginTransaction()
    try {
        adapter.insert(items)
        db.setTransactionSuccessful()
    } finally {
        db.endTransaction()
    }
}

/**
 * Runs one SELECT and reads its cursor. The query is released afterwards, so it serves a single
 * call; a query that a Flow runs again must not come through here.
 */
internal fun <T> readCallable(db: RoomDatabase, statement: RoomSQLiteQuery, read: (Cursor) -> T): Callable<T> =
    Callable {
        val _cursor: Cursor = query(db, statement, false, null)
        try {
            read(_cursor)
        } finally {
            _cursor.close()
            statement.release()
        }
    }

internal fun <T> Cursor.rows(row: (Cursor) -> T): List<T> {
    val _result = ArrayList<T>(count)
    while (moveToNext()) _result.add(row(this))
    return _result
}

// The first column of the first row; 0 when there is no row (a NULL also reads as 0).
internal fun Cursor.firstInt(): Int = if (moveToFirst()) getInt(0) else 0

// The first column of the first row; null when there is no row or it holds NULL.
internal fun Cursor.firstLong(): Long? = if (moveToFirst()) longOrNull(0) else null

internal fun Cursor.longOrNull(index: Int): Long? = if (isNull(index)) null else getLong(index)

internal fun SupportSQLiteStatement.bindLongOrNull(index: Int, value: Long?) {
    if (value == null) bindNull(index) else bindLong(index, value)
}

internal fun SupportSQLiteStatement.bindBoolean(index: Int, value: Boolean) = bindLong(index, if (value) 1L else 0L)
