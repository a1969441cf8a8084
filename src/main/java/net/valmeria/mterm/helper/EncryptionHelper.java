/*
 * Stores a password in encrypted form in private SharedPreferences and later checks an entered
 * password against it. The main path derives AesCbcWithIntegrity keys from the Base64 of the
 * password and of userID plus mandatorID, encrypts the password itself and saves the
 * CipherTextIvMac string. If that path throws SecurityException, a second ciphertext made with the
 * Encryption library is saved under a separate key. The two check methods mirror these paths: each
 * rebuilds the key from the entered credentials, decrypts, and compares the result to the entered
 * password ignoring case, so a wrong password either fails to decrypt or mismatches and yields
 * false.
 */
package net.valmeria.mterm.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.tozny.crypto.android.AesCbcWithIntegrity;

import io.fabric.sdk.android.services.network.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import se.simbio.encryption.Encryption;

public class EncryptionHelper {
    /**
     * When null, the store method and the fallback check skip all storage access.
     */
    private Context context;

    public EncryptionHelper(Context context){
        this.context = context;
    }

    /**
     * generates the CipherTextIvMac out of mandatorId, userID and password combination,
     * and stores it into preferences
     */
    public void generateAndStoreCipheredLoginCredentials(String userID, String password, String mandatorID){
        SharedPreferences sharedPreferences = null;

        if (context != null) sharedPreferences = context.getSharedPreferences("spForCipherKey", Context.MODE_PRIVATE);

        if (sharedPreferences != null) {
            try {
                // The password is both the plaintext and the key secret, with Base64 of userID
                // plus mandatorID as the salt, so only the same three inputs rebuild the key.
                AesCbcWithIntegrity.CipherTextIvMac cipherTextIvMac = AesCbcWithIntegrity.encrypt(password, AesCbcWithIntegrity.generateKeyFromPassword(HttpRequest.Base64.encode(password), HttpRequest.Base64.encode(userID + mandatorID)));

                if (cipherTextIvMac != null && cipherTextIvMac.toString() != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    // The CipherTextIvMac string form is what its String constructor parses back
                    // during the check.
                    editor.putString("kyForCipherPassword", cipherTextIvMac.toString());
                    editor.apply();
                }
            } catch (GeneralSecurityException e) {
                Crashlytics.getInstance().core.logException(e);
            } catch (UnsupportedEncodingException e) {
                Crashlytics.getInstance().core.logException(e);
            } catch (SecurityException e){
                // Only SecurityException triggers the fallback; the other failures are logged and
                // nothing is stored.
                storeFallbackCredentials(sharedPreferences, userID, mandatorID, password);
                Crashlytics.getInstance().core.logException(e);
            }

        }
    }

    /**
     * Stores the password encrypted with the fallback Encryption,
     * used when the AesCbcWithIntegrity cipher throws a SecurityException
     */
    private void storeFallbackCredentials(SharedPreferences sharedPreferences, String userID, String mandatorID, String password){
        String cipherText = createEncryption(userID, mandatorID, password).encryptOrNull(password);

        if (cipherText != null){
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString("kyForCipherPasswordFallback", cipherText);
            editor.apply();
        }
    }

    /**
     * Creates the Encryption out of userID, mandatorID and password
     * The initialization Vector (IV) is taken from the credential bytes, padded with 13
     */
    private Encryption createEncryption(String userID, String mandatorID, String password){
        // The IV is the first 16 bytes of password+userID+mandatorID+userID; if that is shorter,
        // say 10 bytes, the array read throws and positions 10 to 15 become 13.
        byte[] pass = new byte[16], testIV = (password + userID + mandatorID + userID).getBytes();
        for (int i = 0; i < pass.length; i++) {
            try {
                pass[i] = testIV[i];
            }
            catch (IndexOutOfBoundsException e){
                pass[i] = 13;
            }
        }
        // Built from the same inputs on store and on check, so the same credentials always give
        // the same key, salt and IV.
        return Encryption.getDefault(password, userID + mandatorID, pass);
    }

    /**
     * @return true, if it compares correctly, false otherwise
     */
    public boolean decryptStoredPasswordWithEnteredPassword(String userID, String password, String mandatorID){
        SharedPreferences sharedPreferences = null;

        if (context != null) sharedPreferences = context.getSharedPreferences("spForCipherKey", Context.MODE_PRIVATE);

        // The empty default means nothing was stored; the check is then skipped and false
        // returned.
        String cipherTextIvMaxString = sharedPreferences.getString("kyForCipherPassword", "");

        boolean success = false;

        if (sharedPreferences != null && !Helper.isNullOrEmpty(cipherTextIvMaxString)) {
            //DEBUG ONLY
            Log.d(this.toString(), "cipherTextIvMaxString is present");


            try {
                AesCbcWithIntegrity.SecretKeys key = AesCbcWithIntegrity.generateKeyFromPassword(HttpRequest.Base64.encode(password), HttpRequest.Base64.encode(userID + mandatorID));

                // A wrong password gives a different key, so the MAC check fails with a
                // GeneralSecurityException and success stays false.
                String decryptedByteArray = AesCbcWithIntegrity.decryptString(new AesCbcWithIntegrity.CipherTextIvMac(cipherTextIvMaxString), key);

                success = decryptedByteArray.equalsIgnoreCase(password);
            } catch (GeneralSecurityException e) {
                Crashlytics.getInstance().core.logException(e);
            } catch (UnsupportedEncodingException e) {
                Crashlytics.getInstance().core.logException(e);
            } catch (SecurityException e) {
                Crashlytics.getInstance().core.logException(e);
            } catch (IllegalArgumentException e){
                Crashlytics.getInstance().core.logException(e);
            }

        }

        return success;
    }

    /**
     * Returns false when there is no context or no fallback ciphertext; otherwise the result of
     * the fallback comparison.
     */
    public boolean decrytpStoredPasswordWithFallbackSolution(String userID, String password, String mandatorID){
        boolean isCorrectPasswordUsed = false;
        
        SharedPreferences sharedPreferences = null;
        if (context != null) sharedPreferences = context.getSharedPreferences("spForCipherKey", Context.MODE_PRIVATE);

        if(sharedPreferences != null){
            isCorrectPasswordUsed = checkFallbackPassword(sharedPreferences, password, userID, mandatorID);
        }

        return isCorrectPasswordUsed;
    }
    
    private boolean checkFallbackPassword(SharedPreferences sharedPreferences, String password, String userID, String mandatorID){
        boolean singInSuccess = false;
        String fallbackPasswordEncrypted = sharedPreferences.getString("kyForCipherPasswordFallback", null);
        
        if(fallbackPasswordEncrypted != null){
            Encryption encryption = createEncryption(userID, mandatorID, password);
            // decryptOrNull returns null on failure, which leaves the result false.
            String fallbackPasswordDecrypted = encryption.decryptOrNull(fallbackPasswordEncrypted);

            if(fallbackPasswordDecrypted != null){
                singInSuccess = fallbackPasswordDecrypted.equalsIgnoreCase(password);
            }
        }
        
        return  singInSuccess;
    }
}
