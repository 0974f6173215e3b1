/*
 * File helpers: a buffered copy that creates the target's parent folders, and a recursive delete
 * that empties a folder before removing it.
 */
package com.raldeno.lxay.base.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * 复制文件，目标目录不存在时先建好
	 */
	public static void copy(String from, String to) {
		try {
			File target = new File(to);
			// mkdirs returns false when the folders already exist, and that is not treated as an
			// error.
			target.getParentFile().mkdirs();
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件夹及其中所有内容
	 */
	public static void DeleteFolder(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file or an unreadable folder. The recursion stops there
		// and only the delete below runs.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Children go first because a folder that still has entries cannot be deleted.
		file.delete();
	}
}
