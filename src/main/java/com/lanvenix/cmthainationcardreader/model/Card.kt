package com.lanvenix.cmthainationcardreader.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One read of a card: a row of the `cards` table. A card read again gets a new row with its own
 * timestamp. An id of 0 asks the database for a new key.
 */
@Entity(tableName = "cards")
data class Card(
    @PrimaryKey(autoGenerate = true) val id: Int,
    @ColumnInfo(name = "image") val base64Image: String?,
    val note1: String?,
    val note2: String?,
    val note3: String?,
    val note4: String?,
    val note5: String?,
    val cardInfo: String?,
    val personalID: String?,
    val nameTH: String?,
    val nameEN: String?,
    val birthDate: String?,
    val address: String?,
    val pictureTag: String?,
    val issuer: String?,
    val gender: String?,
    val issuerCode: String?,
    val issueDate: String?,
    val expireDate: String?,
    val timestamp: Long
)
