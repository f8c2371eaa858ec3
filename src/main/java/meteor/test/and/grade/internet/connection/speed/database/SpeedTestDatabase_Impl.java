/*
 * Implements the abstract database: it supplies the invalidation tracker for the "speed_test" and
 * "app_choice" tables and an open helper for "speed_frontend" with a SpeedTestResult callback. No
 * auto-migrations and no DAO dependencies are declared. The two DAOs are created lazily with
 * double-checked locking and cached for the life of the database object.
 */
package meteor.test.and.grade.internet.connection.speed.database;

import android.content.Context;

import io.sentry.android.sqlite.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.DatabaseConfiguration;
import unnamed.DatabaseOpenHelper;
import unnamed.InvalidationTracker;
import unnamed.OpenCallbackAdapter;
import unnamed.OpenHelperConfig;
import unnamed.ResultDao;
import unnamed.SpeedTestResult;
import unnamed.TaskState;

public final class SpeedTestDatabase_Impl extends SpeedTestDatabase {
  /**
   * Volatile so a DAO published inside the lock is fully visible to threads that read it without
   * locking.
   */
  public volatile ResultDao cachedResultDao;

  public volatile TaskState cachedChoiceDao;

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so both maps stay empty and only the two named tables are
    // tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "speed_test","app_choice");
  }

  @Override
  public final DatabaseOpenHelper createOpenHelper(
      final DatabaseConfiguration config) {
    final OpenCallbackAdapter __openCallback = new OpenCallbackAdapter(config, new SpeedTestResult(SpeedTestDatabase_Impl.this, 1));
    final Context context = config.context;
    final OpenHelperConfig _helper = new OpenHelperConfig(context, "speed_frontend", __openCallback);
    return new f(_helper);
  }

  @Override
  public final List getAutoMigrations(
      final Map autoMigrationSpecs) {
    // A fresh empty list each call; all schema changes come from the manual migrations.
    return new ArrayList<>();
  }

  @Override
  public final Set getRequiredAutoMigrationSpecs() {
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getDaoDependencies() {
    final Map<Class<?>, List<Class<?>>> _daoMap = new HashMap<Class<?>, List<Class<?>>>();
    // Neither DAO depends on another, so both map to the shared immutable empty list.
    _daoMap.put(ResultDao.class, Collections.EMPTY_LIST);
    _daoMap.put(TaskState.class, Collections.EMPTY_LIST);
    return _daoMap;
  }

  @Override
  public final ResultDao resultDao() {
    // Fast path without locking once the DAO exists.
    if (cachedResultDao != null) {
      return cachedResultDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, because another thread may have created it between the
        // first check and the lock.
        if(cachedResultDao == null) {
          cachedResultDao = new ResultDao(this);
        }
        return cachedResultDao;
      }
    }
  }

  @Override
  public final TaskState choiceDao() {
    if (cachedChoiceDao != null) {
      return cachedChoiceDao;
    } else {
      synchronized(this) {
        // Same pattern as resultDao, locking on this database object.
        if(cachedChoiceDao == null) {
          cachedChoiceDao = new TaskState(this);
        }
        return cachedChoiceDao;
      }
    }
  }
}
