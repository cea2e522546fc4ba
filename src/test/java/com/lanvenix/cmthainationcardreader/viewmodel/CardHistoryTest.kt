/*
 * Tests the card history stored through MainViewModel's database and DAO. testCard builds a Card
 * with fixed personal fields and an id of 0, with notes, names, gender and issuer overridable, so
 * rows differ only where a test needs them. The tests check lookup of the newest row and its
 * joined notes, searchCard for each field selector, formatted read times newest first, and
 * deletes. The last test writes an old version-2 database file by hand and checks that opening it
 * keeps its row.
 */
package com.lanvenix.cmthainationcardreader.viewmodel

import android.database.sqlite.SQLiteDatabase
import com.lanvenix.cmthainationcardreader.model.Card
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.TimeZone

/** A card read at [timestamp]; id 0 lets the database give the key. */
internal fun testCard(
    personalID: String, timestamp: Long, notes: List<String?> = listOf(null, null, null, null, null),
    nameTH: String = "สมชาย ใจดี", nameEN: String = "Mr. Somchai Jaidee", gender: String = "1",
    issuer: String = "อำเภอเมืองเชียงใหม่/เชียงใหม่"
) = Card(
    0, null, notes[0], notes[1], notes[2], notes[3], notes[4], null, personalID, nameTH, nameEN,
    "25300115", "1 ถนนห้วยแก้ว", "12345678", issuer, gender, "5001", "25650101", "25740115", timestamp
)

@RunWith(RobolectricTestRunner::class)
class CardHistoryTest {

    private val app = RuntimeEnvironment.getApplication()
    private val somchai = "1509900123451"
    private val somsri = "3100600654321"

    @Test
    fun savedCardIsFoundByIdWithItsNotes() = runBlocking {
        val viewModel = MainViewModel(app)
        val dao = viewModel.getDB().cardDao()
        dao.insert(testCard(somchai, 1000L, listOf("ลูกค้าเก่า", null, null, null, null)))
        dao.insert(testCard(somchai, 2000L, listOf("ลูกค้าประจำ", "", "โทรกลับ", null, null)))

        // With two rows for the id, getCardById returns the newer one (timestamp 2000).
        val card = dao.getCardById(somchai)!!
        assertEquals(2000L, card.timestamp)
        assertTrue(card.id > 0)
        assertEquals("สมชาย ใจดี", card.nameTH)
        // getNotes joins the newest row's notes with "\n" and drops empty and null ones:
        // "ลูกค้าประจำ", "", "โทรกลับ", null, null gives two lines. This differs from the note
        // dialog's copy, which keeps the empty fields.
        assertEquals("ลูกค้าประจำ\nโทรกลับ", viewModel.getNotes(somchai))
        // An id with no rows gives null.
        assertNull(dao.getCardById(somsri))
    }

    @Test
    fun searchCardFindsByEveryField() = runBlocking {
        val viewModel = MainViewModel(app)
        val dao = viewModel.getDB().cardDao()
        dao.insert(testCard(somchai, 1000L, listOf("vip", null, null, null, null)))
        dao.insert(testCard(somsri, 2000L, nameTH = "สมศรี รักดี", nameEN = "Mrs. Somsri Rakdee",
            gender = "2", issuer = "เขตบางรัก/กรุงเทพมหานคร"))

        // Nested runBlocking inside the test's own runBlocking, so each search ends before its
        // assertion.
        fun ids(subId: String, with: String) = runBlocking { viewModel.searchCard(subId, with).map { it.personalID } }
        // "All" matches the English name here and a note on the next line.
        assertEquals(listOf(somsri), ids("Rakdee", "All"))
        assertEquals(listOf(somchai), ids("vip", "All"))
        // The id search matches a substring: "09900" is inside somchai's id only.
        assertEquals(listOf(somchai), ids("09900", "personalID"))
        assertEquals(listOf(somsri), ids("Somsri", "nameEN"))
        assertEquals(listOf(somchai), ids("สมชาย", "nameTH"))
        // Female and male filter on gender "2" and "1" with an empty query.
        assertEquals(listOf(somsri), ids("", "female"))
        assertEquals(listOf(somchai), ids("", "male"))
        // Notes match on a part: "vi" finds "vip".
        assertEquals(listOf(somchai), ids("vi", "note1"))
        assertEquals(listOf(somsri), ids("บางรัก", "issuer"))
        // An unknown selector still matches by id: "00654" is inside somsri's id only.
        assertEquals(listOf(somsri), ids("00654", "something else"))
    }

    @Test
    fun insertHistoryIsFormattedNewestFirst() = runBlocking {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            val viewModel = MainViewModel(app)
            val dao = viewModel.getDB().cardDao()
            dao.insert(testCard(somchai, 1700000000000L))
            dao.insert(testCard(somsri, 1700050000000L))
            dao.insert(testCard(somchai, 1700086405000L))

            // Only somchai's two rows are listed, newest first; somsri's read in between is left
            // out. The times are one day and five seconds apart: 1700086405000 − 1700000000000 =
            // 86,405,000 ms.
            assertEquals(listOf("15/11/2023 22:13:25", "14/11/2023 22:13:20"), viewModel.getInsertHistory(somchai))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun deleteByPersonIdThenDeleteAll() = runBlocking {
        val dao = MainViewModel(app).getDB().cardDao()
        dao.insert(testCard(somchai, 1000L))
        dao.insert(testCard(somchai, 2000L))
        dao.insert(testCard(somsri, 3000L))

        // Both of somchai's rows go, so no row remains for getCardById to return.
        dao.deleteByPersonId(somchai)
        assertNull(dao.getCardById(somchai))
        assertEquals(listOf(somsri), dao.getAllCards().map { it.personalID })

        dao.deleteAll()
        assertTrue(dao.getAllCards().isEmpty())
    }

    @Test
    fun version2DatabaseOpensWithItsRowsKept() = runBlocking {
        // The file name must be the one getDB() opens, or the row written here would not be read
        // back.
        val file = app.getDatabasePath("idkubDB")
        file.parentFile!!.mkdirs()
        val old = SQLiteDatabase.openOrCreateDatabase(file, null)
        // This schema has only one note column; the later note columns are missing, which is why
        // note2 must come back null after opening.
        old.execSQL("CREATE TABLE IF NOT EXISTS `cards` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `image` TEXT, `note1` TEXT, `cardInfo` TEXT, `personalID` TEXT, `nameTH` TEXT, `nameEN` TEXT, `birthDate` TEXT, `address` TEXT, `pictureTag` TEXT, `issuer` TEXT, `gender` TEXT, `issuerCode` TEXT, `issueDate` TEXT, `expireDate` TEXT, `timestamp` INTEGER NOT NULL)")
        old.execSQL("INSERT INTO cards (personalID, nameTH, note1, timestamp) VALUES (?, ?, ?, ?)",
            arrayOf(somsri, "สมศรี รักดี", "บันทึกเดิม", 1600000000000L))
        // Sets the SQLite user version that the database builder reads to choose how to bring the
        // file up to its current schema.
        old.version = 2
        // Closed so that getDB() opens the file on its own.
        old.close()

        val card = MainViewModel(app).getDB().cardDao().getCardById(somsri)!!
        assertEquals("สมศรี รักดี", card.nameTH)
        assertEquals("บันทึกเดิม", card.note1)
        assertNull(card.note2)
        assertEquals(1600000000000L, card.timestamp)
    }
}
