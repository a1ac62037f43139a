package com.alnotec.mobile.data.local

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.alnotec.mobile.data.local.dao.MessagingDao
import com.alnotec.mobile.data.local.dao.MessagingDao_Impl
import com.alnotec.mobile.data.local.dao.NePlatKvitDao
import com.alnotec.mobile.data.local.dao.NePlatKvitDao_Impl
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.local.dao.PokazDao_Impl
import com.alnotec.mobile.data.local.dao.PokazHistoryDao
import com.alnotec.mobile.data.local.dao.PokazHistoryDao_Impl
import com.alnotec.mobile.data.local.dao.PokazJournalDao
import com.alnotec.mobile.data.local.dao.PokazJournalDao_Impl
import com.alnotec.mobile.data.local.dao.PromDao
import com.alnotec.mobile.data.local.dao.PromDao_Impl
import com.alnotec.mobile.data.local.dao.ProverkaDao
import com.alnotec.mobile.data.local.dao.ProverkaDao_Impl
import com.alnotec.mobile.data.local.dao.ReasonDao
import com.alnotec.mobile.data.local.dao.ReasonDao_Impl
import com.alnotec.mobile.data.local.dao.SectionDao
import com.alnotec.mobile.data.local.dao.SectionDao_Impl
import com.alnotec.mobile.data.local.dao.SubdivDao
import com.alnotec.mobile.data.local.dao.SubdivDao_Impl
import com.alnotec.mobile.data.local.dao.SysMsgDao
import com.alnotec.mobile.data.local.dao.SysMsgDao_Impl
import com.alnotec.mobile.data.local.dao.VedomostDao
import com.alnotec.mobile.data.local.dao.VedomostDao_Impl
import javax.`annotation`.processing.Generated

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SprnDatabase_Impl : SprnDatabase() {
  private val _sectionDao: Lazy<SectionDao> = lazy {
    SectionDao_Impl(this)
  }

  private val _subdivDao: Lazy<SubdivDao> = lazy {
    SubdivDao_Impl(this)
  }

  private val _pokazDao: Lazy<PokazDao> = lazy {
    PokazDao_Impl(this)
  }

  private val _vedomostDao: Lazy<VedomostDao> = lazy {
    VedomostDao_Impl(this)
  }

  private val _promDao: Lazy<PromDao> = lazy {
    PromDao_Impl(this)
  }

  private val _proverkaDao: Lazy<ProverkaDao> = lazy {
    ProverkaDao_Impl(this)
  }

  private val _nePlatKvitDao: Lazy<NePlatKvitDao> = lazy {
    NePlatKvitDao_Impl(this)
  }

  private val _reasonDao: Lazy<ReasonDao> = lazy {
    ReasonDao_Impl(this)
  }

  private val _messagingDao: Lazy<MessagingDao> = lazy {
    MessagingDao_Impl(this)
  }

  private val _sysMsgDao: Lazy<SysMsgDao> = lazy {
    SysMsgDao_Impl(this)
  }

  private val _pokazHistoryDao: Lazy<PokazHistoryDao> = lazy {
    PokazHistoryDao_Impl(this)
  }

  private val _pokazJournalDao: Lazy<PokazJournalDao> = lazy {
    PokazJournalDao_Impl(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(6) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `tblSECTION` (`fsbdvcode` TEXT NOT NULL, `sbdvcode` TEXT NOT NULL, `chiefname` TEXT NOT NULL, `psw` TEXT NOT NULL, `imei` TEXT NOT NULL, `sn` TEXT NOT NULL, `nmodel` TEXT NOT NULL, `reg_date` INTEGER, `period` INTEGER, `stay_logged` INTEGER NOT NULL, PRIMARY KEY(`fsbdvcode`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `tblPokaz` (`fsbdvcode` TEXT NOT NULL, `conscode` INTEGER NOT NULL, `wcode` INTEGER NOT NULL, `dateset` INTEGER, `startcount` INTEGER NOT NULL, `factnumb` TEXT NOT NULL, `pre_lastdate` INTEGER, `pre_currcount` INTEGER NOT NULL, `max_lastdate` INTEGER, `max_currcount` INTEGER NOT NULL, `new_lastdate` INTEGER, `new_currcount` INTEGER NOT NULL, `pover` INTEGER, `sledpover` INTEGER, `curruser` TEXT NOT NULL, `period` INTEGER, `ddata` INTEGER, `upload` INTEGER NOT NULL, `nesnyt` INTEGER NOT NULL, `remote_file_photo` TEXT NOT NULL, `local_file_photo` TEXT NOT NULL, `photo_upload` INTEGER NOT NULL, `idreason` INTEGER NOT NULL, `lkontr` INTEGER NOT NULL, `tmark` TEXT NOT NULL, `kdiam` INTEGER NOT NULL, `class_name` TEXT NOT NULL, `tplomba` TEXT NOT NULL, `dborderI` INTEGER, `deorderI` INTEGER, `dborderII` INTEGER, `deorderII` INTEGER, `photo_need` INTEGER NOT NULL, `lpu` INTEGER NOT NULL, `nmodem` TEXT NOT NULL, `lpuin` INTEGER NOT NULL, `pu_lastdate` INTEGER, `pu_currcount` INTEGER NOT NULL, `editable` INTEGER NOT NULL, PRIMARY KEY(`wcode`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tblPokaz_wcode` ON `tblPokaz` (`wcode`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tblPokaz_conscode` ON `tblPokaz` (`conscode`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tblPokaz_fsbdvcode` ON `tblPokaz` (`fsbdvcode`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tblPokaz_fsbdvcode_upload_nesnyt` ON `tblPokaz` (`fsbdvcode`, `upload`, `nesnyt`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `tblVedomost` (`fsbdvcode` TEXT NOT NULL, `conscode` INTEGER NOT NULL, `consname` TEXT NOT NULL, `adres` TEXT NOT NULL, `strtname` TEXT NOT NULL, `house` TEXT NOT NULL, `apartm` INTEGER NOT NULL, `sect` TEXT NOT NULL, `iin` TEXT NOT NULL, `whcode` INTEGER NOT NULL, `mobile` TEXT NOT NULL, `nbox` INTEGER NOT NULL, `qpeople` INTEGER NOT NULL, `otkl` INTEGER NOT NULL, `predpis` INTEGER NOT NULL, `lgot` INTEGER NOT NULL, `vynos` INTEGER NOT NULL, `kmn` INTEGER NOT NULL, `bot` INTEGER NOT NULL, `gday` INTEGER NOT NULL, `koplate_b` INTEGER NOT NULL, `dolg` INTEGER NOT NULL, `peni` INTEGER NOT NULL, `dolgowm` INTEGER NOT NULL, `gv` INTEGER NOT NULL, `to_` INTEGER NOT NULL, `prostoy` INTEGER NOT NULL, `nrc` INTEGER NOT NULL, `seti` INTEGER NOT NULL, `svarka` INTEGER NOT NULL, `pps` INTEGER NOT NULL, `koplate_e` INTEGER NOT NULL, `pdate` INTEGER, `summa` INTEGER NOT NULL, `sbu` TEXT NOT NULL, `ddog` INTEGER, `ddopsogl` INTEGER, `ddata` INTEGER, `dotkl` INTEGER, `vidotkl` TEXT NOT NULL, `gkp` INTEGER NOT NULL, PRIMARY KEY(`conscode`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tblVedomost_conscode` ON `tblVedomost` (`conscode`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tblVedomost_fsbdvcode` ON `tblVedomost` (`fsbdvcode`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `tblProm` (`fsbdvcode` TEXT NOT NULL, `whcode` INTEGER NOT NULL, `nplat` INTEGER NOT NULL, `aboncode` INTEGER NOT NULL, `naim` TEXT NOT NULL, `adres` TEXT NOT NULL, `wcode` INTEGER NOT NULL, `mesto` TEXT NOT NULL, `factnumb` TEXT NOT NULL, `dateset` INTEGER, `pre_lastdate` INTEGER, `pre_currcount` INTEGER NOT NULL, `max_lastdate` INTEGER, `max_currcount` INTEGER NOT NULL, `new_lastdate` INTEGER, `new_currcount` INTEGER NOT NULL, `curruser` TEXT NOT NULL, `period` INTEGER, `ddata` INTEGER, `upload` INTEGER NOT NULL, `nesnyt` INTEGER NOT NULL, `remote_file_photo` TEXT NOT NULL, `local_file_photo` TEXT NOT NULL, `photo_upload` INTEGER NOT NULL, `idreason` INTEGER NOT NULL, `editable` INTEGER NOT NULL, PRIMARY KEY(`aboncode`, `wcode`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tblProm_wcode` ON `tblProm` (`wcode`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tblProm_aboncode` ON `tblProm` (`aboncode`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tblProm_fsbdvcode` ON `tblProm` (`fsbdvcode`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `tblProverka` (`fsbdvcode` TEXT NOT NULL, `whcode` INTEGER NOT NULL, `adres` TEXT NOT NULL, `gday` INTEGER NOT NULL, `kolab` INTEGER NOT NULL, `owm` INTEGER NOT NULL, `m3` INTEGER NOT NULL, `iwm_ab` INTEGER NOT NULL, `nrm_ab` INTEGER NOT NULL, `owm_ab` INTEGER NOT NULL, `nrc_ab` INTEGER NOT NULL, `iwm_prom` INTEGER NOT NULL, `owm_prom` INTEGER NOT NULL, `normativ` INTEGER NOT NULL, `poteri_m3` INTEGER NOT NULL, `poteri` INTEGER NOT NULL, `ddata` INTEGER, `max_lastdate` INTEGER, `max_lastcount` INTEGER NOT NULL, `max_currcount` INTEGER NOT NULL, PRIMARY KEY(`fsbdvcode`, `whcode`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tblProverka_fsbdvcode` ON `tblProverka` (`fsbdvcode`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `tblNePlatKvit` (`fsbdvcode` TEXT NOT NULL, `conscode` INTEGER NOT NULL, `strtname` TEXT NOT NULL, `house` TEXT NOT NULL, `apartm` INTEGER NOT NULL, `sect` TEXT NOT NULL, `consname` TEXT NOT NULL, `dolg` INTEGER NOT NULL, `peni` INTEGER NOT NULL, `dolgowm` INTEGER NOT NULL, `gv` INTEGER NOT NULL, `to_` INTEGER NOT NULL, `prostoy` INTEGER NOT NULL, `nrc` INTEGER NOT NULL, `seti` INTEGER NOT NULL, `svarka` INTEGER NOT NULL, `pps` INTEGER NOT NULL, `koplate` INTEGER NOT NULL, `ostatok` INTEGER NOT NULL, `pdate` INTEGER, `summa` INTEGER NOT NULL, `ddata` INTEGER, `notes` TEXT NOT NULL, `state_row` INTEGER NOT NULL, PRIMARY KEY(`conscode`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tblNePlatKvit_conscode` ON `tblNePlatKvit` (`conscode`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tblNePlatKvit_fsbdvcode` ON `tblNePlatKvit` (`fsbdvcode`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `tblReason` (`idreason` INTEGER NOT NULL, `sreason` TEXT NOT NULL, PRIMARY KEY(`idreason`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `tblCMSG_Templates` (`login` TEXT NOT NULL, `title` TEXT NOT NULL, `context` TEXT NOT NULL, `ddate` INTEGER, PRIMARY KEY(`login`, `context`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `tblCMSG_Contacts` (`login` TEXT NOT NULL, `conscode` INTEGER NOT NULL, `nname` TEXT NOT NULL, `adres` TEXT NOT NULL, `mobile` TEXT NOT NULL, `email` TEXT NOT NULL, `ddate` INTEGER, PRIMARY KEY(`conscode`, `mobile`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `tblCMSG_History` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `conscode` INTEGER NOT NULL, `nname` TEXT NOT NULL, `adres` TEXT NOT NULL, `context` TEXT NOT NULL, `type_sending` TEXT NOT NULL, `mobile` TEXT NOT NULL, `email` TEXT NOT NULL, `ddate` INTEGER)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `tblPokazHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `wcode` INTEGER NOT NULL, `currcount` INTEGER NOT NULL, `lastdate` INTEGER, `period` INTEGER)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `tblPokazJournal` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fsbdvcode` TEXT NOT NULL, `is_prom` INTEGER NOT NULL, `conscode` INTEGER NOT NULL, `wcode` INTEGER NOT NULL, `event_type` TEXT NOT NULL, `currcount` INTEGER NOT NULL, `prevcount` INTEGER NOT NULL, `idreason` INTEGER NOT NULL, `photo_name` TEXT NOT NULL, `curruser` TEXT NOT NULL, `event_time` INTEGER NOT NULL, `period` INTEGER, `synced` INTEGER NOT NULL)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tblPokazJournal_period` ON `tblPokazJournal` (`period`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tblPokazJournal_synced` ON `tblPokazJournal` (`synced`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tblPokazJournal_wcode` ON `tblPokazJournal` (`wcode`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `tblSUBDIV` (`sbdvcode` TEXT NOT NULL, `sbdvname` TEXT NOT NULL, `lchs` INTEGER NOT NULL, `tadres` TEXT NOT NULL, PRIMARY KEY(`sbdvcode`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `tblSYS_MSG` (`id` INTEGER NOT NULL, `initdate` INTEGER, `text` TEXT NOT NULL, `flagread` INTEGER NOT NULL, `inputdate` INTEGER, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '256d684b3c6ea06c9dd6a07a114e6dae')")
      }

      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `tblSECTION`")
        db.execSQL("DROP TABLE IF EXISTS `tblPokaz`")
        db.execSQL("DROP TABLE IF EXISTS `tblVedomost`")
        db.execSQL("DROP TABLE IF EXISTS `tblProm`")
        db.execSQL("DROP TABLE IF EXISTS `tblProverka`")
        db.execSQL("DROP TABLE IF EXISTS `tblNePlatKvit`")
        db.execSQL("DROP TABLE IF EXISTS `tblReason`")
        db.execSQL("DROP TABLE IF EXISTS `tblCMSG_Templates`")
        db.execSQL("DROP TABLE IF EXISTS `tblCMSG_Contacts`")
        db.execSQL("DROP TABLE IF EXISTS `tblCMSG_History`")
        db.execSQL("DROP TABLE IF EXISTS `tblPokazHistory`")
        db.execSQL("DROP TABLE IF EXISTS `tblPokazJournal`")
        db.execSQL("DROP TABLE IF EXISTS `tblSUBDIV`")
        db.execSQL("DROP TABLE IF EXISTS `tblSYS_MSG`")
        if (mCallbacks != null) {
          for (i in mCallbacks!!.indices) {
            mCallbacks!![i].onDestructiveMigration(db)
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        if (mCallbacks != null) {
          for (i in mCallbacks!!.indices) {
            mCallbacks!![i].onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
        if (mCallbacks != null) {
          for (i in mCallbacks!!.indices) {
            mCallbacks!![i].onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase): Unit = Unit

      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsTblSECTION: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(10)
        _columnsTblSECTION.put("fsbdvcode", TableInfo.Column("fsbdvcode", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblSECTION.put("sbdvcode", TableInfo.Column("sbdvcode", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblSECTION.put("chiefname", TableInfo.Column("chiefname", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblSECTION.put("psw", TableInfo.Column("psw", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblSECTION.put("imei", TableInfo.Column("imei", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblSECTION.put("sn", TableInfo.Column("sn", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblSECTION.put("nmodel", TableInfo.Column("nmodel", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblSECTION.put("reg_date", TableInfo.Column("reg_date", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblSECTION.put("period", TableInfo.Column("period", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblSECTION.put("stay_logged", TableInfo.Column("stay_logged", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTblSECTION: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTblSECTION: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoTblSECTION: TableInfo = TableInfo("tblSECTION", _columnsTblSECTION,
            _foreignKeysTblSECTION, _indicesTblSECTION)
        val _existingTblSECTION: TableInfo = TableInfo.read(db, "tblSECTION")
        if (!_infoTblSECTION.equals(_existingTblSECTION)) {
          return RoomOpenHelper.ValidationResult(false, """
              |tblSECTION(com.alnotec.mobile.data.local.entity.SectionEntity).
              | Expected:
              |""".trimMargin() + _infoTblSECTION + """
              |
              | Found:
              |""".trimMargin() + _existingTblSECTION)
        }
        val _columnsTblPokaz: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(39)
        _columnsTblPokaz.put("fsbdvcode", TableInfo.Column("fsbdvcode", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("conscode", TableInfo.Column("conscode", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("wcode", TableInfo.Column("wcode", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("dateset", TableInfo.Column("dateset", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("startcount", TableInfo.Column("startcount", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("factnumb", TableInfo.Column("factnumb", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("pre_lastdate", TableInfo.Column("pre_lastdate", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("pre_currcount", TableInfo.Column("pre_currcount", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("max_lastdate", TableInfo.Column("max_lastdate", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("max_currcount", TableInfo.Column("max_currcount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("new_lastdate", TableInfo.Column("new_lastdate", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("new_currcount", TableInfo.Column("new_currcount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("pover", TableInfo.Column("pover", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("sledpover", TableInfo.Column("sledpover", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("curruser", TableInfo.Column("curruser", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("period", TableInfo.Column("period", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("ddata", TableInfo.Column("ddata", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("upload", TableInfo.Column("upload", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("nesnyt", TableInfo.Column("nesnyt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("remote_file_photo", TableInfo.Column("remote_file_photo", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("local_file_photo", TableInfo.Column("local_file_photo", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("photo_upload", TableInfo.Column("photo_upload", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("idreason", TableInfo.Column("idreason", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("lkontr", TableInfo.Column("lkontr", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("tmark", TableInfo.Column("tmark", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("kdiam", TableInfo.Column("kdiam", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("class_name", TableInfo.Column("class_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("tplomba", TableInfo.Column("tplomba", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("dborderI", TableInfo.Column("dborderI", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("deorderI", TableInfo.Column("deorderI", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("dborderII", TableInfo.Column("dborderII", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("deorderII", TableInfo.Column("deorderII", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("photo_need", TableInfo.Column("photo_need", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("lpu", TableInfo.Column("lpu", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("nmodem", TableInfo.Column("nmodem", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("lpuin", TableInfo.Column("lpuin", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("pu_lastdate", TableInfo.Column("pu_lastdate", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("pu_currcount", TableInfo.Column("pu_currcount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokaz.put("editable", TableInfo.Column("editable", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTblPokaz: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTblPokaz: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(4)
        _indicesTblPokaz.add(TableInfo.Index("index_tblPokaz_wcode", false, listOf("wcode"),
            listOf("ASC")))
        _indicesTblPokaz.add(TableInfo.Index("index_tblPokaz_conscode", false, listOf("conscode"),
            listOf("ASC")))
        _indicesTblPokaz.add(TableInfo.Index("index_tblPokaz_fsbdvcode", false, listOf("fsbdvcode"),
            listOf("ASC")))
        _indicesTblPokaz.add(TableInfo.Index("index_tblPokaz_fsbdvcode_upload_nesnyt", false,
            listOf("fsbdvcode", "upload", "nesnyt"), listOf("ASC", "ASC", "ASC")))
        val _infoTblPokaz: TableInfo = TableInfo("tblPokaz", _columnsTblPokaz,
            _foreignKeysTblPokaz, _indicesTblPokaz)
        val _existingTblPokaz: TableInfo = TableInfo.read(db, "tblPokaz")
        if (!_infoTblPokaz.equals(_existingTblPokaz)) {
          return RoomOpenHelper.ValidationResult(false, """
              |tblPokaz(com.alnotec.mobile.data.local.entity.PokazEntity).
              | Expected:
              |""".trimMargin() + _infoTblPokaz + """
              |
              | Found:
              |""".trimMargin() + _existingTblPokaz)
        }
        val _columnsTblVedomost: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(41)
        _columnsTblVedomost.put("fsbdvcode", TableInfo.Column("fsbdvcode", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("conscode", TableInfo.Column("conscode", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("consname", TableInfo.Column("consname", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("adres", TableInfo.Column("adres", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("strtname", TableInfo.Column("strtname", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("house", TableInfo.Column("house", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("apartm", TableInfo.Column("apartm", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("sect", TableInfo.Column("sect", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("iin", TableInfo.Column("iin", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("whcode", TableInfo.Column("whcode", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("mobile", TableInfo.Column("mobile", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("nbox", TableInfo.Column("nbox", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("qpeople", TableInfo.Column("qpeople", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("otkl", TableInfo.Column("otkl", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("predpis", TableInfo.Column("predpis", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("lgot", TableInfo.Column("lgot", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("vynos", TableInfo.Column("vynos", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("kmn", TableInfo.Column("kmn", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("bot", TableInfo.Column("bot", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("gday", TableInfo.Column("gday", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("koplate_b", TableInfo.Column("koplate_b", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("dolg", TableInfo.Column("dolg", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("peni", TableInfo.Column("peni", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("dolgowm", TableInfo.Column("dolgowm", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("gv", TableInfo.Column("gv", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("to_", TableInfo.Column("to_", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("prostoy", TableInfo.Column("prostoy", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("nrc", TableInfo.Column("nrc", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("seti", TableInfo.Column("seti", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("svarka", TableInfo.Column("svarka", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("pps", TableInfo.Column("pps", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("koplate_e", TableInfo.Column("koplate_e", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("pdate", TableInfo.Column("pdate", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("summa", TableInfo.Column("summa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("sbu", TableInfo.Column("sbu", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("ddog", TableInfo.Column("ddog", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("ddopsogl", TableInfo.Column("ddopsogl", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("ddata", TableInfo.Column("ddata", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("dotkl", TableInfo.Column("dotkl", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("vidotkl", TableInfo.Column("vidotkl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblVedomost.put("gkp", TableInfo.Column("gkp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTblVedomost: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTblVedomost: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesTblVedomost.add(TableInfo.Index("index_tblVedomost_conscode", false,
            listOf("conscode"), listOf("ASC")))
        _indicesTblVedomost.add(TableInfo.Index("index_tblVedomost_fsbdvcode", false,
            listOf("fsbdvcode"), listOf("ASC")))
        val _infoTblVedomost: TableInfo = TableInfo("tblVedomost", _columnsTblVedomost,
            _foreignKeysTblVedomost, _indicesTblVedomost)
        val _existingTblVedomost: TableInfo = TableInfo.read(db, "tblVedomost")
        if (!_infoTblVedomost.equals(_existingTblVedomost)) {
          return RoomOpenHelper.ValidationResult(false, """
              |tblVedomost(com.alnotec.mobile.data.local.entity.VedomostEntity).
              | Expected:
              |""".trimMargin() + _infoTblVedomost + """
              |
              | Found:
              |""".trimMargin() + _existingTblVedomost)
        }
        val _columnsTblProm: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(26)
        _columnsTblProm.put("fsbdvcode", TableInfo.Column("fsbdvcode", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("whcode", TableInfo.Column("whcode", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("nplat", TableInfo.Column("nplat", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("aboncode", TableInfo.Column("aboncode", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("naim", TableInfo.Column("naim", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("adres", TableInfo.Column("adres", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("wcode", TableInfo.Column("wcode", "INTEGER", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("mesto", TableInfo.Column("mesto", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("factnumb", TableInfo.Column("factnumb", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("dateset", TableInfo.Column("dateset", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("pre_lastdate", TableInfo.Column("pre_lastdate", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("pre_currcount", TableInfo.Column("pre_currcount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("max_lastdate", TableInfo.Column("max_lastdate", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("max_currcount", TableInfo.Column("max_currcount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("new_lastdate", TableInfo.Column("new_lastdate", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("new_currcount", TableInfo.Column("new_currcount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("curruser", TableInfo.Column("curruser", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("period", TableInfo.Column("period", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("ddata", TableInfo.Column("ddata", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("upload", TableInfo.Column("upload", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("nesnyt", TableInfo.Column("nesnyt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("remote_file_photo", TableInfo.Column("remote_file_photo", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("local_file_photo", TableInfo.Column("local_file_photo", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("photo_upload", TableInfo.Column("photo_upload", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("idreason", TableInfo.Column("idreason", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProm.put("editable", TableInfo.Column("editable", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTblProm: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTblProm: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(3)
        _indicesTblProm.add(TableInfo.Index("index_tblProm_wcode", false, listOf("wcode"),
            listOf("ASC")))
        _indicesTblProm.add(TableInfo.Index("index_tblProm_aboncode", false, listOf("aboncode"),
            listOf("ASC")))
        _indicesTblProm.add(TableInfo.Index("index_tblProm_fsbdvcode", false, listOf("fsbdvcode"),
            listOf("ASC")))
        val _infoTblProm: TableInfo = TableInfo("tblProm", _columnsTblProm, _foreignKeysTblProm,
            _indicesTblProm)
        val _existingTblProm: TableInfo = TableInfo.read(db, "tblProm")
        if (!_infoTblProm.equals(_existingTblProm)) {
          return RoomOpenHelper.ValidationResult(false, """
              |tblProm(com.alnotec.mobile.data.local.entity.PromEntity).
              | Expected:
              |""".trimMargin() + _infoTblProm + """
              |
              | Found:
              |""".trimMargin() + _existingTblProm)
        }
        val _columnsTblProverka: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(20)
        _columnsTblProverka.put("fsbdvcode", TableInfo.Column("fsbdvcode", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("whcode", TableInfo.Column("whcode", "INTEGER", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("adres", TableInfo.Column("adres", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("gday", TableInfo.Column("gday", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("kolab", TableInfo.Column("kolab", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("owm", TableInfo.Column("owm", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("m3", TableInfo.Column("m3", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("iwm_ab", TableInfo.Column("iwm_ab", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("nrm_ab", TableInfo.Column("nrm_ab", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("owm_ab", TableInfo.Column("owm_ab", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("nrc_ab", TableInfo.Column("nrc_ab", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("iwm_prom", TableInfo.Column("iwm_prom", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("owm_prom", TableInfo.Column("owm_prom", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("normativ", TableInfo.Column("normativ", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("poteri_m3", TableInfo.Column("poteri_m3", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("poteri", TableInfo.Column("poteri", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("ddata", TableInfo.Column("ddata", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("max_lastdate", TableInfo.Column("max_lastdate", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("max_lastcount", TableInfo.Column("max_lastcount", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblProverka.put("max_currcount", TableInfo.Column("max_currcount", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTblProverka: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTblProverka: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesTblProverka.add(TableInfo.Index("index_tblProverka_fsbdvcode", false,
            listOf("fsbdvcode"), listOf("ASC")))
        val _infoTblProverka: TableInfo = TableInfo("tblProverka", _columnsTblProverka,
            _foreignKeysTblProverka, _indicesTblProverka)
        val _existingTblProverka: TableInfo = TableInfo.read(db, "tblProverka")
        if (!_infoTblProverka.equals(_existingTblProverka)) {
          return RoomOpenHelper.ValidationResult(false, """
              |tblProverka(com.alnotec.mobile.data.local.entity.ProverkaEntity).
              | Expected:
              |""".trimMargin() + _infoTblProverka + """
              |
              | Found:
              |""".trimMargin() + _existingTblProverka)
        }
        val _columnsTblNePlatKvit: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(24)
        _columnsTblNePlatKvit.put("fsbdvcode", TableInfo.Column("fsbdvcode", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("conscode", TableInfo.Column("conscode", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("strtname", TableInfo.Column("strtname", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("house", TableInfo.Column("house", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("apartm", TableInfo.Column("apartm", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("sect", TableInfo.Column("sect", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("consname", TableInfo.Column("consname", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("dolg", TableInfo.Column("dolg", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("peni", TableInfo.Column("peni", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("dolgowm", TableInfo.Column("dolgowm", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("gv", TableInfo.Column("gv", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("to_", TableInfo.Column("to_", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("prostoy", TableInfo.Column("prostoy", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("nrc", TableInfo.Column("nrc", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("seti", TableInfo.Column("seti", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("svarka", TableInfo.Column("svarka", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("pps", TableInfo.Column("pps", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("koplate", TableInfo.Column("koplate", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("ostatok", TableInfo.Column("ostatok", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("pdate", TableInfo.Column("pdate", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("summa", TableInfo.Column("summa", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("ddata", TableInfo.Column("ddata", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblNePlatKvit.put("state_row", TableInfo.Column("state_row", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTblNePlatKvit: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTblNePlatKvit: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesTblNePlatKvit.add(TableInfo.Index("index_tblNePlatKvit_conscode", false,
            listOf("conscode"), listOf("ASC")))
        _indicesTblNePlatKvit.add(TableInfo.Index("index_tblNePlatKvit_fsbdvcode", false,
            listOf("fsbdvcode"), listOf("ASC")))
        val _infoTblNePlatKvit: TableInfo = TableInfo("tblNePlatKvit", _columnsTblNePlatKvit,
            _foreignKeysTblNePlatKvit, _indicesTblNePlatKvit)
        val _existingTblNePlatKvit: TableInfo = TableInfo.read(db, "tblNePlatKvit")
        if (!_infoTblNePlatKvit.equals(_existingTblNePlatKvit)) {
          return RoomOpenHelper.ValidationResult(false, """
              |tblNePlatKvit(com.alnotec.mobile.data.local.entity.NePlatKvitEntity).
              | Expected:
              |""".trimMargin() + _infoTblNePlatKvit + """
              |
              | Found:
              |""".trimMargin() + _existingTblNePlatKvit)
        }
        val _columnsTblReason: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
        _columnsTblReason.put("idreason", TableInfo.Column("idreason", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblReason.put("sreason", TableInfo.Column("sreason", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTblReason: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTblReason: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoTblReason: TableInfo = TableInfo("tblReason", _columnsTblReason,
            _foreignKeysTblReason, _indicesTblReason)
        val _existingTblReason: TableInfo = TableInfo.read(db, "tblReason")
        if (!_infoTblReason.equals(_existingTblReason)) {
          return RoomOpenHelper.ValidationResult(false, """
              |tblReason(com.alnotec.mobile.data.local.entity.ReasonEntity).
              | Expected:
              |""".trimMargin() + _infoTblReason + """
              |
              | Found:
              |""".trimMargin() + _existingTblReason)
        }
        val _columnsTblCMSGTemplates: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(4)
        _columnsTblCMSGTemplates.put("login", TableInfo.Column("login", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblCMSGTemplates.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblCMSGTemplates.put("context", TableInfo.Column("context", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblCMSGTemplates.put("ddate", TableInfo.Column("ddate", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTblCMSGTemplates: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTblCMSGTemplates: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoTblCMSGTemplates: TableInfo = TableInfo("tblCMSG_Templates",
            _columnsTblCMSGTemplates, _foreignKeysTblCMSGTemplates, _indicesTblCMSGTemplates)
        val _existingTblCMSGTemplates: TableInfo = TableInfo.read(db, "tblCMSG_Templates")
        if (!_infoTblCMSGTemplates.equals(_existingTblCMSGTemplates)) {
          return RoomOpenHelper.ValidationResult(false, """
              |tblCMSG_Templates(com.alnotec.mobile.data.local.entity.TemplateEntity).
              | Expected:
              |""".trimMargin() + _infoTblCMSGTemplates + """
              |
              | Found:
              |""".trimMargin() + _existingTblCMSGTemplates)
        }
        val _columnsTblCMSGContacts: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(7)
        _columnsTblCMSGContacts.put("login", TableInfo.Column("login", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblCMSGContacts.put("conscode", TableInfo.Column("conscode", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblCMSGContacts.put("nname", TableInfo.Column("nname", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblCMSGContacts.put("adres", TableInfo.Column("adres", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblCMSGContacts.put("mobile", TableInfo.Column("mobile", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblCMSGContacts.put("email", TableInfo.Column("email", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblCMSGContacts.put("ddate", TableInfo.Column("ddate", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTblCMSGContacts: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTblCMSGContacts: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoTblCMSGContacts: TableInfo = TableInfo("tblCMSG_Contacts",
            _columnsTblCMSGContacts, _foreignKeysTblCMSGContacts, _indicesTblCMSGContacts)
        val _existingTblCMSGContacts: TableInfo = TableInfo.read(db, "tblCMSG_Contacts")
        if (!_infoTblCMSGContacts.equals(_existingTblCMSGContacts)) {
          return RoomOpenHelper.ValidationResult(false, """
              |tblCMSG_Contacts(com.alnotec.mobile.data.local.entity.ContactEntity).
              | Expected:
              |""".trimMargin() + _infoTblCMSGContacts + """
              |
              | Found:
              |""".trimMargin() + _existingTblCMSGContacts)
        }
        val _columnsTblCMSGHistory: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(9)
        _columnsTblCMSGHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblCMSGHistory.put("conscode", TableInfo.Column("conscode", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblCMSGHistory.put("nname", TableInfo.Column("nname", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblCMSGHistory.put("adres", TableInfo.Column("adres", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblCMSGHistory.put("context", TableInfo.Column("context", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblCMSGHistory.put("type_sending", TableInfo.Column("type_sending", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblCMSGHistory.put("mobile", TableInfo.Column("mobile", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblCMSGHistory.put("email", TableInfo.Column("email", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblCMSGHistory.put("ddate", TableInfo.Column("ddate", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTblCMSGHistory: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTblCMSGHistory: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoTblCMSGHistory: TableInfo = TableInfo("tblCMSG_History", _columnsTblCMSGHistory,
            _foreignKeysTblCMSGHistory, _indicesTblCMSGHistory)
        val _existingTblCMSGHistory: TableInfo = TableInfo.read(db, "tblCMSG_History")
        if (!_infoTblCMSGHistory.equals(_existingTblCMSGHistory)) {
          return RoomOpenHelper.ValidationResult(false, """
              |tblCMSG_History(com.alnotec.mobile.data.local.entity.HistoryEntity).
              | Expected:
              |""".trimMargin() + _infoTblCMSGHistory + """
              |
              | Found:
              |""".trimMargin() + _existingTblCMSGHistory)
        }
        val _columnsTblPokazHistory: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(5)
        _columnsTblPokazHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokazHistory.put("wcode", TableInfo.Column("wcode", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokazHistory.put("currcount", TableInfo.Column("currcount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokazHistory.put("lastdate", TableInfo.Column("lastdate", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokazHistory.put("period", TableInfo.Column("period", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTblPokazHistory: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTblPokazHistory: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoTblPokazHistory: TableInfo = TableInfo("tblPokazHistory", _columnsTblPokazHistory,
            _foreignKeysTblPokazHistory, _indicesTblPokazHistory)
        val _existingTblPokazHistory: TableInfo = TableInfo.read(db, "tblPokazHistory")
        if (!_infoTblPokazHistory.equals(_existingTblPokazHistory)) {
          return RoomOpenHelper.ValidationResult(false, """
              |tblPokazHistory(com.alnotec.mobile.data.local.entity.PokazHistoryEntity).
              | Expected:
              |""".trimMargin() + _infoTblPokazHistory + """
              |
              | Found:
              |""".trimMargin() + _existingTblPokazHistory)
        }
        val _columnsTblPokazJournal: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(14)
        _columnsTblPokazJournal.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokazJournal.put("fsbdvcode", TableInfo.Column("fsbdvcode", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokazJournal.put("is_prom", TableInfo.Column("is_prom", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokazJournal.put("conscode", TableInfo.Column("conscode", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokazJournal.put("wcode", TableInfo.Column("wcode", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokazJournal.put("event_type", TableInfo.Column("event_type", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokazJournal.put("currcount", TableInfo.Column("currcount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokazJournal.put("prevcount", TableInfo.Column("prevcount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokazJournal.put("idreason", TableInfo.Column("idreason", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokazJournal.put("photo_name", TableInfo.Column("photo_name", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokazJournal.put("curruser", TableInfo.Column("curruser", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokazJournal.put("event_time", TableInfo.Column("event_time", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokazJournal.put("period", TableInfo.Column("period", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblPokazJournal.put("synced", TableInfo.Column("synced", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTblPokazJournal: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTblPokazJournal: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(3)
        _indicesTblPokazJournal.add(TableInfo.Index("index_tblPokazJournal_period", false,
            listOf("period"), listOf("ASC")))
        _indicesTblPokazJournal.add(TableInfo.Index("index_tblPokazJournal_synced", false,
            listOf("synced"), listOf("ASC")))
        _indicesTblPokazJournal.add(TableInfo.Index("index_tblPokazJournal_wcode", false,
            listOf("wcode"), listOf("ASC")))
        val _infoTblPokazJournal: TableInfo = TableInfo("tblPokazJournal", _columnsTblPokazJournal,
            _foreignKeysTblPokazJournal, _indicesTblPokazJournal)
        val _existingTblPokazJournal: TableInfo = TableInfo.read(db, "tblPokazJournal")
        if (!_infoTblPokazJournal.equals(_existingTblPokazJournal)) {
          return RoomOpenHelper.ValidationResult(false, """
              |tblPokazJournal(com.alnotec.mobile.data.local.entity.PokazJournalEntity).
              | Expected:
              |""".trimMargin() + _infoTblPokazJournal + """
              |
              | Found:
              |""".trimMargin() + _existingTblPokazJournal)
        }
        val _columnsTblSUBDIV: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(4)
        _columnsTblSUBDIV.put("sbdvcode", TableInfo.Column("sbdvcode", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblSUBDIV.put("sbdvname", TableInfo.Column("sbdvname", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblSUBDIV.put("lchs", TableInfo.Column("lchs", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblSUBDIV.put("tadres", TableInfo.Column("tadres", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTblSUBDIV: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTblSUBDIV: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoTblSUBDIV: TableInfo = TableInfo("tblSUBDIV", _columnsTblSUBDIV,
            _foreignKeysTblSUBDIV, _indicesTblSUBDIV)
        val _existingTblSUBDIV: TableInfo = TableInfo.read(db, "tblSUBDIV")
        if (!_infoTblSUBDIV.equals(_existingTblSUBDIV)) {
          return RoomOpenHelper.ValidationResult(false, """
              |tblSUBDIV(com.alnotec.mobile.data.local.entity.SubdivEntity).
              | Expected:
              |""".trimMargin() + _infoTblSUBDIV + """
              |
              | Found:
              |""".trimMargin() + _existingTblSUBDIV)
        }
        val _columnsTblSYSMSG: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(5)
        _columnsTblSYSMSG.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblSYSMSG.put("initdate", TableInfo.Column("initdate", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblSYSMSG.put("text", TableInfo.Column("text", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblSYSMSG.put("flagread", TableInfo.Column("flagread", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTblSYSMSG.put("inputdate", TableInfo.Column("inputdate", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTblSYSMSG: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTblSYSMSG: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoTblSYSMSG: TableInfo = TableInfo("tblSYS_MSG", _columnsTblSYSMSG,
            _foreignKeysTblSYSMSG, _indicesTblSYSMSG)
        val _existingTblSYSMSG: TableInfo = TableInfo.read(db, "tblSYS_MSG")
        if (!_infoTblSYSMSG.equals(_existingTblSYSMSG)) {
          return RoomOpenHelper.ValidationResult(false, """
              |tblSYS_MSG(com.alnotec.mobile.data.local.entity.SysMsgEntity).
              | Expected:
              |""".trimMargin() + _infoTblSYSMSG + """
              |
              | Found:
              |""".trimMargin() + _existingTblSYSMSG)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "256d684b3c6ea06c9dd6a07a114e6dae", "57a18ba2d249edf7667759eb0ee66175")
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "tblSECTION", "tblPokaz",
        "tblVedomost", "tblProm", "tblProverka", "tblNePlatKvit", "tblReason",
        "tblCMSG_Templates", "tblCMSG_Contacts", "tblCMSG_History", "tblPokazHistory",
        "tblPokazJournal", "tblSUBDIV", "tblSYS_MSG")
  }

  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `tblSECTION`")
      _db.execSQL("DELETE FROM `tblPokaz`")
      _db.execSQL("DELETE FROM `tblVedomost`")
      _db.execSQL("DELETE FROM `tblProm`")
      _db.execSQL("DELETE FROM `tblProverka`")
      _db.execSQL("DELETE FROM `tblNePlatKvit`")
      _db.execSQL("DELETE FROM `tblReason`")
      _db.execSQL("DELETE FROM `tblCMSG_Templates`")
      _db.execSQL("DELETE FROM `tblCMSG_Contacts`")
      _db.execSQL("DELETE FROM `tblCMSG_History`")
      _db.execSQL("DELETE FROM `tblPokazHistory`")
      _db.execSQL("DELETE FROM `tblPokazJournal`")
      _db.execSQL("DELETE FROM `tblSUBDIV`")
      _db.execSQL("DELETE FROM `tblSYS_MSG`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // Checkpoint the WAL and reclaim the freed space unless still inside an outer transaction
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(SectionDao::class.java, emptyList())
    _typeConvertersMap.put(PokazDao::class.java, emptyList())
    _typeConvertersMap.put(VedomostDao::class.java, emptyList())
    _typeConvertersMap.put(PromDao::class.java, emptyList())
    _typeConvertersMap.put(ProverkaDao::class.java, emptyList())
    _typeConvertersMap.put(NePlatKvitDao::class.java, emptyList())
    _typeConvertersMap.put(ReasonDao::class.java, emptyList())
    _typeConvertersMap.put(MessagingDao::class.java, emptyList())
    _typeConvertersMap.put(SubdivDao::class.java, emptyList())
    _typeConvertersMap.put(SysMsgDao::class.java, emptyList())
    _typeConvertersMap.put(PokazHistoryDao::class.java, emptyList())
    _typeConvertersMap.put(PokazJournalDao::class.java, emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun getSectionDao(): SectionDao = _sectionDao.value

  public override fun getSubdivDao(): SubdivDao = _subdivDao.value

  public override fun getPokazDao(): PokazDao = _pokazDao.value

  public override fun getVedomostDao(): VedomostDao = _vedomostDao.value

  public override fun getPromDao(): PromDao = _promDao.value

  public override fun getProverkaDao(): ProverkaDao = _proverkaDao.value

  public override fun getNePlatKvitDao(): NePlatKvitDao = _nePlatKvitDao.value

  public override fun getReasonDao(): ReasonDao = _reasonDao.value

  public override fun getMessagingDao(): MessagingDao = _messagingDao.value

  public override fun getSysMsgDao(): SysMsgDao = _sysMsgDao.value

  public override fun getPokazHistoryDao(): PokazHistoryDao = _pokazHistoryDao.value

  public override fun getPokazJournalDao(): PokazJournalDao = _pokazJournalDao.value
}
