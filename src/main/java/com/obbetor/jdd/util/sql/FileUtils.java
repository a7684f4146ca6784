/*
 * Writes text to uniquely named files under a fixed directory on external storage, and deletes
 * such files by path.
 */
package com.obbetor.jdd.util.sql;

import android.os.Environment;

import com.obbetor.jdd.util.MD5Encrypt;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {
	/**
	 * 文件的保存路径
	 */
	public static String directory = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/jdd/userdao/";

	/**
	 * 写入到文件中
	 * 
	 * @return 文件路径
	 */
	public static String saveToFile(String content) {
		String path = "";
		try {
			long time = System.currentTimeMillis();
			// The name is the lowercased MD5 of (17 + time) followed by a fixed suffix, then "-"
			// and time; for time 1000, the hashed text starts with "1017".
			String filename = MD5Encrypt.encryptMd5(String
					.valueOf(17L + time) + "@stats.company.example");
			filename = filename.toLowerCase() + "-" + time;
			path = directory + filename;
			// When storage is not mounted nothing is written, yet the built path is still
			// returned; only an exception gives "".
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File f = new File(directory);
				if (!f.exists()) {
					f.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path);
				try {
					fos.write(content.getBytes("UTF-8"));
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			path = "";
			e.printStackTrace();
		}

		return path;
	}

	/**
	 * 删除文件
	 */
	public static boolean deleteFile(String path) {
		boolean result = false;
		File file = new File(path);
		if (file.isFile() && file.exists()) {
			// The result reports that a regular file existed, not the return value of delete().
			file.delete();
			result = true;
		}
		return result;
	}
}
