package com.acs.smartcard;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import simulated.SimulatedThaiIdCard;

/**
 * Device stand-in for ACS's reader driver, which is not served: one one-slot reader holding a
 * simulated Thai ID card, driven by the Reader that opened it last. The card in the reader when it
 * is opened is the card file named by the system property smartcard.file (none when unset);
 * insertCard and removeCard change it later. Card state changes reach the listener on the
 * stand-in's own thread, as the driver's do.
 */
public class Reader {

    public static final int CARD_UNKNOWN = 0;
    public static final int CARD_ABSENT = 1;
    public static final int CARD_PRESENT = 2;
    public static final int CARD_SWALLOWED = 3;
    public static final int CARD_POWERED = 4;
    public static final int CARD_NEGOTIABLE = 5;
    public static final int CARD_SPECIFIC = 6;

    public static final int CARD_WARM_RESET = 2;

    public static final int PROTOCOL_T0 = 1;
    public static final int PROTOCOL_T1 = 2;

    private static volatile Reader openReader;
    private static final ExecutorService eventThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Reader events");
        thread.setDaemon(true);
        return thread;
    });

    private OnStateChangeListener listener;
    private volatile UsbDevice device;
    private volatile SimulatedThaiIdCard card;

    public interface OnStateChangeListener {
        void onStateChange(int slotNum, int prevState, int currState);
    }

    /**
     * The manager is ignored here; the ACS driver's Reader uses it to open the USB device.
     */
    public Reader(UsbManager manager) {
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public void open(UsbDevice device) {
        if (device == null) {
            throw new IllegalArgumentException("The device is null");
        }
        try {
            card = SimulatedThaiIdCard.fromSystemProperty();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read the card file: " + e.getMessage(), e);
        }
        // There is one simulated reader: a new open takes it over from an earlier Reader
        Reader earlier = openReader;
        if (earlier != null && earlier != this) {
            earlier.close();
        }
        this.device = device;
        openReader = this;
        if (card != null) {
            reportState(CARD_ABSENT, CARD_PRESENT);
        }
    }

    public void close() {
        if (openReader == this) {
            openReader = null;
        }
        device = null;
        card = null;
    }

    public UsbDevice getDevice() {
        return device;
    }

    /**
     * Puts the card of a card file into the open reader.
     */
    public static void insertCard(File cardFile) throws IOException {
        Reader reader = openReader;
        if (reader != null) {
            reader.card = SimulatedThaiIdCard.load(cardFile);
            reader.reportState(CARD_ABSENT, CARD_PRESENT);
        }
    }

    /**
     * Takes the card out of the open reader.
     */
    public static void removeCard() {
        Reader reader = openReader;
        if (reader != null && reader.card != null) {
            reader.card = null;
            reader.reportState(CARD_PRESENT, CARD_ABSENT);
        }
    }

    /**
     * The action is ignored, so every call powers the simulated card on and returns its ATR, while
     * in the ACS driver the action chooses power down, cold reset or warm reset.
     */
    public byte[] power(int slotNum, int action) throws ReaderException {
        return getCard(slotNum).powerOn();
    }

    /**
     * The preferred protocols are ignored and T=0 is answered every time, while the ACS driver
     * sets a protocol from those asked for.
     */
    public int setProtocol(int slotNum, int preferredProtocols) throws ReaderException {
        // The simulated card speaks T=0
        getCard(slotNum);
        return PROTOCOL_T0;
    }

    public int transmit(int slotNum, byte[] sendBuffer, int sendBufferLength, byte[] recvBuffer, int recvBufferLength) throws ReaderException {
        byte[] command = new byte[sendBufferLength];
        System.arraycopy(sendBuffer, 0, command, 0, sendBufferLength);
        byte[] response = getCard(slotNum).transmit(command);
        if (response.length > recvBufferLength) {
            throw new ReaderException("The receive buffer is too small");
        }
        System.arraycopy(response, 0, recvBuffer, 0, response.length);
        return response.length;
    }

    /**
     * Every control code fails here, while the ACS driver passes control codes on to the reader.
     */
    public int control(int slotNum, int controlCode, byte[] inBuffer, int inBufferLength, byte[] outBuffer, int outBufferLength) throws ReaderException {
        throw new ReaderException("Control code " + controlCode + " is not supported");
    }

    private SimulatedThaiIdCard getCard(int slotNum) throws ReaderException {
        if (device == null) {
            throw new ReaderException("The reader is not opened");
        }
        SimulatedThaiIdCard slotCard = card;
        if (slotNum != 0 || slotCard == null) {
            throw new ReaderException("The card is not present in slot " + slotNum);
        }
        return slotCard;
    }

    private void reportState(int prevState, int currState) {
        OnStateChangeListener stateListener = listener;
        if (stateListener != null) {
            eventThread.execute(() -> stateListener.onStateChange(0, prevState, currState));
        }
    }
}
