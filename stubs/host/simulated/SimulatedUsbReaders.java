/*
 * Builds a fake CCID reader, registers it with Robolectric's ShadowUsbManager and broadcasts
 * attach or detach intents, so app code sees readers come and go as on a device. Each attach bumps
 * a static counter that sets the device path and serial, and nothing shown resets it between
 * tests.
 */
package simulated;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plugs simulated USB card readers in and out. A reader is a CCID device with one interface whose
 * endpoint 0 is bulk OUT and endpoint 1 bulk IN; ShadowCcidUsbDeviceConnection answers it, and an
 * ACR reader is driven through the com.acs.smartcard.Reader stand-in instead.
 */
public class SimulatedUsbReaders {

    private static final int MAX_PACKET_SIZE = 64;
    private static int deviceNumber = 1;

    /**
     * Attaches a reader with the permission already granted and broadcasts
     * ACTION_USB_DEVICE_ATTACHED. Its slot holds the card named by the system property
     * smartcard.file, or nothing when it is unset.
     */
    public static UsbDevice attach(Context context, String productName) throws IOException {
        UsbEndpoint bulkOut = new UsbEndpoint(0x01 | UsbConstants.USB_DIR_OUT, UsbConstants.USB_ENDPOINT_XFER_BULK, MAX_PACKET_SIZE, 0);
        UsbEndpoint bulkIn = new UsbEndpoint(0x02 | UsbConstants.USB_DIR_IN, UsbConstants.USB_ENDPOINT_XFER_BULK, MAX_PACKET_SIZE, 0);
        UsbInterface ccidInterface = new UsbInterface(0, 0, "CCID", UsbConstants.USB_CLASS_CSCID, 0, 0);
        ccidInterface.setEndpoints(new UsbEndpoint[]{bulkOut, bulkIn});
        UsbConfiguration configuration = new UsbConfiguration(1, "CCID", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[]{ccidInterface});

        deviceNumber++;
        String serial = "SN" + deviceNumber;
        UsbDevice device = new UsbDevice.Builder(String.format("/dev/bus/usb/001/%03d", deviceNumber),
                0x1209, 0x0001, 0, 0, 0, "Simulated", productName, "1.00",
                new UsbConfiguration[]{configuration}, serial,
                false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return serial;
                    }
                });

        ShadowCcidUsbDeviceConnection.insertCardFromSystemProperty();
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        return device;
    }

    /**
     * Unplugs a reader: it leaves the device list and ACTION_USB_DEVICE_DETACHED is broadcast.
     */
    public static void detach(Context context, UsbDevice device) {
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }
}
