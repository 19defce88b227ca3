/*
 * Encrypts and decrypts strings with a symmetric cipher whose algorithm name, key and IV are kept
 * as encoded constants. decodeString turns a constant into text, and decryptWithKey unlocks the
 * key and IV that decrypt and encrypt use. The WithKey pair uses its own key, padded to 32 bytes.
 * Every cipher method returns an empty string on failure, so callers cannot tell a failure from
 * empty output.
 */
package app.util;

import android.content.Context;
import android.util.Base64;

import com.zentetro.fastvpn.ui.HomeActivity;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * Applies a fixed chain of replacements and then Base64-decodes the result, turning the bytes
     * into text with the platform default charset.
     */
    public static String decodeString(String encrypted) {
        encrypted = encrypted.replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "");
        // Base64.decode throws IllegalArgumentException on malformed input. Nothing here catches
        // it, so a caller outside a try block sees the exception.
        byte[] bytes = Base64.decode(encrypted, Base64.DEFAULT);
        return new String(bytes);
    }

    // Decrypt
    public static String decrypt(String encrypted) {
        try {
            byte[] original = Base64.decode(encrypted, Base64.DEFAULT);
            String cipherName = decodeString("");

            // The key and IV are stored encrypted, so they go through decryptWithKey first. If
            // that fails, the cipher setup below throws and decrypt returns an empty string.
            String keyName = decryptWithKey(decodeString(""));
            String ivName = decryptWithKey(decodeString(""));

            // getBytes uses the default charset, and the IV's byte length must match the cipher's
            // block size or init throws.
            IvParameterSpec iv = new IvParameterSpec(ivName.getBytes());
            SecretKeySpec keyspec = new SecretKeySpec(keyName.getBytes(), decodeString(""));

            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, keyspec, iv);

            byte[] decrypted = cipher.doFinal(original);
            return new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // Encrypt
    public static String encrypt(String text) {
        try {
            String cipherName = decodeString("");
            String keyName = decryptWithKey(decodeString(""));
            String ivName = decryptWithKey(decodeString(""));

            IvParameterSpec iv = new IvParameterSpec(ivName.getBytes());
            SecretKeySpec keyspec = new SecretKeySpec(keyName.getBytes(), decodeString(""));

            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, iv);
            byte[] encryptedBytes = cipher.doFinal(text.getBytes());
            // Base64.DEFAULT breaks long output into lines and ends with a newline; decrypt
            // decodes with the same flag.
            return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getChannel(Context context) {
        // Delegates to HomeActivity.COMPANION.
        return HomeActivity.COMPANION.getChannel(context);
    }

    public static String decryptWithKey(String encrypted) {
        try {
            String keyName = decodeString("");
            String ivName = decodeString("");

            // Copies the key into a fixed 32-byte array, truncating it when longer and padding
            // with zero bytes when shorter. The key is therefore always 32 bytes, whatever the
            // length of the decoded text.
            byte[] keyArray = new byte[32];
            for (int i = 0; i < 32; i++) {
                if (i < keyName.getBytes().length) {
                    keyArray[i] = keyName.getBytes()[i];
                } else {
                    keyArray[i] = 0;
                }
            }
            byte[] original = Base64.decode(encrypted, Base64.DEFAULT);
            String cipherName = decodeString("");
            IvParameterSpec iv = new IvParameterSpec(ivName.getBytes());
            SecretKeySpec keyspec = new SecretKeySpec(keyArray, decodeString(""));
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, keyspec, iv);
            byte[] decrypted = cipher.doFinal(original);
            return new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String encryptWithKey(String text) {
        try {
            String keyName = decodeString("");
            String ivName = decodeString("");

            byte[] keyArray = new byte[32];
            for (int i = 0; i < 32; i++) {
                if (i < keyName.getBytes().length) {
                    keyArray[i] = keyName.getBytes()[i];
                } else {
                    keyArray[i] = 0;
                }
            }
            String cipherName = decodeString("");
            IvParameterSpec iv = new IvParameterSpec(ivName.getBytes());
            SecretKeySpec keyspec = new SecretKeySpec(keyArray, decodeString(""));
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, iv);
            byte[] encryptedBytes = cipher.doFinal(text.getBytes());
            return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        } catch (Exception e) {
        }
        return "";
    }
}
