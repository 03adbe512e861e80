package com.starmicronics.stario;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * Stand-in for Star Micronics' StarIO SDK (no registry serves it): the port of a Star printer, with only
 * what the app (DaoService) calls. It does the work through Android's USB host API and the USB printer
 * class: "USB:" opens the first attached printer-class device (interface class 7), writes go to its bulk
 * OUT endpoint and the status is the class request GET_PORT_STATUS. With no printer attached (as under
 * Robolectric) the port can't be opened and getPort throws StarIOPortException.
 */
public class StarIOPort {

	private static final int USB_CLASS_PRINTER = 7;
	private static final int GET_PORT_STATUS = 1;

	private final UsbDeviceConnection connection;
	private final UsbInterface usbInterface;
	private final UsbEndpoint endpointOut;
	private final int timeout;

	private StarIOPort(UsbDeviceConnection connection, UsbInterface usbInterface, UsbEndpoint endpointOut, int timeout) {
		this.connection = connection;
		this.usbInterface = usbInterface;
		this.endpointOut = endpointOut;
		this.timeout = timeout;
	}

	public static StarIOPort getPort(String portName, String portSettings, int timeoutMillis, Context context)
			throws StarIOPortException {
		if (!portName.toUpperCase().startsWith("USB:")) {
			throw new StarIOPortException("Unsupported port: " + portName);
		}
		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		for (UsbDevice device : manager.getDeviceList().values()) {
			for (int i = 0; i < device.getInterfaceCount(); i++) {
				UsbInterface intf = device.getInterface(i);
				if (intf.getInterfaceClass() != USB_CLASS_PRINTER) {
					continue;
				}
				UsbEndpoint out = null;
				for (int e = 0; e < intf.getEndpointCount(); e++) {
					UsbEndpoint ep = intf.getEndpoint(e);
					if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
						out = ep;
					}
				}
				if (out == null) {
					continue;
				}
				if (!manager.hasPermission(device)) {
					throw new StarIOPortException("No permission for the USB printer " + device.getDeviceName());
				}
				UsbDeviceConnection connection = manager.openDevice(device);
				if (connection == null || !connection.claimInterface(intf, true)) {
					throw new StarIOPortException("Cannot open the USB printer " + device.getDeviceName());
				}
				return new StarIOPort(connection, intf, out, timeoutMillis);
			}
		}
		throw new StarIOPortException("Cannot find a USB printer");
	}

	public static void releasePort(StarIOPort port) throws StarIOPortException {
		port.connection.releaseInterface(port.usbInterface);
		port.connection.close();
	}

	public int writePort(byte[] data, int offset, int size) throws StarIOPortException {
		int written = connection.bulkTransfer(endpointOut, data, offset, size, timeout);
		if (written < 0) {
			throw new StarIOPortException("Write to the printer failed");
		}
		return written;
	}

	public StarPrinterStatus retreiveStatus() throws StarIOPortException {
		byte[] status = new byte[1];
		int read = connection.controlTransfer(UsbConstants.USB_DIR_IN | UsbConstants.USB_TYPE_CLASS | 0x01,
				GET_PORT_STATUS, 0, usbInterface.getId(), status, 1, timeout);
		if (read != 1) {
			throw new StarIOPortException("Cannot read the printer's status");
		}
		// USB printer class port status: bit 3 not error, bit 4 selected, bit 5 paper empty
		StarPrinterStatus result = new StarPrinterStatus();
		result.receiptPaperEmpty = (status[0] & 0x20) != 0;
		result.offline = (status[0] & 0x10) == 0;
		result.coverOpen = (status[0] & 0x08) == 0 && !result.receiptPaperEmpty;
		return result;
	}
}
