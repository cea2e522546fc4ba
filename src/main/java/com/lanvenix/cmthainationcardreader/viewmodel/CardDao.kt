/*
 * Room turns these suspend declarations into the SQL calls of CardDao_Impl, run off the main
 * thread. Each row is one read, so one personalID can have several rows, and most queries fold
 * them to one row per person or per searched value.
 */
package com.lanvenix.cmthainationcardreader.viewmodel

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.lanvenix.cmthainationcardreader.model.Card

@Dao
interface CardDao {

    @Insert
    suspend fun insert(card: Card)

    @Delete
    suspend fun delete(card: Card)

    @Update
    suspend fun update(card: Card)

    /**
     * Rewrites the notes on every row of that personalID, not only the newest.
     */
    @Query("UPDATE cards SET note1 = :n1, note2 = :n2, note3 = :n3, note4 = :n4, note5 = :n5 where personalID = :personalId")
    suspend fun updateNoteOnly(personalId: String, n1: String, n2: String, n3: String, n4: String, n5: String)

    @Query("DELETE FROM cards WHERE personalID = :personalId")
    suspend fun deleteByPersonId(personalId: String)

    @Query("DELETE FROM cards")
    suspend fun deleteAll()

    /**
     * Keeps each person's newest read, newest first: for one person read at 100 and at 200, only
     * the row at 200 comes back.
     */
    @Query("SELECT * FROM cards where timestamp IN (select MAX(timestamp) from cards GROUP BY personalID) ORDER BY timestamp DESC ")
    suspend fun getAllCards(): List<Card>

    /**
     * Matches q anywhere in the ID, either name or note1. A % or _ in q also acts as a wildcard,
     * and an empty q matches every row where one of these columns is not null.
     */
    @Query("SELECT * FROM cards WHERE personalID LIKE '%' || :q || '%' OR nameTH LIKE '%' || :q || '%' OR nameEN LIKE '%' || :q || '%' OR note1 LIKE '%' || :q || '%' GROUP BY personalID")
    suspend fun getAllCardsByQuery(q: String): List<Card>

    @Query("SELECT * FROM cards where personalID LIKE '%' || :q || '%'  GROUP BY personalID")
    suspend fun searchCardIdLike(q: String): List<Card>

    /**
     * Grouped by nameTH, so different people with the same Thai name come back as one row.
     */
    @Query("SELECT * FROM cards where nameTH LIKE '%' || :q || '%'  GROUP BY nameTH")
    suspend fun searchCardNameTHLike(q: String): List<Card>

    @Query("SELECT * FROM cards where nameEN LIKE '%' || :q || '%'  GROUP BY nameEN")
    suspend fun searchCardNameENLike(q: String): List<Card>

    @Query("SELECT * FROM cards where note1 LIKE '%' || :q || '%'  GROUP BY note1")
    suspend fun searchCardNote1Like(q: String): List<Card>

    @Query("SELECT * FROM cards where issuer LIKE '%' || :q || '%'  GROUP BY issuer")
    suspend fun searchCardIssuerLike(q: String): List<Card>

    /**
     * Room returns the first row, which the ORDER BY makes the newest read, or null when there is
     * none.
     */
    @Query("SELECT * FROM cards WHERE personalID = :id ORDER BY timestamp DESC")
    suspend fun getCardById(id: String): Card?

    @Query("SELECT timestamp FROM cards WHERE personalID = :id ORDER BY timestamp DESC")
    suspend fun getCardInsertedHistoryById(id: String): List<Long>

    @Query("SELECT * FROM cards where gender = '1' GROUP BY personalID")
    suspend fun getCardsByMale(): List<Card>

    @Query("SELECT * FROM cards where gender = '2' GROUP BY personalID")
    suspend fun getCardsByFemale(): List<Card>
}
