/*
 * Watches a directory and hands each newly written file to a printer. onEvent passes each non-null
 * name to _Dump, which acts only on CLOSE_WRITE and skips a name equal to the previous one. For a
 * new name, it starts a thread that waits two seconds, reads the whole file and passes the text to
 * PrintUtil or PrintUtilOrder. The last handled name is the only state kept between events.
 */
package com.mellatix.mobile.posbakery;

import android.os.FileObserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

public class MyDirObserver extends FileObserver {

	/**
	 * Holds the last file name handled, compared case-insensitively, so a second CLOSE_WRITE for
	 * the same name is ignored until a different file is written.
	 */
	private String lastFile = "";

	private String superPath;
	private String typprint;

	public MyDirObserver(String path, String printtype) {
		// ALL_EVENTS is watched, but only CLOSE_WRITE leads to any action.
		super(path, FileObserver.ALL_EVENTS);
		superPath = path;
		typprint = printtype;
	}

	@Override
	public void onEvent(int event, String path) {
		if (path != null) {
			try {
				_Dump("dir", event, path, superPath, typprint);
			} catch (NullPointerException e) {

			}
		}
	}

	private void _Dump(String tag, int event, String path, String superPath,
			String typprint2) {
		// CLOSE_WRITE is a bit flag, so this mask test also matches when it arrives combined with
		// other bits.
		if ((event & FileObserver.CLOSE_WRITE) != 0) {
			System.out.println("------CLOSE_WRITE");
			System.out.println("lastFile=" + lastFile);
			System.out.println("path=" + path);
			if (!path.equalsIgnoreCase(lastFile)) {
				lastFile = path;
				Thread splashTread = new Thread() {

					FileInputStream stream = null;
					String data = "";
					boolean _active = true;
					int _splashTime = 2000;

					@Override
					public void run() {
						try {
							// wait for the writer to finish before reading the file
							int waited = 0;
							// _active is never cleared here, so the loop always runs its full 20
							// sleeps of 100 ms, 2000 ms in total, before the file is opened.
							while (_active && (waited < _splashTime)) {
								sleep(100);
								if (_active) {
									waited += 100;
								}
							}
							// The directory and the file name are joined with no separator, so the
							// path given to the constructor must end with one.
							String filelocation = superPath + path;
							stream = new FileInputStream(superPath + path);
							FileChannel fc = stream.getChannel();
							MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY,
									0, fc.size());

							// The whole file is mapped read-only and decoded with the platform
							// default charset.
							data = Charset.defaultCharset().decode(bb).toString();
							System.out.println("bill after decode=" + data);
							// one observer watches both kinds: the file's name (DaoService.writeFile) tells which
							if (path.startsWith("Invoice")) {
								PrintUtil.doPrint(data, filelocation,path);
							} else {
								PrintUtilOrder.doPrint(data, filelocation,path);
							}
							System.out.println("bill=" + data);
						} catch (Exception e) {
							System.out.println("file read errorrrrrrrrrrr---------");
							e.printStackTrace();
						} finally {
							try {
								if (stream != null) {
									stream.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				};
				splashTread.start();
			}
		}
	}
}
