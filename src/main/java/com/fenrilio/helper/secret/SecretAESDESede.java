package com.fenrilio.helper.secret;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher (AES or DESede, as the transformation names) with a fixed key and IV,
 * both taken as UTF-8 bytes. Cipher text travels as Base64.
 */
public class SecretAESDESede {

    private final SecretKeySpec key;
    private final IvParameterSpec iv;
    private final String transformation;

    public SecretAESDESede(String key, String iv, String transformation) {
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), transformation.split("/")[0]);
        this.iv = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
        this.transformation = transformation;
    }

    /** Encrypts the UTF-8 bytes of text; returns Base64 (NO_WRAP). */
    public String encrypt(String text) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** Decrypts Base64 cipher text (line breaks allowed) to UTF-8 text. */
    public String decrypt(String base64) throws Exception {
        byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(base64, Base64.DEFAULT));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, key, iv);
        return cipher;
    }
}
