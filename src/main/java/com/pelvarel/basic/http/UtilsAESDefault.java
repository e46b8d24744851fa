/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using a static key and IV.
 * It converts between UTF-8 text and Base64 using Android's Base64.DEFAULT. Both methods check the
 * key first and return null instead of throwing on any failure, so every caller must check for
 * null.
 */
package com.pelvarel.basic.http;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UtilsAESDefault {

    /**
     * Must be exactly 16 characters, or both methods return null. Its UTF-8 bytes become the AES
     * key, so 16 single-byte characters give a 16-byte key.
     */
    private static String sKey = "KEY_PLACEHOLDER0";
    private static String algorithm = "AES";
    private static String transformation = "AES/CBC/PKCS5Padding";
    /**
     * Its bytes are the CBC IV, which must be one 16-byte block. Using the same value in both
     * methods is what lets decrypt reverse encrypt.
     */
    private static String iv = "0102030405060708";

    public static String encrypt(String content) {


        // The key checks print to stdout and return null before any cipher work is done.
        if (sKey == null) {
            System.out.print("Key为空null");
            return null;
        }
        // 判断Key是否为16位
        if (sKey.length() != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }
        try {
            byte[] raw = sKey.getBytes("utf-8");
            // 获取AES密钥
            SecretKeySpec skeySpec = new SecretKeySpec(raw, algorithm);
            // 加密算法/加密模式/填充类型
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
            // Base64.DEFAULT inserts line breaks into longer output, so the result can contain
            // "\n"; decrypt decodes with the same flag.
            return Base64.encodeToString(encrypted, Base64.DEFAULT); // 此处使用BASE64做转码。
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reverses encrypt: Base64-decode, then AES-decrypt, then read as UTF-8. A wrong key or IV, or
     * altered ciphertext, usually fails the padding check in doFinal and yields null.
     */
    public static String decrypt(String content) {

        try {

            if (sKey == null) {
                System.out.print("Key为空null");
                return null;
            }
            // 判断Key是否为16位
            if (sKey.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }
            byte[] raw = sKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, algorithm);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] encrypted1 = Base64.decode(content, Base64.DEFAULT);//先用base64解密
            // The inner try separates failures in doFinal or the UTF-8 conversion from failures in
            // setup; both paths still end in null.
            try {
                byte[] original = cipher.doFinal(encrypted1);
                String originalString = new String(original, "utf-8");
                return originalString;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
