/*
 * Reads and writes rows of the cards table in a Room database. On the way in, each Card becomes
 * twenty bound SQL parameters; on the way out, each full cursor row becomes a Card again. Every
 * public operation is a suspending call that wraps its work in a Callable and hands it, with the
 * caller's Continuation, to CoroutinesRoom.execute. Writes open an explicit transaction and run
 * through adapters or shared statements that the constructor builds once against the same
 * RoomDatabase. Reads bind a pooled query on the calling thread, run it under a cancellation
 * signal, map the cursor, then close the cursor and release the query.
 */
package com.lanvenix.cmthainationcardreader.viewmodel;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanvenix.cmthainationcardreader.model.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements CardDao with final fields set once in the constructor, so one instance can serve
 * repeated calls. Per-call state lives only in locals and in the statement objects each method
 * acquires and releases.
 */
public final class CardDao_Impl implements CardDao {
  /**
   * Database behind every adapter, shared statement and query here. The write methods also call
   * its beginTransaction, setTransactionSuccessful and endTransaction directly to mark where each
   * write starts, succeeds and ends.
   */
  private final RoomDatabase __db;

  /**
   * Binds a whole Card into the INSERT built in the constructor and executes it. Only insert uses
   * it.
   */
  private final EntityInsertionAdapter<Card> __insertionAdapterOfCard;

  /**
   * Deletes by id only, so two Card objects with the same id remove the same row whatever their
   * other fields hold. Only delete uses it.
   */
  private final EntityDeletionOrUpdateAdapter<Card> __deletionAdapterOfCard;

  /**
   * Rewrites all twenty columns of the row found by id. Only update uses it; note edits go through
   * the narrower shared statement below.
   */
  private final EntityDeletionOrUpdateAdapter<Card> __updateAdapterOfCard;

  /**
   * Shared note-only UPDATE keyed on personalID. updateNoteOnly binds all six of its parameters on
   * every call before running it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNoteOnly;

  /**
   * Shared DELETE keyed on personalID, used by deleteByPersonId to remove a person's whole history
   * in one statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPersonId;

  /**
   * Shared unconditional DELETE, used by deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Creates the six write helpers against the given database. Constructing them runs no SQL: each
   * helper supplies its text through createQuery when a statement is acquired from it, and binds
   * values only when it executes.
   */
  public CardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous subclass in which createQuery supplies the SQL and bind fills it in for the one
    // Card passed to each insert call.
    this.__insertionAdapterOfCard = new EntityInsertionAdapter<Card>(__db) {
      @Override
      protected String createQuery() {
        // The column list and the bind positions must stay in the same order, from position 1 (id)
        // to position 20 (timestamp). nullif(?, 0) turns an id of 0 into NULL, so such a Card is
        // inserted without an explicit id value, while any other id is written as given. OR ABORT
        // stops this one statement if it breaks a table constraint, and the error then propagates
        // out of insert.
        return "INSERT OR ABORT INTO `cards` (`id`,`image`,`note1`,`note2`,`note3`,`note4`,`note5`,`cardInfo`,`personalID`,`nameTH`,`nameEN`,`birthDate`,`address`,`pictureTag`,`issuer`,`gender`,`issuerCode`,`issueDate`,`expireDate`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called by the adapter before each execution with the Card being inserted. Statement
      // positions are 1-based.
      @Override
      protected void bind(SupportSQLiteStatement stmt, Card value) {
        // The id is a primitive, so it is always bound as a number and passes through nullif: id 0
        // is stored as NULL, and id 15 is stored as 15.
        stmt.bindLong(1, value.getId());
        // Each text field that may be null is bound with bindNull, since bindString needs a value.
        // The same pattern repeats for positions 2 through 19, each matching its column in the
        // list above, so renaming or reordering a column means editing both the SQL text and these
        // indexes together.
        if (value.getBase64Image() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBase64Image());
        }
        // note1 through note5 take positions 3 to 7. updateNoteOnly later changes exactly these
        // five columns, and getAllCardsByQuery and searchCardNote1Like search note1.
        if (value.getNote1() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNote1());
        }
        if (value.getNote2() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNote2());
        }
        if (value.getNote3() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNote3());
        }
        if (value.getNote4() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNote4());
        }
        if (value.getNote5() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNote5());
        }
        // cardInfo at position 8 is stored as given. No query in this class filters, groups or
        // sorts on it; it only comes back as part of a full row.
        if (value.getCardInfo() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCardInfo());
        }
        // personalID at position 9 is the key that updateNoteOnly, deleteByPersonId, getCardById
        // and getCardInsertedHistoryById compare with =. A row stored with NULL here is never
        // matched by those methods, because an equality with NULL is never true in SQL.
        if (value.getPersonalID() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPersonalID());
        }
        // nameTH and nameEN at positions 10 and 11 are searched by getAllCardsByQuery and by the
        // two name searches. Each name search groups its results by the same column it searches.
        if (value.getNameTH() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNameTH());
        }
        if (value.getNameEN() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNameEN());
        }
        // birthDate, issueDate and expireDate are stored as text at positions 12, 18 and 19. No
        // query here compares or sorts them, so whatever format the caller supplies is kept
        // unchanged.
        if (value.getBirthDate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBirthDate());
        }
        // address and pictureTag go to positions 13 and 14 exactly as the Card holds them.
        if (value.getAddress() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAddress());
        }
        if (value.getPictureTag() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPictureTag());
        }
        // issuer at position 15 is what searchCardIssuerLike matches and groups by.
        if (value.getIssuer() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getIssuer());
        }
        // gender at position 16 is compared by getCardsByMale and getCardsByFemale with the texts
        // '1' and '2'. Only rows whose stored gender equals one of those texts are returned by
        // either method.
        if (value.getGender() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getGender());
        }
        // issuerCode at position 17 is stored as given and read back only as part of the full row.
        if (value.getIssuerCode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getIssuerCode());
        }
        if (value.getIssueDate() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getIssueDate());
        }
        if (value.getExpireDate() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getExpireDate());
        }
        // timestamp is a primitive long and is always bound. getAllCards, getCardById and
        // getCardInsertedHistoryById choose or sort rows by it, so this value decides which record
        // counts as a person's newest.
        stmt.bindLong(20, value.getTimestamp());
      }
    };
    // Deletion adapter. Calling handle on it binds the id and runs the DELETE, reporting how many
    // rows were removed.
    this.__deletionAdapterOfCard = new EntityDeletionOrUpdateAdapter<Card>(__db) {
      @Override
      protected String createQuery() {
        // Because the WHERE clause uses id alone, a Card whose id no row has removes nothing and
        // raises no error.
        return "DELETE FROM `cards` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Card value) {
        // Position 1 is the only placeholder, so no other Card field needs to be set for a delete.
        stmt.bindLong(1, value.getId());
      }
    };
    // Update adapter. It follows the same handle contract as the deletion adapter but carries the
    // full column list.
    this.__updateAdapterOfCard = new EntityDeletionOrUpdateAdapter<Card>(__db) {
      @Override
      protected String createQuery() {
        // Every column, id included, is set from the Card, and the row is found by the id in the
        // WHERE clause. OR ABORT stops this statement alone if a constraint is broken. A Card
        // whose id has no matching row updates nothing.
        return "UPDATE OR ABORT `cards` SET `id` = ?,`image` = ?,`note1` = ?,`note2` = ?,`note3` = ?,`note4` = ?,`note5` = ?,`cardInfo` = ?,`personalID` = ?,`nameTH` = ?,`nameEN` = ?,`birthDate` = ?,`address` = ?,`pictureTag` = ?,`issuer` = ?,`gender` = ?,`issuerCode` = ?,`issueDate` = ?,`expireDate` = ?,`timestamp` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Card value) {
        // Positions 1 to 20 mirror the insertion binding, except that id is bound directly rather
        // than through nullif. An id of 0 is therefore written as 0, and only a row whose id is 0
        // would be matched.
        stmt.bindLong(1, value.getId());
        if (value.getBase64Image() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBase64Image());
        }
        if (value.getNote1() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNote1());
        }
        if (value.getNote2() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNote2());
        }
        if (value.getNote3() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNote3());
        }
        if (value.getNote4() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNote4());
        }
        if (value.getNote5() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNote5());
        }
        if (value.getCardInfo() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCardInfo());
        }
        if (value.getPersonalID() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPersonalID());
        }
        if (value.getNameTH() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNameTH());
        }
        if (value.getNameEN() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNameEN());
        }
        if (value.getBirthDate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBirthDate());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAddress());
        }
        if (value.getPictureTag() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPictureTag());
        }
        if (value.getIssuer() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getIssuer());
        }
        if (value.getGender() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getGender());
        }
        if (value.getIssuerCode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getIssuerCode());
        }
        if (value.getIssueDate() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getIssueDate());
        }
        if (value.getExpireDate() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getExpireDate());
        }
        // Timestamp is overwritten too, so an update can change which row getAllCards and
        // getCardById treat as a person's newest.
        stmt.bindLong(20, value.getTimestamp());
        // Position 21 feeds the WHERE clause with the same id as position 1, so the row keeps its
        // key. For example, id 7 produces "set id = 7 where id = 7".
        stmt.bindLong(21, value.getId());
      }
    };
    this.__preparedStmtOfUpdateNoteOnly = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the five note columns change; the image, the personal fields and the timestamp of
        // every matched row stay as they were, and every history row of the person receives the
        // same notes. Placeholders 1 to 5 are the notes in order, and placeholder 6 is the
        // personalID.
        final String _query = "UPDATE cards SET note1 = ?, note2 = ?, note3 = ?, note4 = ?, note5 = ? where personalID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByPersonId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row for the person, not only the newest one that getAllCards shows.
        final String _query = "DELETE FROM cards WHERE personalID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so the whole table is emptied in one statement while the table
        // itself remains.
        final String _query = "DELETE FROM cards";
        return _query;
      }
    };
  }

  /**
   * Inserts one Card as a new row. The returned Object is how a Kotlin suspending function appears
   * from Java: it is either the result or a marker telling the caller to suspend until the
   * Continuation is resumed.
   */
  @Override
  public Object insert(final Card card, Continuation<? super Unit> $completion) {
    // The true argument sends the block to Room's transaction dispatcher. The explicit begin and
    // end calls below open and close the actual transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // block rolls the row back. The exception then reaches the caller through the
        // Continuation.
        __db.beginTransaction();
        try {
          // Under the OR ABORT insert, a constraint violation throws here, before the success mark
          // is set.
          __insertionAdapterOfCard.insert(card);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is returned only after the success mark, so the finally block commits
          // before the value reaches the caller.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Deletes the row whose id equals card's id inside its own transaction. Other rows for the same
   * personalID are kept, unlike in deleteByPersonId.
   */
  @Override
  public Object delete(final Card card, Continuation<? super Unit> $completion) {
    // As in insert, true routes the block to Room's transaction dispatcher, while the begin and
    // end calls below form the transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The row count returned by handle is dropped, so the caller cannot tell whether a row
          // existed. A missing row still counts as success and commits an empty transaction.
          __deletionAdapterOfCard.handle(card);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Replaces every column of the single row whose id matches card's id, inside a transaction.
   * updateNoteOnly is the way to change notes across all of a person's rows at once.
   */
  @Override
  public Object update(final Card card, Continuation<? super Unit> $completion) {
    // Uses the same transaction routing as insert and delete.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A failure here leaves the success mark unset, so endTransaction rolls back and the old
          // row stays intact.
          __updateAdapterOfCard.handle(card);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Writes five notes onto every row whose personalID equals personalId, leaving all other columns
   * alone. A null note becomes SQL NULL, so passing null clears that note rather than keeping its
   * old text. Example: personalId "X" with n1 "A" and the rest null sets note1 to 'A' and note2
   * through note5 to NULL on all of X's rows.
   */
  @Override
  public Object updateNoteOnly(final String personalId, final String n1, final String n2,
      final String n3, final String n4, final String n5, Continuation<? super Unit> $completion) {
    // The parameters are captured by the Callable and bound only when it runs on the dispatcher.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire hands out the compiled shared statement, and the release in the outer finally
        // gives it back. Skipping that release would leave the statement marked as in use.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNoteOnly.acquire();
        // Binding happens inside call, before the transaction opens. Indexes 1 to 5 match note1 to
        // note5 in the UPDATE text.
        int _argIndex = 1;
        if (n1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, n1);
        }
        _argIndex = 2;
        if (n2 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, n2);
        }
        _argIndex = 3;
        if (n3 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, n3);
        }
        _argIndex = 4;
        if (n4 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, n4);
        }
        _argIndex = 5;
        if (n5 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, n5);
        }
        // Index 6 is the WHERE key. A null personalId binds NULL, and personalID = NULL is never
        // true, so nothing changes.
        _argIndex = 6;
        if (personalId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, personalId);
        }
        // The transaction is nested inside the release try, so endTransaction commits or rolls
        // back first and the statement is released afterwards. This order holds on both the
        // success path and the failure path.
        try {
          __db.beginTransaction();
          try {
            // The returned row count is ignored, so a personalId with no rows completes without
            // error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateNoteOnly.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Deletes every row for personalId in one transaction. A null personalId matches nothing, for
   * the same reason as in updateNoteOnly.
   */
  @Override
  public Object deleteByPersonId(final String personalId, Continuation<? super Unit> $completion) {
    // The personalId is bound and the statement executed inside call, on the dispatcher
    // CoroutinesRoom picks for transactions.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared DELETE is acquired per call and always handed back in the outer finally.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPersonId.acquire();
        int _argIndex = 1;
        if (personalId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, personalId);
        }
        // Same nesting as updateNoteOnly: the transaction commits or rolls back first, then the
        // statement is released.
        try {
          __db.beginTransaction();
          try {
            // The count of deleted rows is ignored, so an unknown personalId deletes nothing and
            // still succeeds.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByPersonId.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Empties the cards table in one transaction; nothing needs binding.
   */
  @Override
  public Object deleteAll(Continuation<? super Unit> $completion) {
    // Uses the same transaction routing as the other write methods.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // With no parameters, the acquired statement runs as it is, straight after acquisition.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // If the delete fails, endTransaction rolls it back, so the table is either fully
            // emptied or left unchanged.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns the latest row per personalID as chosen by the SQL below, newest first. With an empty
   * table the list is empty, never null.
   */
  @Override
  public Object getAllCards(Continuation<? super List<Card>> $completion) {
    // The subquery takes the highest timestamp of each personalID group, and the outer query keeps
    // rows whose timestamp is in that set. Example: rows (A, 100), (A, 200) and (B, 150) give the
    // maxima {200, 150}, so the rows A at 200 and B at 150 come back in that order.
    final String _sql = "SELECT * FROM cards where timestamp IN (select MAX(timestamp) from cards GROUP BY personalID) ORDER BY timestamp DESC ";
    // acquire with 0 arguments takes a query object from Room's pool. call releases it in its
    // finally block once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets CoroutinesRoom cancel the running query when the caller's coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means CoroutinesRoom does not route this read through the transaction dispatcher.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Card>>() {
      @Override
      public List<Card> call() throws Exception {
        // Runs the SQL and yields a cursor positioned before the first row.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once, by name, before the loop, so the column order of
          // SELECT * does not matter. A missing column throws here rather than letting the loop
          // read the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBase64Image = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfNote1 = CursorUtil.getColumnIndexOrThrow(_cursor, "note1");
          final int _cursorIndexOfNote2 = CursorUtil.getColumnIndexOrThrow(_cursor, "note2");
          final int _cursorIndexOfNote3 = CursorUtil.getColumnIndexOrThrow(_cursor, "note3");
          final int _cursorIndexOfNote4 = CursorUtil.getColumnIndexOrThrow(_cursor, "note4");
          final int _cursorIndexOfNote5 = CursorUtil.getColumnIndexOrThrow(_cursor, "note5");
          final int _cursorIndexOfCardInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardInfo");
          final int _cursorIndexOfPersonalID = CursorUtil.getColumnIndexOrThrow(_cursor, "personalID");
          final int _cursorIndexOfNameTH = CursorUtil.getColumnIndexOrThrow(_cursor, "nameTH");
          final int _cursorIndexOfNameEN = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEN");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfPictureTag = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureTag");
          final int _cursorIndexOfIssuer = CursorUtil.getColumnIndexOrThrow(_cursor, "issuer");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfIssuerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "issuerCode");
          final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
          final int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expireDate");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // The list is sized to the row count up front.
          final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
          // The first moveToNext call moves onto the first row, and the call returns false past
          // the last row, which ends the loop.
          while(_cursor.moveToNext()) {
            final Card _item;
            final int _tmpId;
            // id and timestamp are read as primitives without an isNull check. Each text column
            // below is checked first, so a NULL becomes a null field instead of being read as
            // text.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpBase64Image;
            if (_cursor.isNull(_cursorIndexOfBase64Image)) {
              _tmpBase64Image = null;
            } else {
              _tmpBase64Image = _cursor.getString(_cursorIndexOfBase64Image);
            }
            final String _tmpNote1;
            if (_cursor.isNull(_cursorIndexOfNote1)) {
              _tmpNote1 = null;
            } else {
              _tmpNote1 = _cursor.getString(_cursorIndexOfNote1);
            }
            final String _tmpNote2;
            if (_cursor.isNull(_cursorIndexOfNote2)) {
              _tmpNote2 = null;
            } else {
              _tmpNote2 = _cursor.getString(_cursorIndexOfNote2);
            }
            final String _tmpNote3;
            if (_cursor.isNull(_cursorIndexOfNote3)) {
              _tmpNote3 = null;
            } else {
              _tmpNote3 = _cursor.getString(_cursorIndexOfNote3);
            }
            final String _tmpNote4;
            if (_cursor.isNull(_cursorIndexOfNote4)) {
              _tmpNote4 = null;
            } else {
              _tmpNote4 = _cursor.getString(_cursorIndexOfNote4);
            }
            final String _tmpNote5;
            if (_cursor.isNull(_cursorIndexOfNote5)) {
              _tmpNote5 = null;
            } else {
              _tmpNote5 = _cursor.getString(_cursorIndexOfNote5);
            }
            final String _tmpCardInfo;
            if (_cursor.isNull(_cursorIndexOfCardInfo)) {
              _tmpCardInfo = null;
            } else {
              _tmpCardInfo = _cursor.getString(_cursorIndexOfCardInfo);
            }
            final String _tmpPersonalID;
            if (_cursor.isNull(_cursorIndexOfPersonalID)) {
              _tmpPersonalID = null;
            } else {
              _tmpPersonalID = _cursor.getString(_cursorIndexOfPersonalID);
            }
            final String _tmpNameTH;
            if (_cursor.isNull(_cursorIndexOfNameTH)) {
              _tmpNameTH = null;
            } else {
              _tmpNameTH = _cursor.getString(_cursorIndexOfNameTH);
            }
            final String _tmpNameEN;
            if (_cursor.isNull(_cursorIndexOfNameEN)) {
              _tmpNameEN = null;
            } else {
              _tmpNameEN = _cursor.getString(_cursorIndexOfNameEN);
            }
            final String _tmpBirthDate;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmpBirthDate = null;
            } else {
              _tmpBirthDate = _cursor.getString(_cursorIndexOfBirthDate);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpPictureTag;
            if (_cursor.isNull(_cursorIndexOfPictureTag)) {
              _tmpPictureTag = null;
            } else {
              _tmpPictureTag = _cursor.getString(_cursorIndexOfPictureTag);
            }
            final String _tmpIssuer;
            if (_cursor.isNull(_cursorIndexOfIssuer)) {
              _tmpIssuer = null;
            } else {
              _tmpIssuer = _cursor.getString(_cursorIndexOfIssuer);
            }
            final String _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender);
            }
            final String _tmpIssuerCode;
            if (_cursor.isNull(_cursorIndexOfIssuerCode)) {
              _tmpIssuerCode = null;
            } else {
              _tmpIssuerCode = _cursor.getString(_cursorIndexOfIssuerCode);
            }
            final String _tmpIssueDate;
            if (_cursor.isNull(_cursorIndexOfIssueDate)) {
              _tmpIssueDate = null;
            } else {
              _tmpIssueDate = _cursor.getString(_cursorIndexOfIssueDate);
            }
            final String _tmpExpireDate;
            if (_cursor.isNull(_cursorIndexOfExpireDate)) {
              _tmpExpireDate = null;
            } else {
              _tmpExpireDate = _cursor.getString(_cursorIndexOfExpireDate);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            // Arguments go to Card in column order: id, image, note1 to note5, cardInfo,
            // personalID, nameTH, nameEN, birthDate, address, pictureTag, issuer, gender,
            // issuerCode, issueDate, expireDate, timestamp. A change to Card's constructor order
            // needs the same change in every read method here.
            _item = new Card(_tmpId,_tmpBase64Image,_tmpNote1,_tmpNote2,_tmpNote3,_tmpNote4,_tmpNote5,_tmpCardInfo,_tmpPersonalID,_tmpNameTH,_tmpNameEN,_tmpBirthDate,_tmpAddress,_tmpPictureTag,_tmpIssuer,_tmpGender,_tmpIssuerCode,_tmpIssueDate,_tmpExpireDate,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, and both steps run even if
          // mapping throws partway through.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Searches personalID, nameTH, nameEN and note1 at once for q as a substring, and returns one
   * row per matching personalID.
   */
  @Override
  public Object getAllCardsByQuery(final String q, Continuation<? super List<Card>> $completion) {
    // '%' || ? || '%' wraps q in wildcards, so q "12" becomes the pattern '%12%' and matches any
    // row where one of the four columns contains "12". GROUP BY personalID collapses several
    // matching rows of one person into one row. Unlike getAllCards, this query has no ORDER BY
    // clause.
    final String _sql = "SELECT * FROM cards WHERE personalID LIKE '%' || ? || '%' OR nameTH LIKE '%' || ? || '%' OR nameEN LIKE '%' || ? || '%' OR note1 LIKE '%' || ? || '%' GROUP BY personalID";
    // The 4 is the placeholder count, and each of the four placeholders receives the same q below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null q is bound as NULL. '%' || NULL is NULL and LIKE NULL is never true, so a null q
    // yields an empty list.
    if (q == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, q);
    }
    _argIndex = 2;
    if (q == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, q);
    }
    _argIndex = 3;
    if (q == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, q);
    }
    _argIndex = 4;
    if (q == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, q);
    }
    // All binding above runs on the calling thread when the method is invoked; only the query and
    // the mapping run inside call.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The cancellation signal and the false flag work as in getAllCards.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Card>>() {
      @Override
      public List<Card> call() throws Exception {
        // The statement bound above is executed here, and the finally block at the end closes the
        // cursor and releases the statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBase64Image = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfNote1 = CursorUtil.getColumnIndexOrThrow(_cursor, "note1");
          final int _cursorIndexOfNote2 = CursorUtil.getColumnIndexOrThrow(_cursor, "note2");
          final int _cursorIndexOfNote3 = CursorUtil.getColumnIndexOrThrow(_cursor, "note3");
          final int _cursorIndexOfNote4 = CursorUtil.getColumnIndexOrThrow(_cursor, "note4");
          final int _cursorIndexOfNote5 = CursorUtil.getColumnIndexOrThrow(_cursor, "note5");
          final int _cursorIndexOfCardInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardInfo");
          final int _cursorIndexOfPersonalID = CursorUtil.getColumnIndexOrThrow(_cursor, "personalID");
          final int _cursorIndexOfNameTH = CursorUtil.getColumnIndexOrThrow(_cursor, "nameTH");
          final int _cursorIndexOfNameEN = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEN");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfPictureTag = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureTag");
          final int _cursorIndexOfIssuer = CursorUtil.getColumnIndexOrThrow(_cursor, "issuer");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfIssuerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "issuerCode");
          final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
          final int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expireDate");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // Sized to the number of grouped rows, so the list holds at most one entry per
          // personalID.
          final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Card _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpBase64Image;
            if (_cursor.isNull(_cursorIndexOfBase64Image)) {
              _tmpBase64Image = null;
            } else {
              _tmpBase64Image = _cursor.getString(_cursorIndexOfBase64Image);
            }
            final String _tmpNote1;
            if (_cursor.isNull(_cursorIndexOfNote1)) {
              _tmpNote1 = null;
            } else {
              _tmpNote1 = _cursor.getString(_cursorIndexOfNote1);
            }
            final String _tmpNote2;
            if (_cursor.isNull(_cursorIndexOfNote2)) {
              _tmpNote2 = null;
            } else {
              _tmpNote2 = _cursor.getString(_cursorIndexOfNote2);
            }
            final String _tmpNote3;
            if (_cursor.isNull(_cursorIndexOfNote3)) {
              _tmpNote3 = null;
            } else {
              _tmpNote3 = _cursor.getString(_cursorIndexOfNote3);
            }
            final String _tmpNote4;
            if (_cursor.isNull(_cursorIndexOfNote4)) {
              _tmpNote4 = null;
            } else {
              _tmpNote4 = _cursor.getString(_cursorIndexOfNote4);
            }
            final String _tmpNote5;
            if (_cursor.isNull(_cursorIndexOfNote5)) {
              _tmpNote5 = null;
            } else {
              _tmpNote5 = _cursor.getString(_cursorIndexOfNote5);
            }
            final String _tmpCardInfo;
            if (_cursor.isNull(_cursorIndexOfCardInfo)) {
              _tmpCardInfo = null;
            } else {
              _tmpCardInfo = _cursor.getString(_cursorIndexOfCardInfo);
            }
            final String _tmpPersonalID;
            if (_cursor.isNull(_cursorIndexOfPersonalID)) {
              _tmpPersonalID = null;
            } else {
              _tmpPersonalID = _cursor.getString(_cursorIndexOfPersonalID);
            }
            final String _tmpNameTH;
            if (_cursor.isNull(_cursorIndexOfNameTH)) {
              _tmpNameTH = null;
            } else {
              _tmpNameTH = _cursor.getString(_cursorIndexOfNameTH);
            }
            final String _tmpNameEN;
            if (_cursor.isNull(_cursorIndexOfNameEN)) {
              _tmpNameEN = null;
            } else {
              _tmpNameEN = _cursor.getString(_cursorIndexOfNameEN);
            }
            final String _tmpBirthDate;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmpBirthDate = null;
            } else {
              _tmpBirthDate = _cursor.getString(_cursorIndexOfBirthDate);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpPictureTag;
            if (_cursor.isNull(_cursorIndexOfPictureTag)) {
              _tmpPictureTag = null;
            } else {
              _tmpPictureTag = _cursor.getString(_cursorIndexOfPictureTag);
            }
            final String _tmpIssuer;
            if (_cursor.isNull(_cursorIndexOfIssuer)) {
              _tmpIssuer = null;
            } else {
              _tmpIssuer = _cursor.getString(_cursorIndexOfIssuer);
            }
            final String _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender);
            }
            final String _tmpIssuerCode;
            if (_cursor.isNull(_cursorIndexOfIssuerCode)) {
              _tmpIssuerCode = null;
            } else {
              _tmpIssuerCode = _cursor.getString(_cursorIndexOfIssuerCode);
            }
            final String _tmpIssueDate;
            if (_cursor.isNull(_cursorIndexOfIssueDate)) {
              _tmpIssueDate = null;
            } else {
              _tmpIssueDate = _cursor.getString(_cursorIndexOfIssueDate);
            }
            final String _tmpExpireDate;
            if (_cursor.isNull(_cursorIndexOfExpireDate)) {
              _tmpExpireDate = null;
            } else {
              _tmpExpireDate = _cursor.getString(_cursorIndexOfExpireDate);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            // A Card is built for each grouped row from the column values of the row SQLite
            // returns for that group.
            _item = new Card(_tmpId,_tmpBase64Image,_tmpNote1,_tmpNote2,_tmpNote3,_tmpNote4,_tmpNote5,_tmpCardInfo,_tmpPersonalID,_tmpNameTH,_tmpNameEN,_tmpBirthDate,_tmpAddress,_tmpPictureTag,_tmpIssuer,_tmpGender,_tmpIssuerCode,_tmpIssueDate,_tmpExpireDate,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Release returns the four-argument query to the pool, and only after the cursor is
          // closed.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns rows whose personalID contains q, one per personalID. A null q gives an empty list,
   * because LIKE never matches NULL.
   */
  @Override
  public Object searchCardIdLike(final String q, Continuation<? super List<Card>> $completion) {
    // Example: q "345" becomes '%345%', which matches a personalID holding "345" anywhere in it.
    // SQLite's LIKE ignores case only for ASCII letters by default.
    final String _sql = "SELECT * FROM cards where personalID LIKE '%' || ? || '%'  GROUP BY personalID";
    // One placeholder, bound once just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (q == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, q);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Card>>() {
      @Override
      public List<Card> call() throws Exception {
        // The cursor and the query object are closed and released in the finally block, whatever
        // the mapping does.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBase64Image = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfNote1 = CursorUtil.getColumnIndexOrThrow(_cursor, "note1");
          final int _cursorIndexOfNote2 = CursorUtil.getColumnIndexOrThrow(_cursor, "note2");
          final int _cursorIndexOfNote3 = CursorUtil.getColumnIndexOrThrow(_cursor, "note3");
          final int _cursorIndexOfNote4 = CursorUtil.getColumnIndexOrThrow(_cursor, "note4");
          final int _cursorIndexOfNote5 = CursorUtil.getColumnIndexOrThrow(_cursor, "note5");
          final int _cursorIndexOfCardInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardInfo");
          final int _cursorIndexOfPersonalID = CursorUtil.getColumnIndexOrThrow(_cursor, "personalID");
          final int _cursorIndexOfNameTH = CursorUtil.getColumnIndexOrThrow(_cursor, "nameTH");
          final int _cursorIndexOfNameEN = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEN");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfPictureTag = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureTag");
          final int _cursorIndexOfIssuer = CursorUtil.getColumnIndexOrThrow(_cursor, "issuer");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfIssuerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "issuerCode");
          final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
          final int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expireDate");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // The list stays empty when no personalID contains q.
          final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Card _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpBase64Image;
            if (_cursor.isNull(_cursorIndexOfBase64Image)) {
              _tmpBase64Image = null;
            } else {
              _tmpBase64Image = _cursor.getString(_cursorIndexOfBase64Image);
            }
            final String _tmpNote1;
            if (_cursor.isNull(_cursorIndexOfNote1)) {
              _tmpNote1 = null;
            } else {
              _tmpNote1 = _cursor.getString(_cursorIndexOfNote1);
            }
            final String _tmpNote2;
            if (_cursor.isNull(_cursorIndexOfNote2)) {
              _tmpNote2 = null;
            } else {
              _tmpNote2 = _cursor.getString(_cursorIndexOfNote2);
            }
            final String _tmpNote3;
            if (_cursor.isNull(_cursorIndexOfNote3)) {
              _tmpNote3 = null;
            } else {
              _tmpNote3 = _cursor.getString(_cursorIndexOfNote3);
            }
            final String _tmpNote4;
            if (_cursor.isNull(_cursorIndexOfNote4)) {
              _tmpNote4 = null;
            } else {
              _tmpNote4 = _cursor.getString(_cursorIndexOfNote4);
            }
            final String _tmpNote5;
            if (_cursor.isNull(_cursorIndexOfNote5)) {
              _tmpNote5 = null;
            } else {
              _tmpNote5 = _cursor.getString(_cursorIndexOfNote5);
            }
            final String _tmpCardInfo;
            if (_cursor.isNull(_cursorIndexOfCardInfo)) {
              _tmpCardInfo = null;
            } else {
              _tmpCardInfo = _cursor.getString(_cursorIndexOfCardInfo);
            }
            final String _tmpPersonalID;
            if (_cursor.isNull(_cursorIndexOfPersonalID)) {
              _tmpPersonalID = null;
            } else {
              _tmpPersonalID = _cursor.getString(_cursorIndexOfPersonalID);
            }
            final String _tmpNameTH;
            if (_cursor.isNull(_cursorIndexOfNameTH)) {
              _tmpNameTH = null;
            } else {
              _tmpNameTH = _cursor.getString(_cursorIndexOfNameTH);
            }
            final String _tmpNameEN;
            if (_cursor.isNull(_cursorIndexOfNameEN)) {
              _tmpNameEN = null;
            } else {
              _tmpNameEN = _cursor.getString(_cursorIndexOfNameEN);
            }
            final String _tmpBirthDate;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmpBirthDate = null;
            } else {
              _tmpBirthDate = _cursor.getString(_cursorIndexOfBirthDate);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpPictureTag;
            if (_cursor.isNull(_cursorIndexOfPictureTag)) {
              _tmpPictureTag = null;
            } else {
              _tmpPictureTag = _cursor.getString(_cursorIndexOfPictureTag);
            }
            final String _tmpIssuer;
            if (_cursor.isNull(_cursorIndexOfIssuer)) {
              _tmpIssuer = null;
            } else {
              _tmpIssuer = _cursor.getString(_cursorIndexOfIssuer);
            }
            final String _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender);
            }
            final String _tmpIssuerCode;
            if (_cursor.isNull(_cursorIndexOfIssuerCode)) {
              _tmpIssuerCode = null;
            } else {
              _tmpIssuerCode = _cursor.getString(_cursorIndexOfIssuerCode);
            }
            final String _tmpIssueDate;
            if (_cursor.isNull(_cursorIndexOfIssueDate)) {
              _tmpIssueDate = null;
            } else {
              _tmpIssueDate = _cursor.getString(_cursorIndexOfIssueDate);
            }
            final String _tmpExpireDate;
            if (_cursor.isNull(_cursorIndexOfExpireDate)) {
              _tmpExpireDate = null;
            } else {
              _tmpExpireDate = _cursor.getString(_cursorIndexOfExpireDate);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            // Each grouped row becomes one Card, so the list length equals the number of distinct
            // matching personalID values.
            _item = new Card(_tmpId,_tmpBase64Image,_tmpNote1,_tmpNote2,_tmpNote3,_tmpNote4,_tmpNote5,_tmpCardInfo,_tmpPersonalID,_tmpNameTH,_tmpNameEN,_tmpBirthDate,_tmpAddress,_tmpPictureTag,_tmpIssuer,_tmpGender,_tmpIssuerCode,_tmpIssueDate,_tmpExpireDate,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns rows whose nameTH contains q, grouped by nameTH rather than personalID. Distinct
   * people with the same nameTH come back as one entry, and one person with differing nameTH
   * values on different rows comes back once per value.
   */
  @Override
  public Object searchCardNameTHLike(final String q, Continuation<? super List<Card>> $completion) {
    // The pattern wraps q in '%' on both sides. A row whose nameTH is NULL never matches.
    final String _sql = "SELECT * FROM cards where nameTH LIKE '%' || ? || '%'  GROUP BY nameTH";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null q gives an empty list, as in the other LIKE searches.
    if (q == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, q);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Card>>() {
      @Override
      public List<Card> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBase64Image = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfNote1 = CursorUtil.getColumnIndexOrThrow(_cursor, "note1");
          final int _cursorIndexOfNote2 = CursorUtil.getColumnIndexOrThrow(_cursor, "note2");
          final int _cursorIndexOfNote3 = CursorUtil.getColumnIndexOrThrow(_cursor, "note3");
          final int _cursorIndexOfNote4 = CursorUtil.getColumnIndexOrThrow(_cursor, "note4");
          final int _cursorIndexOfNote5 = CursorUtil.getColumnIndexOrThrow(_cursor, "note5");
          final int _cursorIndexOfCardInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardInfo");
          final int _cursorIndexOfPersonalID = CursorUtil.getColumnIndexOrThrow(_cursor, "personalID");
          final int _cursorIndexOfNameTH = CursorUtil.getColumnIndexOrThrow(_cursor, "nameTH");
          final int _cursorIndexOfNameEN = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEN");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfPictureTag = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureTag");
          final int _cursorIndexOfIssuer = CursorUtil.getColumnIndexOrThrow(_cursor, "issuer");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfIssuerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "issuerCode");
          final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
          final int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expireDate");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // Sized to the number of distinct matching nameTH values.
          final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Card _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpBase64Image;
            if (_cursor.isNull(_cursorIndexOfBase64Image)) {
              _tmpBase64Image = null;
            } else {
              _tmpBase64Image = _cursor.getString(_cursorIndexOfBase64Image);
            }
            final String _tmpNote1;
            if (_cursor.isNull(_cursorIndexOfNote1)) {
              _tmpNote1 = null;
            } else {
              _tmpNote1 = _cursor.getString(_cursorIndexOfNote1);
            }
            final String _tmpNote2;
            if (_cursor.isNull(_cursorIndexOfNote2)) {
              _tmpNote2 = null;
            } else {
              _tmpNote2 = _cursor.getString(_cursorIndexOfNote2);
            }
            final String _tmpNote3;
            if (_cursor.isNull(_cursorIndexOfNote3)) {
              _tmpNote3 = null;
            } else {
              _tmpNote3 = _cursor.getString(_cursorIndexOfNote3);
            }
            final String _tmpNote4;
            if (_cursor.isNull(_cursorIndexOfNote4)) {
              _tmpNote4 = null;
            } else {
              _tmpNote4 = _cursor.getString(_cursorIndexOfNote4);
            }
            final String _tmpNote5;
            if (_cursor.isNull(_cursorIndexOfNote5)) {
              _tmpNote5 = null;
            } else {
              _tmpNote5 = _cursor.getString(_cursorIndexOfNote5);
            }
            final String _tmpCardInfo;
            if (_cursor.isNull(_cursorIndexOfCardInfo)) {
              _tmpCardInfo = null;
            } else {
              _tmpCardInfo = _cursor.getString(_cursorIndexOfCardInfo);
            }
            final String _tmpPersonalID;
            if (_cursor.isNull(_cursorIndexOfPersonalID)) {
              _tmpPersonalID = null;
            } else {
              _tmpPersonalID = _cursor.getString(_cursorIndexOfPersonalID);
            }
            final String _tmpNameTH;
            if (_cursor.isNull(_cursorIndexOfNameTH)) {
              _tmpNameTH = null;
            } else {
              _tmpNameTH = _cursor.getString(_cursorIndexOfNameTH);
            }
            final String _tmpNameEN;
            if (_cursor.isNull(_cursorIndexOfNameEN)) {
              _tmpNameEN = null;
            } else {
              _tmpNameEN = _cursor.getString(_cursorIndexOfNameEN);
            }
            final String _tmpBirthDate;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmpBirthDate = null;
            } else {
              _tmpBirthDate = _cursor.getString(_cursorIndexOfBirthDate);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpPictureTag;
            if (_cursor.isNull(_cursorIndexOfPictureTag)) {
              _tmpPictureTag = null;
            } else {
              _tmpPictureTag = _cursor.getString(_cursorIndexOfPictureTag);
            }
            final String _tmpIssuer;
            if (_cursor.isNull(_cursorIndexOfIssuer)) {
              _tmpIssuer = null;
            } else {
              _tmpIssuer = _cursor.getString(_cursorIndexOfIssuer);
            }
            final String _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender);
            }
            final String _tmpIssuerCode;
            if (_cursor.isNull(_cursorIndexOfIssuerCode)) {
              _tmpIssuerCode = null;
            } else {
              _tmpIssuerCode = _cursor.getString(_cursorIndexOfIssuerCode);
            }
            final String _tmpIssueDate;
            if (_cursor.isNull(_cursorIndexOfIssueDate)) {
              _tmpIssueDate = null;
            } else {
              _tmpIssueDate = _cursor.getString(_cursorIndexOfIssueDate);
            }
            final String _tmpExpireDate;
            if (_cursor.isNull(_cursorIndexOfExpireDate)) {
              _tmpExpireDate = null;
            } else {
              _tmpExpireDate = _cursor.getString(_cursorIndexOfExpireDate);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            // The grouped row is mapped to a Card in the same column order as in the other
            // full-row reads.
            _item = new Card(_tmpId,_tmpBase64Image,_tmpNote1,_tmpNote2,_tmpNote3,_tmpNote4,_tmpNote5,_tmpCardInfo,_tmpPersonalID,_tmpNameTH,_tmpNameEN,_tmpBirthDate,_tmpAddress,_tmpPictureTag,_tmpIssuer,_tmpGender,_tmpIssuerCode,_tmpIssueDate,_tmpExpireDate,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cleanup order is the cursor first, then the pooled query.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Same shape as the nameTH search but on nameEN, grouped by nameEN, so it returns one entry per
   * distinct matching nameEN value.
   */
  @Override
  public Object searchCardNameENLike(final String q, Continuation<? super List<Card>> $completion) {
    // Example: q "son" becomes '%son%'. SQLite's default LIKE folds ASCII case, so "Son" and "SON"
    // match too.
    final String _sql = "SELECT * FROM cards where nameEN LIKE '%' || ? || '%'  GROUP BY nameEN";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (q == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, q);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Card>>() {
      @Override
      public List<Card> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBase64Image = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfNote1 = CursorUtil.getColumnIndexOrThrow(_cursor, "note1");
          final int _cursorIndexOfNote2 = CursorUtil.getColumnIndexOrThrow(_cursor, "note2");
          final int _cursorIndexOfNote3 = CursorUtil.getColumnIndexOrThrow(_cursor, "note3");
          final int _cursorIndexOfNote4 = CursorUtil.getColumnIndexOrThrow(_cursor, "note4");
          final int _cursorIndexOfNote5 = CursorUtil.getColumnIndexOrThrow(_cursor, "note5");
          final int _cursorIndexOfCardInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardInfo");
          final int _cursorIndexOfPersonalID = CursorUtil.getColumnIndexOrThrow(_cursor, "personalID");
          final int _cursorIndexOfNameTH = CursorUtil.getColumnIndexOrThrow(_cursor, "nameTH");
          final int _cursorIndexOfNameEN = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEN");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfPictureTag = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureTag");
          final int _cursorIndexOfIssuer = CursorUtil.getColumnIndexOrThrow(_cursor, "issuer");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfIssuerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "issuerCode");
          final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
          final int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expireDate");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // The list stays empty when no nameEN contains q.
          final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Card _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpBase64Image;
            if (_cursor.isNull(_cursorIndexOfBase64Image)) {
              _tmpBase64Image = null;
            } else {
              _tmpBase64Image = _cursor.getString(_cursorIndexOfBase64Image);
            }
            final String _tmpNote1;
            if (_cursor.isNull(_cursorIndexOfNote1)) {
              _tmpNote1 = null;
            } else {
              _tmpNote1 = _cursor.getString(_cursorIndexOfNote1);
            }
            final String _tmpNote2;
            if (_cursor.isNull(_cursorIndexOfNote2)) {
              _tmpNote2 = null;
            } else {
              _tmpNote2 = _cursor.getString(_cursorIndexOfNote2);
            }
            final String _tmpNote3;
            if (_cursor.isNull(_cursorIndexOfNote3)) {
              _tmpNote3 = null;
            } else {
              _tmpNote3 = _cursor.getString(_cursorIndexOfNote3);
            }
            final String _tmpNote4;
            if (_cursor.isNull(_cursorIndexOfNote4)) {
              _tmpNote4 = null;
            } else {
              _tmpNote4 = _cursor.getString(_cursorIndexOfNote4);
            }
            final String _tmpNote5;
            if (_cursor.isNull(_cursorIndexOfNote5)) {
              _tmpNote5 = null;
            } else {
              _tmpNote5 = _cursor.getString(_cursorIndexOfNote5);
            }
            final String _tmpCardInfo;
            if (_cursor.isNull(_cursorIndexOfCardInfo)) {
              _tmpCardInfo = null;
            } else {
              _tmpCardInfo = _cursor.getString(_cursorIndexOfCardInfo);
            }
            final String _tmpPersonalID;
            if (_cursor.isNull(_cursorIndexOfPersonalID)) {
              _tmpPersonalID = null;
            } else {
              _tmpPersonalID = _cursor.getString(_cursorIndexOfPersonalID);
            }
            final String _tmpNameTH;
            if (_cursor.isNull(_cursorIndexOfNameTH)) {
              _tmpNameTH = null;
            } else {
              _tmpNameTH = _cursor.getString(_cursorIndexOfNameTH);
            }
            final String _tmpNameEN;
            if (_cursor.isNull(_cursorIndexOfNameEN)) {
              _tmpNameEN = null;
            } else {
              _tmpNameEN = _cursor.getString(_cursorIndexOfNameEN);
            }
            final String _tmpBirthDate;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmpBirthDate = null;
            } else {
              _tmpBirthDate = _cursor.getString(_cursorIndexOfBirthDate);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpPictureTag;
            if (_cursor.isNull(_cursorIndexOfPictureTag)) {
              _tmpPictureTag = null;
            } else {
              _tmpPictureTag = _cursor.getString(_cursorIndexOfPictureTag);
            }
            final String _tmpIssuer;
            if (_cursor.isNull(_cursorIndexOfIssuer)) {
              _tmpIssuer = null;
            } else {
              _tmpIssuer = _cursor.getString(_cursorIndexOfIssuer);
            }
            final String _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender);
            }
            final String _tmpIssuerCode;
            if (_cursor.isNull(_cursorIndexOfIssuerCode)) {
              _tmpIssuerCode = null;
            } else {
              _tmpIssuerCode = _cursor.getString(_cursorIndexOfIssuerCode);
            }
            final String _tmpIssueDate;
            if (_cursor.isNull(_cursorIndexOfIssueDate)) {
              _tmpIssueDate = null;
            } else {
              _tmpIssueDate = _cursor.getString(_cursorIndexOfIssueDate);
            }
            final String _tmpExpireDate;
            if (_cursor.isNull(_cursorIndexOfExpireDate)) {
              _tmpExpireDate = null;
            } else {
              _tmpExpireDate = _cursor.getString(_cursorIndexOfExpireDate);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new Card(_tmpId,_tmpBase64Image,_tmpNote1,_tmpNote2,_tmpNote3,_tmpNote4,_tmpNote5,_tmpCardInfo,_tmpPersonalID,_tmpNameTH,_tmpNameEN,_tmpBirthDate,_tmpAddress,_tmpPictureTag,_tmpIssuer,_tmpGender,_tmpIssuerCode,_tmpIssueDate,_tmpExpireDate,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Searches note1 only and groups by note1, so rows with identical note1 text from different
   * people collapse into one entry. Rows with a NULL note1 never match.
   */
  @Override
  public Object searchCardNote1Like(final String q, Continuation<? super List<Card>> $completion) {
    // Example: q "paid" becomes '%paid%', which also matches note1 values such as "unpaid".
    final String _sql = "SELECT * FROM cards where note1 LIKE '%' || ? || '%'  GROUP BY note1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (q == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, q);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Card>>() {
      @Override
      public List<Card> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBase64Image = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfNote1 = CursorUtil.getColumnIndexOrThrow(_cursor, "note1");
          final int _cursorIndexOfNote2 = CursorUtil.getColumnIndexOrThrow(_cursor, "note2");
          final int _cursorIndexOfNote3 = CursorUtil.getColumnIndexOrThrow(_cursor, "note3");
          final int _cursorIndexOfNote4 = CursorUtil.getColumnIndexOrThrow(_cursor, "note4");
          final int _cursorIndexOfNote5 = CursorUtil.getColumnIndexOrThrow(_cursor, "note5");
          final int _cursorIndexOfCardInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardInfo");
          final int _cursorIndexOfPersonalID = CursorUtil.getColumnIndexOrThrow(_cursor, "personalID");
          final int _cursorIndexOfNameTH = CursorUtil.getColumnIndexOrThrow(_cursor, "nameTH");
          final int _cursorIndexOfNameEN = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEN");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfPictureTag = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureTag");
          final int _cursorIndexOfIssuer = CursorUtil.getColumnIndexOrThrow(_cursor, "issuer");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfIssuerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "issuerCode");
          final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
          final int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expireDate");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // Sized to the number of distinct matching note1 values.
          final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Card _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpBase64Image;
            if (_cursor.isNull(_cursorIndexOfBase64Image)) {
              _tmpBase64Image = null;
            } else {
              _tmpBase64Image = _cursor.getString(_cursorIndexOfBase64Image);
            }
            final String _tmpNote1;
            if (_cursor.isNull(_cursorIndexOfNote1)) {
              _tmpNote1 = null;
            } else {
              _tmpNote1 = _cursor.getString(_cursorIndexOfNote1);
            }
            final String _tmpNote2;
            if (_cursor.isNull(_cursorIndexOfNote2)) {
              _tmpNote2 = null;
            } else {
              _tmpNote2 = _cursor.getString(_cursorIndexOfNote2);
            }
            final String _tmpNote3;
            if (_cursor.isNull(_cursorIndexOfNote3)) {
              _tmpNote3 = null;
            } else {
              _tmpNote3 = _cursor.getString(_cursorIndexOfNote3);
            }
            final String _tmpNote4;
            if (_cursor.isNull(_cursorIndexOfNote4)) {
              _tmpNote4 = null;
            } else {
              _tmpNote4 = _cursor.getString(_cursorIndexOfNote4);
            }
            final String _tmpNote5;
            if (_cursor.isNull(_cursorIndexOfNote5)) {
              _tmpNote5 = null;
            } else {
              _tmpNote5 = _cursor.getString(_cursorIndexOfNote5);
            }
            final String _tmpCardInfo;
            if (_cursor.isNull(_cursorIndexOfCardInfo)) {
              _tmpCardInfo = null;
            } else {
              _tmpCardInfo = _cursor.getString(_cursorIndexOfCardInfo);
            }
            final String _tmpPersonalID;
            if (_cursor.isNull(_cursorIndexOfPersonalID)) {
              _tmpPersonalID = null;
            } else {
              _tmpPersonalID = _cursor.getString(_cursorIndexOfPersonalID);
            }
            final String _tmpNameTH;
            if (_cursor.isNull(_cursorIndexOfNameTH)) {
              _tmpNameTH = null;
            } else {
              _tmpNameTH = _cursor.getString(_cursorIndexOfNameTH);
            }
            final String _tmpNameEN;
            if (_cursor.isNull(_cursorIndexOfNameEN)) {
              _tmpNameEN = null;
            } else {
              _tmpNameEN = _cursor.getString(_cursorIndexOfNameEN);
            }
            final String _tmpBirthDate;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmpBirthDate = null;
            } else {
              _tmpBirthDate = _cursor.getString(_cursorIndexOfBirthDate);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpPictureTag;
            if (_cursor.isNull(_cursorIndexOfPictureTag)) {
              _tmpPictureTag = null;
            } else {
              _tmpPictureTag = _cursor.getString(_cursorIndexOfPictureTag);
            }
            final String _tmpIssuer;
            if (_cursor.isNull(_cursorIndexOfIssuer)) {
              _tmpIssuer = null;
            } else {
              _tmpIssuer = _cursor.getString(_cursorIndexOfIssuer);
            }
            final String _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender);
            }
            final String _tmpIssuerCode;
            if (_cursor.isNull(_cursorIndexOfIssuerCode)) {
              _tmpIssuerCode = null;
            } else {
              _tmpIssuerCode = _cursor.getString(_cursorIndexOfIssuerCode);
            }
            final String _tmpIssueDate;
            if (_cursor.isNull(_cursorIndexOfIssueDate)) {
              _tmpIssueDate = null;
            } else {
              _tmpIssueDate = _cursor.getString(_cursorIndexOfIssueDate);
            }
            final String _tmpExpireDate;
            if (_cursor.isNull(_cursorIndexOfExpireDate)) {
              _tmpExpireDate = null;
            } else {
              _tmpExpireDate = _cursor.getString(_cursorIndexOfExpireDate);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new Card(_tmpId,_tmpBase64Image,_tmpNote1,_tmpNote2,_tmpNote3,_tmpNote4,_tmpNote5,_tmpCardInfo,_tmpPersonalID,_tmpNameTH,_tmpNameEN,_tmpBirthDate,_tmpAddress,_tmpPictureTag,_tmpIssuer,_tmpGender,_tmpIssuerCode,_tmpIssueDate,_tmpExpireDate,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Searches issuer and groups by it, returning one Card per distinct matching issuer value rather
   * than one per person.
   */
  @Override
  public Object searchCardIssuerLike(final String q, Continuation<? super List<Card>> $completion) {
    // The pattern is q wrapped in '%' on both sides. A null q or a NULL issuer never matches.
    final String _sql = "SELECT * FROM cards where issuer LIKE '%' || ? || '%'  GROUP BY issuer";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (q == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, q);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Card>>() {
      @Override
      public List<Card> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBase64Image = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfNote1 = CursorUtil.getColumnIndexOrThrow(_cursor, "note1");
          final int _cursorIndexOfNote2 = CursorUtil.getColumnIndexOrThrow(_cursor, "note2");
          final int _cursorIndexOfNote3 = CursorUtil.getColumnIndexOrThrow(_cursor, "note3");
          final int _cursorIndexOfNote4 = CursorUtil.getColumnIndexOrThrow(_cursor, "note4");
          final int _cursorIndexOfNote5 = CursorUtil.getColumnIndexOrThrow(_cursor, "note5");
          final int _cursorIndexOfCardInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardInfo");
          final int _cursorIndexOfPersonalID = CursorUtil.getColumnIndexOrThrow(_cursor, "personalID");
          final int _cursorIndexOfNameTH = CursorUtil.getColumnIndexOrThrow(_cursor, "nameTH");
          final int _cursorIndexOfNameEN = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEN");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfPictureTag = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureTag");
          final int _cursorIndexOfIssuer = CursorUtil.getColumnIndexOrThrow(_cursor, "issuer");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfIssuerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "issuerCode");
          final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
          final int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expireDate");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // The list stays empty when no issuer contains q.
          final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Card _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpBase64Image;
            if (_cursor.isNull(_cursorIndexOfBase64Image)) {
              _tmpBase64Image = null;
            } else {
              _tmpBase64Image = _cursor.getString(_cursorIndexOfBase64Image);
            }
            final String _tmpNote1;
            if (_cursor.isNull(_cursorIndexOfNote1)) {
              _tmpNote1 = null;
            } else {
              _tmpNote1 = _cursor.getString(_cursorIndexOfNote1);
            }
            final String _tmpNote2;
            if (_cursor.isNull(_cursorIndexOfNote2)) {
              _tmpNote2 = null;
            } else {
              _tmpNote2 = _cursor.getString(_cursorIndexOfNote2);
            }
            final String _tmpNote3;
            if (_cursor.isNull(_cursorIndexOfNote3)) {
              _tmpNote3 = null;
            } else {
              _tmpNote3 = _cursor.getString(_cursorIndexOfNote3);
            }
            final String _tmpNote4;
            if (_cursor.isNull(_cursorIndexOfNote4)) {
              _tmpNote4 = null;
            } else {
              _tmpNote4 = _cursor.getString(_cursorIndexOfNote4);
            }
            final String _tmpNote5;
            if (_cursor.isNull(_cursorIndexOfNote5)) {
              _tmpNote5 = null;
            } else {
              _tmpNote5 = _cursor.getString(_cursorIndexOfNote5);
            }
            final String _tmpCardInfo;
            if (_cursor.isNull(_cursorIndexOfCardInfo)) {
              _tmpCardInfo = null;
            } else {
              _tmpCardInfo = _cursor.getString(_cursorIndexOfCardInfo);
            }
            final String _tmpPersonalID;
            if (_cursor.isNull(_cursorIndexOfPersonalID)) {
              _tmpPersonalID = null;
            } else {
              _tmpPersonalID = _cursor.getString(_cursorIndexOfPersonalID);
            }
            final String _tmpNameTH;
            if (_cursor.isNull(_cursorIndexOfNameTH)) {
              _tmpNameTH = null;
            } else {
              _tmpNameTH = _cursor.getString(_cursorIndexOfNameTH);
            }
            final String _tmpNameEN;
            if (_cursor.isNull(_cursorIndexOfNameEN)) {
              _tmpNameEN = null;
            } else {
              _tmpNameEN = _cursor.getString(_cursorIndexOfNameEN);
            }
            final String _tmpBirthDate;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmpBirthDate = null;
            } else {
              _tmpBirthDate = _cursor.getString(_cursorIndexOfBirthDate);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpPictureTag;
            if (_cursor.isNull(_cursorIndexOfPictureTag)) {
              _tmpPictureTag = null;
            } else {
              _tmpPictureTag = _cursor.getString(_cursorIndexOfPictureTag);
            }
            final String _tmpIssuer;
            if (_cursor.isNull(_cursorIndexOfIssuer)) {
              _tmpIssuer = null;
            } else {
              _tmpIssuer = _cursor.getString(_cursorIndexOfIssuer);
            }
            final String _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender);
            }
            final String _tmpIssuerCode;
            if (_cursor.isNull(_cursorIndexOfIssuerCode)) {
              _tmpIssuerCode = null;
            } else {
              _tmpIssuerCode = _cursor.getString(_cursorIndexOfIssuerCode);
            }
            final String _tmpIssueDate;
            if (_cursor.isNull(_cursorIndexOfIssueDate)) {
              _tmpIssueDate = null;
            } else {
              _tmpIssueDate = _cursor.getString(_cursorIndexOfIssueDate);
            }
            final String _tmpExpireDate;
            if (_cursor.isNull(_cursorIndexOfExpireDate)) {
              _tmpExpireDate = null;
            } else {
              _tmpExpireDate = _cursor.getString(_cursorIndexOfExpireDate);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new Card(_tmpId,_tmpBase64Image,_tmpNote1,_tmpNote2,_tmpNote3,_tmpNote4,_tmpNote5,_tmpCardInfo,_tmpPersonalID,_tmpNameTH,_tmpNameEN,_tmpBirthDate,_tmpAddress,_tmpPictureTag,_tmpIssuer,_tmpGender,_tmpIssuerCode,_tmpIssueDate,_tmpExpireDate,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Looks up by personalID, not by the id column, and returns the newest row for that person, or
   * null if there is none.
   */
  @Override
  public Object getCardById(final String id, Continuation<? super Card> $completion) {
    // ORDER BY timestamp DESC puts the newest row first, and only that row is mapped below.
    // Example: rows at 100 and 200 for the same personalID return the one at 200.
    final String _sql = "SELECT * FROM cards WHERE personalID = ? ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, so personalID = NULL matches nothing and the result is null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The Callable returns a single Card or null, matching the Continuation's type.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Card>() {
      @Override
      public Card call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBase64Image = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfNote1 = CursorUtil.getColumnIndexOrThrow(_cursor, "note1");
          final int _cursorIndexOfNote2 = CursorUtil.getColumnIndexOrThrow(_cursor, "note2");
          final int _cursorIndexOfNote3 = CursorUtil.getColumnIndexOrThrow(_cursor, "note3");
          final int _cursorIndexOfNote4 = CursorUtil.getColumnIndexOrThrow(_cursor, "note4");
          final int _cursorIndexOfNote5 = CursorUtil.getColumnIndexOrThrow(_cursor, "note5");
          final int _cursorIndexOfCardInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardInfo");
          final int _cursorIndexOfPersonalID = CursorUtil.getColumnIndexOrThrow(_cursor, "personalID");
          final int _cursorIndexOfNameTH = CursorUtil.getColumnIndexOrThrow(_cursor, "nameTH");
          final int _cursorIndexOfNameEN = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEN");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfPictureTag = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureTag");
          final int _cursorIndexOfIssuer = CursorUtil.getColumnIndexOrThrow(_cursor, "issuer");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfIssuerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "issuerCode");
          final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
          final int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expireDate");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // A single result instead of a list, assigned exactly once in either branch below.
          final Card _result;
          // moveToFirst returns false on an empty cursor, which leads to the null result below.
          // Rows after the first are never read.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpBase64Image;
            if (_cursor.isNull(_cursorIndexOfBase64Image)) {
              _tmpBase64Image = null;
            } else {
              _tmpBase64Image = _cursor.getString(_cursorIndexOfBase64Image);
            }
            final String _tmpNote1;
            if (_cursor.isNull(_cursorIndexOfNote1)) {
              _tmpNote1 = null;
            } else {
              _tmpNote1 = _cursor.getString(_cursorIndexOfNote1);
            }
            final String _tmpNote2;
            if (_cursor.isNull(_cursorIndexOfNote2)) {
              _tmpNote2 = null;
            } else {
              _tmpNote2 = _cursor.getString(_cursorIndexOfNote2);
            }
            final String _tmpNote3;
            if (_cursor.isNull(_cursorIndexOfNote3)) {
              _tmpNote3 = null;
            } else {
              _tmpNote3 = _cursor.getString(_cursorIndexOfNote3);
            }
            final String _tmpNote4;
            if (_cursor.isNull(_cursorIndexOfNote4)) {
              _tmpNote4 = null;
            } else {
              _tmpNote4 = _cursor.getString(_cursorIndexOfNote4);
            }
            final String _tmpNote5;
            if (_cursor.isNull(_cursorIndexOfNote5)) {
              _tmpNote5 = null;
            } else {
              _tmpNote5 = _cursor.getString(_cursorIndexOfNote5);
            }
            final String _tmpCardInfo;
            if (_cursor.isNull(_cursorIndexOfCardInfo)) {
              _tmpCardInfo = null;
            } else {
              _tmpCardInfo = _cursor.getString(_cursorIndexOfCardInfo);
            }
            final String _tmpPersonalID;
            if (_cursor.isNull(_cursorIndexOfPersonalID)) {
              _tmpPersonalID = null;
            } else {
              _tmpPersonalID = _cursor.getString(_cursorIndexOfPersonalID);
            }
            final String _tmpNameTH;
            if (_cursor.isNull(_cursorIndexOfNameTH)) {
              _tmpNameTH = null;
            } else {
              _tmpNameTH = _cursor.getString(_cursorIndexOfNameTH);
            }
            final String _tmpNameEN;
            if (_cursor.isNull(_cursorIndexOfNameEN)) {
              _tmpNameEN = null;
            } else {
              _tmpNameEN = _cursor.getString(_cursorIndexOfNameEN);
            }
            final String _tmpBirthDate;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmpBirthDate = null;
            } else {
              _tmpBirthDate = _cursor.getString(_cursorIndexOfBirthDate);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpPictureTag;
            if (_cursor.isNull(_cursorIndexOfPictureTag)) {
              _tmpPictureTag = null;
            } else {
              _tmpPictureTag = _cursor.getString(_cursorIndexOfPictureTag);
            }
            final String _tmpIssuer;
            if (_cursor.isNull(_cursorIndexOfIssuer)) {
              _tmpIssuer = null;
            } else {
              _tmpIssuer = _cursor.getString(_cursorIndexOfIssuer);
            }
            final String _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender);
            }
            final String _tmpIssuerCode;
            if (_cursor.isNull(_cursorIndexOfIssuerCode)) {
              _tmpIssuerCode = null;
            } else {
              _tmpIssuerCode = _cursor.getString(_cursorIndexOfIssuerCode);
            }
            final String _tmpIssueDate;
            if (_cursor.isNull(_cursorIndexOfIssueDate)) {
              _tmpIssueDate = null;
            } else {
              _tmpIssueDate = _cursor.getString(_cursorIndexOfIssueDate);
            }
            final String _tmpExpireDate;
            if (_cursor.isNull(_cursorIndexOfExpireDate)) {
              _tmpExpireDate = null;
            } else {
              _tmpExpireDate = _cursor.getString(_cursorIndexOfExpireDate);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            // Built from the newest row only; older rows for the same personalID are left in the
            // cursor.
            _result = new Card(_tmpId,_tmpBase64Image,_tmpNote1,_tmpNote2,_tmpNote3,_tmpNote4,_tmpNote5,_tmpCardInfo,_tmpPersonalID,_tmpNameTH,_tmpNameEN,_tmpBirthDate,_tmpAddress,_tmpPictureTag,_tmpIssuer,_tmpGender,_tmpIssuerCode,_tmpIssueDate,_tmpExpireDate,_tmpTimestamp);
          } else {
            // When there is no row for that personalID, the suspending call resumes with null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns every timestamp stored for one personalID, newest first, with one entry per row, so
   * repeated rows for the same person show as repeated entries.
   */
  @Override
  public Object getCardInsertedHistoryById(final String id,
      Continuation<? super List<Long>> $completion) {
    // Only the timestamp column is selected, which is why the loop reads column 0 without a name
    // lookup.
    final String _sql = "SELECT timestamp FROM cards WHERE personalID = ? ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id yields an empty list, since the equality never holds for NULL.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // A read-only call with the same cancellation handling as the Card queries.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // A list of boxed Long values, sized to one per row.
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // A NULL in the timestamp column becomes a null element rather than a number.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          // The list is empty when the person has no rows.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns rows whose gender equals the text '1', one per personalID. The query has no ORDER BY
   * clause.
   */
  @Override
  public Object getCardsByMale(Continuation<? super List<Card>> $completion) {
    // Only rows whose gender equals '1' pass the filter, and GROUP BY personalID folds a person's
    // several rows into one.
    final String _sql = "SELECT * FROM cards where gender = '1' GROUP BY personalID";
    // There are no placeholders, so acquire takes 0 and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Card>>() {
      @Override
      public List<Card> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBase64Image = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfNote1 = CursorUtil.getColumnIndexOrThrow(_cursor, "note1");
          final int _cursorIndexOfNote2 = CursorUtil.getColumnIndexOrThrow(_cursor, "note2");
          final int _cursorIndexOfNote3 = CursorUtil.getColumnIndexOrThrow(_cursor, "note3");
          final int _cursorIndexOfNote4 = CursorUtil.getColumnIndexOrThrow(_cursor, "note4");
          final int _cursorIndexOfNote5 = CursorUtil.getColumnIndexOrThrow(_cursor, "note5");
          final int _cursorIndexOfCardInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardInfo");
          final int _cursorIndexOfPersonalID = CursorUtil.getColumnIndexOrThrow(_cursor, "personalID");
          final int _cursorIndexOfNameTH = CursorUtil.getColumnIndexOrThrow(_cursor, "nameTH");
          final int _cursorIndexOfNameEN = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEN");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfPictureTag = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureTag");
          final int _cursorIndexOfIssuer = CursorUtil.getColumnIndexOrThrow(_cursor, "issuer");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfIssuerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "issuerCode");
          final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
          final int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expireDate");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // Sized to one entry per distinct personalID that passed the gender filter.
          final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Card _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpBase64Image;
            if (_cursor.isNull(_cursorIndexOfBase64Image)) {
              _tmpBase64Image = null;
            } else {
              _tmpBase64Image = _cursor.getString(_cursorIndexOfBase64Image);
            }
            final String _tmpNote1;
            if (_cursor.isNull(_cursorIndexOfNote1)) {
              _tmpNote1 = null;
            } else {
              _tmpNote1 = _cursor.getString(_cursorIndexOfNote1);
            }
            final String _tmpNote2;
            if (_cursor.isNull(_cursorIndexOfNote2)) {
              _tmpNote2 = null;
            } else {
              _tmpNote2 = _cursor.getString(_cursorIndexOfNote2);
            }
            final String _tmpNote3;
            if (_cursor.isNull(_cursorIndexOfNote3)) {
              _tmpNote3 = null;
            } else {
              _tmpNote3 = _cursor.getString(_cursorIndexOfNote3);
            }
            final String _tmpNote4;
            if (_cursor.isNull(_cursorIndexOfNote4)) {
              _tmpNote4 = null;
            } else {
              _tmpNote4 = _cursor.getString(_cursorIndexOfNote4);
            }
            final String _tmpNote5;
            if (_cursor.isNull(_cursorIndexOfNote5)) {
              _tmpNote5 = null;
            } else {
              _tmpNote5 = _cursor.getString(_cursorIndexOfNote5);
            }
            final String _tmpCardInfo;
            if (_cursor.isNull(_cursorIndexOfCardInfo)) {
              _tmpCardInfo = null;
            } else {
              _tmpCardInfo = _cursor.getString(_cursorIndexOfCardInfo);
            }
            final String _tmpPersonalID;
            if (_cursor.isNull(_cursorIndexOfPersonalID)) {
              _tmpPersonalID = null;
            } else {
              _tmpPersonalID = _cursor.getString(_cursorIndexOfPersonalID);
            }
            final String _tmpNameTH;
            if (_cursor.isNull(_cursorIndexOfNameTH)) {
              _tmpNameTH = null;
            } else {
              _tmpNameTH = _cursor.getString(_cursorIndexOfNameTH);
            }
            final String _tmpNameEN;
            if (_cursor.isNull(_cursorIndexOfNameEN)) {
              _tmpNameEN = null;
            } else {
              _tmpNameEN = _cursor.getString(_cursorIndexOfNameEN);
            }
            final String _tmpBirthDate;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmpBirthDate = null;
            } else {
              _tmpBirthDate = _cursor.getString(_cursorIndexOfBirthDate);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpPictureTag;
            if (_cursor.isNull(_cursorIndexOfPictureTag)) {
              _tmpPictureTag = null;
            } else {
              _tmpPictureTag = _cursor.getString(_cursorIndexOfPictureTag);
            }
            final String _tmpIssuer;
            if (_cursor.isNull(_cursorIndexOfIssuer)) {
              _tmpIssuer = null;
            } else {
              _tmpIssuer = _cursor.getString(_cursorIndexOfIssuer);
            }
            final String _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender);
            }
            final String _tmpIssuerCode;
            if (_cursor.isNull(_cursorIndexOfIssuerCode)) {
              _tmpIssuerCode = null;
            } else {
              _tmpIssuerCode = _cursor.getString(_cursorIndexOfIssuerCode);
            }
            final String _tmpIssueDate;
            if (_cursor.isNull(_cursorIndexOfIssueDate)) {
              _tmpIssueDate = null;
            } else {
              _tmpIssueDate = _cursor.getString(_cursorIndexOfIssueDate);
            }
            final String _tmpExpireDate;
            if (_cursor.isNull(_cursorIndexOfExpireDate)) {
              _tmpExpireDate = null;
            } else {
              _tmpExpireDate = _cursor.getString(_cursorIndexOfExpireDate);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            // The mapped Card carries the gender value as read, which for this query equals '1'.
            _item = new Card(_tmpId,_tmpBase64Image,_tmpNote1,_tmpNote2,_tmpNote3,_tmpNote4,_tmpNote5,_tmpCardInfo,_tmpPersonalID,_tmpNameTH,_tmpNameEN,_tmpBirthDate,_tmpAddress,_tmpPictureTag,_tmpIssuer,_tmpGender,_tmpIssuerCode,_tmpIssueDate,_tmpExpireDate,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Same as getCardsByMale but filters on the gender text '2'.
   */
  @Override
  public Object getCardsByFemale(Continuation<? super List<Card>> $completion) {
    // Only rows whose gender equals '2' pass, one row per personalID.
    final String _sql = "SELECT * FROM cards where gender = '2' GROUP BY personalID";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Card>>() {
      @Override
      public List<Card> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBase64Image = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfNote1 = CursorUtil.getColumnIndexOrThrow(_cursor, "note1");
          final int _cursorIndexOfNote2 = CursorUtil.getColumnIndexOrThrow(_cursor, "note2");
          final int _cursorIndexOfNote3 = CursorUtil.getColumnIndexOrThrow(_cursor, "note3");
          final int _cursorIndexOfNote4 = CursorUtil.getColumnIndexOrThrow(_cursor, "note4");
          final int _cursorIndexOfNote5 = CursorUtil.getColumnIndexOrThrow(_cursor, "note5");
          final int _cursorIndexOfCardInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cardInfo");
          final int _cursorIndexOfPersonalID = CursorUtil.getColumnIndexOrThrow(_cursor, "personalID");
          final int _cursorIndexOfNameTH = CursorUtil.getColumnIndexOrThrow(_cursor, "nameTH");
          final int _cursorIndexOfNameEN = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEN");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfPictureTag = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureTag");
          final int _cursorIndexOfIssuer = CursorUtil.getColumnIndexOrThrow(_cursor, "issuer");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfIssuerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "issuerCode");
          final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
          final int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expireDate");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // Sized to one entry per distinct personalID that passed the gender filter.
          final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Card _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpBase64Image;
            if (_cursor.isNull(_cursorIndexOfBase64Image)) {
              _tmpBase64Image = null;
            } else {
              _tmpBase64Image = _cursor.getString(_cursorIndexOfBase64Image);
            }
            final String _tmpNote1;
            if (_cursor.isNull(_cursorIndexOfNote1)) {
              _tmpNote1 = null;
            } else {
              _tmpNote1 = _cursor.getString(_cursorIndexOfNote1);
            }
            final String _tmpNote2;
            if (_cursor.isNull(_cursorIndexOfNote2)) {
              _tmpNote2 = null;
            } else {
              _tmpNote2 = _cursor.getString(_cursorIndexOfNote2);
            }
            final String _tmpNote3;
            if (_cursor.isNull(_cursorIndexOfNote3)) {
              _tmpNote3 = null;
            } else {
              _tmpNote3 = _cursor.getString(_cursorIndexOfNote3);
            }
            final String _tmpNote4;
            if (_cursor.isNull(_cursorIndexOfNote4)) {
              _tmpNote4 = null;
            } else {
              _tmpNote4 = _cursor.getString(_cursorIndexOfNote4);
            }
            final String _tmpNote5;
            if (_cursor.isNull(_cursorIndexOfNote5)) {
              _tmpNote5 = null;
            } else {
              _tmpNote5 = _cursor.getString(_cursorIndexOfNote5);
            }
            final String _tmpCardInfo;
            if (_cursor.isNull(_cursorIndexOfCardInfo)) {
              _tmpCardInfo = null;
            } else {
              _tmpCardInfo = _cursor.getString(_cursorIndexOfCardInfo);
            }
            final String _tmpPersonalID;
            if (_cursor.isNull(_cursorIndexOfPersonalID)) {
              _tmpPersonalID = null;
            } else {
              _tmpPersonalID = _cursor.getString(_cursorIndexOfPersonalID);
            }
            final String _tmpNameTH;
            if (_cursor.isNull(_cursorIndexOfNameTH)) {
              _tmpNameTH = null;
            } else {
              _tmpNameTH = _cursor.getString(_cursorIndexOfNameTH);
            }
            final String _tmpNameEN;
            if (_cursor.isNull(_cursorIndexOfNameEN)) {
              _tmpNameEN = null;
            } else {
              _tmpNameEN = _cursor.getString(_cursorIndexOfNameEN);
            }
            final String _tmpBirthDate;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmpBirthDate = null;
            } else {
              _tmpBirthDate = _cursor.getString(_cursorIndexOfBirthDate);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpPictureTag;
            if (_cursor.isNull(_cursorIndexOfPictureTag)) {
              _tmpPictureTag = null;
            } else {
              _tmpPictureTag = _cursor.getString(_cursorIndexOfPictureTag);
            }
            final String _tmpIssuer;
            if (_cursor.isNull(_cursorIndexOfIssuer)) {
              _tmpIssuer = null;
            } else {
              _tmpIssuer = _cursor.getString(_cursorIndexOfIssuer);
            }
            final String _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender);
            }
            final String _tmpIssuerCode;
            if (_cursor.isNull(_cursorIndexOfIssuerCode)) {
              _tmpIssuerCode = null;
            } else {
              _tmpIssuerCode = _cursor.getString(_cursorIndexOfIssuerCode);
            }
            final String _tmpIssueDate;
            if (_cursor.isNull(_cursorIndexOfIssueDate)) {
              _tmpIssueDate = null;
            } else {
              _tmpIssueDate = _cursor.getString(_cursorIndexOfIssueDate);
            }
            final String _tmpExpireDate;
            if (_cursor.isNull(_cursorIndexOfExpireDate)) {
              _tmpExpireDate = null;
            } else {
              _tmpExpireDate = _cursor.getString(_cursorIndexOfExpireDate);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            // The mapped Card carries the gender value as read, which for this query equals '2'.
            _item = new Card(_tmpId,_tmpBase64Image,_tmpNote1,_tmpNote2,_tmpNote3,_tmpNote4,_tmpNote5,_tmpCardInfo,_tmpPersonalID,_tmpNameTH,_tmpNameEN,_tmpBirthDate,_tmpAddress,_tmpPictureTag,_tmpIssuer,_tmpGender,_tmpIssuerCode,_tmpIssueDate,_tmpExpireDate,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released, even if mapping threw.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns an empty list, declaring no type converter classes for this DAO; every column maps
   * directly to a String, an int or a long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
