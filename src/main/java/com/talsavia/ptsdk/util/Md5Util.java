/*
 * Computes MD5 digests as uppercase hex, either over a string's bytes or streamed from a file.
 * verifyMd5 compares a file's digest with an expected hex value, ignoring case.
 */
package com.talsavia.ptsdk.util;

import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String md5Hex(String key) {
        try {
            MessageDigest digest= MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so a non-ASCII key can hash differently
            // under another charset.
            digest.update(key.getBytes());

            byte data[] = digest.digest();
            // Two hex characters per byte, so the 16-byte MD5 becomes 32 characters.
            char out[] = new char[data.length << 1];
            int i,j;
            for (i = 0, j = 0; i < data.length; i++) {
                int b = data[i];
                // The byte sign-extends into an int, and the mask keeps only the high nibble. For
                // example, 0xFF gives b = -1, and (-1 >>> 4) & 0x0f = 15, which maps to 'F'.
                out[j++] = HEX_DIGITS[(b>>>4) & 0x0f];
                out[j++] = HEX_DIGITS[(b & 0x0f)];
            }
            return new String(out);
        }catch(NoSuchAlgorithmException e){
        }
        // Reached only when MD5 is unavailable; the caller then gets null.
        return null;
    }

    private static String toHex(byte input[]) {
        StringBuffer output = new StringBuffer(input.length * 2);
        for (int i = 0; i < input.length; i++) {
            output.append(HEX_DIGITS[(input[i] & 0xf0) >>> 4]);
            output.append(HEX_DIGITS[input[i] & 0x0f]);
        }
        return output.toString();
    }

    private static String fileMd5(String fileName) {
        // Reads in 8 KB chunks, so the whole file is never held in memory.
        byte[] buf = new byte[8192];
        int len;
        MessageDigest md5;
        FileInputStream fis = null;
        String str = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(fileName);
            while ((len = fis.read(buf)) != -1) {
                md5.update(buf, 0, len);
            }
            str = toHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(fis != null)
                    fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    public static boolean verifyMd5(String md5_old, String uri) {
        if (md5_old != null && uri != null) {
            String md5_new = fileMd5(uri);
            if (md5_new != null) {
                // Both sides are lowercased because the digest here is uppercase while the
                // expected value may be either case.
                return md5_old.toLowerCase().equals(md5_new.toLowerCase());
            }
        }
        return false;
    }
}
