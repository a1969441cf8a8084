/*
 * Stand-in for simbio's Encryption library, which no registry here serves: written from what
 * EncryptionHelper needs, with javax.crypto. The AES key comes from the key text and the salt by
 * PBKDF2; the text is encrypted with AES/CBC and the given IV and written as Base64.
 */
package se.simbio.encryption;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int PBE_ITERATION_COUNT = 10000;
    private static final int KEY_LENGTH_BITS = 256;

    private final String key;
    private final String salt;
    private final byte[] iv;

    private Encryption(String key, String salt, byte[] iv) {
        this.key = key;
        this.salt = salt;
        this.iv = iv;
    }

    /**
     * @param iv 16 bytes
     */
    public static Encryption getDefault(String key, String salt, byte[] iv) {
        return new Encryption(key, salt, iv);
    }

    /**
     * @return the Base64 ciphertext, or null when encrypting fails
     */
    public String encryptOrNull(String data) {
        try {
            byte[] cipherText = cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(cipherText);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the text, or null when the data cannot be decrypted with this key (a wrong key
     * mostly fails on the padding) or is not Base64
     */
    public String decryptOrNull(String data) {
        try {
            byte[] plainText = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data));
            return new String(plainText, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Cipher cipher(int mode) throws Exception {
        PBEKeySpec keySpec = new PBEKeySpec(key.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), PBE_ITERATION_COUNT, KEY_LENGTH_BITS);
        SecretKey secretKey = new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec).getEncoded(), "AES");
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(mode, secretKey, new IvParameterSpec(iv));
        return cipher;
    }
}
