/*
 * Creates and checks the SQLite file behind AppDatabase and hands out its single CardDao.
 * createOpenHelper sets up a RoomOpenHelper whose callbacks create, drop, open and validate the
 * cards table. The version 3 and the identity hash given to it must match what createAllTables
 * writes. The InvalidationTracker watches cards, so observing queries are told of writes made
 * through the DAO or clearAllTables.
 */
package com.lanvenix.cmthainationcardreader.viewmodel;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is the Room implementation of AppDatabase, which Room.databaseBuilder finds by its name. It
 * holds one table, `cards`, at schema version 3. A new file gets the table from createAllTables,
 * and an older file is brought to version 3 by the migrations given to the builder, after which
 * onValidateSchema must accept the table.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile, so a thread that reads it outside the lock in cardDao sees a fully built
   * CardDao_Impl.
   */
  private volatile CardDao _cardDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(3) gives the schema version. Opening a file with an older version makes Room run
    // the builder's migrations from that version up to 3.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The column list matches Card and the SQL of CardDao_Impl. id may be bound as NULL by the
        // insert, which gives a fresh key, and timestamp is never NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cards` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `image` TEXT, `note1` TEXT, `note2` TEXT, `note3` TEXT, `note4` TEXT, `note5` TEXT, `cardInfo` TEXT, `personalID` TEXT, `nameTH` TEXT, `nameEN` TEXT, `birthDate` TEXT, `address` TEXT, `pictureTag` TEXT, `issuer` TEXT, `gender` TEXT, `issuerCode` TEXT, `issueDate` TEXT, `expireDate` TEXT, `timestamp` INTEGER NOT NULL)");
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        // Row 42 keeps the identity hash, and INSERT OR REPLACE leaves exactly one such row. On
        // later opens Room compares it with the hash passed to RoomOpenHelper and refuses a file
        // whose hash differs.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9e40657d5a31e8e16de6eb467ea54aae')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Room calls this only when it rebuilds the file instead of migrating it. createAllTables
        // then runs, and every stored card is gone.
        db.execSQL("DROP TABLE IF EXISTS `cards`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // No callbacks are added to the builder, so there is nothing to tell.
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set before the tracker starts, because the tracker works on the open
        // database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      /**
       * This runs after a migration, and on a file that has no room_master_table. Every column is
       * compared by name, type affinity, NOT NULL and primary key position, so the note columns
       * that MIGRATION_2_3 adds as plain TEXT pass.
       */
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Sized for the 20 columns of Card.
        final HashMap<String, TableInfo.Column> _columnsCards = new HashMap<String, TableInfo.Column>(20);
        // The arguments are name, type, NOT NULL, primary key position (1 for id, 0 for the rest)
        // and default value. id and timestamp are the only NOT NULL columns.
        _columnsCards.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("note1", new TableInfo.Column("note1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("note2", new TableInfo.Column("note2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("note3", new TableInfo.Column("note3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("note4", new TableInfo.Column("note4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("note5", new TableInfo.Column("note5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("cardInfo", new TableInfo.Column("cardInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("personalID", new TableInfo.Column("personalID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("nameTH", new TableInfo.Column("nameTH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("nameEN", new TableInfo.Column("nameEN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("birthDate", new TableInfo.Column("birthDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("pictureTag", new TableInfo.Column("pictureTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("issuer", new TableInfo.Column("issuer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("issuerCode", new TableInfo.Column("issuerCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("issueDate", new TableInfo.Column("issueDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("expireDate", new TableInfo.Column("expireDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCards.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoCards = new TableInfo("cards", _columnsCards, Collections.<TableInfo.ForeignKey>emptySet(), Collections.<TableInfo.Index>emptySet());
        // TableInfo.read gets the columns, foreign keys and indices the file really has. Any
        // difference, even one extra column, makes equals false.
        final TableInfo _existingCards = TableInfo.read(db, "cards");
        if (!_infoCards.equals(_existingCards)) {
          // Room turns a false result into an exception carrying this text, with the expected and
          // the found table side by side.
          return new RoomOpenHelper.ValidationResult(false, "cards(com.lanvenix.cmthainationcardreader.model.Card).\n"
                  + " Expected:\n" + _infoCards + "\n"
                  + " Found:\n" + _existingCards);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9e40657d5a31e8e16de6eb467ea54aae");
    // The file name comes from the builder; a null name, as an in-memory builder gives, keeps the
    // database in memory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker's table list must name every table a query can observe; here that is cards
    // alone.
    return new InvalidationTracker(this, "cards");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Only the rows are removed and the table stays. Since id is AUTOINCREMENT, later keys keep
      // counting past the deleted ones.
      _db.execSQL("DELETE FROM `cards`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran, so a failed DELETE is rolled
      // back.
      super.endTransaction();
    }
  }

  /**
   * Room checks these at init. CardDao needs no type converter, and there are no auto migrations.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CardDao.class, CardDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto migrations, so every version change relies on the Migration objects given
    // to the builder.
    return Collections.emptySet();
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Collections.emptyList();
  }

  /**
   * The DAO is made on first use and then reused, so every caller shares one CardDao_Impl.
   */
  @Override
  public CardDao cardDao() {
    if (_cardDao != null) {
      return _cardDao;
    } else {
      synchronized(this) {
        if(_cardDao == null) {
          _cardDao = new CardDao_Impl(this);
        }
        return _cardDao;
      }
    }
  }
}
