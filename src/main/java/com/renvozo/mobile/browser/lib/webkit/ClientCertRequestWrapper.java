/*
 * Wraps a webkit client-certificate request so callers can read what the server asks for and then
 * answer it. Every member tolerates a null request, answering null or -1 or doing nothing.
 */
package com.renvozo.mobile.browser.lib.webkit;

import com.qihoo.webkit.ClientCertRequest;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class ClientCertRequestWrapper {
    private ClientCertRequest request;

    private ClientCertRequestWrapper(ClientCertRequest request) {
        this.request = request;
    }

    public String[] getKeyTypes() {
        return request != null ? request.getKeyTypes() : null;
    }

    public Principal[] getPrincipals() {
        return request != null ? request.getPrincipals() : null;
    }

    public String getHost() {
        return request != null ? request.getHost() : null;
    }

    /**
     * -1 stands in for the port when no request is held.
     */
    public int getPort() {
        return request != null ? request.getPort() : -1;
    }

    /**
     * Answers the request with the chosen private key and certificate chain; with no request held,
     * the call is dropped and nothing is sent.
     */
    public void proceed(PrivateKey privateKey, X509Certificate[] certificates) {
        if (request != null)
        {
            request.proceed(privateKey, certificates);
        }
    }

    public void ignore() {
        if (request != null)
        {
            request.ignore();
        }
    }

    /**
     * Like ignore, a null request makes this a no-op.
     */
    public void cancel() {
        if (request != null)
        {
            request.cancel();
        }
    }

    public static ClientCertRequestWrapper wrap(ClientCertRequest request) {
        return new ClientCertRequestWrapper(request);
    }
}
