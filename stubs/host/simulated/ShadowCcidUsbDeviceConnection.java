package simulated;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Simulated USB CCID card reader behind UsbDeviceConnection: bulk OUT transfers carry CCID
 * commands, bulk IN transfers return the reader's answer, up to the buffer's length at a time.
 * Its one slot (shared by every simulated reader) holds a SimulatedThaiIdCard or nothing; the
 * card is active as soon as it is inserted, as with a reader that activates a card on insertion.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowCcidUsbDeviceConnection extends ShadowUsbDeviceConnection {

    private static final int HEADER_LENGTH = 10;
    private static final int ICC_PRESENT_ACTIVE = 0x00;
    private static final int ICC_NOT_PRESENT = 0x02;
    private static final int COMMAND_FAILED = 0x40;
    private static final int ICC_MUTE = 0xFE;
    private static final byte[] T0_PARAMETERS = {0x11, 0x00, 0x00, 0x0A, 0x00};

    private static volatile SimulatedThaiIdCard card;

    private final ByteArrayOutputStream command = new ByteArrayOutputStream();
    private byte[] answer = new byte[0];
    private int answerOffset;

    /**
     * Puts the card of a card file into the slot.
     */
    public static void insertCard(File cardFile) throws IOException {
        // The change is not announced: a CCID reader with an interrupt endpoint reports an
        // insertion or removal with RDR_to_PC_NotifySlotChange, this one sends nothing.
        card = SimulatedThaiIdCard.load(cardFile);
    }

    public static void removeCard() {
        card = null;
    }

    /** The slot starts with the card named by the system property smartcard.file, if any. */
    static void insertCardFromSystemProperty() throws IOException {
        card = SimulatedThaiIdCard.fromSystemProperty();
    }

    @Resetter
    public static void reset() {
        card = null;
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
            return receive(buffer, offset, length);
        }
        return send(buffer, offset, length);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    private synchronized int send(byte[] buffer, int offset, int length) {
        command.write(buffer, offset, length);
        byte[] bytes = command.toByteArray();
        if (bytes.length >= HEADER_LENGTH && bytes.length >= HEADER_LENGTH + dataLength(bytes)) {
            command.reset();
            answer = answer(bytes);
            answerOffset = 0;
        }
        return length;
    }

    private synchronized int receive(byte[] buffer, int offset, int length) {
        if (answerOffset >= answer.length) {
            // Nothing to send: the transfer times out
            return -1;
        }
        int count = Math.min(length, answer.length - answerOffset);
        System.arraycopy(answer, answerOffset, buffer, offset, count);
        answerOffset += count;
        return count;
    }

    private static byte[] answer(byte[] message) {
        SimulatedThaiIdCard slotCard = card;
        int iccStatus = slotCard == null ? ICC_NOT_PRESENT : ICC_PRESENT_ACTIVE;
        byte[] data = Arrays.copyOfRange(message, HEADER_LENGTH, HEADER_LENGTH + dataLength(message));

        switch (message[0]) {
            case 0x62: // PC_to_RDR_IccPowerOn -> RDR_to_PC_DataBlock with the ATR
                if (slotCard == null) {
                    return reply(0x80, message, COMMAND_FAILED | iccStatus, ICC_MUTE, new byte[0]);
                }
                return reply(0x80, message, iccStatus, 0, slotCard.powerOn());
            case 0x6F: // PC_to_RDR_XfrBlock -> RDR_to_PC_DataBlock with the card's answer
                if (slotCard == null) {
                    return reply(0x80, message, COMMAND_FAILED | iccStatus, ICC_MUTE, new byte[0]);
                }
                return reply(0x80, message, iccStatus, 0, data.length == 0 ? new byte[0] : slotCard.transmit(data));
            case 0x6D: // PC_to_RDR_ResetParameters -> RDR_to_PC_Parameters (T=0)
                if (slotCard == null) {
                    return reply(0x82, message, COMMAND_FAILED | iccStatus, ICC_MUTE, new byte[0]);
                }
                return reply(0x82, message, iccStatus, 0, T0_PARAMETERS);
            case 0x6B: // PC_to_RDR_Escape: no escape commands
                return reply(0x83, message, COMMAND_FAILED | iccStatus, 0, new byte[0]);
            default: // Command not supported -> RDR_to_PC_SlotStatus
                return reply(0x81, message, COMMAND_FAILED | iccStatus, 0, new byte[0]);
        }
    }

    private static byte[] reply(int messageType, byte[] request, int status, int error, byte[] data) {
        byte[] reply = new byte[HEADER_LENGTH + data.length];
        reply[0] = (byte) messageType;
        reply[1] = (byte) data.length;
        reply[2] = (byte) (data.length >> 8);
        reply[3] = (byte) (data.length >> 16);
        reply[4] = (byte) (data.length >> 24);
        reply[5] = request[5];
        reply[6] = request[6];
        reply[7] = (byte) status;
        reply[8] = (byte) error;
        // Byte 9 (bChainParameter, bClockStatus, or bProtocolNum T=0) stays 0
        System.arraycopy(data, 0, reply, HEADER_LENGTH, data.length);
        return reply;
    }

    private static int dataLength(byte[] message) {
        return (message[1] & 0xff) | ((message[2] & 0xff) << 8) | ((message[3] & 0xff) << 16) | ((message[4] & 0xff) << 24);
    }
}
