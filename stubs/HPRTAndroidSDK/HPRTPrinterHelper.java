package HPRTAndroidSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;

/**
 * Stand-in for HPRT's printer SDK (no registry serves it), with only what the app calls (UsbActivity,
 * WifiActivity, BtActivity, PublicAction). It does the work itself: the port is a TCP socket for Wi-Fi
 * ("WiFi,ip,port", the address from the app's printer settings), an RFCOMM socket for Bluetooth
 * ("Bluetooth,mac") or the bulk OUT endpoint of a USB printer through Android's USB host API; the printing
 * calls send ESC/POS commands to it. Under Robolectric no USB or Bluetooth device is attached.
 */
public class HPRTPrinterHelper {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** The charset of printed text; PublicAction.LanguageEncode sets it. */
	public static String LanguageEncode = "ISO-8859-1";

	private static Context context;
	private static Socket socket;
	private static BluetoothSocket btSocket;
	private static OutputStream out;
	private static UsbDeviceConnection usbConnection;
	private static UsbInterface usbInterface;
	private static UsbEndpoint usbOut;

	public HPRTPrinterHelper() {
	}

	/** A printer of the given model (TP801, TP805 ...); the context serves the USB port. */
	public HPRTPrinterHelper(Context context, String printerModel) {
		HPRTPrinterHelper.context = context;
	}

	/** Opens "WiFi,ip,port" or "Bluetooth,mac"; 0 when open, -1 when not. */
	public static int PortOpen(String portSetting) {
		String[] parts = portSetting.split(",");
		try {
			if (parts[0].equalsIgnoreCase("WiFi")) {
				socket = new Socket();
				socket.connect(new InetSocketAddress(parts[1], Integer.parseInt(parts[2])), 5000);
				out = socket.getOutputStream();
				return 0;
			} else if (parts[0].equalsIgnoreCase("Bluetooth")) {
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				btSocket = adapter.getRemoteDevice(parts[1]).createRfcommSocketToServiceRecord(SPP_UUID);
				btSocket.connect();
				out = btSocket.getOutputStream();
				return 0;
			}
		} catch (Exception e) {
			PortClose();
		}
		return -1;
	}

	/** Opens a USB printer that the user let the app use; 0 when open, -1 when not. */
	public static int PortOpen(UsbDevice device) {
		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			UsbInterface intf = device.getInterface(i);
			for (int e = 0; e < intf.getEndpointCount(); e++) {
				UsbEndpoint ep = intf.getEndpoint(e);
				if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
					UsbDeviceConnection connection = manager.openDevice(device);
					if (connection == null || !connection.claimInterface(intf, true)) {
						return -1;
					}
					usbConnection = connection;
					usbInterface = intf;
					usbOut = ep;
					return 0;
				}
			}
		}
		return -1;
	}

	public static void PortClose() {
		try {
			if (socket != null) {
				socket.close();
			}
			if (btSocket != null) {
				btSocket.close();
			}
		} catch (IOException e) {
		}
		if (usbConnection != null) {
			usbConnection.releaseInterface(usbInterface);
			usbConnection.close();
		}
		socket = null;
		btSocket = null;
		out = null;
		usbConnection = null;
	}

	/** ESC @: clears the printer's modes. */
	public static void Initialize() throws Exception {
		WriteData(new byte[] { 0x1B, 0x40 });
	}

	/** Text with its alignment (ESC a), print mode (ESC !) and character size (GS !). */
	public static void PrintText(String text, int alignment, int attribute, int textSize) throws Exception {
		WriteData(new byte[] { 0x1B, 0x61, (byte) alignment, 0x1B, 0x21, (byte) attribute, 0x1D, 0x21, (byte) textSize });
		WriteData(text.getBytes(LanguageEncode));
	}

	/** GS V m n: feeds n lines and cuts (m 66: partial cut after the feed). */
	public static void CutPaper(int cutMode, int distance) throws Exception {
		WriteData(new byte[] { 0x1D, 0x56, (byte) cutMode, (byte) distance });
	}

	/** The picture at the path as a raster bit image (GS v 0), aligned (ESC a) and scaled by the mode. */
	public static void PrintImage(String path, byte alignment, byte mode) throws Exception {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new IOException("Cannot read the picture " + path);
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int bytesPerRow = (width + 7) / 8;
		byte[] image = new byte[8 + bytesPerRow * height];
		image[0] = 0x1D;
		image[1] = 0x76;
		image[2] = 0x30;
		image[3] = mode;
		image[4] = (byte) bytesPerRow;
		image[5] = (byte) (bytesPerRow >> 8);
		image[6] = (byte) height;
		image[7] = (byte) (height >> 8);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = bitmap.getPixel(x, y);
				int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
				if (Color.alpha(pixel) > 127 && luminance < 128) {
					image[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		WriteData(new byte[] { 0x1B, 0x61, alignment });
		WriteData(image);
	}

	private static void WriteData(byte[] data) throws Exception {
		if (out != null) {
			out.write(data);
			out.flush();
		} else if (usbConnection != null) {
			if (usbConnection.bulkTransfer(usbOut, data, data.length, 5000) < 0) {
				throw new IOException("Write to the USB printer failed");
			}
		} else {
			throw new IOException("The printer's port is not open");
		}
	}
}
