package com.hc.flzx_v02.im.b;

import com.hc.flzx_v02.protocol.PasswordEncryptor;

/**
 * Turns a URL or path into a key that is safe as a file name: the 32 hex digits of its MD5.
 */
public class KeyGenerator {

    public static String generate(String source) {
        return PasswordEncryptor.encrypt(source);
    }
}
