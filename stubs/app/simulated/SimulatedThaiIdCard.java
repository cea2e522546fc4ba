package simulated;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

/**
 * Stand-in for a Thai national ID card: serves a card file through the APDUs a T=0 card answers.
 *
 * The card file holds UTF-8 key=value lines: cid, nameTH, nameEN, birth, gender, issuer, issue,
 * expire, address, pictureTag, and photo, the path of a JPEG of at most 5100 bytes relative to the
 * card file's folder. Names and the address have '#' between their parts, as on a real card. The
 * values are laid out TIS-620 encoded and space padded at the offsets the card readers read.
 */
public class SimulatedThaiIdCard {

    /** Names the card file that is in the reader; unset means an empty reader. */
    public static final String CARD_FILE_PROPERTY = "smartcard.file";

    private static final Charset TIS_620 = Charset.forName("TIS-620");
    private static final byte[] THAI_CARD_AID = {(byte) 0xA0, 0x00, 0x00, 0x00, 0x54, 0x48, 0x00, 0x01};
    private static final byte[] ATR = {0x3B, 0x68, 0x00, 0x00, 0x00, 0x73, (byte) 0xC8, 0x40, 0x12, 0x00, (byte) 0x90, 0x00};
    private static final byte[] FCI = {0x6F, 0x08, (byte) 0x84, 0x06, (byte) 0xA0, 0x00, 0x00, 0x00, 0x54, 0x48};
    private static final int PHOTO_OFFSET = 0x017B;
    private static final int PHOTO_LENGTH = 5100;
    private static final int MEMORY_SIZE = 0x1579 + 0x64;

    private final byte[] memory = new byte[MEMORY_SIZE];
    private boolean selected;
    private byte[] pendingResponse;

    private SimulatedThaiIdCard() {
    }

    /**
     * @return the card named by the system property smartcard.file, or null when it is unset.
     */
    public static SimulatedThaiIdCard fromSystemProperty() throws IOException {
        String path = System.getProperty(CARD_FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return null;
        }
        return load(new File(path));
    }

    public static SimulatedThaiIdCard load(File cardFile) throws IOException {
        Properties values = new Properties();
        try (Reader reader = new InputStreamReader(Files.newInputStream(cardFile.toPath()), StandardCharsets.UTF_8)) {
            values.load(reader);
        }

        SimulatedThaiIdCard card = new SimulatedThaiIdCard();
        Arrays.fill(card.memory, (byte) ' ');
        String pictureTag = values.getProperty("pictureTag", "");
        card.put(0x0004, 0x0D, values.getProperty("cid", ""));
        card.put(0x0011, 0x64, values.getProperty("nameTH", ""));
        card.put(0x0075, 0x64, values.getProperty("nameEN", ""));
        card.put(0x00D9, 0x08, values.getProperty("birth", ""));
        card.put(0x00E1, 0x01, values.getProperty("gender", ""));
        card.put(0x00E2, 0x04, pictureTag.substring(0, Math.min(4, pictureTag.length())));
        card.put(0x00EE, 0x08, pictureTag.substring(Math.min(4, pictureTag.length())));
        card.put(0x00F6, 0x64, values.getProperty("issuer", ""));
        card.put(0x0167, 0x08, values.getProperty("issue", ""));
        card.put(0x016F, 0x08, values.getProperty("expire", ""));
        card.put(0x1579, 0x64, values.getProperty("address", ""));

        Arrays.fill(card.memory, PHOTO_OFFSET, PHOTO_OFFSET + PHOTO_LENGTH, (byte) 0);
        String photo = values.getProperty("photo");
        if (photo != null) {
            byte[] jpeg = Files.readAllBytes(new File(cardFile.getAbsoluteFile().getParentFile(), photo).toPath());
            if (jpeg.length > PHOTO_LENGTH) {
                throw new IOException("The photo is larger than " + PHOTO_LENGTH + " bytes: " + photo);
            }
            System.arraycopy(jpeg, 0, card.memory, PHOTO_OFFSET, jpeg.length);
        }
        return card;
    }

    /**
     * Powers the card on (or resets it).
     *
     * @return the answer to reset.
     */
    public synchronized byte[] powerOn() {
        selected = false;
        pendingResponse = null;
        return ATR.clone();
    }

    /**
     * @return the card's answer to a command APDU, ending in its status word.
     */
    public synchronized byte[] transmit(byte[] apdu) {
        if (apdu.length < 4) {
            return status(0x67, 0x00);
        }
        int cla = apdu[0] & 0xff;
        int ins = apdu[1] & 0xff;

        if (cla == 0x00 && ins == 0xA4) {
            return select(apdu);
        } else if (cla == 0x80 && ins == 0xB0) {
            return readBinary(apdu);
        } else if (cla == 0x00 && ins == 0xC0) {
            return getResponse(apdu);
        } else if (cla != 0x00 && cla != 0x80) {
            return status(0x6E, 0x00);
        }
        return status(0x6D, 0x00);
    }

    private byte[] select(byte[] apdu) {
        pendingResponse = null;
        if (apdu.length != 5 + THAI_CARD_AID.length || apdu[4] != THAI_CARD_AID.length) {
            return status(0x67, 0x00);
        }
        if (!Arrays.equals(Arrays.copyOfRange(apdu, 5, apdu.length), THAI_CARD_AID)) {
            selected = false;
            return status(0x6A, 0x82);
        }
        selected = true;
        pendingResponse = FCI;
        return status(0x61, FCI.length);
    }

    /** 80 B0 P1 P2 02 00 Le: P1P2 is the offset, Le the length, to fetch with GET RESPONSE. */
    private byte[] readBinary(byte[] apdu) {
        pendingResponse = null;
        if (!selected) {
            return status(0x69, 0x86);
        }
        if (apdu.length != 7 || apdu[4] != 0x02) {
            return status(0x67, 0x00);
        }
        int offset = ((apdu[2] & 0xff) << 8) | (apdu[3] & 0xff);
        int length = apdu[6] == 0 ? 256 : apdu[6] & 0xff;
        if (offset + length > memory.length) {
            return status(0x6B, 0x00);
        }
        pendingResponse = Arrays.copyOfRange(memory, offset, offset + length);
        return status(0x61, length);
    }

    /** 00 C0 00 00 Le: Le must be the length the card announced with 61xx. */
    private byte[] getResponse(byte[] apdu) {
        if (pendingResponse == null) {
            return status(0x69, 0x85);
        }
        int length = apdu.length < 5 || apdu[4] == 0 ? 256 : apdu[4] & 0xff;
        // A Le that differs from the pending length gets 6C with the right length, while a T=0
        // card under ISO 7816-4 hands over a shorter Le's bytes and announces the rest with 61xx.
        if (length != pendingResponse.length) {
            return status(0x6C, pendingResponse.length);
        }
        byte[] response = Arrays.copyOf(pendingResponse, length + 2);
        response[length] = (byte) 0x90;
        response[length + 1] = 0x00;
        pendingResponse = null;
        return response;
    }

    private void put(int offset, int length, String value) {
        byte[] bytes = value.getBytes(TIS_620);
        if (bytes.length > length) {
            throw new IllegalArgumentException("Longer than " + length + " bytes: " + value);
        }
        System.arraycopy(bytes, 0, memory, offset, bytes.length);
    }

    private static byte[] status(int sw1, int sw2) {
        return new byte[]{(byte) sw1, (byte) sw2};
    }
}
