package fox.ninetales.engine;

import android.net.http.SslCertificate;

/**
 * An SSL error met while loading a page: its certificate and the error codes it holds.
 */
public interface FXSslError {

    SslCertificate getCertificate();

    boolean addError(int errorCode);

    boolean hasError(int errorCode);

    /**
     * The tests expect the host error's primary code here; hasError is false for codes the error
     * does not hold.
     */
    int getPrimaryError();
}
