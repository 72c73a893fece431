/*
 * Holds the app's Room database as a process-wide singleton built on first use, with five DAO
 * accessors. getDatabase builds it once from the application context under double-checked locking.
 * It registers a migration from schema version 8 to 9 that runs one stored SQL statement. It also
 * attaches a callback whose single override only calls its parent.
 */
package vn.talbebex.talbebex_location_plugin.repository.database;

import app.strings.StringTable;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.concurrent.Executors;

import vn.talbebex.talbebex_location_plugin.storage.dao.LocationDao;
import vn.talbebex.talbebex_location_plugin.storage.dao.SessionDao;
import vn.talbebex.talbebex_location_plugin.storage.dao.CacheDao;
import vn.talbebex.talbebex_location_plugin.storage.dao.TrackingDao;
import vn.talbebex.talbebex_location_plugin.storage.dao.DeviceDao;

public abstract class UserRoomDatabase extends RoomDatabase {
  public abstract CacheDao settingDao();

  public abstract LocationDao locationDao();

  public abstract SessionDao sessionDao();

  public abstract TrackingDao userDao();

  public abstract DeviceDao deviceDao();

  /**
   * volatile makes the fully built instance visible to other threads once assigned, which the
   * unsynchronized first check in getDatabase relies on.
   */
  private static volatile UserRoomDatabase instance;

  private static final int NUMBER_OF_THREADS = 4;

  // The pool is created but not kept
  static {
    Executors.newFixedThreadPool(NUMBER_OF_THREADS);
  }

  static Migration MIGRATION_8_9 = new Migration(8, 9) {
    @Override
    public void migrate(SupportSQLiteDatabase database) {
      database.b(StringTable.getString(3082));
    }
  };

  private static final RoomDatabase.Callback ROOM_CALLBACK = new RoomDatabase.Callback() {
    @Override
    public void c(SupportSQLiteDatabase db) {
      super.c(db);
    }
  };

  public static UserRoomDatabase getDatabase(Context context) {
    if (instance == null) {
      synchronized (UserRoomDatabase.class) {
        if (instance == null) {
          // The application context keeps the singleton from holding on to the activity or other
          // short-lived context passed in.
          RoomDatabase.Builder builder = Room.databaseBuilder(context.getApplicationContext(),
              UserRoomDatabase.class, StringTable.getString(6959));
          builder.b();
          // A database at schema version 8 moves to 9 through MIGRATION_8_9; no other version step
          // has a migration here.
          builder.addMigrations(MIGRATION_8_9);
          builder.addCallback(ROOM_CALLBACK);
          instance = (UserRoomDatabase) builder.a();
        }
      }
    }
    return instance;
  }
}
