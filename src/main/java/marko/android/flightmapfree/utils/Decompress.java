/*
 * Walks every entry of the archive once, making folders for directory entries and copying each
 * file's bytes through one shared 8 KB buffer into the same relative path under location.
 */
package marko.android.flightmapfree.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip archive into a folder. Any failure, a file that is no zip archive included, is
 * thrown to the caller, so SplashActivity leaves the mapdata flag unset and tries again at the
 * next start.
 */
public class Decompress {

	public void unzip(String zipFile, String location) throws IOException {
		ZipFile zip = new ZipFile(zipFile);
		try {
			byte[] buffer = new byte[8192];
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// The entry's name, folders included, is resolved under location, so "a/b.png"
				// lands at location/a/b.png.
				File target = new File(location, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Archives may leave out the folder entries, so each file makes its own parents.
				target.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				FileOutputStream out = new FileOutputStream(target);
				try {
					int size;
					// read returns -1 at the end of the entry, which ends the copy.
					while ((size = in.read(buffer)) > 0) {
						out.write(buffer, 0, size);
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			// The archive is closed whether the loop ends normally or an entry throws.
			zip.close();
		}
	}
}
