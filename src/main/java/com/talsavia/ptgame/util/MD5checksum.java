/*
 * Computes a file's MD5 digest as a hex string and compares it with an expected one. checkMD5
 * calls getM55, which streams the file in 8 KB chunks through MessageDigest and hex-encodes the
 * result with toHexString. Any failure makes getM55 return null, which checkMD5 reports as a
 * mismatch.
 */
package com.talsavia.ptgame.util;

import java.io.FileInputStream;
import java.security.MessageDigest;

public class MD5checksum {

	private static final String TAG = "MD5checksum";

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static boolean checkMD5(String md5, String realPath) {
		if ((md5 == null) || (realPath == null)) {
			return false;
		}
		String calculatedDigest = getM55(realPath);

		if (calculatedDigest != null) {
			// toHexString emits uppercase letters, so both sides are lowered before comparing.
			return md5.toLowerCase().equals(calculatedDigest.toLowerCase());
		} else {
			return false;
		}
	}

	/** 获取文件的MD5值 */
	public static String getM55(String realPath) {

		String calculatedDigest = null;
		byte[] buffer = new byte[8192];
		int len;
		FileInputStream in = null;
		try {
			in = new FileInputStream(realPath);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			byte[] digestBytes = digest.digest();
			calculatedDigest = toHexString(digestBytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return calculatedDigest;
	}

	public static String toHexString(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length << 1);
		for (int i = 0; i < b.length; i++) {
			// Masking keeps negative bytes in 0..15: byte 0xAF (-81) gives 0xA0 >>> 4 = 10, so
			// 'A', then 0xF = 15, so 'F', giving "AF".
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0xf]);
		}
		return sb.toString();
	}
}
