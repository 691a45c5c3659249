/*
 * Reads and writes one preference row per user in a Room database, behind the PreferenceStore
 * interface. Writes go through an insertion adapter inside a transaction, and its INSERT OR
 * REPLACE overwrites any row it conflicts with. Reads run the same one-parameter select in one of
 * two ways: once on the calling thread, or inside a LiveData that Room re-runs whenever the
 * preference table changes. Both read paths turn stored 0/1 integers back into Booleans and keep
 * SQL NULL as null, matching how the adapter binds them.
 */
package app.settings;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.dratetia.aqua.settings.model.PreferenceEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class PreferenceDaoImpl implements PreferenceStore{
    private final RoomDatabase database;
    private final EntityInsertionAdapter<PreferenceEntity> insertionAdapter;

    public PreferenceDaoImpl(RoomDatabase database) {
        this.database = database;
        // The adapter compiles the insert once and fills it for each entity through bind. Bind
        // positions 1 to 5 follow the column list in createQuery, so the two must change together.
        this.insertionAdapter = new EntityInsertionAdapter<PreferenceEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `preference` (`userIdentity`,`notificationOnOff`,`notificationAlertOne`,`notificationAlertTwo`,`downloadOverCellular`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PreferenceEntity entity) {
                // Every column is handled as nullable: a null getter binds SQL NULL rather than a
                // default value.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                Integer notificationOnOff = null;
                // Booleans are stored as integers, true as 1 and false as 0. For example, a false
                // notification flag binds 0 to position 2.
                if(entity.getNotificationOnOff() != null) {
                    notificationOnOff = entity.getNotificationOnOff() ? 1 : 0;
                }
                if (notificationOnOff == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, notificationOnOff);
                }
                if (entity.getNotificationAlertOne() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getNotificationAlertOne());
                }
                if (entity.getNotificationAlertTwo() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, entity.getNotificationAlertTwo());
                }
                Integer downloadOverCellular = null;
                if (entity.getDownloadOverCellular() != null) {
                    downloadOverCellular = entity.getDownloadOverCellular() ? 1 : 0;
                }
                if (downloadOverCellular == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, downloadOverCellular);
                }
            }
        };
    }

    @Override
    public PreferenceEntity getPreference(String userId) {
        // A single placeholder inside in(?) matches the same rows as =. A null userId binds NULL,
        // which matches no row in SQL, so the result is then null.
        final String _sql = "select * from preference where userIdentity in(?)";
        // The statement comes from Room's shared pool with room for one argument and must be
        // released. The finally block releases it after closing the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // Throws if the calling thread is inside a suspending transaction, so this blocking read
        // is never mixed into one.
        database.assertNotSuspendingTransaction();
        PreferenceEntity _result = null;
        // false means the cursor is not copied into memory, and null means the query has no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indexes are looked up by name, so the column order of select * does not
            // matter. A missing column throws instead of reading a wrong index.
            final int cid_userIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
            final int cid_notificationOnOff = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationOnOff");
            final int cid_notificationAlertOne = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationAlertOne");
            final int cid_notificationAlertTwo = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationAlertTwo");
            final int cid_downloadOverCellular = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadOverCellular");
            // Only the first row is read. With no matching row the method returns null.
            if (_cursor.moveToFirst()) {
                final String ruserIdentity;
                final Boolean rnotificationOnOff;
                final Integer rnotificationAlertOne;
                final Integer rnotificationAlertTwo;
                final Boolean rdownloadOverCellular;
                if (_cursor.isNull(cid_userIdentity)) {
                    ruserIdentity = null;
                } else {
                    ruserIdentity = _cursor.getString(cid_userIdentity);
                }

                final Integer _tmp;
                if (_cursor.isNull(cid_notificationOnOff)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(cid_notificationOnOff);
                }

                // Any nonzero stored value reads as true, so a stored 2 becomes true. NULL stays
                // null rather than becoming false.
                rnotificationOnOff = _tmp == null ? null : _tmp != 0;

                if (_cursor.isNull(cid_notificationAlertOne)) {
                    rnotificationAlertOne = null;
                } else {
                    rnotificationAlertOne = _cursor.getInt(cid_notificationAlertOne);
                }

                if (_cursor.isNull(cid_notificationAlertTwo)) {
                    rnotificationAlertTwo = null;
                } else {
                    rnotificationAlertTwo = _cursor.getInt(cid_notificationAlertTwo);
                }

                Integer _tmp_1;
                if (_cursor.isNull(cid_downloadOverCellular)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(cid_downloadOverCellular);
                }

                rdownloadOverCellular = _tmp_1 == null ? null : _tmp_1 != 0;

                _result = new PreferenceEntity(ruserIdentity, rnotificationOnOff, rnotificationAlertOne, rnotificationAlertTwo, rdownloadOverCellular);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    public LiveData<PreferenceEntity> getPreferenceLiveData(String userId) {
        // The statement is bound once here and reused by every re-run of the callable below. That
        // is why it is released in finalize rather than after each query.
        final String _sql = "select * from preference where userIdentity in(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // Room runs the callable off the main thread when the LiveData becomes active, and again
        // each time the preference table is invalidated. false means the query does not run inside
        // a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"preference"}, false, new Callable<PreferenceEntity>() {
            @Override
            public PreferenceEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int cid_userIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
                    final int cid_notificationOnOff = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationOnOff");
                    final int cid_notificationAlertOne = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationAlertOne");
                    final int cid_notificationAlertTwo = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationAlertTwo");
                    final int cid_downloadOverCellular = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadOverCellular");
                    PreferenceEntity preferenceEntity = null;
                    if (_cursor.moveToFirst()) {
                        final String ruserIdentity;
                        final Boolean rnotificationOnOff;
                        final Integer rnotificationAlertOne;
                        final Integer rnotificationAlertTwo;
                        final Boolean rdownloadOverCellular;
                        if (_cursor.isNull(cid_userIdentity)) {
                            ruserIdentity = null;
                        } else {
                            ruserIdentity = _cursor.getString(cid_userIdentity);
                        }

                        final Integer _tmp;
                        if (_cursor.isNull(cid_notificationOnOff)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(cid_notificationOnOff);
                        }

                        rnotificationOnOff = _tmp == null ? null : _tmp != 0;

                        if (_cursor.isNull(cid_notificationAlertOne)) {
                            rnotificationAlertOne = null;
                        } else {
                            rnotificationAlertOne = _cursor.getInt(cid_notificationAlertOne);
                        }

                        if (_cursor.isNull(cid_notificationAlertTwo)) {
                            rnotificationAlertTwo = null;
                        } else {
                            rnotificationAlertTwo = _cursor.getInt(cid_notificationAlertTwo);
                        }

                        Integer _tmp_1;
                        if (_cursor.isNull(cid_downloadOverCellular)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(cid_downloadOverCellular);
                        }

                        rdownloadOverCellular = _tmp_1 == null ? null : _tmp_1 != 0;
                        preferenceEntity = new PreferenceEntity(ruserIdentity, rnotificationOnOff, rnotificationAlertOne, rnotificationAlertTwo, rdownloadOverCellular);
                    }
                    // Emits null when no row matches, so observers must handle a missing
                    // preference.
                    return preferenceEntity;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Runs when the callable is garbage collected, after the LiveData and its
                // observers are gone, and returns the shared statement to the pool.
                _statement.release();
            }
        });
    }

    @Override
    public void savePreference(PreferenceEntity preferenceEntity) {
        // The insert commits only if setTransactionSuccessful is reached. An exception skips that
        // call, and endTransaction then rolls the insert back.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(preferenceEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns an immutable empty list, so callers cannot add to it.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }
}
