package com.pelvofen.placetime.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain text files in the SDK's shared folders: one value per file, written whole and read whole.
 */
public class FileUtil {

	/**
	 * Returns the file's text without surrounding white space, or null when it cannot be read.
	 */
	public static String readText(File file) throws InterruptedIOException {
		try (FileInputStream in = new FileInputStream(file)) {
			// The buffer is sized from the length at open. A file that grows meanwhile is cut at
			// that length, and one that shrinks ends early at -1.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) break;
				read += n;
			}
			return new String(data, 0, read, StandardCharsets.UTF_8).trim();
		} catch (InterruptedIOException e) {
			throw e;
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean writeText(File file, String text) {
		// A missing folder is not created here, and the write then fails without a log line.
		if (file.getParentFile() != null && !file.getParentFile().isDirectory()) return false;
		// false truncates, so the file holds only the latest value.
		try (FileOutputStream out = new FileOutputStream(file, false)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			Logger.log("FILE WRITE ERROR : " + file + " " + e);
			return false;
		}
	}

	public static boolean exists(File file) {
		return file.exists();
	}

	public static boolean dirExists(File dir) {
		return dir.isDirectory();
	}

	public static boolean fileExists(File file) {
		return file.isFile();
	}

	public static boolean makeDirs(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * Creates the empty file at path, making its folder dir first when it is missing.
	 */
	public static boolean createFile(File dir, String path) {
		if (!dir.isDirectory() && !dir.mkdirs()) return false;
		try {
			File file = new File(path);
			// An existing file counts as created and is left as it is.
			return file.isFile() || file.createNewFile();
		} catch (IOException e) {
			Logger.log("FILE CREATE ERROR : " + path + " " + e);
			return false;
		}
	}

	public static boolean delete(File file) {
		return file.delete();
	}

	/**
	 * The names of the files in dir, or null when dir is not a folder.
	 */
	public static String[] listNames(File dir) {
		// listFiles gives null when dir is missing or not a folder. Subfolders are left out of the
		// names.
		File[] files = dir.listFiles();
		if (files == null) return null;
		List<String> names = new ArrayList<String>();
		for (File file : files) {
			if (file.isFile()) names.add(file.getName());
		}
		return names.toArray(new String[0]);
	}
}
