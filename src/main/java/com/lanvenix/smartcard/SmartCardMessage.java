/*
 * Builds the CCID commands sent from the host to the reader and parses the reader's replies, all
 * as raw byte arrays. Every builder goes through buildMessage, which fills the header and stamps
 * bSeq from the instance's counter, so messages built by one instance are numbered in the order
 * they are built. The parsers read dwLength back to cut the data out after the header.
 */
package com.lanvenix.smartcard;

import java.util.Arrays;

/**
 * USB CCID (Chip/Smart Card Interface Device) messages. Every message has a 10-byte header:
 * bMessageType, dwLength (little-endian length of the data after the header), bSlot, bSeq and
 * three bytes that depend on the message type. Only slot 0 is used.
 */
public class SmartCardMessage {

    private static final int HEADER_LENGTH = 10;

    private static final byte PC_TO_RDR_ICC_POWER_ON = 0x62;
    private static final byte PC_TO_RDR_ESCAPE = 0x6B;
    private static final byte PC_TO_RDR_RESET_PARAMETERS = 0x6D;
    private static final byte PC_TO_RDR_XFR_BLOCK = 0x6F;
    private static final byte RDR_TO_PC_DATA_BLOCK = (byte) 0x80;
    private static final byte RDR_TO_PC_ESCAPE = (byte) 0x83;

    /** bmICCStatus, the low two bits of bStatus: 0 = card present and active, 1 = present and inactive, 2 = no card. */
    private static final int ICC_STATUS_NOT_PRESENT = 2;

    private int sequence = 0;

    public enum DataType {
        /** An RDR_to_PC_DataBlock from a slot that holds a card. */
        APDU_DATA,
        /** A data block from an empty slot, or any other message. */
        OTHER
    }

    public enum CardPresentState {
        DETACH, JUST_INSERT, INSERT, JUST_DETACH
    }

    public static class DataBlock {
        /** abData of an RDR_to_PC_DataBlock; other messages come whole, so data[0] is their type. */
        public byte[] data;
        /** bStatus: bmICCStatus in bits 0-1, bmCommandStatus in bits 6-7. */
        public int status;
        /** bError, meaningful when bmCommandStatus reports a failure. */
        public int error;
        public DataType dataType;
    }

    public static class EscapeResponseBlock {
        /**
         * abData of an RDR_to_PC_Escape, the reader's reply to getMessageEscapeRequest.
         */
        public byte[] data;
    }

    /**
     * A PC_to_RDR_ResetParameters with no data, which asks the reader to restore the slot's
     * default protocol parameters.
     */
    public byte[] getMessageSlotReset() {
        return buildMessage(PC_TO_RDR_RESET_PARAMETERS, new byte[0]);
    }

    public byte[] getMessageIccPowerOn() {
        // bPowerSelect 0 lets the reader choose the voltage
        return buildMessage(PC_TO_RDR_ICC_POWER_ON, new byte[0]);
    }

    public byte[][] getMessageXfrBlock(byte[] apdu) {
        // A null APDU yields null instead of a message, and so does a null escape payload below.
        if (apdu == null) {
            return null;
        }
        // bBWI and wLevelParameter stay 0: short APDUs, one block each
        return new byte[][]{buildMessage(PC_TO_RDR_XFR_BLOCK, apdu)};
    }

    public byte[] getMessageEscapeRequest(byte[] escapeData) {
        if (escapeData == null) {
            return null;
        }
        return buildMessage(PC_TO_RDR_ESCAPE, escapeData);
    }

    public DataBlock parseDataBlock(byte[] message) {
        if (message == null || message.length < HEADER_LENGTH) {
            return null;
        }

        DataBlock dataBlock = new DataBlock();
        // Bytes 7 and 8 are read for every message type, but they mean bStatus and bError only in
        // replies from the reader.
        dataBlock.status = message[7] & 0xff;
        dataBlock.error = message[8] & 0xff;

        if (message[0] == RDR_TO_PC_DATA_BLOCK) {
            dataBlock.data = getData(message);
            // Examples: bStatus 0x00 or 0x01 gives APDU_DATA and 0x02 gives OTHER. 0x40, a failed
            // command with the card active, still gives APDU_DATA, so callers must check status
            // and error as well.
            boolean cardPresent = (dataBlock.status & 0x03) != ICC_STATUS_NOT_PRESENT;
            dataBlock.dataType = cardPresent ? DataType.APDU_DATA : DataType.OTHER;
        } else {
            dataBlock.data = message;
            dataBlock.dataType = DataType.OTHER;
        }

        return dataBlock;
    }

    public EscapeResponseBlock parseEscapeResponseBlock(byte[] message) {
        // Anything shorter than a header, or not an RDR_to_PC_Escape, yields null.
        if (message == null || message.length < HEADER_LENGTH || message[0] != RDR_TO_PC_ESCAPE) {
            return null;
        }

        EscapeResponseBlock responseBlock = new EscapeResponseBlock();
        responseBlock.data = getData(message);
        return responseBlock;
    }

    private byte[] buildMessage(byte messageType, byte[] data) {
        byte[] message = new byte[HEADER_LENGTH + data.length];
        message[0] = messageType;
        // dwLength is written in little-endian order: 13 data bytes give 0D 00 00 00, and 300 give
        // 2C 01 00 00.
        message[1] = (byte) data.length;
        message[2] = (byte) (data.length >> 8);
        message[3] = (byte) (data.length >> 16);
        message[4] = (byte) (data.length >> 24);
        // bSlot is 0; bytes 7 to 9 keep the zero the new array starts with.
        message[5] = 0;
        message[6] = (byte) sequence;
        // bSeq is one byte, so the counter wraps: after 255 the next message gets 0.
        sequence = (sequence + 1) & 0xff;
        System.arraycopy(data, 0, message, HEADER_LENGTH, data.length);
        return message;
    }

    private static byte[] getData(byte[] message) {
        int length = (message[1] & 0xff) | ((message[2] & 0xff) << 8) | ((message[3] & 0xff) << 16) | ((message[4] & 0xff) << 24);
        // The end is clamped to what arrived: dwLength 300 in a 110-byte message gives 100 data
        // bytes, and bytes past dwLength are dropped.
        return Arrays.copyOfRange(message, HEADER_LENGTH, Math.min(HEADER_LENGTH + length, message.length));
    }
}
