/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 uppercase hex
 * characters.
 */
package com.obbetor.jdd.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Encrypt {
	public static String encryptMd5(String passwd) {
		String strDes = null;
		MessageDigest mTemp;
		try {
			mTemp = MessageDigest.getInstance("MD5");
			try {
				mTemp.update(passwd.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				
			}
			byte[] b = mTemp.digest();
			int bLen = b.length;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < bLen; offset++) {
				// Bytes are signed, so adding 256 maps -1 to 255 (ff). Values below 16 get a
				// leading zero, so 10 becomes 0a and each byte yields two characters.
				int i = b[offset];
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
			strDes = buf.toString();

		} catch (NoSuchAlgorithmException e) {
		}
		return strDes.toUpperCase();
	}

}
