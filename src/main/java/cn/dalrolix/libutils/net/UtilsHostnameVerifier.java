package cn.dalrolix.libutils.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Accepts only the host the request was made to, and only with a certificate valid for it.
 */
public class UtilsHostnameVerifier implements HostnameVerifier {

    private final String host;

    public UtilsHostnameVerifier(String host) {
        this.host = host;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Both checks must pass: the name must equal the expected host, ignoring case, and the
        // platform default verifier must accept the session certificate for that name.
        return host.equalsIgnoreCase(hostname)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
