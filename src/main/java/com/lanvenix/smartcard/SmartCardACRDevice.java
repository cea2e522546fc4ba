/*
 * Reads text fields and a photo from a smart card in a USB reader through the com.acs.smartcard
 * Reader, and reports them to an OnSmartCardACRChangeListener. setupACR must run first. It stores
 * the listener, builds the Reader, registers a USB broadcast receiver and scans for a device whose
 * product name contains "ACR"; the permission broadcast for that device then opens the Reader. A
 * card state change into "Present" calls readCard, which resets the card and has handleTransmit
 * queue one AsyncTask per text field and a last one for the photo. Text replies are stored into
 * the shared mCardPersonalInfo, and the photo task joins twenty reads into a Bitmap and passes
 * both to onResultCompleted.
 */
package com.lanvenix.smartcard;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.acs.smartcard.Reader;
import com.acs.smartcard.ReaderException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SmartCardACRDevice {

    /**
     * The listener given to setupACR. Posted callbacks read this field when they run, so they
     * reach whichever listener was set last.
     */
    private OnSmartCardACRChangeListener mListener;
    /**
     * Holds the one instance whose USB manager, Reader and receiver are shared by every caller of
     * getInstance.
     */
    private static SmartCardACRDevice mInstance;
    private UsbManager mManager;
    private PendingIntent mPermissionIntent;
    /**
     * The reader picked by scanDevices. It is used for the permission check, for opening the
     * Reader and for getDeviceInfo, and it keeps its value when a later scan finds no match.
     */
    private UsbDevice mCardReaderDevice;
    private Reader mReader;

    /**
     * Replaced by handleTransmit for each card, filled one field at a time by updateCardInfoBean
     * as text replies arrive, and handed to onResultCompleted by the photo task.
     */
    private ThaiSmartCard.PersonalInformation mCardPersonalInfo;

    /**
     * SELECT ends with the length byte 0x08 and carries no data. It is always concatenated with
     * the eight bytes of THAI_CARD before use, giving one 13-byte APDU after getCompactHexString.
     */
    final String SELECT = "0x00, 0xA4, 0x04, 0x00, 0x08";
    /**
     * The last byte is missing here on purpose: the last byte of the read command is appended, so
     * GET RESPONSE asks for exactly the length the read asked for.
     */
    final String GET_RESPONSE_NO_LC = "0x00, 0xC0, 0x00, 0x00";
    final String THAI_CARD = "0xA0, 0x00, 0x00, 0x00, 0x54, 0x48, 0x00, 0x01";

    /** ทำความเข้าใจเพิ่มเติม 
     final String CMD_*****_IN_HEX = "0x80, 0xb0, 0x00, [BLOCK_NAME], 0x02, 0x00, [CHAR_NAME]";
     [BLOCK_NAME] ตำแหน่งเริ่มต้นในการอ่าน
     [CHAR_NAME]  ขนาดของข้อมูลที่ต้องการจะอ่าน
     **/

    final String CMD_CID = "0x80, 0xb0, 0x00, 0x04, 0x02, 0x00, 0x0d"; // 00 04 13
    /**
     * Each read command has seven bytes, and its last byte is the length to read, for example 0x64
     * (100) here; that same byte becomes the GET RESPONSE length.
     */
    final String CMD_THFULLNAME = "0x80, 0xb0, 0x00, 0x11, 0x02, 0x00, 0x64";
    final String CMD_ENFULLNAME = "0x80, 0xb0, 0x00, 0x75, 0x02, 0x00, 0x64"; // 00 64
    final String CMD_BIRTH = "0x80, 0xb0, 0x00, 0xD9, 0x02, 0x00, 0x08"; // 00 08
    final String CMD_GENDER = "0x80, 0xb0, 0x00, 0xe1, 0x02, 0x00, 0x01"; // 00 01
    final String CMD_FIRST_4_PICTURE_CODE_UNDERPICTURE = "0x80, 0xB0, 0x00, 0xE2, 0x02, 0x00, 0x04";
    final String CMD_LAST_8_PICTURE_CODE_UNDERPICTURE = "0x80, 0xb0, 0x00, 0xee, 0x02, 0x00, 0x08";
    final String CMD_ISSUER = "0x80, 0xb0, 0x00, 0xF6, 0x02, 0x00, 0x64"; // 00 100
    final String CMD_ISSUE = "0x80, 0xb0, 0x01, 0x67, 0x02, 0x00, 0x08"; // 00 08
    final String CMD_EXPIRE = "0x80, 0xb0, 0x01, 0x6F, 0x02, 0x00, 0x08"; // 00 08
    final String CMD_ADDRESS = "0x80, 0xb0, 0x15, 0x79, 0x02, 0x00, 0x64"; // 00 100
    /**
     * Each photo command's two offset bytes are the previous ones plus 0xFF, the length each one
     * reads. For example, 0x017B + 0xFF = 0x027A, continuing up to 0x1468 for the twentieth, so
     * the twenty reads cover adjacent 255-byte ranges, at most 5100 bytes in all.
     */
    final String CMD_PHOTO1 = "0x80, 0xb0, 0x01, 0x7B, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO2 = "0x80, 0xb0, 0x02, 0x7A, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO3 = "0x80, 0xb0, 0x03, 0x79, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO4 = "0x80, 0xb0, 0x04, 0x78, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO5 = "0x80, 0xb0, 0x05, 0x77, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO6 = "0x80, 0xb0, 0x06, 0x76, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO7 = "0x80, 0xb0, 0x07, 0x75, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO8 = "0x80, 0xb0, 0x08, 0x74, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO9 = "0x80, 0xb0, 0x09, 0x73, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO10 = "0x80, 0xb0, 0x0A, 0x72, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO11 = "0x80, 0xb0, 0x0B, 0x71, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO12 = "0x80, 0xb0, 0x0C, 0x70, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO13 = "0x80, 0xb0, 0x0D, 0x6F, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO14 = "0x80, 0xb0, 0x0E, 0x6E, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO15 = "0x80, 0xb0, 0x0F, 0x6D, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO16 = "0x80, 0xb0, 0x10, 0x6C, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO17 = "0x80, 0xb0, 0x11, 0x6B, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO18 = "0x80, 0xb0, 0x12, 0x6A, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO19 = "0x80, 0xb0, 0x13, 0x69, 0x02, 0x00, 0xFF";
    final String CMD_PHOTO20 = "0x80, 0xb0, 0x14, 0x68, 0x02, 0x00, 0xFF";

    /**
     * TransmitBitmapTask sends these in array order and joins the chunks in that order, so
     * reordering the entries reorders the image bytes.
     */
    final String[] CMD_PHOTO_ENTIRE = {
            CMD_PHOTO1,
            CMD_PHOTO2,
            CMD_PHOTO3,
            CMD_PHOTO4,
            CMD_PHOTO5,
            CMD_PHOTO6,
            CMD_PHOTO7,
            CMD_PHOTO8,
            CMD_PHOTO9,
            CMD_PHOTO10,
            CMD_PHOTO11,
            CMD_PHOTO12,
            CMD_PHOTO13,
            CMD_PHOTO14,
            CMD_PHOTO15,
            CMD_PHOTO16,
            CMD_PHOTO17,
            CMD_PHOTO18,
            CMD_PHOTO19,
            CMD_PHOTO20};

    /** HM = Hex mode **/

    final String getCompactHexString(String aString) {
        // Drops every "0x", comma and space and keeps letter case, so "0x80, 0xb0" becomes "80b0".
        // Strings concatenated without a separator still work: "0x00" + "0d" gives "000d".
        return aString.replaceAll("0x", "")
                .replaceAll(",", "")
                .replaceAll(" ", "");
    }

    /**
     * Instance initializers run in textual order, so these are built after the command strings
     * above. updateCardInfoBean compares TransmitParams.rawCmd against them, which matches because
     * rawCmd comes from the same getCompactHexString call on the same string.
     */
    public final String CMD_THFULLNAME_HM = getCompactHexString(CMD_THFULLNAME);
    public final String CMD_ENFULLNAME_HM = getCompactHexString(CMD_ENFULLNAME);
    public final String CMD_CID_HM = getCompactHexString(CMD_CID); // 00 04 13
    public final String CMD_ADDRESS_HM = getCompactHexString(CMD_ADDRESS);
    public final String CMD_BIRTH_HM = getCompactHexString(CMD_BIRTH); // 00 d9 08
    public final String CMD_EXPIRE_HM = getCompactHexString(CMD_EXPIRE);
    public final String CMD_GENDER_HM = getCompactHexString(CMD_GENDER);
    public final String CMD_ISSUE_HM = getCompactHexString(CMD_ISSUE);
    public final String CMD_ISSUER_HM = getCompactHexString(CMD_ISSUER);
    public final String CMD_FIRST_4_PICTURE_CODE_UNDERPICTURE_HM = getCompactHexString(CMD_FIRST_4_PICTURE_CODE_UNDERPICTURE);
    public final String CMD_LAST_8_PICTURE_CODE_UNDERPICTURE_HM = getCompactHexString(CMD_LAST_8_PICTURE_CODE_UNDERPICTURE);

    /**
     * Creates the instance on the first call and returns that same instance afterwards. Its
     * Handler is bound to the thread that makes this first call.
     */
    public static SmartCardACRDevice getInstance() {
        if (mInstance == null) {
            mInstance = new SmartCardACRDevice();
        }
        return mInstance;
    }

    /**
     * Indexed directly by the state value passed to onStateChange; the chosen names are then
     * compared as text to detect insertion and removal.
     */
    private final String[] stateStrings = {"Unknown", "Absent", "Present", "Swallowed", "Powered", "Negotiable", "Specific"};
    /**
     * Used both for the PendingIntent sent with permission requests and for the receiver's filter,
     * so the two must stay equal for the reply to be received.
     */
    private final String ACTION_USB_PERMISSION = "com.android.lanvenix.USB_PERMISSION";
    /**
     * new Handler() takes the current thread's Looper, so the first getInstance call must come
     * from a thread that has one, or construction throws. Every delayed callback in this class
     * runs on that thread.
     */
    private final Handler postHandle = new Handler();
    /**
     * Set on every state change to whether the card has just become Present, and read only right
     * after it is set.
     */
    private boolean isPushCard = false;

    public void setupACR(Context context, OnSmartCardACRChangeListener mListener) {
        // Each call takes the new listener and closes the Reader of the call before it.
        this.mListener = mListener;
        mManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        setupPermission(context);
        if (mReader != null) {
            mReader.close();
        }
        // The new Reader is not opened here; mReceiver opens it once permission for
        // mCardReaderDevice is granted.
        mReader = new Reader(mManager);
        mReader.setOnStateChangeListener(new Reader.OnStateChangeListener() {
            @Override
            public void onStateChange(int i, final int prevState, int currState) {
                int prev;
                // Out-of-range values become CARD_UNKNOWN before stateStrings is indexed, so an
                // unexpected state value cannot index past the array.
                prev = prevState < Reader.CARD_UNKNOWN || prevState > Reader.CARD_SPECIFIC ? Reader.CARD_UNKNOWN : prevState;
                try {
                    currState = currState < Reader.CARD_UNKNOWN || currState > Reader.CARD_SPECIFIC ? Reader.CARD_UNKNOWN : currState;
                    String prevStateStr = stateStrings[prev];
                    String currStateStr = stateStrings[currState];
                    // Only a transition into "Present" from another state starts a read, so a
                    // repeated Present report does not read the card twice.
                    isPushCard = (!prevStateStr.equals("Present") && currStateStr.equals("Present"));
                    if (isPushCard) {
                        // readCard resets the card synchronously on this callback's thread. If it
                        // throws, the catch below swallows the exception and no fields are read.
                        readCard();
                    }
                    if (!prevStateStr.equals("Absent") && currStateStr.equals("Absent")) {
                        // A transition into "Absent" from another state notifies the listener 100
                        // ms later, on postHandle's thread.
                        postHandle.postDelayed(() -> SmartCardACRDevice.this.mListener.onCardRelease(), 100);
                    }

                } catch (Exception ignored) {

                }
            }
        });

        scanDevices();
    }

    /**
     * onCardInsert is posted to run 100 ms later, while initializeCard runs now. If initializeCard
     * throws, handleTransmit is skipped and the exception goes to the caller, but onCardInsert
     * still fires.
     */
    public void readCard() throws Exception {
        postHandle.postDelayed(() -> {
            try {
                mListener.onCardInsert();
            } catch (Exception ignored) {
            }

        }, 100);
        initializeCard();
        handleTransmit();
    }

    public void setupPermission(Context context) {
        // This runs once per instance, so the receiver is registered only once, on the application
        // context, which outlives any activity. When targeting and running API 34 or higher, the
        // intent is immutable and the receiver is not exported.
        if (mPermissionIntent == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                    context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
            } else {
                mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_MUTABLE : 0));
            }
            // The filter covers the permission reply and reader attach and detach, all of which
            // mReceiver handles.
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_USB_PERMISSION);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                    context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                context.getApplicationContext().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(mReceiver, filter);
            }
        }
    }

    /**
     * ในบางกรณีเราต้อง scan การต่อของอุปกรณ์ที่เจอไว้ก่อน
     **/
    void scanDevices() {
        // HashMap iteration order is unspecified, so when more than one attached device has "ACR"
        // in its product name, which one is picked is not fixed.
        HashMap<String, UsbDevice> deviceList = mManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();
            // Devices with no product name, or whose name lacks "ACR", are skipped. If none match,
            // mCardReaderDevice keeps its earlier value and no permission is requested.
            if (device.getProductName() == null || !device.getProductName().contains("ACR")) {
                continue;
            }

            mCardReaderDevice = device;
            // The request needs mPermissionIntent, which setupPermission creates. The answer comes
            // back as the ACTION_USB_PERMISSION broadcast to mReceiver.
            if (mPermissionIntent != null) {
                postHandle.postDelayed(() -> {
                    mManager.requestPermission(device, mPermissionIntent);
                }, 100);
            }
            break;
        }
    }

    /**
     * Returns the Android device name, the reader's product name and its vendor id, comma separated.
     *
     * @return the device info, or an empty string if no reader was found.
     **/
    public String getDeviceInfo() {
        if (mCardReaderDevice != null) {
            return String.format("%s,%s,%s", SmartCardGenericDevice.getAndroidDeviceName(), mCardReaderDevice.getProductName(), mCardReaderDevice.getVendorId());
        }
        return "";
    }

    /**
     * Returns the product name of the found card reader, or an empty string if none was found.
     **/
    public String getDeviceProductName() {
        if (mCardReaderDevice != null) {
            return String.format("%s", mCardReaderDevice.getProductName());
        }
        return "";
    }

    /**
     * The synchronized blocks lock on this receiver object. Any exception, including a failed
     * open, is shown as a short Toast with its message.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (ACTION_USB_PERMISSION.equals(action)) {
                    synchronized (this) {
                        // The permission broadcast also arrives when the user denies access, so
                        // the Reader is opened only when hasPermission confirms that access was
                        // granted.
                        if (mCardReaderDevice != null && mManager.hasPermission(mCardReaderDevice)) {
                            mReader.open(mCardReaderDevice);
                        }
                    }
                } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    synchronized (this) {
                        // The listener hears of every detached USB device, while the Reader is
                        // closed only when the detached device is the one it has open.
                        mListener.onCardReaderDetach();
                        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (device != null && device.equals(mReader.getDevice())) {
                            mReader.close();
                        }
                    }
                } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    mListener.onCardReaderAttach();
                    // Rescanning picks up the newly attached reader and requests permission for
                    // it.
                    scanDevices();
                }
            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Warm-resets the card in slot 0, allows either T=0 or T=1, then sends a fixed five-byte
     * command and discards its 300-byte response. Any ReaderException goes up to readCard, which
     * then skips handleTransmit.
     */
    void initializeCard() throws ReaderException {
        mReader.power(0, Reader.CARD_WARM_RESET);
        mReader.setProtocol(0, Reader.PROTOCOL_T0 | Reader.PROTOCOL_T1);

        byte[] cmd = {(byte) 0xff, (byte) 0xca, 0x00, 0x00, 0x00};
        byte[] rsp = new byte[300];

        mReader.transmit(0/**slotnum**/, cmd, 5, rsp, rsp.length);
    }

    /**
     * Stores value in the mCardPersonalInfo field whose command matches rawCmd and returns a
     * label. An unknown rawCmd stores nothing and returns "CMD_UNDEFINED". handleTransmit must
     * already have created mCardPersonalInfo, or this throws NullPointerException.
     */
    public String updateCardInfoBean(String rawCMD, String value) {
        if (rawCMD.equals(CMD_CID_HM)) {
            mCardPersonalInfo.PersonalID = value;
            return "CMD_CID_HM";
        } else if (rawCMD.equals(CMD_ENFULLNAME_HM)) {
            mCardPersonalInfo.NameEN = value;
            return "CMD_ENFULLNAME_HM";
        } else if (rawCMD.equals(CMD_THFULLNAME_HM)) {
            mCardPersonalInfo.NameTH = value;
            return "CMD_THFULLNAME_HM";
        } else if (rawCMD.equals(CMD_GENDER_HM)) {
            mCardPersonalInfo.Gender = value;
            return "CMD_GENDER_HM";
        } else if (rawCMD.equals(CMD_BIRTH_HM)) {
            mCardPersonalInfo.BirthDate = value;
            return "CMD_BIRTH_HM";
        } else if (rawCMD.equals(CMD_EXPIRE_HM)) {
            mCardPersonalInfo.ExpireDate = value;
            return "CMD_EXPIRE_HM";
        } else if (rawCMD.equals(CMD_ISSUE_HM)) {
            mCardPersonalInfo.IssueDate = value;
            return "CMD_ISSUE_HM";
        } else if (rawCMD.equals(CMD_ADDRESS_HM)) {
            mCardPersonalInfo.Address = value;
            return "CMD_ADDRESS_HM";
        } else if (rawCMD.equals(CMD_ISSUE_HM)) {
            mCardPersonalInfo.IssueDate = value;
            return "CMD_ISSUE_HM";
        } else if (rawCMD.equals(CMD_ISSUER_HM)) {
            mCardPersonalInfo.Issuer = value;
            return "CMD_ISSUER_HM";
        } else if (rawCMD.equals(CMD_FIRST_4_PICTURE_CODE_UNDERPICTURE_HM)) {
            mCardPersonalInfo.PictureTag = value;
            return "CMD_FIRST_4_PICTURE_CODE_UNDERPICTURE_HM";
        } else if (rawCMD.equals(CMD_LAST_8_PICTURE_CODE_UNDERPICTURE_HM)) {
            // Appends to the tag stored by the first-four command, which handleTransmit queues
            // just before this one. With AsyncTask's serial default executor, that reply is stored
            // first, so four characters plus eight give a twelve-character tag.
            mCardPersonalInfo.PictureTag = mCardPersonalInfo.PictureTag + value;
            return "CMD_LAST_8_PICTURE_CODE_UNDERPICTURE";
        }

        return "CMD_UNDEFINED";
    }

    /**
     * Transmit a command in hex string format.
     *
     * @param slotNum    the slot number.
     * @param command    the APDU command in hex string format.
     * @param label the command label (not used).
     */
    private void transmitCommandHexString(int slotNum, String command, String label) {
        // Get the APDU command and response
        String selectApdu = getCompactHexString(SELECT + THAI_CARD);
        String readApdu = getCompactHexString(command);

        // The last byte of the command is the length used for GET RESPONSE
        String lastFew = readApdu.substring(readApdu.length() - 2);
        // For CMD_CID the compact read is "80b0000402000d", so lastFew is "0d" and the GET
        // RESPONSE becomes "00C000000d".
        String getResponseApdu = getCompactHexString(GET_RESPONSE_NO_LC + lastFew);

        TransmitParams params = new TransmitParams();
        params.slotNum = slotNum;
        // A negative controlCode makes TransmitTask call transmit rather than control.
        params.controlCode = -1;
        params.rawCmd = readApdu;
        // TransmitTask splits this on '\n' and sends the three APDUs in this order, but it
        // publishes only the last one's result, so the stored value is the GET RESPONSE reply.
        params.commandString = selectApdu + "\n" + readApdu + "\n" + getResponseApdu;

        // Transmit the commands
        new TransmitTask().execute(params);
    }

    /**
     * Convert a string of hex data into a byte array.
     *
     * @param hexString the hex string.
     * @return the byte array.
     */
    private byte[] toByteArray(String hexString) {
        // Characters other than 0-9, A-F and a-f are ignored, so "00 A4" and "00A4" both give the
        // bytes 0x00, 0xA4.
        int hexStringLength = hexString.length();
        byte[] byteArray = null;
        int count = 0;
        char c;
        int i;

        // Count number of hex characters
        for (i = 0; i < hexStringLength; i++) {
            c = hexString.charAt(i);
            if (c >= '0' && c <= '9' || c >= 'A' && c <= 'F' || c >= 'a'
                    && c <= 'f') {
                count++;
            }
        }

        // An odd digit count rounds up and leaves the last byte with only its high nibble: "ABC"
        // counts 3 digits and gives 2 bytes, 0xAB then 0xC0.
        byteArray = new byte[(count + 1) / 2];
        boolean first = true;
        int len = 0;
        int value;
        for (i = 0; i < hexStringLength; i++) {
            c = hexString.charAt(i);
            if (c >= '0' && c <= '9') {
                value = c - '0';
            } else if (c >= 'A' && c <= 'F') {
                value = c - 'A' + 10;
            } else if (c >= 'a' && c <= 'f') {
                value = c - 'a' + 10;
            } else {
                value = -1;
            }

            if (value >= 0) {

                if (first) {

                    // The first digit of a pair fills the high nibble; the second is ORed into the
                    // low nibble and moves on to the next byte.
                    byteArray[len] = (byte) (value << 4);

                } else {

                    byteArray[len] |= value;
                    len++;
                }

                first = !first;
            }
        }

        return byteArray;
    }

    void handleTransmit() {
        // A fresh PersonalInformation for each card keeps the previous card's fields out of this
        // result. AsyncTask.execute runs tasks one after another by default, so the eleven reads
        // go out in this order and the photo task, queued last, starts after them.
        mCardPersonalInfo = new ThaiSmartCard.PersonalInformation();
        transmitCommandHexString(0, CMD_CID, "CMD_CID");
        transmitCommandHexString(0, CMD_ENFULLNAME, "CMD_ENFULLNAME");
        transmitCommandHexString(0, CMD_THFULLNAME, "CMD_THFULLNAME");
        transmitCommandHexString(0, CMD_ADDRESS, "CMD_ADDRESS");
        transmitCommandHexString(0, CMD_GENDER, "CMD_GENDER");
        transmitCommandHexString(0, CMD_BIRTH, "CMD_BIRTH");
        transmitCommandHexString(0, CMD_EXPIRE, "CMD_EXPIRE");
        transmitCommandHexString(0, CMD_ISSUE, "CMD_ISSUE");
        transmitCommandHexString(0, CMD_ISSUER, "CMD_ISSUER");
        transmitCommandHexString(0, CMD_FIRST_4_PICTURE_CODE_UNDERPICTURE, "CMD_FIRST_4_PICTURE_CODE_UNDERPICTURE");
        transmitCommandHexString(0, CMD_LAST_8_PICTURE_CODE_UNDERPICTURE, "CMD_LAST_8_PICTURE_CODE_UNDERPICTURE");
        transmitCommandToLoadImage(0);
    }

    /**
     * Read the photo from the card.
     *
     * @param slotNum the slot number.
     */
    private void transmitCommandToLoadImage(int slotNum) {

        TransmitParams params = new TransmitParams();
        params.slotNum = slotNum;
        params.controlCode = -1;

        // Transmit the commands
        new TransmitBitmapTask().execute(params);
    }

    /**
     * onResultCompleted comes from the photo task after its twenty reads. It carries whatever text
     * fields were stored by then, and the bitmap is null when no photo chunk was read.
     */
    public interface OnSmartCardACRChangeListener {
        void onResultCompleted(ThaiSmartCard.PersonalInformation personalInformation, Bitmap personalImage);

        void onCardInsert();

        void onCardRelease();

        void onCardReaderAttach();

        void onCardReaderDetach();
    }

    /**
     * Input to both tasks. TransmitBitmapTask reads only slotNum and controlCode and builds its
     * own APDUs.
     */
    private class TransmitParams {

        public int slotNum;
        public int controlCode;
        public String rawCmd;
        public String commandString;
    }

    private class TransmitTask extends AsyncTask<TransmitParams, TransmitProgress, Void> {

        /**
         * Run a transmit or control command.
         *
         * @param params the transmit parameters.
         */
        @Override
        protected Void doInBackground(TransmitParams... params) {

            TransmitProgress progress;
            byte[] command;
            byte[] response;
            int responseLength;
            int offset;
            int next;

            // Split into separate lines and transmit each line

            offset = 0;
            do {
                // Each pass takes the text up to the next '\n', or the rest when none is left. A
                // next of -1 resets offset to 0 but also ends the loop.
                next = params[0].commandString.indexOf('\n', offset);
                if (next >= 0) {
                    command = toByteArray(params[0].commandString.substring(offset, next));
                } else {
                    command = toByteArray(params[0].commandString.substring(offset));
                }
                offset = next + 1;

                // Run the transmit or control command
                response = new byte[65538];
                // A new progress is built for every line, so after the loop it holds only the last
                // line's outcome; a failure on an earlier line is not reported.
                progress = new TransmitProgress();
                progress.controlCode = params[0].controlCode;
                try {

                    if (params[0].controlCode < 0) {

                        responseLength = mReader.transmit(
                                params[0].slotNum,
                                command, command.length,
                                response, response.length);

                    } else {

                        responseLength = mReader.control(
                                params[0].slotNum,
                                params[0].controlCode,
                                command, command.length,
                                response, response.length);
                    }

                    progress.rawCmd = params[0].rawCmd;
                    progress.command = command;
                    progress.commandLength = command.length;
                    progress.response = response;
                    progress.responseLength = responseLength;
                    progress.e = null;

                } catch (Exception e) {

                    progress.rawCmd = params[0].rawCmd;
                    progress.command = null;
                    progress.commandLength = 0;
                    progress.response = null;
                    progress.responseLength = 0;
                    progress.e = e;
                }

            } while (next >= 0);

            // Called once, from the background thread, after the last line; onProgressUpdate then
            // runs on the main thread.
            publishProgress(progress);
            return null;
        }

        @Override
        protected void onProgressUpdate(TransmitProgress... progresses) {
            // When the last line failed, the field stays unset; a decoding exception is swallowed
            // the same way.
            if (progresses[0].e == null) {
                try {

                    // The whole 65538-byte buffer is decoded, not just responseLength bytes. The
                    // unused zero bytes become U+0000, and trim() strips them because it drops
                    // every char up to U+0020.
                    // '#' becomes a space and U+0090 chars are removed before the value is stored.
                    String result = ThaiSmartCard.decodeText(progresses[0].response);

                    updateCardInfoBean(progresses[0].rawCmd, result);

                } catch (UnsupportedEncodingException e) {

                }
            }
        }
    }

    private class TransmitBitmapTask extends AsyncTask<TransmitParams, TransmitProgress, Void> {
        @Override
        protected Void doInBackground(TransmitParams... params) {
            TransmitProgress progress;
            int responseLength = 0;
            int totalLength = 0;
            int offset;
            int next;

            // SELECT is resent before each of the twenty reads, so every photo command is the same
            // three-line sequence of SELECT, read and GET RESPONSE that TransmitTask uses.
            String selectApdu = getCompactHexString(SELECT + THAI_CARD);
            List<byte[]> photoChunks = new ArrayList<>();
            for (String x : CMD_PHOTO_ENTIRE) {

                // Get the APDU command and response
                String readApdu = getCompactHexString(x);

                // The last byte of the command is the length used for GET RESPONSE
                String lastFew = readApdu.substring(readApdu.length() - 2);
                String getResponseApdu = getCompactHexString(GET_RESPONSE_NO_LC + lastFew);
                String commandString = selectApdu + "\n" + readApdu + "\n" + getResponseApdu;

                // Number of lines transmitted successfully for this command
                int line = 0;

                // Split into separate lines and transmit each line
                offset = 0;
                do {
                    byte[] command;
                    byte[] response;
                    next = commandString.indexOf('\n', offset);
                    if (next >= 0) {
                        command = toByteArray(commandString.substring(offset, next));
                    } else {
                        command = toByteArray(commandString.substring(offset));
                    }
                    offset = next + 1;

                    // Run the transmit or control command
                    try {

                        response = new byte[65538];
                        responseLength = mReader.transmit(
                                params[0].slotNum,
                                command, command.length,
                                response, response.length);

                    } catch (Exception e) {
                        continue;
                    }

                    // The third line (GET RESPONSE) carries the photo data; drop the status word
                    int nextLine = line + 1;
                    // Counter value 0 is SELECT and 1 is the read. If a full reply comes back,
                    // responseLength 257 minus the two status bytes leaves 255 photo bytes. A
                    // reply shorter than two bytes makes copyOfRange throw, and the chunk is
                    // skipped.
                    if (line == 2) {
                        try {
                            responseLength = responseLength - 2;
                            photoChunks.add(Arrays.copyOfRange(response, 0, responseLength));
                            totalLength += responseLength;
                            nextLine = 0;
                        } catch (Exception ignored) {
                        }
                    }
                    line = nextLine;
                } while (next >= 0);
            }

            progress = new TransmitProgress();
            progress.controlCode = params[0].controlCode;
            // totalLength sums the lengths of the kept chunks, which equals the length of the
            // joined array, so the decode below covers exactly the photo bytes.
            progress.responseLength = totalLength;

            for (byte[] chunk : photoChunks) {
                // progress.response starts null and combine skips null arrays, so the first pass
                // only copies the first chunk; each later pass copies everything again to append
                // one more chunk.
                progress.response = combine(progress.response, chunk);
            }

            // The bitmap and the collected fields reach the listener on postHandle's thread. With no
            // photo chunk the bitmap is null. Exceptions there are swallowed.
            postHandle.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = progress.response == null ? null : BitmapFactory.decodeByteArray(progress.response, 0, progress.responseLength);
                        mListener.onResultCompleted(mCardPersonalInfo, bitmap);

                    } catch (Exception ignored) {
                    }
                }
            });
            return null;
        }

        /**
         * Joins the non-null arrays in order into a new array. A single argument is returned as
         * is, without copying, and a null argument list gives null.
         */
        private byte[] combine(byte[]... arrays) {
            if (arrays == null) {
                return null;
            }
            if (arrays.length == 1) {
                return arrays[0];
            }
            int length = 0;
            for (byte[] array : arrays) {
                if (array != null) {
                    length += array.length;
                }
            }
            byte[] result = new byte[length];
            int pos = 0;
            for (byte[] array : arrays) {
                if (array == null) {
                    continue;
                }
                System.arraycopy(array, 0, result, pos, array.length);
                pos += array.length;
            }
            return result;
        }
    }

    /**
     * Outcome of one transmitted line, or of the whole photo. When the transmit threw, e is set
     * and command, response and the lengths are cleared. The photo task fills only controlCode,
     * response and responseLength.
     */
    private class TransmitProgress {

        public Exception e;
        public int controlCode;
        public String rawCmd;
        public byte[] command;
        public int commandLength;
        public byte[] response;
        public int responseLength;
    }
}
