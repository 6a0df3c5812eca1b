// Stand-in for the symmetric-cipher helper the backup import uses (library not identified):
// AES (ECB, PKCS5 padding) with the key as given, over Base64 text.
package app.dispatch;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DispatchWrapper {
    private final SecretKeySpec key;

    private DispatchWrapper(byte[] key) {
        this.key = new SecretKeySpec(key, "AES");
    }

    public static DispatchWrapper fromBytes(byte[] key) {
        return new DispatchWrapper(key);
    }

    /** Base64 text → decrypted UTF-8 text; throws when the text or the key does not fit. */
    public String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
