/*
 * Defines the app's Room database: abstract getters hand out the DAO for each table group, five
 * Migration objects take the schema from version 1 step by step to version 6, and SeedCallback
 * adds a reason row whenever the database opens. Each migration covers exactly one version pair,
 * so when Room is given all of them, an upgrade from version N runs every later step in order. A
 * change to the entity classes needs a new step here as well.
 */
package com.alnotec.mobile.data.local;

import androidx.compose.ui.graphics.g_2;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.alnotec.mobile.data.local.dao.MessagingDao;
import com.alnotec.mobile.data.local.dao.NePlatKvitDao;
import com.alnotec.mobile.data.local.dao.PokazDao;
import com.alnotec.mobile.data.local.dao.PokazHistoryDao;
import com.alnotec.mobile.data.local.dao.PokazJournalDao;
import com.alnotec.mobile.data.local.dao.PromDao;
import com.alnotec.mobile.data.local.dao.ProverkaDao;
import com.alnotec.mobile.data.local.dao.ReasonDao;
import com.alnotec.mobile.data.local.dao.SectionDao;
import com.alnotec.mobile.data.local.dao.SubdivDao;
import com.alnotec.mobile.data.local.dao.SysMsgDao;
import com.alnotec.mobile.data.local.dao.VedomostDao;

/**
 * The DAO getters are abstract, and callers reach every table only through them, so adding a table
 * means adding both a getter and a migration step.
 */
public abstract class SprnDatabase extends RoomDatabase {
    public abstract SectionDao getSectionDao();
    public abstract SubdivDao getSubdivDao();
    public abstract ReasonDao getReasonDao();
    public abstract PokazDao getPokazDao();
    public abstract VedomostDao getVedomostDao();
    public abstract PromDao getPromDao();
    public abstract ProverkaDao getProverkaDao();
    public abstract NePlatKvitDao getNePlatKvitDao();
    public abstract SysMsgDao getSysMsgDao();
    public abstract MessagingDao getMessagingDao();
    public abstract PokazHistoryDao getPokazHistoryDao();
    public abstract PokazJournalDao getPokazJournalDao();

    /**
     * SQLite lets ALTER TABLE add a NOT NULL column only when a default is given, so the DEFAULT 0
     * is required and every existing tblProverka row gets m3 = 0.
     */
    public static final androidx.room.migration.Migration MIGRATION_1_2 = new androidx.room.migration.Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("ALTER TABLE tblProverka ADD COLUMN m3 INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final androidx.room.migration.Migration MIGRATION_2_3 = new androidx.room.migration.Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // IF NOT EXISTS lets the step run against a database that already has any of these
            // indexes without failing. The composite index on (fsbdvcode, upload, nesnyt) also
            // serves lookups that filter only on fsbdvcode, its leading column.
            g_2.x(db, "CREATE INDEX IF NOT EXISTS index_tblPokaz_conscode ON tblPokaz(conscode)",
                    "CREATE INDEX IF NOT EXISTS index_tblPokaz_fsbdvcode ON tblPokaz(fsbdvcode)",
                    "CREATE INDEX IF NOT EXISTS index_tblPokaz_fsbdvcode_upload_nesnyt ON tblPokaz(fsbdvcode, upload, nesnyt)",
                    "CREATE INDEX IF NOT EXISTS index_tblVedomost_fsbdvcode ON tblVedomost(fsbdvcode)");
            g_2.x(db, "CREATE INDEX IF NOT EXISTS index_tblProm_aboncode ON tblProm(aboncode)",
                    "CREATE INDEX IF NOT EXISTS index_tblProm_fsbdvcode ON tblProm(fsbdvcode)",
                    "CREATE INDEX IF NOT EXISTS index_tblProverka_fsbdvcode ON tblProverka(fsbdvcode)",
                    "CREATE INDEX IF NOT EXISTS index_tblNePlatKvit_fsbdvcode ON tblNePlatKvit(fsbdvcode)");
        }
    };

    public static final androidx.room.migration.Migration MIGRATION_3_4 = new androidx.room.migration.Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // The NOT NULL columns carry defaults so that existing rows receive '' or 0.
            // pu_lastdate has no default and is nullable, so old rows get NULL there.
            g_2.x(db, "ALTER TABLE tblPokaz ADD COLUMN nmodem TEXT NOT NULL DEFAULT ''",
                    "ALTER TABLE tblPokaz ADD COLUMN lpuin INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE tblPokaz ADD COLUMN pu_lastdate INTEGER",
                    "ALTER TABLE tblPokaz ADD COLUMN pu_currcount INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final androidx.room.migration.Migration MIGRATION_4_5 = new androidx.room.migration.Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // The table and its three indexes are written with backticks, so the column names and
            // types must match the journal entity exactly. AUTOINCREMENT keeps ids from being
            // reused after rows are deleted.
            g_2.x(db,
                    "CREATE TABLE IF NOT EXISTS `tblPokazJournal` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fsbdvcode` TEXT NOT NULL, `is_prom` INTEGER NOT NULL, `conscode` INTEGER NOT NULL, `wcode` INTEGER NOT NULL, `event_type` TEXT NOT NULL, `currcount` INTEGER NOT NULL, `prevcount` INTEGER NOT NULL, `idreason` INTEGER NOT NULL, `photo_name` TEXT NOT NULL, `curruser` TEXT NOT NULL, `event_time` INTEGER NOT NULL, `period` INTEGER, `synced` INTEGER NOT NULL)",
                    "CREATE INDEX IF NOT EXISTS `index_tblPokazJournal_period` ON `tblPokazJournal` (`period`)",
                    "CREATE INDEX IF NOT EXISTS `index_tblPokazJournal_synced` ON `tblPokazJournal` (`synced`)",
                    "CREATE INDEX IF NOT EXISTS `index_tblPokazJournal_wcode` ON `tblPokazJournal` (`wcode`)");
        }
    };

    public static final androidx.room.migration.Migration MIGRATION_5_6 = new androidx.room.migration.Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // The default of 1 makes every row that existed before the upgrade editable in both
            // tblPokaz and tblProm.
            db.execSQL("ALTER TABLE tblPokaz ADD COLUMN editable INTEGER NOT NULL DEFAULT 1");
            db.execSQL("ALTER TABLE tblProm ADD COLUMN editable INTEGER NOT NULL DEFAULT 1");
        }
    };

    /**
     * onOpen runs on every open, not only on creation. INSERT OR IGNORE drops the insert instead
     * of failing when it breaks a constraint such as an existing key of 1, so reopening raises no
     * error.
     */
    public static final class SeedCallback extends RoomDatabase.Callback {
        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            db.execSQL("INSERT OR IGNORE INTO tblReason (idreason, sreason) VALUES (1, 'Нет доступа')");
        }
    }
}
