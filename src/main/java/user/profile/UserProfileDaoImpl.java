/*
 * Stores and reads the user_profile table through Room on SQLite, with every object built once
 * against the RoomDatabase passed to the constructor. The constructor sets up two entity adapters
 * and two reusable statements. The adapters cover INSERT OR REPLACE and UPDATE OR ABORT. The
 * statements are a full delete and a one-column flag update. updateProfile and insertProfile are
 * suspending and run their single write inside a transaction on Room's coroutine executor.
 * getProfile, getProfileById, the single-column lookups, deleteAll and updateCanLaunchCourse run
 * synchronously on the calling thread. Every read maps a row back field by field, turning NULL
 * into null and 0/1 integers into Boolean, and looks at no more than the first row; observeAll
 * wraps the same mapping in LiveData that re-runs when user_profile changes.
 */
package user.profile;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.dratetia.aqua.auth.model.UserProfileEntity;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements UserProfileDao directly on Room's low-level statement and cursor API. The four
 * statement holders are final and created once, so one instance serves every caller of the same
 * database and no per-call setup is needed beyond acquiring a statement.
 */
public final class UserProfileDaoImpl implements UserProfileDao {
    /**
     * Owns connections and transactions; every statement below is compiled against it, and every
     * begin/end transaction pair in this class runs on it.
     */
    private final RoomDatabase database;
    /**
     * Rewrites the row whose identityId equals the entity's; used only by updateProfile.
     */
    private final EntityDeletionOrUpdateAdapter<UserProfileEntity> updateAdapter;
    /**
     * Writes a full row, replacing any row it clashes with; used only by insertProfile.
     */
    private final EntityInsertionAdapter<UserProfileEntity> insertAdapter;
    /**
     * Reusable compiled DELETE with no arguments; each acquire must be paired with a release so
     * the compiled form can be handed out again.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Reusable compiled UPDATE with two placeholders, the flag first and the identityId second;
     * the binding order in updateCanLaunchCourse must keep to this.
     */
    private final SharedSQLiteStatement updateCanLaunchStatement;

    /**
     * Only builds the adapters and statements; createQuery is called later, when a statement is
     * first acquired, so no SQL runs during construction.
     */
    public UserProfileDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<UserProfileEntity>(database) {
            @Override
            public String createQuery() {
                // The column list fixes placeholder positions 1 to 17 that bind must fill in the
                // same order, so adding or moving a column means changing both. OR REPLACE makes
                // SQLite delete any existing row that clashes on a unique or primary key and then
                // write the new one, instead of failing.
                return "INSERT OR REPLACE INTO `user_profile` (`identityId`,`firstName`,`lastName`,`idpName`,`userName`,`institutionName`,`email`,`userType`,`loginAttemptCount`,`canLaunchCourseFlag`,`entitlementLevel`,`entitlementTier`,`subscriptionType`,`subscriptionId`,`status`,`isMojoUser`,`isDeemedUser`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final UserProfileEntity value) {
                // Each of the 17 positions is bound on every call, with bindNull for a null field,
                // so no position on the reused statement keeps a value from an earlier entity.
                if (value.getIdentityId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getIdentityId());
                }
                if (value.getFirstName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFirstName());
                }
                if (value.getLastName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLastName());
                }
                if (value.getIdpName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getIdpName());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUserName());
                }
                if (value.getInstitutionName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getInstitutionName());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getEmail());
                }
                if (value.getUserType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getUserType());
                }
                // loginAttemptCount is an Integer widened to long for bindLong; a null count is
                // stored as NULL, not as 0.
                if (value.getLoginAttemptCount() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.getLoginAttemptCount());
                }
                final Integer _tmp;
                // Boolean fields become INTEGER 1 or 0 with null kept as NULL: true binds 1, false
                // binds 0, null binds NULL, and the readers below turn these back the same way.
                if (value.getCanLaunchCourse() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.getCanLaunchCourse() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, _tmp);
                }
                if (value.getEntitlementLevel() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getEntitlementLevel());
                }
                if (value.getEntitlementTier() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getEntitlementTier());
                }
                if (value.getSubscriptionType() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getSubscriptionType());
                }
                if (value.getSubscriptionId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getSubscriptionId());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getStatus());
                }
                final Integer _tmp_1;
                // Same three-way Boolean encoding for isMojoUser, at position 16.
                if (value.isMojoUser() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.isMojoUser() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, _tmp_1);
                }
                final Integer _tmp_2;
                // Same three-way Boolean encoding for isDeemedUser, at position 17, the last
                // column in the insert.
                if (value.isDeemedUser() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = value.isDeemedUser() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, _tmp_2);
                }
            }
        };
        // Its bind fills the SET list in the insert adapter's column order and then adds the WHERE
        // key as an eighteenth argument.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserProfileEntity>(database) {
            @Override
            public String createQuery() {
                // Every column, identityId included, is set, and the row is chosen by identityId
                // at position 18. Both values come from the same getter, so the key itself never
                // changes and the entity's identityId alone decides which row is overwritten. OR
                // ABORT makes a constraint failure throw, which skips setTransactionSuccessful in
                // updateProfile and so rolls the write back.
                return "UPDATE OR ABORT `user_profile` SET `identityId` = ?,`firstName` = ?,`lastName` = ?,`idpName` = ?,`userName` = ?,`institutionName` = ?,`email` = ?,`userType` = ?,`loginAttemptCount` = ?,`canLaunchCourseFlag` = ?,`entitlementLevel` = ?,`entitlementTier` = ?,`subscriptionType` = ?,`subscriptionId` = ?,`status` = ?,`isMojoUser` = ?,`isDeemedUser` = ? WHERE `identityId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final UserProfileEntity value) {
                // Positions 1 to 17 are bound exactly as in the insert adapter, including the NULL
                // and 1/0 handling; only the trailing WHERE key is extra.
                if (value.getIdentityId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getIdentityId());
                }
                if (value.getFirstName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFirstName());
                }
                if (value.getLastName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLastName());
                }
                if (value.getIdpName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getIdpName());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUserName());
                }
                if (value.getInstitutionName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getInstitutionName());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getEmail());
                }
                if (value.getUserType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getUserType());
                }
                if (value.getLoginAttemptCount() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.getLoginAttemptCount());
                }
                final Integer _tmp;
                if (value.getCanLaunchCourse() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.getCanLaunchCourse() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, _tmp);
                }
                if (value.getEntitlementLevel() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getEntitlementLevel());
                }
                if (value.getEntitlementTier() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getEntitlementTier());
                }
                if (value.getSubscriptionType() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getSubscriptionType());
                }
                if (value.getSubscriptionId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getSubscriptionId());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getStatus());
                }
                final Integer _tmp_1;
                if (value.isMojoUser() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.isMojoUser() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, _tmp_1);
                }
                final Integer _tmp_2;
                if (value.isDeemedUser() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = value.isDeemedUser() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, _tmp_2);
                }
                // Position 18 is the WHERE key. A null identityId binds NULL, and identityId =
                // NULL is never true in SQL, so such an entity updates no row.
                if (value.getIdentityId() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getIdentityId());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row of user_profile goes; on an empty table it simply
                // changes nothing.
                final String query = "DELETE From user_profile";
                return query;
            }
        };

        this.updateCanLaunchStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // IN with a single placeholder behaves as equality here. For example, flag true
                // and id "a" bind 1 and "a" and touch only rows whose identityId is "a".
                final String query = "update user_profile set canLaunchCourseFlag =(?) where identityId in(?)";
                return query;
            }
        };

    }

    /**
     * Suspends until the update is done. CoroutinesRoom.execute with inTransaction true runs the
     * callable on Room's transaction executor rather than the caller's thread, and the Object
     * returned follows Kotlin's suspend convention: either Unit or a suspension marker.
     */
    @Override
    public Object updateProfile(final UserProfileEntity userProfileEntity,
                                final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Begins a transaction so the single UPDATE either commits fully or is rolled
                // back.
                database.beginTransaction();
                try {
                    // Runs the UPDATE for this one entity. The row count it returns is dropped, so
                    // an entity with no matching row changes nothing and raises no error.
                    updateAdapter.handle(userProfileEntity);
                    // Marks success only after handle returns; if handle throws, this is skipped
                    // and endTransaction rolls back.
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Runs on every path, so the transaction is never left open after an
                    // exception.
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Same suspend-and-transaction pattern as updateProfile but with the INSERT OR REPLACE
     * adapter, so it both creates a new row and overwrites a clashing one.
     */
    @Override
    public Object insertProfile(final UserProfileEntity userProfileEntity, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // Executes the compiled insert once for this entity; a failure throws before
                    // setTransactionSuccessful, so nothing is committed.
                    insertAdapter.insert(userProfileEntity);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Returns LiveData holding the first row of user_profile, or null when the table is empty. The
     * query runs on Room's executor, not in this method, whenever the LiveData becomes active or
     * the invalidation tracker reports a write to user_profile while it is observed.
     */
    @Override
    public LiveData<UserProfileEntity> observeAll() {
        final String _sql = "select * from user_profile";
        // Acquired once and reused by every re-run of the callable below, so it cannot be released
        // after a single run; finalize returns it to the pool instead.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false means the query is not wrapped in a transaction. Only the listed table is watched,
        // so writes to any other table never trigger a re-run.
        return database.getInvalidationTracker().createLiveData(new String[]{"user_profile"}, false, new Callable<UserProfileEntity>() {
            @Override
            public UserProfileEntity call() throws Exception {
                // Opens a fresh cursor over all rows on each run; only the first row is mapped.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Indexes are looked up by column name, so the mapping does not depend on the
                    // column order SELECT * returns; a missing column makes getColumnIndexOrThrow
                    // throw IllegalArgumentException.
                    final int _cursorIndexOfIdentityId = CursorUtil.getColumnIndexOrThrow(_cursor, "identityId");
                    final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
                    final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
                    final int _cursorIndexOfIdpName = CursorUtil.getColumnIndexOrThrow(_cursor, "idpName");
                    final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
                    final int _cursorIndexOfInstitutionName = CursorUtil.getColumnIndexOrThrow(_cursor, "institutionName");
                    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
                    final int _cursorIndexOfLoginAttemptCount = CursorUtil.getColumnIndexOrThrow(_cursor, "loginAttemptCount");
                    final int _cursorIndexOfCanLaunchCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "canLaunchCourseFlag");
                    final int _cursorIndexOfEntitlementLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementLevel");
                    final int _cursorIndexOfEntitlementTier = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementTier");
                    final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
                    final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfIsMojoUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isMojoUser");
                    final int _cursorIndexOfIsDeemedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeemedUser");
                    final UserProfileEntity _result;
                    // moveToFirst is false on an empty table, which gives null; when several rows
                    // exist, all but the first are ignored.
                    if (_cursor.moveToFirst()) {
                        final String _tmpIdentityId;
                        // Each column is tested with isNull before it is read, so SQL NULL becomes
                        // Java null in the entity.
                        if (_cursor.isNull(_cursorIndexOfIdentityId)) {
                            _tmpIdentityId = null;
                        } else {
                            _tmpIdentityId = _cursor.getString(_cursorIndexOfIdentityId);
                        }
                        final String _tmpFirstName;
                        if (_cursor.isNull(_cursorIndexOfFirstName)) {
                            _tmpFirstName = null;
                        } else {
                            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                        }
                        final String _tmpLastName;
                        if (_cursor.isNull(_cursorIndexOfLastName)) {
                            _tmpLastName = null;
                        } else {
                            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                        }
                        final String _tmpIdpName;
                        if (_cursor.isNull(_cursorIndexOfIdpName)) {
                            _tmpIdpName = null;
                        } else {
                            _tmpIdpName = _cursor.getString(_cursorIndexOfIdpName);
                        }
                        final String _tmpUserName;
                        if (_cursor.isNull(_cursorIndexOfUserName)) {
                            _tmpUserName = null;
                        } else {
                            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                        }
                        final String _tmpInstitutionName;
                        if (_cursor.isNull(_cursorIndexOfInstitutionName)) {
                            _tmpInstitutionName = null;
                        } else {
                            _tmpInstitutionName = _cursor.getString(_cursorIndexOfInstitutionName);
                        }
                        final String _tmpEmail;
                        if (_cursor.isNull(_cursorIndexOfEmail)) {
                            _tmpEmail = null;
                        } else {
                            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                        }
                        final String _tmpUserType;
                        if (_cursor.isNull(_cursorIndexOfUserType)) {
                            _tmpUserType = null;
                        } else {
                            _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
                        }
                        final Integer _tmpLoginAttemptCount;
                        // Without this check getInt would read NULL as 0, losing the difference
                        // between an unknown count and zero attempts.
                        if (_cursor.isNull(_cursorIndexOfLoginAttemptCount)) {
                            _tmpLoginAttemptCount = null;
                        } else {
                            _tmpLoginAttemptCount = _cursor.getInt(_cursorIndexOfLoginAttemptCount);
                        }
                        final Boolean _tmpCanLaunchCourse;
                        final Integer _tmp;
                        // Read as int, then turned into Boolean: NULL gives null, 0 gives false,
                        // and any other value, for example 2, gives true.
                        if (_cursor.isNull(_cursorIndexOfCanLaunchCourse)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfCanLaunchCourse);
                        }
                        if (_tmp == null) {
                            _tmpCanLaunchCourse = null;
                        } else {
                            _tmpCanLaunchCourse = _tmp != 0;
                        }
                        final String _tmpEntitlementLevel;
                        if (_cursor.isNull(_cursorIndexOfEntitlementLevel)) {
                            _tmpEntitlementLevel = null;
                        } else {
                            _tmpEntitlementLevel = _cursor.getString(_cursorIndexOfEntitlementLevel);
                        }
                        final String _tmpEntitlementTier;
                        if (_cursor.isNull(_cursorIndexOfEntitlementTier)) {
                            _tmpEntitlementTier = null;
                        } else {
                            _tmpEntitlementTier = _cursor.getString(_cursorIndexOfEntitlementTier);
                        }
                        final String _tmpSubscriptionType;
                        if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
                            _tmpSubscriptionType = null;
                        } else {
                            _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
                        }
                        final String _tmpSubscriptionId;
                        if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
                            _tmpSubscriptionId = null;
                        } else {
                            _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
                        }
                        final String _tmpStatus;
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _tmpStatus = null;
                        } else {
                            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        }
                        final Boolean _tmpIsMojoUser;
                        final Integer _tmp_1;
                        // Same NULL/0/nonzero decoding for isMojoUser.
                        if (_cursor.isNull(_cursorIndexOfIsMojoUser)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMojoUser);
                        }
                        if (_tmp_1 == null) {
                            _tmpIsMojoUser = null;
                        } else {
                            _tmpIsMojoUser = _tmp_1 != 0;
                        }
                        final Boolean _tmpIsDeemedUser;
                        final Integer _tmp_2;
                        // Same NULL/0/nonzero decoding for isDeemedUser.
                        if (_cursor.isNull(_cursorIndexOfIsDeemedUser)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeemedUser);
                        }
                        if (_tmp_2 == null) {
                            _tmpIsDeemedUser = null;
                        } else {
                            _tmpIsDeemedUser = _tmp_2 != 0;
                        }
                        // Arguments go in the entity constructor's parameter order, which must
                        // match the seventeen values read above.
                        _result = new UserProfileEntity(_tmpIdentityId, _tmpFirstName, _tmpLastName, _tmpIdpName, _tmpUserName, _tmpInstitutionName, _tmpEmail, _tmpUserType, _tmpLoginAttemptCount, _tmpCanLaunchCourse, _tmpEntitlementLevel, _tmpEntitlementTier, _tmpSubscriptionType, _tmpSubscriptionId, _tmpStatus, _tmpIsMojoUser, _tmpIsDeemedUser);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run; the query object stays open for the next
                    // re-run.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the shared query object to Room's pool once this callable is garbage
                // collected, which can only happen after the LiveData no longer holds it.
                _statement.release();
            }
        });
    }

    /**
     * Blocking counterpart of observeAll: reads user_profile once on the calling thread and
     * returns its first row, or null when it is empty.
     */
    @Override
    public UserProfileEntity getProfile() {
        final String _sql = "select * from user_profile";
        // Taken from Room's shared query pool, so it has to go back through release in the finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Throws if the calling thread is inside a suspending Room transaction, where this
        // blocking read must not run.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfIdentityId = CursorUtil.getColumnIndexOrThrow(_cursor, "identityId");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
            final int _cursorIndexOfIdpName = CursorUtil.getColumnIndexOrThrow(_cursor, "idpName");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
            final int _cursorIndexOfInstitutionName = CursorUtil.getColumnIndexOrThrow(_cursor, "institutionName");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
            final int _cursorIndexOfLoginAttemptCount = CursorUtil.getColumnIndexOrThrow(_cursor, "loginAttemptCount");
            final int _cursorIndexOfCanLaunchCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "canLaunchCourseFlag");
            final int _cursorIndexOfEntitlementLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementLevel");
            final int _cursorIndexOfEntitlementTier = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementTier");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
            final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfIsMojoUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isMojoUser");
            final int _cursorIndexOfIsDeemedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeemedUser");
            final UserProfileEntity _result;
            // As in observeAll, an empty table gives null and extra rows are ignored.
            if (_cursor.moveToFirst()) {
                final String _tmpIdentityId;
                if (_cursor.isNull(_cursorIndexOfIdentityId)) {
                    _tmpIdentityId = null;
                } else {
                    _tmpIdentityId = _cursor.getString(_cursorIndexOfIdentityId);
                }
                final String _tmpFirstName;
                if (_cursor.isNull(_cursorIndexOfFirstName)) {
                    _tmpFirstName = null;
                } else {
                    _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                }
                final String _tmpLastName;
                if (_cursor.isNull(_cursorIndexOfLastName)) {
                    _tmpLastName = null;
                } else {
                    _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                }
                final String _tmpIdpName;
                if (_cursor.isNull(_cursorIndexOfIdpName)) {
                    _tmpIdpName = null;
                } else {
                    _tmpIdpName = _cursor.getString(_cursorIndexOfIdpName);
                }
                final String _tmpUserName;
                if (_cursor.isNull(_cursorIndexOfUserName)) {
                    _tmpUserName = null;
                } else {
                    _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                }
                final String _tmpInstitutionName;
                if (_cursor.isNull(_cursorIndexOfInstitutionName)) {
                    _tmpInstitutionName = null;
                } else {
                    _tmpInstitutionName = _cursor.getString(_cursorIndexOfInstitutionName);
                }
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                    _tmpEmail = null;
                } else {
                    _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                }
                final String _tmpUserType;
                if (_cursor.isNull(_cursorIndexOfUserType)) {
                    _tmpUserType = null;
                } else {
                    _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
                }
                final Integer _tmpLoginAttemptCount;
                // isNull keeps a NULL count as null instead of the 0 that getInt would return.
                if (_cursor.isNull(_cursorIndexOfLoginAttemptCount)) {
                    _tmpLoginAttemptCount = null;
                } else {
                    _tmpLoginAttemptCount = _cursor.getInt(_cursorIndexOfLoginAttemptCount);
                }
                final Boolean _tmpCanLaunchCourse;
                final Integer _tmp;
                // Same NULL/0/nonzero decoding to Boolean as observeAll; a stored 1 reads back as
                // true.
                if (_cursor.isNull(_cursorIndexOfCanLaunchCourse)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfCanLaunchCourse);
                }
                if (_tmp == null) {
                    _tmpCanLaunchCourse = null;
                } else {
                    _tmpCanLaunchCourse = _tmp != 0;
                }
                final String _tmpEntitlementLevel;
                if (_cursor.isNull(_cursorIndexOfEntitlementLevel)) {
                    _tmpEntitlementLevel = null;
                } else {
                    _tmpEntitlementLevel = _cursor.getString(_cursorIndexOfEntitlementLevel);
                }
                final String _tmpEntitlementTier;
                if (_cursor.isNull(_cursorIndexOfEntitlementTier)) {
                    _tmpEntitlementTier = null;
                } else {
                    _tmpEntitlementTier = _cursor.getString(_cursorIndexOfEntitlementTier);
                }
                final String _tmpSubscriptionType;
                if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
                    _tmpSubscriptionType = null;
                } else {
                    _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
                }
                final String _tmpSubscriptionId;
                if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
                    _tmpSubscriptionId = null;
                } else {
                    _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
                }
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                final Boolean _tmpIsMojoUser;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfIsMojoUser)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsMojoUser);
                }
                if (_tmp_1 == null) {
                    _tmpIsMojoUser = null;
                } else {
                    _tmpIsMojoUser = _tmp_1 != 0;
                }
                final Boolean _tmpIsDeemedUser;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfIsDeemedUser)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeemedUser);
                }
                if (_tmp_2 == null) {
                    _tmpIsDeemedUser = null;
                } else {
                    _tmpIsDeemedUser = _tmp_2 != 0;
                }
                _result = new UserProfileEntity(_tmpIdentityId, _tmpFirstName, _tmpLastName, _tmpIdpName, _tmpUserName, _tmpInstitutionName, _tmpEmail, _tmpUserType, _tmpLoginAttemptCount, _tmpCanLaunchCourse, _tmpEntitlementLevel, _tmpEntitlementTier, _tmpSubscriptionType, _tmpSubscriptionId, _tmpStatus, _tmpIsMojoUser, _tmpIsDeemedUser);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closes the cursor before returning the query object to the pool, on both the normal
            // and the exception path.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Answers with a primitive boolean, so a stored 0, a NULL column, no matching row and a null
     * identityId all come back as false, and callers cannot tell these apart.
     */
    @Override
    public boolean isMojoUser(String identityId) {
        // IN with a single placeholder compares identityId with one value. Binding NULL matches no
        // row, because NULL never compares equal to anything.
        final String _sql = "Select isMojoUser from user_profile where identityId In(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // SQLite placeholders are numbered from 1.
        int _argIndex = 1;
        if (identityId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, identityId);
        }
        // Fails fast if called from inside a suspending Room transaction.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                // a NULL column reads as 0 and so as false
                _result = _cursor.getInt(0) != 0;
            } else {
                // Reached when no row has this identityId, including every call with a null
                // identityId.
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads the profile whose identityId equals idpId and maps it as getProfile does; returns null
     * when no row matches or idpId is null.
     */
    @Override
    public UserProfileEntity getProfileById(String idpId) {
        // Same single-value IN lookup as isMojoUser, but selects every column so the whole entity
        // can be built.
        final String _sql = "Select * from user_profile where identityId In(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (idpId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, idpId);
        }
        database.assertNotSuspendingTransaction();
        // Same pooled-query and cursor handling as getProfile; both are released in the finally
        // block.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfIdentityId = CursorUtil.getColumnIndexOrThrow(_cursor, "identityId");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
            final int _cursorIndexOfIdpName = CursorUtil.getColumnIndexOrThrow(_cursor, "idpName");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
            final int _cursorIndexOfInstitutionName = CursorUtil.getColumnIndexOrThrow(_cursor, "institutionName");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
            final int _cursorIndexOfLoginAttemptCount = CursorUtil.getColumnIndexOrThrow(_cursor, "loginAttemptCount");
            final int _cursorIndexOfCanLaunchCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "canLaunchCourseFlag");
            final int _cursorIndexOfEntitlementLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementLevel");
            final int _cursorIndexOfEntitlementTier = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementTier");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
            final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfIsMojoUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isMojoUser");
            final int _cursorIndexOfIsDeemedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeemedUser");
            final UserProfileEntity _result;
            // No matching row gives null; if several rows share the id, only the first is mapped.
            if (_cursor.moveToFirst()) {
                final String _tmpIdentityId;
                if (_cursor.isNull(_cursorIndexOfIdentityId)) {
                    _tmpIdentityId = null;
                } else {
                    _tmpIdentityId = _cursor.getString(_cursorIndexOfIdentityId);
                }
                final String _tmpFirstName;
                if (_cursor.isNull(_cursorIndexOfFirstName)) {
                    _tmpFirstName = null;
                } else {
                    _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                }
                final String _tmpLastName;
                if (_cursor.isNull(_cursorIndexOfLastName)) {
                    _tmpLastName = null;
                } else {
                    _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                }
                final String _tmpIdpName;
                if (_cursor.isNull(_cursorIndexOfIdpName)) {
                    _tmpIdpName = null;
                } else {
                    _tmpIdpName = _cursor.getString(_cursorIndexOfIdpName);
                }
                final String _tmpUserName;
                if (_cursor.isNull(_cursorIndexOfUserName)) {
                    _tmpUserName = null;
                } else {
                    _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                }
                final String _tmpInstitutionName;
                if (_cursor.isNull(_cursorIndexOfInstitutionName)) {
                    _tmpInstitutionName = null;
                } else {
                    _tmpInstitutionName = _cursor.getString(_cursorIndexOfInstitutionName);
                }
                final String _tmpEmail;
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                    _tmpEmail = null;
                } else {
                    _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                }
                final String _tmpUserType;
                if (_cursor.isNull(_cursorIndexOfUserType)) {
                    _tmpUserType = null;
                } else {
                    _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
                }
                final Integer _tmpLoginAttemptCount;
                if (_cursor.isNull(_cursorIndexOfLoginAttemptCount)) {
                    _tmpLoginAttemptCount = null;
                } else {
                    _tmpLoginAttemptCount = _cursor.getInt(_cursorIndexOfLoginAttemptCount);
                }
                final Boolean _tmpCanLaunchCourse;
                final Integer _tmp;
                // Same NULL/0/nonzero decoding of the flag columns as in getProfile.
                if (_cursor.isNull(_cursorIndexOfCanLaunchCourse)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfCanLaunchCourse);
                }
                if (_tmp == null) {
                    _tmpCanLaunchCourse = null;
                } else {
                    _tmpCanLaunchCourse = _tmp != 0;
                }
                final String _tmpEntitlementLevel;
                if (_cursor.isNull(_cursorIndexOfEntitlementLevel)) {
                    _tmpEntitlementLevel = null;
                } else {
                    _tmpEntitlementLevel = _cursor.getString(_cursorIndexOfEntitlementLevel);
                }
                final String _tmpEntitlementTier;
                if (_cursor.isNull(_cursorIndexOfEntitlementTier)) {
                    _tmpEntitlementTier = null;
                } else {
                    _tmpEntitlementTier = _cursor.getString(_cursorIndexOfEntitlementTier);
                }
                final String _tmpSubscriptionType;
                if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
                    _tmpSubscriptionType = null;
                } else {
                    _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
                }
                final String _tmpSubscriptionId;
                if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
                    _tmpSubscriptionId = null;
                } else {
                    _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
                }
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                final Boolean _tmpIsMojoUser;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfIsMojoUser)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsMojoUser);
                }
                if (_tmp_1 == null) {
                    _tmpIsMojoUser = null;
                } else {
                    _tmpIsMojoUser = _tmp_1 != 0;
                }
                final Boolean _tmpIsDeemedUser;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfIsDeemedUser)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeemedUser);
                }
                if (_tmp_2 == null) {
                    _tmpIsDeemedUser = null;
                } else {
                    _tmpIsDeemedUser = _tmp_2 != 0;
                }
                // Constructor arguments in the same order as in getProfile.
                _result = new UserProfileEntity(_tmpIdentityId, _tmpFirstName, _tmpLastName, _tmpIdpName,
                        _tmpUserName, _tmpInstitutionName, _tmpEmail, _tmpUserType, _tmpLoginAttemptCount,
                        _tmpCanLaunchCourse, _tmpEntitlementLevel, _tmpEntitlementTier,
                        _tmpSubscriptionType, _tmpSubscriptionId, _tmpStatus, _tmpIsMojoUser,
                        _tmpIsDeemedUser);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one column for the identity as a String. null means either no matching row or a NULL
     * value there; the two cases are not distinguished.
     */
    @Override
    public String getEntitlementTier(String idpId) {
        final String _sql = "Select entitlementTier from user_profile where identityId In(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (idpId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, idpId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                final String _tmp;
                // Column 0 is the only selected column, entitlementTier.
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(0);
                }
                _result = _tmp;
            } else {
                // No row with this id, including a null idpId, gives null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same shape as isMojoUser, on the isDeemedUser column: any nonzero value is true, while NULL,
     * no row or a null idpId give false.
     */
    @Override
    public boolean isDeemedUser(String idpId) {
        final String _sql = "Select isDeemedUser from user_profile where identityId In(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (idpId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, idpId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                // a NULL column reads as 0 and so as false
                _result = _cursor.getInt(0) != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Empties user_profile in a transaction on the calling thread. The deleted-row count is not
     * returned, and an empty table simply stays empty.
     */
    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // acquire hands back the shared compiled statement when it is free, or a fresh one if
        // another call holds it, so concurrent calls do not share bindings.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // Returns the number of deleted rows, which is ignored here.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // Both steps run whether or not the delete threw, so a failure leaves neither an open
            // transaction nor a held statement.
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Same as getEntitlementTier, but for the status column: null stands for both no matching row
     * and a NULL status.
     */
    @Override
    public String getStatus(String idpId) {
        // Single-value IN on identityId; a null idpId binds NULL and matches nothing.
        final String _sql = "Select status from user_profile where identityId In(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (idpId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, idpId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                final String _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(0);
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Sets canLaunchCourseFlag for one identity and returns how many rows the WHERE matched: 0
     * when the id does not exist or is null.
     */
    @Override
    public int updateCanLaunchCourse(boolean canLaunchCourseFlag, String identityId) {

        database.assertNotSuspendingTransaction();
        // Reuses the compiled UPDATE when it is free; it is returned in the finally block below.
        final SupportSQLiteStatement _stmt = updateCanLaunchStatement.acquire();
        int _argIndex = 1;

        // true binds 1 and false binds 0, the same encoding the entity adapters write and the
        // readers decode.
        _stmt.bindLong(_argIndex, (canLaunchCourseFlag) ? 1 : 0);
        // Position 2 is the identityId inside IN(?).
        _argIndex = 2;
        if (identityId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, identityId);
        }
        database.beginTransaction();
        try {
            // SQLite counts every matched row, even one whose flag already had the new value; for
            // example, with one row for id "a" already set to 1, setting true still returns 1.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();


            return _result;
        } finally {
            // Runs whether the update succeeded or threw; on a throw setTransactionSuccessful was
            // skipped, so the change is rolled back before the statement is released.
            database.endTransaction();
            updateCanLaunchStatement.release(_stmt);
        }

    }

    /**
     * Empty because every column is a String, Integer or Boolean that the code above converts by
     * hand, so no type converter classes are involved.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

}
