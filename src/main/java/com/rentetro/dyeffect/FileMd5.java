/*
 * Computes a file's MD5 digest as a 32-character lowercase hex string. It returns null when the
 * file is null, missing or not a regular file, or when reading fails.
 */
package com.rentetro.dyeffect;

import sdk.common.util.BaseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileMd5 extends BaseUtils {

    /**
     * Reads in 1024-byte chunks so large files are hashed without being loaded whole. Any
     * exception yields null instead of propagating.
     */
    public static String computeFileMd5(File file) {
        if(file != null && file.exists() && file.isFile()) {
            FileInputStream fis = null;

            try {
                fis = new FileInputStream(file);
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[1024];

                int length;
                while((length = fis.read(buffer, 0, 1024)) != -1) {
                    md.update(buffer, 0, length);
                }

                fis.close();
                if(md != null) {
                    // Signum 1 keeps the number non-negative, but toString(16) drops leading
                    // zeros. A digest whose first byte is 0x0a gives 31 digits, so the loop adds
                    // one "0".
                    BigInteger bi = new BigInteger(1, md.digest());
                    String result = bi.toString(16);

                    // 补齐前导0，保证32位
                    while(result.length() < 32) {
                        result = "0" + result;
                    }

                    return result;
                }

                return null;
            } catch (Exception e) {
                return null;
            } finally {
                if(fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ignored) {
                    }
                }

            }
        } else {
            return null;
        }
    }
}
