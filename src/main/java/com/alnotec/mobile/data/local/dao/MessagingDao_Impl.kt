/*
 * Implements MessagingDao over Room. Reads run through CoroutinesRoom.execute outside a
 * transaction with a cancellation signal, while insertContact, deleteContact and insertHistory
 * pass true and so run inside one. Contacts and templates are filtered by login and sorted by name
 * or title; history is read for every login. Each insert adapter turns an entity into positional
 * bindings that must follow the column list of its SQL, and the contact delete reuses one
 * statement built once per DAO instance.
 */
package com.alnotec.mobile.data.local.dao

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.sqlite.db.SupportSQLiteStatement
import com.alnotec.mobile.data.local.entity.ContactEntity
import com.alnotec.mobile.data.local.entity.HistoryEntity
import com.alnotec.mobile.data.local.entity.TemplateEntity

/**
 * Room access for tblCMSG_Contacts, tblCMSG_Templates and tblCMSG_History.
 */
public class MessagingDao_Impl(
  private val __db: RoomDatabase,
) : MessagingDao {
  /**
   * INSERT OR REPLACE: a contact whose key clashes with a stored row removes that row first, so
   * every column, ddate included, takes the new values.
   */
  private val __insertAdapterOfContactEntity = object : EntityInsertionAdapter<ContactEntity>(__db) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `tblCMSG_Contacts` (`login`,`conscode`,`nname`,`adres`,`mobile`,`email`,`ddate`) VALUES (?,?,?,?,?,?,?)"

    // Indexes 1..7 follow the column order of createQuery; ddate is the one nullable field and
    // goes through bindLongOrNull.
    override fun bind(statement: SupportSQLiteStatement, entity: ContactEntity) {
      statement.bindString(1, entity.login)
      statement.bindLong(2, entity.conscode.toLong())
      statement.bindString(3, entity.nname)
      statement.bindString(4, entity.adres)
      statement.bindString(5, entity.mobile)
      statement.bindString(6, entity.email)
      statement.bindLongOrNull(7, entity.ddate)
    }
  }

  // id 0 is bound as NULL, so SQLite assigns the next AUTOINCREMENT id.
  private val __insertAdapterOfHistoryEntity = object : EntityInsertionAdapter<HistoryEntity>(__db) {
    // Plain INSERT, not OR REPLACE: a nonzero id that is already stored makes the insert fail
    // instead of overwriting a history entry.
    override fun createQuery(): String =
        "INSERT INTO `tblCMSG_History` (`id`,`conscode`,`nname`,`adres`,`context`,`type_sending`,`mobile`,`email`,`ddate`) VALUES (?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SupportSQLiteStatement, entity: HistoryEntity) {
      // Example: id 0 binds NULL and the row gets the next id; id 42 is stored as 42.
      statement.bindLongOrNull(1, entity.id.takeIf { it != 0L })
      statement.bindLong(2, entity.conscode.toLong())
      statement.bindString(3, entity.nname)
      statement.bindString(4, entity.adres)
      statement.bindString(5, entity.context)
      statement.bindString(6, entity.typeSending)
      statement.bindString(7, entity.mobile)
      statement.bindString(8, entity.email)
      statement.bindLongOrNull(9, entity.ddate)
    }
  }

  /**
   * Built once and reused by deleteContact; conscode and mobile must both match, so the
   * subscriber's other numbers stay; an unstored pair deletes nothing.
   */
  private val __preparedStmtOfDeleteContact =
      sharedStatement(__db, "DELETE FROM tblCMSG_Contacts WHERE conscode = ? AND mobile = ?")

  /**
   * Only rows of the given login come back, in nname order; an unknown login gives an empty list.
   */
  public override suspend fun getContacts(login: String): List<ContactEntity> {
    val _statement = RoomSQLiteQuery.acquire(
        "SELECT login, conscode, nname, adres, mobile, email, ddate FROM tblCMSG_Contacts WHERE login = ? ORDER BY nname", 1)
    _statement.bindString(1, login)
    // Columns are read by position, so the SELECT list and the ContactEntity arguments must keep
    // the same order.
    return CoroutinesRoom.execute(__db, false, createCancellationSignal(), readCallable(__db, _statement) { c ->
      c.rows { ContactEntity(it.getString(0), it.getInt(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5), it.longOrNull(6)) }
    })
  }

  public override suspend fun insertContact(contact: ContactEntity) =
      CoroutinesRoom.execute(__db, true, insertCallable(__db, __insertAdapterOfContactEntity, listOf(contact)))

  public override suspend fun deleteContact(conscode: Int, mobile: String) =
      CoroutinesRoom.execute(__db, true, writeCallable(__db, __preparedStmtOfDeleteContact) {
        it.bindLong(1, conscode.toLong())
        it.bindString(2, mobile)
      })

  /**
   * Both keys descend; SQLite sorts NULL lowest, so entries with no ddate come last, and of two
   * entries with the same ddate the higher id comes first.
   */
  public override suspend fun getHistory(): List<HistoryEntity> {
    val _statement = RoomSQLiteQuery.acquire(
        "SELECT id, conscode, nname, adres, context, type_sending, mobile, email, ddate FROM tblCMSG_History ORDER BY ddate DESC, id DESC", 0)
    return CoroutinesRoom.execute(__db, false, createCancellationSignal(), readCallable(__db, _statement) { c ->
      c.rows {
        HistoryEntity(it.getLong(0), it.getInt(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5),
            it.getString(6), it.getString(7), it.longOrNull(8))
      }
    })
  }

  public override suspend fun insertHistory(entry: HistoryEntity) =
      CoroutinesRoom.execute(__db, true, insertCallable(__db, __insertAdapterOfHistoryEntity, listOf(entry)))

  /**
   * Same read path as getContacts: login is the single bound argument and columns are read by
   * position.
   */
  public override suspend fun getTemplates(login: String): List<TemplateEntity> {
    val _statement = RoomSQLiteQuery.acquire(
        "SELECT login, title, context, ddate FROM tblCMSG_Templates WHERE login = ? ORDER BY title", 1)
    _statement.bindString(1, login)
    return CoroutinesRoom.execute(__db, false, createCancellationSignal(), readCallable(__db, _statement) { c ->
      c.rows { TemplateEntity(it.getString(0), it.getString(1), it.getString(2), it.longOrNull(3)) }
    })
  }
}
