/*
 * Turns a card in the reader into the holder's fields and photo. Each public method selects the
 * card application, then reads field by field through read, which pairs every READ BINARY with a
 * GET RESPONSE. All exchanges pass through transmit, the one place that checks what the device
 * returned. A failure anywhere becomes an IOException inside and null to the caller, so a
 * half-filled result is never returned.
 */
package com.lanvenix.smartcard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Reads a Thai national ID card through a CCID reader, with the commands SmartCardACRDevice uses:
 * SELECT of the Thai card application, then for each field a READ BINARY of its offset and length,
 * answered 61xx by the T=0 card, and a GET RESPONSE whose length is the READ's last byte.
 */
public class ThaiSmartCard {

    private static final byte[] SELECT_THAI_CARD = {0x00, (byte) 0xA4, 0x04, 0x00, 0x08,
            (byte) 0xA0, 0x00, 0x00, 0x00, 0x54, 0x48, 0x00, 0x01};

    /** The photo is 20 reads of 255 bytes from 0x017B, as CMD_PHOTO_ENTIRE. */
    private static final int PHOTO_OFFSET = 0x017B;
    private static final int PHOTO_CHUNK_LENGTH = 0xFF;
    private static final int PHOTO_CHUNK_COUNT = 20;

    private final SmartCardGenericDevice device;

    public ThaiSmartCard(SmartCardGenericDevice device) {
        this.device = device;
    }

    /**
     * @return the card holder's data, or null if the card does not answer.
     */
    public PersonalInformation getPersonalInformation() {
        try {
            // Both public methods select first, so they can be called in either order and each
            // works on its own.
            select();
            PersonalInformation info = new PersonalInformation();
            // Each field is read by offset and byte count, for example 0x0D = 13 bytes for the ID
            // number and 0x64 = 100 bytes for each name.
            info.PersonalID = readText(0x0004, 0x0D);
            info.NameTH = readText(0x0011, 0x64);
            info.NameEN = readText(0x0075, 0x64);
            info.BirthDate = readText(0x00D9, 0x08);
            info.Gender = readText(0x00E1, 0x01);
            // Two reads, 4 bytes at 0x00E2 and 8 bytes at 0x00EE, are joined after decoding with
            // no separator.
            info.PictureTag = readText(0x00E2, 0x04) + readText(0x00EE, 0x08);
            info.Issuer = readText(0x00F6, 0x64);
            info.IssueDate = readText(0x0167, 0x08);
            info.ExpireDate = readText(0x016F, 0x08);
            info.Address = readText(0x1579, 0x64);
            return info;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return the photo, or null if the card does not answer.
     */
    public Bitmap getPersonalPicture() {
        try {
            select();
            ByteArrayOutputStream photo = new ByteArrayOutputStream();
            for (int i = 0; i < PHOTO_CHUNK_COUNT; i++) {
                // Chunk i starts at 0x017B + 255·i: i = 1 reads from 0x027A, and i = 19 reads from
                // 0x1468, for 5100 bytes in all.
                photo.write(read(PHOTO_OFFSET + i * PHOTO_CHUNK_LENGTH, PHOTO_CHUNK_LENGTH));
            }
            // BitmapFactory gives null when the bytes are not an image it can decode, so null here
            // can also mean an unreadable photo.
            return BitmapFactory.decodeByteArray(photo.toByteArray(), 0, photo.size());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes card text and cleans it up: the result is trimmed, '#' between the parts of a name
     * or an address becomes a space, and the 0x90 of a trailing status word is dropped. The text is
     * TIS-620 in its ISO-8859-11 form, which keeps 0x80-0x9F as the C1 controls U+0080-U+009F;
     * the JVM's "TIS620" turns them into U+FFFD, which the clean-up would keep.
     */
    static String decodeText(byte[] data) throws UnsupportedEncodingException {
        String result = new String(data, "ISO-8859-11");
        // Example: "A#B  " becomes "A B", while "A##B" keeps two spaces.
        return result.trim().replaceAll("#", " ").replaceAll("\\x{90}", "").trim();
    }

    private void select() throws IOException {
        byte[] response = transmit(SELECT_THAI_CARD);
        // Only the first status byte is checked: 61 (a response is waiting) or 90 passes.
        int sw1 = response[response.length - 2] & 0xff;
        if (sw1 != 0x61 && sw1 != 0x90) {
            throw new IOException("SELECT failed");
        }
    }

    private String readText(int offset, int length) throws IOException {
        return decodeText(read(offset, length));
    }

    private byte[] read(int offset, int length) throws IOException {
        // P1 and P2 carry the offset's high and low bytes, so 0x1579 gives 0x15 and 0x79; the last
        // byte is the count to read.
        byte[] readCommand = {(byte) 0x80, (byte) 0xB0, (byte) (offset >> 8), (byte) offset, 0x02, 0x00, (byte) length};
        // The READ's answer must pass transmit's checks but is otherwise thrown away.
        transmit(readCommand);
        // GET RESPONSE asks for the length that ends the READ command
        byte[] response = transmit(new byte[]{0x00, (byte) 0xC0, 0x00, 0x00, readCommand[readCommand.length - 1]});
        if (response[response.length - 2] != (byte) 0x90 || response[response.length - 1] != 0x00) {
            throw new IOException("GET RESPONSE failed");
        }
        // The status word is dropped here: a 13-byte field arrives as 15 bytes and leaves as 13.
        return Arrays.copyOf(response, response.length - 2);
    }

    /**
     * @return the card's response, which ends in a status word.
     */
    private byte[] transmit(byte[] apdu) throws IOException {
        SmartCardMessage.DataBlock dataBlock = device.sendAPDU(apdu);
        // Rejects a missing reply, a reply from an empty slot, and a reply too short to hold a
        // status word, so callers may index its last two bytes.
        if (dataBlock == null || dataBlock.dataType != SmartCardMessage.DataType.APDU_DATA
                || dataBlock.data == null || dataBlock.data.length < 2) {
            throw new IOException("No answer from the card");
        }
        return dataBlock.data;
    }

    public static class PersonalInformation {
        public String PersonalID;
        public String NameTH;
        public String NameEN;
        public String Gender;
        public String BirthDate;
        public String ExpireDate;
        public String IssueDate;
        public String Address;
        public String Issuer;
        public String PictureTag;
    }
}
