/*
 * Builds the plugin's Room-backed SQLite database and hands out its data access objects.
 * createOpenHelper wires a RoomOpenHelper delegate at schema version 9 that creates, drops,
 * notifies callbacks for and validates five tables, then passes that delegate to the factory
 * configured on the builder. The database handle is stored in onOpen before the invalidation
 * tracker is initialized. That tracker watches the five table names given in
 * createInvalidationTracker. Five accessors each create one DAO implementation on first use, with
 * double-checked locking on volatile fields, so all callers share a single instance per DAO.
 */
package vn.talbebex.talbebex_location_plugin.repository.database;

import encoded.strings.StringTable;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vn.talbebex.talbebex_location_plugin.data.dao.CacheDao;
import vn.talbebex.talbebex_location_plugin.data.dao.CacheDaoImpl;
import vn.talbebex.talbebex_location_plugin.data.dao.DeviceDao;
import vn.talbebex.talbebex_location_plugin.data.dao.LocationDao;
import vn.talbebex.talbebex_location_plugin.data.dao.LocationDaoImpl;
import vn.talbebex.talbebex_location_plugin.data.dao.SessionDao;
import vn.talbebex.talbebex_location_plugin.data.dao.SyncDaoImpl;
import vn.talbebex.talbebex_location_plugin.data.dao.TrackingDao;
import vn.talbebex.talbebex_location_plugin.data.dao.TrackingDaoImpl;
import vn.talbebex.talbebex_location_plugin.data.dao.UserDaoImpl;

/**
 * Concrete subclass of UserRoomDatabase; every abstract DAO accessor and Room setup hook is
 * implemented here, and the DAO pairings chosen below must stay consistent with
 * getRequiredTypeConverters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserRoomDatabase_Impl extends UserRoomDatabase {
  // Volatile matters for the double-checked locking in the accessors: without it, a thread
  // skipping the lock could see a non-null reference to a DAO whose constructor has not finished.
  private volatile LocationDao locationDao;

  private volatile TrackingDao trackingDao;

  private volatile SessionDao sessionDao;

  // Holds the DeviceDao returned by deviceDao(), built as a SyncDaoImpl.
  private volatile DeviceDao syncDao;

  // Holds the CacheDao returned by settingDao(), built as a CacheDaoImpl.
  private volatile CacheDao cacheDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 9 passed to the delegate is the schema version RoomOpenHelper compares with the version
    // stored in the file to decide between creating, migrating or just opening; raising the schema
    // means raising this number together with the identity hashes passed at the end of the
    // constructor.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // RoomOpenHelper calls this on a brand-new file, before onCreate; the seven statements run
        // in this fixed order inside its creation step.
        db.execSQL(StringTable.getString(7795));
        db.execSQL(StringTable.getString(7796));
        db.execSQL(StringTable.getString(7797));
        db.execSQL(StringTable.getString(7798));
        db.execSQL(StringTable.getString(7799));
        db.execSQL(StringTable.getString(7800));
        db.execSQL(StringTable.getString(7801));
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Used when a version change has no migration path and destructive fallback is allowed; it
        // drops with five statements, after which the caller recreates tables through
        // createAllTables.
        db.execSQL(StringTable.getString(7802));
        db.execSQL(StringTable.getString(7803));
        db.execSQL(StringTable.getString(7804));
        db.execSQL(StringTable.getString(7805));
        db.execSQL(StringTable.getString(7806));
        // mCallbacks stays null when no callbacks were added to the builder, so the null check
        // avoids a crash; registered callbacks hear of the destructive migration only after the
        // drops have run.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(final SupportSQLiteDatabase db) {
        // Runs after createAllTables, so callbacks that seed data find the tables already present.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The handle must be stored before the tracker is initialized and before callbacks run,
        // because both may issue queries through this database object.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // No work is needed after migrations because this schema has no full-text tables whose sync
      // triggers would have to be recreated.
      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Drops Room's full-text sync triggers before any migration runs, so migrations that alter
        // or rebuild tables do not trip over leftover triggers.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Builds the expected TableInfo for each of the five tables in turn and compares it with
      // what TableInfo.read finds on disk; the first mismatch ends validation with a failure, and
      // only when all five match is the result valid.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Each table's expected schema is compared with the one found on disk.
        final HashMap<String, TableInfo.Column> _columnsLocationEntity = new HashMap<String, TableInfo.Column>(11);
        final String _locationEntityColumn1 = StringTable.getString(7809);
        // Column arguments are name, SQL type, notNull, primary-key position, default value and
        // created-from; position 1 marks the single primary-key column, while 0 on the other
        // columns means they are outside the key.
        _columnsLocationEntity.put(_locationEntityColumn1, new TableInfo.Column(StringTable.getString(7807), StringTable.getString(7808), false, 1, null, 1));
        final String _locationEntityColumn2 = StringTable.getString(7812);
        _columnsLocationEntity.put(_locationEntityColumn2, new TableInfo.Column(StringTable.getString(7810), StringTable.getString(7811), false, 0, null, 1));
        final String _locationEntityColumn3 = StringTable.getString(7815);
        _columnsLocationEntity.put(_locationEntityColumn3, new TableInfo.Column(StringTable.getString(7813), StringTable.getString(7814), false, 0, null, 1));
        _columnsLocationEntity.put(StringTable.getString(7818), new TableInfo.Column(StringTable.getString(7816), StringTable.getString(7817), false, 0, null, 1));
        _columnsLocationEntity.put(StringTable.getString(7821), new TableInfo.Column(StringTable.getString(7819), StringTable.getString(7820), false, 0, null, 1));
        // A non-null default value takes part in the comparison, so the DEFAULT clause stored on
        // disk for this column must agree with it or validation fails.
        _columnsLocationEntity.put(StringTable.getString(7825), new TableInfo.Column(StringTable.getString(7822), StringTable.getString(7823), false, 0, StringTable.getString(7824), 1));
        final String _locationEntityColumn7 = StringTable.getString(7828);
        _columnsLocationEntity.put(_locationEntityColumn7, new TableInfo.Column(StringTable.getString(7826), StringTable.getString(7827), false, 0, null, 1));
        _columnsLocationEntity.put(StringTable.getString(7832), new TableInfo.Column(StringTable.getString(7829), StringTable.getString(7830), false, 0, StringTable.getString(7831), 1));
        _columnsLocationEntity.put(StringTable.getString(7836), new TableInfo.Column(StringTable.getString(7833), StringTable.getString(7834), false, 0, StringTable.getString(7835), 1));
        _columnsLocationEntity.put(StringTable.getString(7840), new TableInfo.Column(StringTable.getString(7837), StringTable.getString(7838), false, 0, StringTable.getString(7839), 1));
        _columnsLocationEntity.put(StringTable.getString(7844), new TableInfo.Column(StringTable.getString(7841), StringTable.getString(7842), false, 0, StringTable.getString(7843), 1));
        // Empty foreign-key and index sets are compared too, so an index or foreign key present on
        // disk but absent here also makes the table unequal.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationEntity = new HashSet<TableInfo.Index>(0);
        final String _tableLocationEntity = StringTable.getString(7845);
        final TableInfo _infoLocationEntity = new TableInfo(_tableLocationEntity, _columnsLocationEntity, _foreignKeysLocationEntity, _indicesLocationEntity);
        // A table that does not exist reads back with no columns, so the equality check below
        // fails and reports it instead of throwing.
        final TableInfo _existingLocationEntity = TableInfo.read(db, _tableLocationEntity);
        // One separator string is shared by all five failure messages to split the expected schema
        // from the one found.
        final String _messageSeparator = StringTable.getString(7846);
        // The message is the table-specific prefix, then the expected schema, the separator and
        // the found schema; RoomOpenHelper raises an IllegalStateException carrying it, and tables
        // after this one are not checked.
        if (! _infoLocationEntity.equals(_existingLocationEntity)) {
          return new RoomOpenHelper.ValidationResult(false, StringTable.getString(7847) + _infoLocationEntity + _messageSeparator + _existingLocationEntity);
        }
        // Map keys are plain strings, so reusing the location table's key variables below only
        // shares the name text, not any column definition.
        final HashMap<String, TableInfo.Column> _columnsCacheEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsCacheEntity.put(StringTable.getString(7850), new TableInfo.Column(StringTable.getString(7848), StringTable.getString(7849), false, 1, null, 1));
        final String _cacheEntityColumn2 = StringTable.getString(7853);
        _columnsCacheEntity.put(_cacheEntityColumn2, new TableInfo.Column(StringTable.getString(7851), StringTable.getString(7852), false, 0, null, 1));
        _columnsCacheEntity.put(_locationEntityColumn2, new TableInfo.Column(StringTable.getString(7854), StringTable.getString(7855), false, 0, null, 1));
        _columnsCacheEntity.put(_locationEntityColumn3, new TableInfo.Column(StringTable.getString(7856), StringTable.getString(7857), false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheEntity = new HashSet<TableInfo.Index>(0);
        final String _tableCacheEntity = StringTable.getString(7858);
        final TableInfo _infoCacheEntity = new TableInfo(_tableCacheEntity, _columnsCacheEntity, _foreignKeysCacheEntity, _indicesCacheEntity);
        final TableInfo _existingCacheEntity = TableInfo.read(db, _tableCacheEntity);
        if (! _infoCacheEntity.equals(_existingCacheEntity)) {
          return new RoomOpenHelper.ValidationResult(false, StringTable.getString(7859) + _infoCacheEntity + _messageSeparator + _existingCacheEntity);
        }
        // Initial capacity 13 matches the thirteen columns put into this map.
        final HashMap<String, TableInfo.Column> _columnsTrackingEntity = new HashMap<String, TableInfo.Column>(13);
        _columnsTrackingEntity.put(StringTable.getString(7862), new TableInfo.Column(StringTable.getString(7860), StringTable.getString(7861), false, 1, null, 1));
        _columnsTrackingEntity.put(StringTable.getString(7865), new TableInfo.Column(StringTable.getString(7863), StringTable.getString(7864), false, 0, null, 1));
        _columnsTrackingEntity.put(_cacheEntityColumn2, new TableInfo.Column(StringTable.getString(7866), StringTable.getString(7867), false, 0, null, 1));
        _columnsTrackingEntity.put(StringTable.getString(7870), new TableInfo.Column(StringTable.getString(7868), StringTable.getString(7869), false, 0, null, 1));
        _columnsTrackingEntity.put(StringTable.getString(7873), new TableInfo.Column(StringTable.getString(7871), StringTable.getString(7872), false, 0, null, 1));
        _columnsTrackingEntity.put(StringTable.getString(7876), new TableInfo.Column(StringTable.getString(7874), StringTable.getString(7875), false, 0, null, 1));
        _columnsTrackingEntity.put(StringTable.getString(7879), new TableInfo.Column(StringTable.getString(7877), StringTable.getString(7878), false, 0, null, 1));
        _columnsTrackingEntity.put(StringTable.getString(7882), new TableInfo.Column(StringTable.getString(7880), StringTable.getString(7881), false, 0, null, 1));
        _columnsTrackingEntity.put(StringTable.getString(7885), new TableInfo.Column(StringTable.getString(7883), StringTable.getString(7884), false, 0, null, 1));
        _columnsTrackingEntity.put(StringTable.getString(7888), new TableInfo.Column(StringTable.getString(7886), StringTable.getString(7887), false, 0, null, 1));
        _columnsTrackingEntity.put(StringTable.getString(7891), new TableInfo.Column(StringTable.getString(7889), StringTable.getString(7890), false, 0, null, 1));
        _columnsTrackingEntity.put(StringTable.getString(7895), new TableInfo.Column(StringTable.getString(7892), StringTable.getString(7893), false, 0, StringTable.getString(7894), 1));
        // Kept in a variable because the same key string is reused for the device table's column
        // further down.
        final String _trackingEntityColumn13 = StringTable.getString(7899);
        _columnsTrackingEntity.put(_trackingEntityColumn13, new TableInfo.Column(StringTable.getString(7896), StringTable.getString(7897), false, 0, StringTable.getString(7898), 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackingEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackingEntity = new HashSet<TableInfo.Index>(0);
        final String _tableTrackingEntity = StringTable.getString(7900);
        final TableInfo _infoTrackingEntity = new TableInfo(_tableTrackingEntity, _columnsTrackingEntity, _foreignKeysTrackingEntity, _indicesTrackingEntity);
        final TableInfo _existingTrackingEntity = TableInfo.read(db, _tableTrackingEntity);
        if (! _infoTrackingEntity.equals(_existingTrackingEntity)) {
          return new RoomOpenHelper.ValidationResult(false, StringTable.getString(7901) + _infoTrackingEntity + _messageSeparator + _existingTrackingEntity);
        }
        // Session table check; like the others it has one primary-key column and no indices or
        // foreign keys.
        final HashMap<String, TableInfo.Column> _columnsSessionEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsSessionEntity.put(StringTable.getString(7904), new TableInfo.Column(StringTable.getString(7902), StringTable.getString(7903), false, 1, null, 1));
        _columnsSessionEntity.put(_cacheEntityColumn2, new TableInfo.Column(StringTable.getString(7905), StringTable.getString(7906), false, 0, null, 1));
        _columnsSessionEntity.put(StringTable.getString(7909), new TableInfo.Column(StringTable.getString(7907), StringTable.getString(7908), false, 0, null, 1));
        _columnsSessionEntity.put(StringTable.getString(7912), new TableInfo.Column(StringTable.getString(7910), StringTable.getString(7911), false, 0, null, 1));
        _columnsSessionEntity.put(StringTable.getString(7915), new TableInfo.Column(StringTable.getString(7913), StringTable.getString(7914), false, 0, null, 1));
        _columnsSessionEntity.put(StringTable.getString(7918), new TableInfo.Column(StringTable.getString(7916), StringTable.getString(7917), false, 0, null, 1));
        _columnsSessionEntity.put(StringTable.getString(7921), new TableInfo.Column(StringTable.getString(7919), StringTable.getString(7920), false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSessionEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSessionEntity = new HashSet<TableInfo.Index>(0);
        final String _tableSessionEntity = StringTable.getString(7922);
        final TableInfo _infoSessionEntity = new TableInfo(_tableSessionEntity, _columnsSessionEntity, _foreignKeysSessionEntity, _indicesSessionEntity);
        final TableInfo _existingSessionEntity = TableInfo.read(db, _tableSessionEntity);
        if (! _infoSessionEntity.equals(_existingSessionEntity)) {
          return new RoomOpenHelper.ValidationResult(false, StringTable.getString(7923) + _infoSessionEntity + _messageSeparator + _existingSessionEntity);
        }
        // Device table check, whose keys reuse strings from the location and tracking tables; it
        // is the last table checked, so a mismatch here happens only after the four earlier tables
        // have passed.
        final HashMap<String, TableInfo.Column> _columnsDeviceEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsDeviceEntity.put(StringTable.getString(7926), new TableInfo.Column(StringTable.getString(7924), StringTable.getString(7925), false, 1, null, 1));
        _columnsDeviceEntity.put(_locationEntityColumn1, new TableInfo.Column(StringTable.getString(7927), StringTable.getString(7928), false, 0, null, 1));
        _columnsDeviceEntity.put(_locationEntityColumn7, new TableInfo.Column(StringTable.getString(7929), StringTable.getString(7930), false, 0, null, 1));
        _columnsDeviceEntity.put(StringTable.getString(7933), new TableInfo.Column(StringTable.getString(7931), StringTable.getString(7932), false, 0, null, 1));
        _columnsDeviceEntity.put(_trackingEntityColumn13, new TableInfo.Column(StringTable.getString(7934), StringTable.getString(7935), false, 0, StringTable.getString(7936), 1));
        _columnsDeviceEntity.put(StringTable.getString(7940), new TableInfo.Column(StringTable.getString(7937), StringTable.getString(7938), false, 0, StringTable.getString(7939), 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceEntity = new HashSet<TableInfo.Index>(0);
        final String _tableDeviceEntity = StringTable.getString(7941);
        final TableInfo _infoDeviceEntity = new TableInfo(_tableDeviceEntity, _columnsDeviceEntity, _foreignKeysDeviceEntity, _indicesDeviceEntity);
        final TableInfo _existingDeviceEntity = TableInfo.read(db, _tableDeviceEntity);
        if (! _infoDeviceEntity.equals(_existingDeviceEntity)) {
          return new RoomOpenHelper.ValidationResult(false, StringTable.getString(7942) + _infoDeviceEntity + _messageSeparator + _existingDeviceEntity);
        }
        // Reached only when all five tables matched, so no message is needed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, StringTable.getString(2424), StringTable.getString(2425));
    // The low-level helper is configured with the builder's context, the file name from the
    // configuration and the RoomOpenHelper above as its callback, which is how create, upgrade,
    // open and validation all reach the delegate.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are declared, so version changes depend on migrations added to the
    // builder or on destructive fallback.
    return Arrays.asList();
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text shadow tables and no views; the
    // tracker observes exactly the five table names passed at the end of the constructor call.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, StringTable.getString(2426), StringTable.getString(2427), StringTable.getString(2428), StringTable.getString(2429), StringTable.getString(2430));
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration spec classes are required, which matches the empty list from
    // getAutoMigrations.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation declares; Room checks
    // converters supplied to the builder against this map, so the implementation listed here must
    // be the one the accessor below actually creates, for example SessionDao with UserDaoImpl.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LocationDao.class, LocationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TrackingDao.class, TrackingDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SessionDao.class, UserDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DeviceDao.class, SyncDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CacheDao.class, CacheDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public LocationDao locationDao() {
    // Fast path without locking once the DAO exists; the null check is repeated inside
    // synchronized(this) because another thread may have created the instance while this one
    // waited. All five accessors share the database object as their lock.
    if (locationDao != null) {
      return locationDao;
    } else {
      synchronized(this) {
        if(locationDao == null) {
          locationDao = new LocationDaoImpl(this);
        }
        return locationDao;
      }
    }
  }

  @Override
  public SessionDao sessionDao() {
    // Returns a UserDaoImpl as the SessionDao, created once and then reused.
    if (sessionDao != null) {
      return sessionDao;
    } else {
      synchronized(this) {
        if(sessionDao == null) {
          sessionDao = new UserDaoImpl(this);
        }
        return sessionDao;
      }
    }
  }

  @Override
  public CacheDao settingDao() {
    // Returns the CacheDao, built as a CacheDaoImpl on first call and stored in cacheDao.
    if (cacheDao != null) {
      return cacheDao;
    } else {
      synchronized(this) {
        if(cacheDao == null) {
          cacheDao = new CacheDaoImpl(this);
        }
        return cacheDao;
      }
    }
  }

  @Override
  public TrackingDao userDao() {
    // Returns a TrackingDao, built as a TrackingDaoImpl and stored in trackingDao, so this
    // accessor and getRequiredTypeConverters must change together.
    if (trackingDao != null) {
      return trackingDao;
    } else {
      synchronized(this) {
        if(trackingDao == null) {
          trackingDao = new TrackingDaoImpl(this);
        }
        return trackingDao;
      }
    }
  }

  @Override
  public DeviceDao deviceDao() {
    // Returns the DeviceDao, built as a SyncDaoImpl on first call and cached in syncDao for every
    // later caller.
    if (syncDao != null) {
      return syncDao;
    } else {
      synchronized(this) {
        if(syncDao == null) {
          syncDao = new SyncDaoImpl(this);
        }
        return syncDao;
      }
    }
  }
}
