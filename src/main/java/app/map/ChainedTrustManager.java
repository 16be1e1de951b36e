/*
 * Checks server certificates against a primary trust manager and falls back to a secondary one if
 * the primary rejects the chain. Client checks go only to the primary. The accepted issuers are
 * the two managers' lists joined together. Either manager may be null, and a null manager is
 * skipped.
 */
package app.map;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.X509TrustManager;

public final class ChainedTrustManager implements X509TrustManager {
    public final X509TrustManager primary;
    public final X509TrustManager secondary;

    public ChainedTrustManager(X509TrustManager primary, X509TrustManager secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (primary != null) {
            primary.checkClientTrusted(chain, authType);
        }
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            if (primary != null) {
                primary.checkServerTrusted(chain, authType);
                // If the primary accepts, the method returns at once and the secondary is never
                // consulted.
                return;
            }
        } catch (CertificateException e) {
            if (secondary == null) {
                throw e;
            }
            secondary.checkServerTrusted(chain, authType);
            return;
        }
        // This point is reached only when the primary is null, so the secondary alone decides.
        if (secondary != null) {
            secondary.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Primary issuers come first, followed by the secondary's. Null arrays are skipped, and
        // duplicates are kept.
        ArrayList<X509Certificate> issuers = new ArrayList<>();
        if (primary != null && primary.getAcceptedIssuers() != null) {
            for (X509Certificate certificate : primary.getAcceptedIssuers()) {
                issuers.add(certificate);
            }
        }
        if (secondary != null && secondary.getAcceptedIssuers() != null) {
            for (X509Certificate certificate : secondary.getAcceptedIssuers()) {
                issuers.add(certificate);
            }
        }
        return issuers.toArray(new X509Certificate[0]);
    }
}
