/*
 * Stand-in for tozny's AesCbcWithIntegrity (java-aes-crypto), which no registry here serves:
 * written from what EncryptionHelper needs, with javax.crypto. Keys come from the password and a
 * Base64 salt by PBKDF2; the text is encrypted with AES/CBC and an HMAC-SHA256 over IV and
 * ciphertext is checked before decrypting, so a wrong password fails with a
 * GeneralSecurityException.
 */
package com.tozny.crypto.android;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCbcWithIntegrity {

    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String HMAC_ALGORITHM = "HmacSHA256";
    private static final int PBE_ITERATION_COUNT = 10000;
    private static final int AES_KEY_LENGTH_BYTES = 16;
    private static final int HMAC_KEY_LENGTH_BYTES = 32;
    private static final int IV_LENGTH_BYTES = 16;

    /**
     * Derives the AES key and the HMAC key from the password with PBKDF2WithHmacSHA1.
     *
     * @param salt Base64 text
     */
    public static SecretKeys generateKeyFromPassword(String password, String salt) throws GeneralSecurityException {
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), Base64.getDecoder().decode(salt),
                PBE_ITERATION_COUNT, (AES_KEY_LENGTH_BYTES + HMAC_KEY_LENGTH_BYTES) * 8);
        byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec).getEncoded();
        return new SecretKeys(
                new SecretKeySpec(Arrays.copyOfRange(keyBytes, 0, AES_KEY_LENGTH_BYTES), "AES"),
                new SecretKeySpec(Arrays.copyOfRange(keyBytes, AES_KEY_LENGTH_BYTES, keyBytes.length), HMAC_ALGORITHM));
    }

    /**
     * Encrypts the UTF-8 bytes of the text with a fresh random IV.
     */
    public static CipherTextIvMac encrypt(String plaintext, SecretKeys secretKeys) throws UnsupportedEncodingException, GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH_BYTES];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeys.confidentialityKey, new IvParameterSpec(iv));
        byte[] cipherText = cipher.doFinal(plaintext.getBytes("UTF-8"));
        return new CipherTextIvMac(cipherText, iv, mac(iv, cipherText, secretKeys.integrityKey));
    }

    /**
     * @throws GeneralSecurityException when the MAC does not match, that is when the keys differ
     *                                  from those it was encrypted with or the data was changed
     */
    public static String decryptString(CipherTextIvMac civ, SecretKeys secretKeys) throws UnsupportedEncodingException, GeneralSecurityException {
        if (!MessageDigest.isEqual(mac(civ.iv, civ.cipherText, secretKeys.integrityKey), civ.mac)) {
            throw new GeneralSecurityException("MAC stored in civ does not match computed MAC.");
        }
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKeys.confidentialityKey, new IvParameterSpec(civ.iv));
        return new String(cipher.doFinal(civ.cipherText), "UTF-8");
    }

    private static byte[] mac(byte[] iv, byte[] cipherText, SecretKey integrityKey) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        mac.init(integrityKey);
        mac.update(iv);
        return mac.doFinal(cipherText);
    }

    /**
     * The AES key and the HMAC key.
     */
    public static class SecretKeys {
        private final SecretKey confidentialityKey;
        private final SecretKey integrityKey;

        SecretKeys(SecretKey confidentialityKey, SecretKey integrityKey) {
            this.confidentialityKey = confidentialityKey;
            this.integrityKey = integrityKey;
        }
    }

    /**
     * Ciphertext, IV and MAC; stored as text in the form "iv:mac:ciphertext", each part Base64.
     */
    public static class CipherTextIvMac {
        private final byte[] cipherText;
        private final byte[] iv;
        private final byte[] mac;

        CipherTextIvMac(byte[] cipherText, byte[] iv, byte[] mac) {
            this.cipherText = cipherText;
            this.iv = iv;
            this.mac = mac;
        }

        /**
         * Reads the form that toString writes.
         *
         * @throws IllegalArgumentException when the text is not in that form
         */
        public CipherTextIvMac(String base64IvAndCiphertext) {
            String[] parts = base64IvAndCiphertext.split(":");
            if (parts.length != 3) {
                throw new IllegalArgumentException("Cannot parse iv:mac:ciphertext");
            }
            iv = Base64.getDecoder().decode(parts[0]);
            mac = Base64.getDecoder().decode(parts[1]);
            cipherText = Base64.getDecoder().decode(parts[2]);
        }

        @Override
        public String toString() {
            Base64.Encoder encoder = Base64.getEncoder();
            return encoder.encodeToString(iv) + ":" + encoder.encodeToString(mac) + ":" + encoder.encodeToString(cipherText);
        }
    }
}
