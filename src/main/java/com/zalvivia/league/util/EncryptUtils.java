/*
 * Reversible byte scrambling for strings. Encryption pairs each text byte with a repeating key
 * byte, storing the key byte and then their XOR, so the output is twice as long. The whole array
 * is then XORed with the bytes of the key's lowercase MD5 hex string and Base64-encoded without
 * padding. Decryption undoes the same steps in reverse. An empty text gives "", and an empty key
 * is replaced by DEFAULT_KEY.
 */
package com.zalvivia.league.util;

import android.text.TextUtils;
import android.util.Base64;

import com.zalvivia.league.StringDecryptor;

import java.util.ArrayList;
import java.util.List;

public class EncryptUtils {

    private static final int RANDOM_MAX_VALUE = 32000;

    private static final String BYTE_CODE = StringDecryptor.decrypt("");

    public static final String DEFAULT_KEY = StringDecryptor.decrypt("");

    /**
     * passport 加密
     *
     * @param txt 要加密的内容
     */
    public static String passport_encrypt(String txt) {
        return passport_encrypt(txt, "");
    }

    /**
     * @param txt 要加密的内容
     * @param key 加密的密钥
     * @return 加密密文
     */
    public static String passport_encrypt(String txt, String key) {
        if (TextUtils.isEmpty(txt)) {
            return "";
        }
        if (TextUtils.isEmpty(key)) {
            key = DEFAULT_KEY;
        }
        try {
            //得到秘钥
            byte[] keys = key.getBytes();
            byte[] bytes = txt.getBytes();
            int k = 0;
            List<Byte> list = new ArrayList<Byte>();

            // Example: key bytes k0,k1 and text bytes t0,t1,t2 give k0, k0^t0, k1, k1^t1, k0,
            // k0^t2, with the key index wrapping to 0.
            for (int i = 0; i < bytes.length; i++) {
                if (k == keys.length) {
                    k = 0;
                }
                byte c = keys[k];
                list.add(c);
                list.add((byte) (c ^ bytes[i]));
                k++;
            }

            // After encoding, every match of a decrypted pattern is stripped from the Base64 text.
            return Base64.encodeToString(passport_key(listToBytes(list), key), Base64.NO_PADDING).replaceAll(StringDecryptor.decrypt(""), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * passport 解密
     *
     * @param txt 秘文
     * @return 解密后原文
     */
    public static String passport_decrypt(String txt) {
        return passport_decrypt(txt, "");
    }

    /**
     * passport 解密
     *
     * @param txt 秘文
     * @param key 解密密钥
     * @return 解密后原文
     */
    public static String passport_decrypt(String txt, String key) {
        if (TextUtils.isEmpty(txt)) {
            return "";
        }
        if (TextUtils.isEmpty(key)) {
            key = DEFAULT_KEY;
        }
        try {
            // passport_key is its own inverse, because XORing twice with the same stream restores
            // the bytes.
            byte[] bytes = passport_key(Base64.decode(txt, Base64.NO_PADDING), key);

            List<Byte> list = new ArrayList<>();
            for (int i = 0; i < bytes.length; i++) {
                // The inner i++ reads a pair, and k ^ (k ^ t) gives t back. An odd length makes
                // the last read run past the array; the exception is caught and "" is returned.
                list.add((byte) (bytes[i++] ^ bytes[i]));
            }

            return new String(listToBytes(list), BYTE_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param txt 待处理字节
     * @param key 密钥
     * @return 密钥处理字节
     */
    private static byte[] passport_key(byte[] txt, String key) {
        if (txt == null || txt.length == 0) {
            return new byte[0];
        }
        try {
            // The key stream is the lowercase hex MD5 text of the key, cycled with index k across
            // the input.
            byte[] cryptkey = MD5Util.getMd5Value(key).toLowerCase().getBytes();

            List<Byte> list = new ArrayList<Byte>();

            int k = 0;
            for (int i = 0; i < txt.length; i++) {
                if (k == cryptkey.length) {
                    k = 0;
                }
                list.add((byte) (txt[i] ^ cryptkey[k]));
                k++;
            }
            return listToBytes(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * Unboxes the list into a new array; null or empty gives an empty array.
     */
    private static byte[] listToBytes(List<Byte> list) {
        if (list == null || list.isEmpty()) {
            return new byte[0];
        }
        byte[] b = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            b[i] = list.get(i);
        }
        return b;
    }

}
