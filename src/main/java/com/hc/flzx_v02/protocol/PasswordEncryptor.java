/*
 * A single static hash that KeyGenerator also uses to turn URLs and paths into file names.
 */
package com.hc.flzx_v02.protocol;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码加密：UTF-8 编码后的 MD5，32 位小写十六进制。服务器保存和比较的都是这个值。
 */
public class PasswordEncryptor {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String encrypt(String password) {
        try {
            // A null password throws NullPointerException at getBytes.
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(Charset.forName("UTF-8")));
            char[] chars = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The & 0x0f drops the sign bits that >> copies in for negative bytes. For
                // example, byte -1 (0xff) gives index 15 twice, so "ff".
                chars[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                chars[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            // 每个 Java 平台都必须提供 MD5
            throw new IllegalStateException(e);
        }
    }
}
