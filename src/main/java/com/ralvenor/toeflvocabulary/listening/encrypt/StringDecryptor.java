/*
 * Decrypts Base64 text with AES in ECB mode with PKCS5 padding, using the UTF-8 bytes of key as
 * the AES key; cipher.init throws unless that key is 16, 24 or 32 bytes.
 */
package com.ralvenor.toeflvocabulary.listening.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringDecryptor {

    public static String decrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // trim removes surrounding whitespace such as a trailing newline, which the basic Base64
        // decoder would reject. Damaged text or a bad padding result from doFinal throws to the
        // caller.
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(text.trim()));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
