/*
 * Routes generic data requests to a shared database helper and handles printing: it builds a model
 * class from a simple name and picks the database operation by the prefix of a method name. It can
 * also write print text to files on external storage and send text to a USB receipt printer.
 * getInstance builds the single instance and stores the helper and the context in static fields.
 * printToStar and getStarPrinterStatus read that static context, so getInstance must run before
 * them.
 */
package com.mellatix.mobile.posbakery;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.mellatix.mobile.posbakery.db.DatabaseHelper;
import com.mellatix.mobile.posbakery.model.BaseEntity;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DaoService {

	/**
	 * Set by the constructor, which getInstance runs only once, so it keeps the helper from that
	 * first context.
	 */
	static DatabaseHelper dbHelper = null;
	private static DaoService daoService = null;
	/**
	 * Used as maxrecord when extrObj gives no positive value, and to build the negative id passed
	 * to the find, sequence and sale-by-date queries.
	 */
	private static final long ROW_PER_PAGE = 5;
	/**
	 * Created on the first writeFile call that finds storage mounted, then kept for the life of
	 * the process.
	 */
	private static MyDirObserver myDirObserver = null;

	private DaoService(Context context) {
		dbHelper = DatabaseHelper.getHelper(context);
		DaoService.context = context;
	}

	private static final String METHOD_GET = "get";
	private static final String METHOD_INSERT = "insert";
	private static final String METHOD_UPDATE = "update";
	private static final String METHOD_DELETE = "delete";
	private static final String METHOD_RESET = "reset";
	private static final String METHOD_DELETE_ALL = "deleteall";
	private static final String METHOD_CLEAR = "clear";
	private static final String METHOD_FIND = "find";
	private static final String METHOD_SEQ = "sequence";
	private static final String METHOD_GETTABLEITEMCOUNT = "count";
	private static final String METHOD_SALEBYDATE = "salebydate";

	private static final String PRINT_FILE_PATH = "/BakeryMobilePOS/Print/";

	private static Context context = null;

	private static final String MODEL_PATH = "com.mellatix.mobile.posbakery.model.";

	/**
	 * Synchronized so two threads cannot both see null and build two instances; the context passed
	 * on later calls is ignored.
	 */
	public synchronized static DaoService getInstance(Context context) {
		if (daoService == null) {
			daoService = new DaoService(context);
		}

		return daoService;
	}

	public Object executeService(String object, String methodName,
			BaseEntity obj, ExtraParams extrObj) {
		Object result = "";
		// Passes when at least one of the three arguments is non-null, non-empty and not the text
		// null; otherwise the Parameter invalid result is returned.
		if ((object != null && !object.equals("") && !object.equals("null"))
				|| (methodName != null && !methodName.equals("") && !methodName
						.equals("null"))
				|| (obj != null && !obj.equals("") && !obj.equals("null"))) {
			try {
				// Lowercased so prefix tests ignore case, e.g. GetItem becomes getitem and matches
				// the get branch.
				methodName = methodName.toLowerCase();
				Long id = obj.getId();

				long maxrecord = ROW_PER_PAGE;
				if (extrObj != null && extrObj.getMaxrecord() > 0) {
					maxrecord = extrObj.getMaxrecord();
				}
				// The object name is appended to MODEL_PATH; an unknown name throws
				// ClassNotFoundException, which the catch turns into the error result.
				Class<? extends BaseEntity> clazz = (Class<? extends BaseEntity>) Class
						.forName(MODEL_PATH + object);

				// Prefixes are tested top to bottom and the first match wins, so deleteall, which
				// also starts with delete, is handled by the delete branch.
				if (methodName.startsWith(METHOD_GET)) {
					result = dbHelper.queryById(id, clazz);
				} else if (methodName.startsWith(METHOD_INSERT)) {
					long insertId = dbHelper
							.create(obj, clazz);
					// Success is reported only when create returns 1; otherwise the result stays
					// the empty string set at the start.
					if (insertId == 1)
						result = "{\"result\":\"success\"}";
				} else if (methodName.startsWith(METHOD_UPDATE)) {
					dbHelper.update(obj,
							clazz);
					result = "{\"result\":\"success\"}";
				} else if (methodName.startsWith(METHOD_DELETE)) {
					dbHelper.deleteById(id,
							clazz);
					result = "{\"result\":\"success\"}";
				} else if (methodName.startsWith(METHOD_RESET)) {
					dbHelper.resetTables(clazz);
					result = "{\"result\":\"success\"}";
				} else if (methodName.startsWith(METHOD_CLEAR)) {
					dbHelper.clearTables(clazz);
					result = "{\"result\":\"success\"}";
				} else if (methodName.startsWith(METHOD_DELETE_ALL)) {
					dbHelper.deleteById(id,
							clazz);
					result = "{\"result\":\"success\"}";
				} else if (methodName.startsWith(METHOD_FIND)) {
					// id becomes -1 times ROW_PER_PAGE, that is -5, before being passed with
					// maxrecord.
					id = -1 * ROW_PER_PAGE;
					result = dbHelper.find(obj,
							clazz, id, maxrecord);
				} else if (methodName.startsWith(METHOD_SEQ)) {
					id = -1 * ROW_PER_PAGE;
					result = dbHelper.findsequence(obj,
							clazz, id, maxrecord);
				} else if (methodName.startsWith(METHOD_SALEBYDATE)) {
					id = -1 * ROW_PER_PAGE;
					result = dbHelper.salebydate(obj,
							clazz, id, maxrecord, extrObj);
				} else if (methodName.startsWith(METHOD_GETTABLEITEMCOUNT)) {
					result = dbHelper.getRecordCount(clazz);
				} else {
					result = "{\"result\":\"No method found with name "
							+ methodName + "\"}";
				}
			} catch (Exception ex) {
				// Any failure from class lookup, the cast or the helper becomes this generic error
				// result.
				result = "{\"result\":\"error\"}";
				ex.printStackTrace();
			}
		} else {
			result = "{\"result\":\"Parameter invalid.\"}";
		}

		return result;
	}

	// ///////////////////////////
	// file read write
	// ///////////////////////////

	public static void writeFile(String totext, long id, String date,
			String printtype) {
		// Writes nothing when external storage is not mounted; it only logs and returns.
		System.out.println("enter in writefile===========");
		boolean isSDPresent = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());

		if (!isSDPresent) {
			Log.i("file-write", "External SD card not mounted");
		} else {

			File path = Environment.getExternalStorageDirectory();
			String cc = path.getAbsoluteFile() + PRINT_FILE_PATH;
			File filepath = new File(cc);

			if (!filepath.exists()) {
				filepath.mkdirs();
			}

			// The observer is built once, so the printtype of that first call is the one it keeps,
			// even if later calls pass another type.
			if (myDirObserver == null) {
				System.out
						.println("start mydirectory observation=========== ");
				myDirObserver = new MyDirObserver(cc, printtype);
				myDirObserver.startWatching();
			}

			FileWriter writer = null;

			try {
				Log.i("path", cc);
				File myFile;
				// invoice in any case gives an Invoice prefix and any other value gives Order,
				// e.g. id 42 and date d give the name Invoice42 d.txt.
				if (printtype.equalsIgnoreCase("invoice")) {
					myFile = new File(cc, "Invoice" + id + " " + date + ".txt");
				} else {
					myFile = new File(cc, "Order" + id + " " + date + ".txt");
				}

				if (!myFile.exists()) {
					Log.w("file-write", "File Doesn't Exists!");
					myFile.createNewFile();
				}

				// FileWriter opened without the append flag truncates, so a file with the same id
				// and date is overwritten.
				writer = new FileWriter(myFile);

				writer.append(totext);

				writer.flush();

			} catch (IOException e) {
				Log.w("file", "Unable to write", e);
				e.printStackTrace();
			} catch (Exception e) {
				Log.w("file", "error", e);
				e.printStackTrace();
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						Log.w("file", "Exception closing file", e);
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Opens the USB port with a 10000 ms timeout using the static context, writes the text as
	 * bytes in the platform default charset, then sends the three cutter bytes. The port is
	 * released in finally even when a write fails.
	 */
	public static void printToStar(String value) {

		StarIOPort port = null;
		try {

			byte[] commands = value.getBytes();
			port = StarIOPort.getPort("USB:", "mini", 10000, context);

			port.writePort(commands, 0, commands.length);
			byte[] cutter = { 0x1b, 0x64, 0x32 };
			port.writePort(cutter, 0, cutter.length);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (port != null) {
				try {
					StarIOPort.releasePort(port);
				} catch (StarIOPortException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Offline status adds each fault on its own line, e.g. offline with no paper and the cover
	 * open gives Printer is offline, then Paper is Empty, then Cover is Open.
	 */
	public static String getStarPrinterStatus() {

		String returnValue = null;

		StarIOPort port = null;
		try {
			port = StarIOPort.getPort("USB:", "mini", 10000, context);

			try {
				// Waits 500 ms after opening before reading status; an interrupt is ignored and
				// the read still happens.
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}

			StarPrinterStatus status = port.retreiveStatus();

			if (status.offline == false) {
				returnValue = "Printer is Online";
			} else {
				returnValue = "Printer is offline";

				if (status.receiptPaperEmpty == true) {
					returnValue += "\nPaper is Empty";
				}

				if (status.coverOpen == true) {
					returnValue += "\nCover is Open";
				}
			}
		} catch (StarIOPortException e) {
			returnValue = "Failed to connect to printer";
		} finally {
			// Errors while releasing are swallowed so the status text already built is still
			// returned.
			if (port != null) {
				try {
					StarIOPort.releasePort(port);
				} catch (StarIOPortException e) {
				}
			}
		}

		return returnValue;
	}
}
