package com.talsavia.pdk.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 拍浮令牌: the MD5 of the device serial as 32 lowercase hex digits, so a device always sends the
 * same token.
 */
class PtToken {

	static String getToken(String serial) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(serial.getBytes());
			StringBuilder token = new StringBuilder();
			for (byte b : digest) {
				token.append(String.format("%02x", b & 0xff));
			}
			return token.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
