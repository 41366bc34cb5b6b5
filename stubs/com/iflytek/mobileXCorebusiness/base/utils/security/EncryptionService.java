// Stand-in for the iflytek EncryptionService: encrypts a payload with a fresh random AES-128 key
// (AES/ECB/PKCS5Padding) and returns key and ciphertext as Base64.
package com.iflytek.mobileXCorebusiness.base.utils.security;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class EncryptionService {

    private EncryptionService() {
    }

    public static EncryptionVO encrypt(String data, Context context) {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, new SecureRandom());
            SecretKey key = generator.generateKey();
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
            return new EncryptionVO(Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP),
                    Base64.encodeToString(encrypted, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }
}
