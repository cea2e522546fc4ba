/*
 * Declares the Room database of card reads at schema version 3, together with the hand-written
 * step that brings a version 2 file up to it.
 */
package com.lanvenix.cmthainationcardreader.viewmodel

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lanvenix.cmthainationcardreader.model.Card

/**
 * Raising this number needs a Migration that ends at the new version, as MIGRATION_2_3 does for 3.
 */
@Database(entities = [Card::class], version = 3)
abstract class AppDatabase : RoomDatabase() {
    abstract fun cardDao(): CardDao
}

/**
 * Version 2 kept a single note. Version 3 has five, so the four new note columns are added empty
 * and every stored row is kept.
 */
val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE cards ADD COLUMN note2 TEXT")
        db.execSQL("ALTER TABLE cards ADD COLUMN note3 TEXT")
        db.execSQL("ALTER TABLE cards ADD COLUMN note4 TEXT")
        db.execSQL("ALTER TABLE cards ADD COLUMN note5 TEXT")
    }
}
