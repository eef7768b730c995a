// Backend replacement (a stand-in for the dispatch service's servers): the server's side of the
// app's util.Security protocol. Replies are AES/ECB/PKCS5Padding under the shared key, in Base64;
// the request's `secret` is the lower-case MD5 of its param values in key order plus the url.
package banya.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class Crypto {
    static final String KEY = "Bn7rescue2Tow5Ky";
    static final String URL = "rescue.brivanor.com";

    static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when `secret` matches the other params (all but `secret`, `common` included). */
    static boolean secretOk(Map<String, String> params) {
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("secret")) {
                values.append(e.getValue());
            }
        }
        return md5(values + URL).equals(params.get("secret"));
    }
}
