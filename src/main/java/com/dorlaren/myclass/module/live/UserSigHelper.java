package com.dorlaren.myclass.module.live;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a user for the live service (TLS sig v2: HMAC-SHA256 over the fields, base64). The app ships no
 * key: SDKAPPID and SECRETKEY come from the system properties myclass.live.appid and myclass.live.key;
 * with no key the sig is empty and the login is refused.
 */
public class UserSigHelper {

    /**
     * Read once when the class loads. Properties set later have no effect unless these fields are
     * assigned directly.
     */
    public static int SDKAPPID = Integer.getInteger("myclass.live.appid", 0);
    public static String SECRETKEY = System.getProperty("myclass.live.key", "");
    /**
     * Seven days in seconds: 7 * 24 * 3600 = 604800.
     */
    private static final long EXPIRETIME = 7 * 24 * 3600;

    public static String generateUserSig(String userId) {
        if (SECRETKEY.isEmpty()) return "";
        long time = System.currentTimeMillis() / 1000;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRETKEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The field order, names and newlines are exactly what gets signed. The service
            // recomputes this text, so any change breaks verification.
            String content = "TLS.identifier:" + userId + "\nTLS.sdkappid:" + SDKAPPID + "\nTLS.time:" + time
                    + "\nTLS.expire:" + EXPIRETIME + "\n";
            String sig = Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            JSONObject json = new JSONObject().put("TLS.ver", "2.0").put("TLS.identifier", userId)
                    .put("TLS.sdkappid", SDKAPPID).put("TLS.expire", EXPIRETIME).put("TLS.time", time).put("TLS.sig", sig);
            Deflater deflater = new Deflater();
            deflater.setInput(json.toString().getBytes(StandardCharsets.UTF_8));
            deflater.finish();
            // A single deflate call into a fixed 2048-byte buffer. The compressed JSON must fit in
            // it, which depends on the userId length.
            byte[] out = new byte[2048];
            int n = deflater.deflate(out);
            deflater.end();
            // URL-safe alphabet: '+' becomes '*', '/' becomes '-', '=' becomes '_', so the sig can
            // go into a query string as is.
            return Base64.encodeToString(Arrays.copyOf(out, n), Base64.NO_WRAP)
                    .replace('+', '*').replace('/', '-').replace('=', '_');
        } catch (Exception e) {
            // Crypto and JSON failures are rethrown unchecked, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
