package com.velbevio.weinicaishuicommonbusiness.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The password's encoding on the wire: AES/ECB/PKCS5Padding with the 16-byte key below, then
 * Base64 without line breaks. The server decrypts with the same key.
 */
public class EncryptUtil {
    private static final String KEY = "VelbevioPassKey1";

    public static String aes(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's 16 UTF-8 bytes select AES-128.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            // A null text throws here.
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the result on one line. Base64.DEFAULT would add line breaks.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A cipher setup failure becomes an unchecked error, so callers need no try.
            throw new IllegalStateException(e);
        }
    }
}
