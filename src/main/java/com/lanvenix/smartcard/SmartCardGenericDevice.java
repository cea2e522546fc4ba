/*
 * Drives a USB smart-card reader over bulk transfers. A static getSmartCardDevice factory finds a
 * reader, sets it up with initialDevice and calls start to ask for USB permission. When permission
 * arrives, the permission receiver opens the device, picks the interface and endpoints, reports
 * OnReady and moves to attach/detach listening. After that, reset, getATR, sendAPDU and
 * sendEscapeCommand each claim the interface, send request bytes built by SmartCardMessage, read
 * one length-prefixed response and parse it. All of these depend on havePermission, which is set
 * only by the permission receiver and cleared by stop.
 */
package com.lanvenix.smartcard;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

/**
 * Applies to the PendingIntent created in registerUSB, where the mutability flag is chosen by
 * platform level.
 */
@SuppressLint("UnspecifiedImmutableFlag")
public class SmartCardGenericDevice {

    private static final String TAG = "SmartCardDevice";

    /**
     * Action of the private broadcast that UsbManager.requestPermission sends back through
     * mPermissionIntent; registerUSB filters on the same string.
     */
    private static final String ACTION_USB_PERMISSION = "lanvenix.smartcardreader.USB_PERMISSION";

    private Context context;
    /**
     * Gate for every transfer method: true once the permission receiver has opened the device and
     * found its endpoints, false again after stop. The attached receiver also sets it.
     */
    private boolean havePermission = false;

    // Selected USB card reader and its connection
    private UsbDevice mCardReaderDevice;
    /**
     * Connection, interface and endpoints are filled only in the permission receiver, so transfer
     * methods must not run before OnReady.
     */
    private UsbDeviceConnection deviceConnection = null;
    private UsbInterface deviceInterface = null;
    private UsbEndpoint inputEndpoint = null;
    private UsbEndpoint outputEndpoint = null;

    /**
     * Indexes passed to initialDevice. The permission receiver uses them to pick the interface and
     * its two endpoints.
     */
    private int infIndex = 0;
    private int endpointInputIndex = 0;
    private int endpointOutputIndex = 0;

    /**
     * Stays true until the permission receiver finishes setup. While true, the attached receiver
     * adopts any newly attached device as this reader.
     */
    private boolean stopped = true;
    /**
     * Set by start so that a second start call does not request permission again; stop clears it.
     */
    private boolean started = false;
    /**
     * Track whether the detached and attached receivers are registered, so each is registered at
     * most once and only unregistered by the path that knows it is registered.
     */
    private boolean deviceDetachedRegister = false;
    private boolean deviceAttachedRegister = false;

    /**
     * Raised at the start of each transfer method and lowered on its return paths; read by
     * isDeviceBusy.
     */
    private boolean isDeviceBusy = false;

    /**
     * Last probe result shared by getCardInsertState and isCardSlotJustInserted. Calling one
     * changes the transition the other reports next.
     */
    private boolean isCardInsertState = false;

    /**
     * Receives OnReady and OnDetached. The attached receiver only hands the reader to a new
     * instance when this is non-null.
     */
    private SmartCardDeviceEvent eventCallback = null;


    /**
     * Builds the request byte arrays and parses responses; created in initialDevice, so reset and
     * the transfer methods need initialDevice to have run.
     */
    private SmartCardMessage message;
    private PendingIntent mPermissionIntent;


    /**
     * Registered after setup completes and unregistered by stop; it only logs the key names of
     * each ACTION_USB_STATE broadcast.
     */
    private BroadcastReceiver usbStateChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Set<String> keySet = intent.getExtras().keySet();
            Log.d(TAG, "Usb State change ===");
            for (String s : keySet) {
                Log.d(TAG, "key: " + s);
            }
        }
    };


    /**
     * Completes the connection once the user answers the permission request. Every failure is
     * thrown as a RuntimeException and caught at the end, so a failed setup only logs and leaves
     * havePermission false.
     */
    private final BroadcastReceiver mUsbPermissionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {

                if (ACTION_USB_PERMISSION.equals(action)) {
                    Log.d(TAG, "USB permission broadcast received");
                    synchronized (this) {
                        if (mCardReaderDevice != null && mCardReaderDevice.getDeviceName().equals(mCardReaderDevice.getDeviceName())) {
                            // ask for the connection

                            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                            if (usbManager != null) {

                                // A denied request still delivers this broadcast, so permission is
                                // checked again rather than assumed.
                                if (!usbManager.hasPermission(mCardReaderDevice)) {
                                    throw new RuntimeException("USB permission not granted");
                                }

                                // initialize the connection
                                deviceConnection = usbManager.openDevice(mCardReaderDevice);
                                if (deviceConnection != null) {
                                    // now we've got the connection, we're ready to do transmission

                                    deviceInterface = mCardReaderDevice.getInterface(infIndex);
                                    inputEndpoint = deviceInterface.getEndpoint(endpointInputIndex);
                                    outputEndpoint = deviceInterface.getEndpoint(endpointOutputIndex);

                                    if (deviceInterface != null && inputEndpoint != null && outputEndpoint != null) {

                                        // These flags are set before OnReady so that the callback
                                        // can call transfer methods at once.
                                        havePermission = true;

                                        stopped = false;

                                        if (eventCallback != null) {
                                            eventCallback.OnReady(SmartCardGenericDevice.this);
                                        }

                                        Log.d(TAG, "Card device is ready");


                                        // Now that the reader is open, unplugging is watched for.
                                        // On API 34+ with a target of 34+, registerReceiver needs
                                        // an explicit exported flag.
                                        if (!deviceDetachedRegister) {
                                            IntentFilter detachedFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                                SmartCardGenericDevice.this.context.registerReceiver(mUsbDetachedReceiver, detachedFilter, Context.RECEIVER_EXPORTED);
                                            } else {
                                                SmartCardGenericDevice.this.context.registerReceiver(mUsbDetachedReceiver, detachedFilter);
                                            }
                                            deviceDetachedRegister = true;
                                        }

                                        if (!deviceAttachedRegister) {
                                            IntentFilter attachedFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                                            SmartCardGenericDevice.this.context.registerReceiver(mUsbAttachedReceiver, attachedFilter);
                                            deviceAttachedRegister = true;
                                        }

                                        // The permission receiver is unregistered after a
                                        // successful setup, so a later permission broadcast
                                        // reaches a new instance instead.
                                        SmartCardGenericDevice.this.context.unregisterReceiver(mUsbPermissionReceiver);

                                        IntentFilter stateFilter = new IntentFilter();
                                        stateFilter.addAction(UsbManager.ACTION_USB_STATE);
                                        context.registerReceiver(usbStateChangeReceiver, stateFilter);

                                    } else {
                                        throw new RuntimeException("Invalid USB device interface or endpoint");
                                    }


                                } else {
                                    throw new RuntimeException("Invalid USB device connection");
                                }


                            } else {
                                throw new RuntimeException("USB manager not found");
                            }
                        }
                    }
                }

            } catch (Exception ex) {
                // All setup errors end up here and are only logged; no callback is told about the
                // failure.
                Log.e(TAG, "onReceive: ", ex);
            }
        }
    };

    /**
     * Runs when a USB device is plugged in, both before first setup and after a detach. It starts
     * a fresh instance so permission and endpoints are negotiated again.
     */
    private final BroadcastReceiver mUsbAttachedReceiver = new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                // Without the device extra, the stored reader is used, so the name check below
                // then matches the current reader.
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                if( usbDevice == null) {
                    usbDevice = mCardReaderDevice;
                }
                else if (stopped) {
                    // While this reader runs, a device attached is another one
                    mCardReaderDevice = usbDevice;
                }

                Log.d(TAG, "USB device is detached");
                // Only a device whose system name equals the stored reader's name is handled;
                // other devices are ignored.
                if (usbDevice.getDeviceName().equals(mCardReaderDevice.getDeviceName())) {
                    if (eventCallback != null) {
                        // Usb device is attached again
                        havePermission = true;

                        // A new instance takes the reader over and reports it ready; this one
                        // stops listening, so each plug-in leaves one instance
                        SmartCardGenericDevice.getSmartCardDevice(context, eventCallback);

                        // This instance stops listening for attaches once the new instance exists,
                        // so one plug-in event creates one replacement.
                        SmartCardGenericDevice.this.context.unregisterReceiver(mUsbAttachedReceiver);
                        deviceAttachedRegister = false;
                    }
                }
            }
        }
    };

    /**
     * Handles unplugging of the current reader: it reports OnDetached, calls stop, then swaps
     * detach listening for attach listening so a replug can be picked up.
     */
    @SuppressLint("MissingPermission")
    private final BroadcastReceiver mUsbDetachedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                Log.d(TAG, "USB device is detached");
                // Matching is by the system device name, compared with the reader chosen at setup.
                if (usbDevice.getDeviceName().equals(mCardReaderDevice.getDeviceName())) {
                    if (eventCallback != null) {
                        // Usb device is detached
                        eventCallback.OnDetached(SmartCardGenericDevice.this);
                    }

                    // stop closes the connection and clears havePermission, so transfer methods
                    // return failure from here on.
                    stop();

                    // change USB detached intent to attached
                    if (!deviceAttachedRegister) {
                        // This registration is skipped if the attached receiver is already
                        // registered, for example from registerUSB, so it is never registered
                        // twice.
                        IntentFilter attachedFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                        SmartCardGenericDevice.this.context.registerReceiver(mUsbAttachedReceiver, attachedFilter);
                        deviceAttachedRegister = true;
                    }
                    // The detached receiver is registered again only by the next successful
                    // permission setup.
                    SmartCardGenericDevice.this.context.unregisterReceiver(mUsbDetachedReceiver);
                    deviceDetachedRegister = false;
                }
            }
        }
    };

    /**
     * Stores the target reader and its interface and endpoint indexes and creates the message
     * builder. It does not touch USB; start and the permission receiver do that. A null context or
     * device throws NullPointerException.
     */
    public void initialDevice(Context context, UsbDevice mUsbDevice, int infIndex, int endpointInputIndex, int endpointOutputIndex) {
        if (context == null || mUsbDevice == null) {
            throw new NullPointerException();
        }

        this.context = context;
        this.mCardReaderDevice = mUsbDevice;

        this.message = new SmartCardMessage();

        // Indexes are not range-checked here; the permission receiver is where getInterface and
        // getEndpoint use them.
        this.infIndex = infIndex;
        this.endpointInputIndex = endpointInputIndex;
        this.endpointOutputIndex = endpointOutputIndex;
    }

    /**
     * Creates the permission PendingIntent and registers the permission and attach receivers. It
     * must run before start, or start has no intent and sends no permission request.
     */
    public void registerUSB(Context context) {
        this.context = context;

        // On API 34+ with a target of 34+, the intent is immutable. Otherwise it is mutable from
        // API 23 (M) up and has no flag below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && this.context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            mPermissionIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE);
        } else {
            mPermissionIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(ACTION_USB_PERMISSION), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_MUTABLE : 0);
        }

        IntentFilter permissionFilter = new IntentFilter();
        permissionFilter.addAction(ACTION_USB_PERMISSION);

        // The permission broadcast comes from inside the app, so on API 34+ it is registered as
        // not exported; older levels take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && this.context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            this.context.registerReceiver(mUsbPermissionReceiver, permissionFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(mUsbPermissionReceiver, permissionFilter);
        }

        // The attach receiver is registered here so a reader plugged in after creation is still
        // handled, even when no reader is found now.
        if (!deviceAttachedRegister) {
            IntentFilter attachedFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            this.context.registerReceiver(mUsbAttachedReceiver, attachedFilter);
            deviceAttachedRegister = true;
        }

    }

    /**
     * Calls stop when the object is garbage collected, so the connection is closed even without an
     * explicit stop call.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        stop();
    }

    /**
     * Product-name fragments that findMatchSupportedDevices tests against each device's product
     * name with contains.
     */
    public static String[] supported_devices = {
            "", "", "",
            "", "", "",
            "", "", "",
            "", "", "",
            "", "", ""
    };

    // Manage smartcard device
    public static SmartCardGenericDevice getSmartCardDevice(Context context, String deviceName, int infIndex, int endpointInputIndex, int endpointOutputIndex, SmartCardDeviceEvent deviceEvent) {
        // This variant picks the first device whose product name contains deviceName and uses the
        // caller's interface and endpoint indexes. It returns null if UsbManager, the device list
        // or a match is missing; otherwise it returns the instance with permission already
        // requested.
        SmartCardGenericDevice smartCardDevice = new SmartCardGenericDevice();
        smartCardDevice.registerUSB(context);
        smartCardDevice.eventCallback = deviceEvent;

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            Log.w(TAG, "USB manager not found");
            return null;
        }

        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();

        if (devices == null) {
            Log.w(TAG, "USB device list not found");
            return null;
        }

        UsbDevice selectDevice = null;

        for (String key : devices.keySet()) {
            Log.d(TAG, "Search device contain name [" + deviceName + "] with [" + devices.get(key).getProductName() + "] [" + devices.get(key).getDeviceName() +"]");

            // Iteration follows the HashMap's key order, so with several matching devices the one
            // chosen is not fixed.
            if (devices.get(key).getProductName().contains(deviceName)) {
                // USB smart card device is found
                selectDevice = devices.get(key);
                Log.d(TAG, "Found device: " + selectDevice.getProductName());
                break;
            }
        }

        // On no match, only the permission receiver is removed; the attach receiver from
        // registerUSB stays registered.
        if (selectDevice == null) {
            Log.w(TAG, "Device name [" + deviceName + "] not found");
            context.unregisterReceiver(smartCardDevice.mUsbPermissionReceiver);
            return null;
        }

        // Setup is in two steps: initialDevice stores the target and start requests permission.
        // OnReady arrives later through the permission receiver.
        smartCardDevice.initialDevice(context, selectDevice, infIndex, endpointInputIndex, endpointOutputIndex);

        smartCardDevice.start();

        return smartCardDevice;
    }

    /**
     * This variant matches product names against supported_devices and finds the endpoints itself
     * on interface 0. The attached receiver uses it to rebuild an instance after a replug.
     */
    public static SmartCardGenericDevice getSmartCardDevice(Context context, SmartCardDeviceEvent deviceEvent) {
        SmartCardGenericDevice smartCardDevice = new SmartCardGenericDevice();
        smartCardDevice.registerUSB(context);
        smartCardDevice.eventCallback = deviceEvent;

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            Log.w(TAG, "USB manager not found");
            return null;
        }

        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();

        if (devices == null) {
            Log.w(TAG, "USB device list not found");
            return null;
        }

        UsbDevice selectDevice = null;

        for (String key : devices.keySet()) {
            Log.d(TAG, "Detail ==> [" + devices.get(key) + "]");

            // The first device in map order whose product name contains any supported_devices
            // entry is selected.
            if ( findMatchSupportedDevices(devices.get(key).getProductName()) ) {
                // USB smart card device is found
                selectDevice = devices.get(key);
                Log.d(TAG, "Found device: " + selectDevice.getProductName());
                break;
            }
        }

        if (selectDevice == null) {
            Log.w(TAG, "Not found supported devices");
            // Only its attached receiver stays, to hand a reader plugged in later on
            context.unregisterReceiver(smartCardDevice.mUsbPermissionReceiver);
            return null;
        }

        // ============================== Start get interface ================================== //

        UsbInterface usbInterface = selectDevice.getInterface(0);

        // Collects the indexes of the first two bulk endpoints in interface order. For example,
        // with endpoints 0 interrupt, 1 bulk and 2 bulk, the result is {1, 2}: index 1 becomes the
        // input endpoint and index 2 the output.
        int endpointIndex[] = new int[2];
        int index = 0;

        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            // getAttributes is compared whole with the bulk type, so only endpoints whose
            // attribute value is exactly USB_ENDPOINT_XFER_BULK count.
            if (endpoint.getAttributes() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                endpointIndex[index++] = i;

                if (index >= 2) {
                    break;
                }
            }
        }

        // Fewer than two bulk endpoints means this reader cannot be driven, so the instance is
        // abandoned like an unmatched device.
        if (index < 2) {
            Log.d(TAG, "Smart Card device endpoint detect failed");
            context.unregisterReceiver(smartCardDevice.mUsbPermissionReceiver);
            return null;
        }

        // Interface 0 is used because the endpoint search above ran on it.
        smartCardDevice.initialDevice(context, selectDevice, 0, endpointIndex[0], endpointIndex[1]);

        smartCardDevice.start();

        return smartCardDevice;
    }

    /**
     * Returns false for a null name, otherwise true as soon as one supported_devices entry is a
     * substring of source.
     */
    public static Boolean findMatchSupportedDevices(String source) {
        if( source == null){
            return false;
        }

        // Entries are tested in array order and the first hit returns.
        for(String product: supported_devices){
            if( source.contains(product)){
                return true;
            }
        }

        return false;
    }

    /**
     * Requests USB permission once; the result arrives as an ACTION_USB_PERMISSION broadcast
     * handled by mUsbPermissionReceiver. The context must already be set by registerUSB or
     * initialDevice, because it is used before the started check.
     */
    public void start() {
        UsbManager usbmanager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        // Repeated calls do nothing until stop clears started, so the user is not asked twice.
        if (started) {
            return;
        }

        started = true;

        if (usbmanager != null) {
            Log.d(TAG, "Start request permission");

            // Without registerUSB there is no PendingIntent, and the call returns with started
            // true but no request sent.
            if( mPermissionIntent != null) {
                usbmanager.requestPermission(mCardReaderDevice, mPermissionIntent);
            }
        } else {
            throw new RuntimeException("USB manager not found");
        }
    }

    /**
     * Marks the device stopped and not started, removes the USB state receiver, drops permission
     * and closes the connection. It is called from the detached receiver and from finalize. Any
     * exception is logged rather than thrown.
     */
    public void stop() {
        try {
            if (!stopped) {
                stopped = true;
            }

            started = false;

            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch below absorbs it.
            context.unregisterReceiver(usbStateChangeReceiver);

            havePermission = false;

            // Closing the connection is what frees the interface claimed by prepareConnection.
            if (deviceConnection != null) {
                deviceConnection.close();
            }

        } catch (Exception ex) {
            Log.e(TAG, "stop: ", ex);
        }
    }

    /**
     * Returns an empty string when no reader is set; otherwise the text comes from String.format
     * with the reader's product name.
     */
    public String getDeviceProductName() {
        if (mCardReaderDevice != null) {
            return String.format("", mCardReaderDevice.getProductName());
        }

        return "";
    }

    /**
     * Returns an empty string when no reader is set; otherwise it formats the phone name from
     * getAndroidDeviceName with the reader's product name and vendor id.
     */
    public String getDeviceInfo() {
        if (mCardReaderDevice != null) {
            return String.format("", getAndroidDeviceName(), mCardReaderDevice.getProductName(), mCardReaderDevice.getVendorId());
        }

        return "";
    }

    /**
     * Builds a readable phone name. For example, manufacturer "google" and model "Pixel 7" give
     * "Google Pixel 7", while a model that already starts with the manufacturer is only
     * capitalized.
     */
    public static String getAndroidDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // startsWith is case-sensitive, so "samsung" with model "SAMSUNG-X" takes the second
        // branch.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter after the start or after whitespace and keeps other characters.
     * For example, "pixel 7 pro" becomes "Pixel 7 Pro". Null or empty input is returned unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }

        char[] arr = s.toCharArray();
        // The flag stays set across non-letters that are not whitespace, so in "1a" the letter a
        // is capitalized.
        boolean capitalizeNext = true;
        String phrase = "";

        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }

            phrase += c;
        }

        return phrase;
    }

    /**
     * Sends a slot-reset request and reads one response. It returns true only when the parsed
     * block has status 0, error 0 and a first data byte of 0x82. Without permission, for example
     * after a detach, it returns false.
     */
    public boolean reset() {
        // The request is built before the permission check, so initialDevice must have created
        // message even when false is returned.
        byte[] buffer = message.getMessageSlotReset();

        if (!havePermission) {
            // Its return false when device is detached
            return false;
        }

        if (!prepareConnection()) {
            Log.w(TAG, "prepareConnection() failed");
            return false;
        }

        if (!sendRequestMessage(buffer)) {
            Log.w(TAG, "sendRequestMessage() error");
            return false;
        }

        try {
            buffer = receiveResponseMessage();
        } catch (IOException ex) {
            Log.w(TAG, "receiveResponseMessage() failed");
            return false;
        }

        if (buffer == null) {
            Log.w(TAG, "receiveResponseMessage() error");
            return false;
        }

        SmartCardMessage.DataBlock dataBlock = message.parseDataBlock(buffer);

        if (dataBlock == null || dataBlock.data == null) {
            Log.w(TAG, "Card reset return fail");
            return false;
        }

        StringBuilder bytes = new StringBuilder();
        for (byte b : dataBlock.data) {
            bytes.append(String.format("", b));
        }

        Log.d(TAG, "Card reset response data[" + bytes.toString() + "]");

        // Status and error are checked after the data is logged, so a failing reply is still
        // visible in the log.
        if (dataBlock.status != 0 || dataBlock.error != 0) {
            Log.w(TAG, "Card reset return abnormal status " + dataBlock.status + ":" + dataBlock.error);

            return false;
        }

        // The first data byte is compared exactly with 0x82; any other value is treated as a
        // failed reset.
        if (dataBlock.data[0] != ((byte) 0x82)) {
            Log.w(TAG, String.format("Card reset return abnormal code 0x%02x", dataBlock.data[0]));

            return false;
        }

        return true;
    }

    /**
     * Probes the card and reports a transition from the stored previous state. For example,
     * previous false and probe true gives JUST_INSERT, true and true gives INSERT, true and false
     * gives JUST_DETACH, and false and false gives DETACH.
     */
    public SmartCardMessage.CardPresentState getCardInsertState() {

        // Without permission, it returns DETACH and leaves isCardInsertState unchanged.
        isDeviceBusy = true;

        if (!havePermission) {
            Log.w(TAG, "USB permission require, please call start() first");

            isDeviceBusy = false;

            return SmartCardMessage.CardPresentState.DETACH;
        }

        // Probe the slot with an empty APDU; a card counts as inserted when APDU data comes back
        SmartCardMessage.DataBlock dataBlock = sendAPDU(new byte[]{});

        boolean isCardInserted = (dataBlock != null && dataBlock.dataType == SmartCardMessage.DataType.APDU_DATA);

        SmartCardMessage.CardPresentState presentState = SmartCardMessage.CardPresentState.DETACH;

        // Each branch also stores the new probe result, so the next call compares against this
        // one.
        if( isCardInserted && !isCardInsertState ) {
            presentState = SmartCardMessage.CardPresentState.JUST_INSERT;
            isCardInsertState = true;
        }
        else if( isCardInserted && isCardInsertState) {
            presentState = SmartCardMessage.CardPresentState.INSERT;
            isCardInsertState = true;
        }
        else if( !isCardInserted && isCardInsertState){
            presentState = SmartCardMessage.CardPresentState.JUST_DETACH;
            isCardInsertState = false;
        }
        else{
            presentState = SmartCardMessage.CardPresentState.DETACH;
            isCardInsertState = false;
        }

        isDeviceBusy = false;

        return presentState;
    }

    /**
     * Returns true only on a not-inserted to inserted change, then stores the probe result. A card
     * that stays inserted gives true once and false after that.
     */
    public boolean isCardSlotJustInserted() {
        boolean result = false;

        isDeviceBusy = true;

        if (!havePermission) {
            Log.w(TAG, "USB permission require, please call start() first");

            isDeviceBusy = false;

            return false;
        }

        // Probe the slot with an empty APDU; a card counts as inserted when APDU data comes back
        SmartCardMessage.DataBlock dataBlock = sendAPDU(new byte[]{});

        boolean isCardInserted = (dataBlock != null && dataBlock.dataType == SmartCardMessage.DataType.APDU_DATA);

        // For example, previous false and probe true gives true; previous true and probe true
        // gives false.
        result = isCardInserted && !isCardInsertState;

        isCardInsertState = isCardInserted;

        isDeviceBusy = false;

        return result;
    }

    /**
     * Reads the flag that each transfer method raises while it works.
     */
    public boolean isDeviceBusy() {
        synchronized (this) {
            return isDeviceBusy;
        }
    }

    /**
     * Powers on the card with the ICC power-on request and returns the parsed response, which
     * carries the ATR. It returns null on a missing permission or any transfer failure.
     */
    public SmartCardMessage.DataBlock getATR() {
        byte[] buffer;

        isDeviceBusy = true;

        if (!havePermission) {
            Log.w(TAG, "USB permission require, please call start() first");

            isDeviceBusy = false;

            return null;
        }

        // The do/while(false) lets each failing step break to the single cleanup path below.
        buffer = message.getMessageIccPowerOn();

        do {
            if (!prepareConnection()) {
                Log.w(TAG, "prepareConnection() failed");
                break;
            }

            if (!sendRequestMessage(buffer)) {
                Log.w(TAG, "sendRequestMessage() failed");
                break;
            }

            try {
                buffer = receiveResponseMessage();
            } catch (IOException ex) {
                Log.w(TAG, "receiveResponseMessage() failed");
                break;
            }

            if (buffer == null) {
                Log.w(TAG, "receiveResponseMessage() error");
                break;
            }

            isDeviceBusy = false;

            return message.parseDataBlock(buffer);

        } while (false);

        isDeviceBusy = false;

        return null;
    }

    /**
     * Wraps the APDU into one or more transfer messages, sends them in order, then reads and
     * parses a single response. It returns null on any failure. An empty APDU is the card-presence
     * probe used by the insert-state methods.
     */
    public SmartCardMessage.DataBlock sendAPDU(byte[] apdu) {
        byte[] buffer;

        isDeviceBusy = true;

        if (!havePermission) {
            Log.w(TAG, "USB permission require, please call start() first");
            isDeviceBusy = false;
            return null;
        }

        // The builder may split one APDU into several messages; a null result means the APDU could
        // not be wrapped.
        byte[][] messages = message.getMessageXfrBlock(apdu);
        if (messages == null) {
            Log.w(TAG, "getMessageXfrBlock() return failed");
            isDeviceBusy = false;
            return null;
        }

        do {
            if (!prepareConnection()) {
                Log.w(TAG, "prepareConnection() failed");
                break;
            }

            // All parts are sent before any response is read. The first part that fails returns
            // null without reading.
            for (byte[] command : messages) {
                if (!sendRequestMessage(command)) {
                    Log.w(TAG, "sendRequestMessage() error");
                    isDeviceBusy = false;
                    return null;
                }
            }

            try {
                buffer = receiveResponseMessage();
            } catch (IOException ex) {
                Log.w(TAG, "receiveResponseMessage() error");
                break;
            }

            if (buffer == null) {
                Log.w(TAG, "receiveResponseMessage() failed");
                break;
            }

            // parseDataBlock may return null; that null is passed on to the caller as it is.
            SmartCardMessage.DataBlock dataBlock = message.parseDataBlock(buffer);

            if (dataBlock != null && dataBlock.data != null) {
                StringBuilder bytes = new StringBuilder();
                for (byte b : dataBlock.data) {
                    bytes.append(String.format("", b));
                }
                Log.d(TAG, "Response data[" + bytes.toString() + "]");
            }

            isDeviceBusy = false;

            return dataBlock;

        } while (false);

        isDeviceBusy = false;

        return null;
    }

    /**
     * Sends a reader escape request and returns the parsed escape response, or null on a missing
     * permission, build failure or transfer failure.
     */
    public SmartCardMessage.EscapeResponseBlock sendEscapeCommand(byte[] escapeData) {
        byte[] buffer;

        isDeviceBusy = true;

        if (!havePermission) {
            Log.w(TAG, "USB permission require, please call start() first");
            isDeviceBusy = false;
            return null;
        }

        // A null here means the builder refused escapeData; no transfer is attempted.
        buffer = message.getMessageEscapeRequest(escapeData);

        if (buffer == null) {
            Log.w(TAG, "getMessageEscapeRequest() return failed");
            isDeviceBusy = false;
            return null;
        }

        do {
            if (!prepareConnection()) {
                Log.w(TAG, "prepareConnection() failed");
                break;
            }

            if (!sendRequestMessage(buffer)) {
                Log.w(TAG, "sendRequestMessage() error");
                break;
            }

            try {
                buffer = receiveResponseMessage();
            } catch (IOException ex) {
                Log.w(TAG, "receiveResponseMessage() error");
                break;
            }

            if (buffer == null) {
                Log.w(TAG, "receiveResponseMessage() failed");
                break;
            }

            // The response is parsed as an escape block, not a data block, because escape replies
            // use their own layout.
            SmartCardMessage.EscapeResponseBlock responseBlock = message.parseEscapeResponseBlock(buffer);

            if (responseBlock != null && responseBlock.data != null) {
                StringBuilder bytes = new StringBuilder();
                for (byte b : responseBlock.data) {
                    bytes.append(String.format("", b));
                }

                Log.d(TAG, "Response escape data [" + bytes.toString() + "]");
            }

            isDeviceBusy = false;

            return responseBlock;

        } while (false);

        isDeviceBusy = false;

        return null;
    }

    /**
     * Claims the stored interface before each exchange, forcing the kernel driver to detach. It
     * only fails when permission is missing.
     */
    private boolean prepareConnection() {
        isDeviceBusy = true;

        if (!havePermission) {
            Log.w(TAG, "USB permission require, please call start() first");
            isDeviceBusy = false;
            return false;
        }

        // The boolean returned by claimInterface is not checked, so a failed claim shows up later
        // as a transfer error.
        deviceConnection.claimInterface(deviceInterface, true);

        isDeviceBusy = false;

        return true;
    }

    /**
     * Writes the whole message in one bulk transfer on inputEndpoint and succeeds only when every
     * byte is accepted.
     */
    private boolean sendRequestMessage(byte[] message) {
        isDeviceBusy = true;

        if (!havePermission) {
            Log.w(TAG, "USB permission require, please call start() first");
            isDeviceBusy = false;
            return false;
        }

        // Null and empty messages are refused before any USB call.
        if (message == null || message.length == 0) {
            Log.w(TAG, "message is null or invalid length");
            isDeviceBusy = false;
            return false;
        }

        StringBuilder bytes = new StringBuilder();
        for (byte b : message) {
            bytes.append(String.format("", b));
        }

        Log.d(TAG, "Sending message [" + message.length + "][" + bytes.toString() + "]");

        // A timeout of 0 makes bulkTransfer wait without limit.
        int length = deviceConnection.bulkTransfer(inputEndpoint, message, message.length, 0);

        // A partial write counts as failure. For example, 7 of 10 bytes written returns false.
        if (length <= 0 || length != message.length) {
            Log.w(TAG, "message sending return invalid length " + length + "/" + message.length);

            isDeviceBusy = false;
            return false;
        }

        isDeviceBusy = false;

        return true;
    }

    /**
     * Reads one response. The first packet must hold the 10-byte header, whose bytes 1 to 4 give
     * the payload length, and reading continues until header plus payload have arrived. It returns
     * null on a short first read, a read error, or an early empty read.
     */
    private byte[] receiveResponseMessage() throws IOException {
        isDeviceBusy = true;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        if (!havePermission) {
            Log.w(TAG, "USB permission require, please call start() first");
            isDeviceBusy = false;
            return null;
        }

        // Each read is one max-packet-sized chunk from outputEndpoint, also with no timeout.
        byte[] buffer = new byte[outputEndpoint.getMaxPacketSize()];

        int length = deviceConnection.bulkTransfer(outputEndpoint, buffer, buffer.length, 0);

        // Fewer than 10 bytes cannot hold the header, so the length field cannot be read.
        if (length < 10) {
            Log.w(TAG, "receive message invalid length " + length);
            isDeviceBusy = false;
            return null;
        }

        stream.write(buffer, 0, length);

        // Data length is stored little-endian in bytes 1..4 of the header
        int dataLength = ((buffer[1] & 0xff) << 0) | ((buffer[2] & 0xff) << 8) | ((buffer[3] & 0xff) << 16) | ((buffer[4] & 0xff) << 24);

        // 10 is count length of control message and footer message
        int messageLength = dataLength + 10;

        // Continue get data until total length is bigger or equal data length of header
        while (stream.size() < messageLength) {
            // For example, bytes 1 to 4 of 05 00 00 00 give a data length of 5 and a message
            // length of 15. A first packet of 10 bytes then needs at least one more read.
            length = deviceConnection.bulkTransfer(outputEndpoint, buffer, buffer.length, 0);

            // A negative length is a transfer error and ends the read with null.
            if (length < 0) {
                Log.w(TAG, "receive continues message return error");

                stream.close();

                isDeviceBusy = false;
                return null;
            }

            // Any bytes received are appended, and the loop condition is tested again.
            if (length != 0) {
                stream.write(buffer, 0, length);
                continue;
            }

            // A zero-length read while the message is still short ends the read with null rather
            // than waiting again.
            if (stream.size() < messageLength) {
                Log.w(TAG, "receive continues message not success");

                stream.close();

                isDeviceBusy = false;
                return null;
            }

            break;
        }

        // The whole message is returned, header included. A last packet that runs past the
        // declared length keeps its extra bytes.
        buffer = stream.toByteArray();

        stream.close();

        isDeviceBusy = false;

        return buffer;
    }

    /**
     * Reports whether start has run since the last stop. It is not proof that permission was
     * granted.
     */
    public boolean isStarted(){
        return started;
    }

    //
    // SmartCard device interface for service host application
    // host application can use to communicate by library
    //
    public interface SmartCardDeviceEvent {
        /**
         * Called by the permission receiver after the connection and endpoints are set up.
         * Transfer methods can be used from here on.
         */
        void OnReady(SmartCardGenericDevice device);

        /**
         * Called when the current reader is unplugged, just before stop closes the connection.
         */
        void OnDetached(SmartCardGenericDevice device);
    }
}
