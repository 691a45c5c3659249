/*
 * Creates and opens the SQLite file behind ResourceDatabase through Room. The open helper builds
 * the resource table, checks the stored identity hash and starts the invalidation tracker on open.
 * The tracker watches the resource table, which is what makes the DAO's Flowables rerun after
 * writes. daoResources lazily creates one ResourceDao_Impl, and clearAllTables empties the table
 * and compacts the file.
 */
package com.dratetia.resource.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dratetia.resource.db.daos.ResourceDao;
import com.dratetia.resource.db.daos.ResourceDao_Impl;

/**
 * Room database over the one table {@code resource} (entity {@code Resources}), written in the form
 * of the annotation processor's output like the project's other {@code _Impl} databases.
 */
public final class ResourceDatabase_Impl extends ResourceDatabase {
  private volatile ResourceDao resourceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2; opening a file at another version goes through the migrations set in the
    // DatabaseConfiguration, and dropAllTables is used when the tables are rebuilt.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns must match what row and values in ResourceDao_Impl read and write, because
        // getColumnIndexOrThrow fails on a missing column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `resource` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT, `content` TEXT, `content_type` TEXT, `download_allowed` INTEGER NOT NULL, `download_link` TEXT, `download_progress` INTEGER NOT NULL, `file_type` TEXT, `label` TEXT, `launch_browser` INTEGER NOT NULL, `local_url` TEXT, `pageNo` TEXT, `parent_id` TEXT, `remote_url` TEXT, `resource_download_status` INTEGER NOT NULL, `resource_extraction_status` INTEGER NOT NULL, `resource_id` TEXT, `resource_role` INTEGER NOT NULL, `resource_ui_status` INTEGER NOT NULL, `size` REAL NOT NULL, `user_download` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The same hash string is passed below as both the identity hash and the legacy hash, and
        // Room compares the stored value with them on open, so all three must stay equal.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6f1d0c8a3e5b47a2c9d8e7f6a5b4c3d2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `resource`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        internalInitInvalidationTracker(_db);
      }

      // Accepts any existing schema without comparing its columns.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6f1d0c8a3e5b47a2c9d8e7f6a5b4c3d2", "6f1d0c8a3e5b47a2c9d8e7f6a5b4c3d2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "resource");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `resource`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after the transaction has ended, so it also runs when the delete fails;
      // VACUUM is skipped while an outer transaction is still open, because SQLite refuses it
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ResourceDao daoResources() {
    // Double-checked locking on the volatile field, so concurrent first calls still share one DAO.
    if (resourceDao != null) {
      return resourceDao;
    } else {
      synchronized (this) {
        if (resourceDao == null) {
          resourceDao = new ResourceDao_Impl(this);
        }
        return resourceDao;
      }
    }
  }
}
