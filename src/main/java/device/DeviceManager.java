/*
 * Reads the USB devices attached to the register through the system UsbManager. It can return
 * every attached device, only those the app holds permission for, or a count of those that look
 * like serial adapters. A private helper lists the attached devices, and another copies each
 * device's vendor and product ids into SdkUsbInfo. loadSettings and applySettings only write a log
 * line.
 */
package device;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkUsbInfo;
import logging.Logger;

/** The attached devices' settings: read at settings load, applied once the settings are in. */
public class DeviceManager {
    public static void loadSettings() {
        Logger.info("device settings loaded");
    }

    public static void applySettings() {
        Logger.info("device settings applied");
    }

    private static List<UsbDevice> attached() {
        UsbManager manager = (UsbManager) ManagerApp.getContext().getSystemService(Context.USB_SERVICE);
        List<UsbDevice> devices = new ArrayList<>();
        // With no UsbManager or no device map, the list stays empty, so the public methods then
        // return an empty list or 0.
        if (manager != null && manager.getDeviceList() != null) {
            devices.addAll(manager.getDeviceList().values());
        }
        return devices;
    }

    private static SdkUsbInfo info(UsbDevice device) {
        SdkUsbInfo info = new SdkUsbInfo();
        info.setVendorId(device.getVendorId());
        info.setProductId(device.getProductId());
        return info;
    }

    /** The USB devices attached now. */
    public List<SdkUsbInfo> getUsbDevices() {
        List<SdkUsbInfo> infos = new ArrayList<>();
        for (UsbDevice device : attached()) {
            infos.add(info(device));
        }
        return infos;
    }

    /** The attached USB devices that this app may open (permission granted). */
    public List<SdkUsbInfo> getConnectedUsbDevices() {
        UsbManager manager = (UsbManager) ManagerApp.getContext().getSystemService(Context.USB_SERVICE);
        List<SdkUsbInfo> infos = new ArrayList<>();
        for (UsbDevice device : attached()) {
            // Only devices that this app already holds permission for are kept.
            if (manager.hasPermission(device)) {
                infos.add(info(device));
            }
        }
        return infos;
    }

    /** How many attached USB devices are serial adapters (communication or vendor class). */
    public int getSerialDevices() {
        int count = 0;
        for (UsbDevice device : attached()) {
            int cls = device.getDeviceClass();
            // The per-interface class means the real class is set on the interfaces, so the first
            // communication or vendor-specific interface supplies it. For example, a device with
            // an HID interface and then a vendor-specific one counts once, while a device with
            // only HID interfaces does not.
            if (cls == UsbConstants.USB_CLASS_PER_INTERFACE) {
                for (int i = 0; i < device.getInterfaceCount(); i++) {
                    int ic = device.getInterface(i).getInterfaceClass();
                    if (ic == UsbConstants.USB_CLASS_COMM || ic == UsbConstants.USB_CLASS_VENDOR_SPEC) {
                        cls = ic;
                        break;
                    }
                }
            }
            if (cls == UsbConstants.USB_CLASS_COMM || cls == UsbConstants.USB_CLASS_VENDOR_SPEC) {
                count++;
            }
        }
        return count;
    }
}
