/*
 * Checks the smart card layer against fixed bytes: the CCID messages SmartCardMessage builds and
 * parses, the SELECT, READ and GET RESPONSE sequence ThaiSmartCard sends through a generic device
 * compared with the ACR path's commands, and the TIS-620 decoding of card text. A SmartCardMessage
 * numbers the messages it builds, so the sequence bytes expected in the first test depend on the
 * order of its calls.
 */
package com.lanvenix.smartcard

import com.lanvenix.smartcard.SmartCardMessage.DataType.APDU_DATA
import com.lanvenix.smartcard.SmartCardMessage.DataType.OTHER
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.charset.Charset

/**
 * Takes Ints so that values above 0x7F need no casts; toByte keeps the low 8 bits, so 0xA4 becomes
 * -92.
 */
private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

/**
 * Two lowercase hex digits per byte; %02x formats a negative Byte as its unsigned value, so -92
 * gives a4.
 */
private fun ByteArray.hex() = joinToString("") { "%02x".format(it) }

@RunWith(RobolectricTestRunner::class)
class SmartCardRulesTest {

    @Test
    fun ccidMessagesCarryTheHeaderWithLengthAndSequence() {
        val message = SmartCardMessage()
        val select = bytes(0x00, 0xA4, 0x04, 0x00, 0x08, 0xA0, 0x00, 0x00, 0x00, 0x54, 0x48, 0x00, 0x01)

        // Header: type 0x6F, dwLength 13 (the SELECT's length), slot 0, sequence 0, then the
        // SELECT; single() requires that 13 bytes go out as one message.
        assertArrayEquals(bytes(0x6F, 13, 0, 0, 0, 0, 0, 0, 0, 0) + select, message.getMessageXfrBlock(select).single())
        // An empty APDU still gets a header, with dwLength 0; the sequence byte is 1 because this
        // object built one message before.
        assertArrayEquals(bytes(0x6F, 0, 0, 0, 0, 0, 1, 0, 0, 0), message.getMessageXfrBlock(ByteArray(0)).single())
        assertArrayEquals(bytes(0x62, 0, 0, 0, 0, 0, 2, 0, 0, 0), message.messageIccPowerOn)
        assertArrayEquals(bytes(0x6D, 0, 0, 0, 0, 0, 3, 0, 0, 0), message.messageSlotReset)
        // The sequence keeps counting across message types (2, 3, 4); the escape request carries
        // dwLength 1 and its one data byte.
        assertArrayEquals(bytes(0x6B, 1, 0, 0, 0, 0, 4, 0, 0, 0, 0x55), message.getMessageEscapeRequest(bytes(0x55)))
        // dwLength is little-endian
        assertArrayEquals(bytes(0x6F, 0x2C, 0x01, 0, 0), message.getMessageXfrBlock(ByteArray(300)).single().copyOf(5))
    }

    @Test
    fun ccidAnswersAreParsedByTypeAndCardPresence() {
        val message = SmartCardMessage()

        // Type 0x80, dwLength 2, status and error 0: the two data bytes come back as APDU data.
        val fromCard = message.parseDataBlock(bytes(0x80, 2, 0, 0, 0, 0, 7, 0x00, 0x00, 0x00, 0x90, 0x00))
        assertEquals(listOf(APDU_DATA, 0, 0, "9000"), listOf(fromCard.dataType, fromCard.status, fromCard.error, fromCard.data.hex()))

        // bmICCStatus 2: no card; the command failed with ICC_MUTE
        val emptySlot = message.parseDataBlock(bytes(0x80, 0, 0, 0, 0, 0, 8, 0x42, 0xFE, 0x00))
        // 0x42 is 0x40 (command failed) | 0x02 (no card); status and error are compared as
        // unsigned Ints, so the error must read 254, not -2.
        assertEquals(listOf(OTHER, 0x42, 0xFE), listOf(emptySlot.dataType, emptySlot.status, emptySlot.error))

        // RDR_to_PC_Parameters, the answer to a slot reset, comes whole
        val parameters = message.parseDataBlock(bytes(0x82, 5, 0, 0, 0, 0, 9, 0, 0, 0, 0x11, 0, 0, 0x0A, 0))
        // data[0] is the message type 0x82, so the data holds the header as well as the five
        // parameter bytes.
        assertEquals(listOf(OTHER, 0x82.toByte()), listOf(parameters.dataType, parameters.data[0]))

        // An escape answer gives only the dwLength bytes after the header, here 12 34.
        assertArrayEquals(bytes(0x12, 0x34), message.parseEscapeResponseBlock(bytes(0x83, 2, 0, 0, 0, 0, 1, 0, 0, 0, 0x12, 0x34)).data)
    }

    @Test
    fun thaiSmartCardReadsWhatTheAcrPathReadsAndGetsTheReadLength() {
        // Every APDU the device is sent, in order.
        val apdus = mutableListOf<ByteArray>()
        // A card that answers a READ with 61 Le and a GET RESPONSE with Le bytes and 90 00
        val device = object : SmartCardGenericDevice() {
            override fun sendAPDU(apdu: ByteArray): SmartCardMessage.DataBlock {
                apdus += apdu
                // Le is the last byte of both a READ and a GET RESPONSE; and 0xff keeps it
                // positive above 127. The SELECT, ending in 01, gets 61 01.
                val length = apdu.last().toInt() and 0xff
                return SmartCardMessage.DataBlock().apply {
                    dataType = APDU_DATA
                    data = if (apdu[1] == 0xC0.toByte()) ByteArray(length) { 0x41 } + bytes(0x90, 0x00) else bytes(0x61, length)
                }
            }
        }
        // Reading personalInformation drives the whole exchange; only the APDUs sent are checked,
        // not the decoded fields.
        ThaiSmartCard(device).personalInformation

        val acr = SmartCardACRDevice()
        // Lowercased so they compare with hex() output; the order is the order the reads must be
        // sent in.
        val acrReads = listOf(acr.CMD_CID_HM, acr.CMD_THFULLNAME_HM, acr.CMD_ENFULLNAME_HM, acr.CMD_BIRTH_HM,
            acr.CMD_GENDER_HM, acr.CMD_FIRST_4_PICTURE_CODE_UNDERPICTURE_HM, acr.CMD_LAST_8_PICTURE_CODE_UNDERPICTURE_HM,
            acr.CMD_ISSUER_HM, acr.CMD_ISSUE_HM, acr.CMD_EXPIRE_HM, acr.CMD_ADDRESS_HM).map { it.lowercase() }
        assertEquals("00a4040008a000000054480001", apdus.first().hex())
        // After the SELECT the APDUs must alternate READ, GET RESPONSE; a GET RESPONSE after the
        // SELECT would shift this pairing and fail the test.
        val reads = apdus.drop(1).filterIndexed { i, _ -> i % 2 == 0 }
        val getResponses = apdus.drop(1).filterIndexed { i, _ -> i % 2 == 1 }
        assertEquals(acrReads, reads.map { it.hex() })
        // Each GET RESPONSE asks for the length in its read's last byte, so a read ending in 0d
        // must be followed by 00c000000d.
        assertEquals(reads.map { "00c00000" + it.copyOfRange(6, 7).hex() }, getResponses.map { it.hex() })
    }

    @Test
    fun cardTextIsDecodedFromTis620AndCleanedUp() {
        // A name as the card stores it, space padded, then the status word and the unused buffer
        val response = "นาย#สมมติ##ตัวอย่าง".toByteArray(Charset.forName("TIS-620")) + ByteArray(5) { 0x20 } +
                bytes(0x90, 0x00) + ByteArray(100)

        // The status word, trailing spaces and zero buffer are dropped and each '#' becomes a
        // space, so '##' gives two spaces.
        assertEquals("นาย สมมติ  ตัวอย่าง", ThaiSmartCard.decodeText(response))
    }
}
