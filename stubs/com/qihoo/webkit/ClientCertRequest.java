/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class ClientCertRequest {
    private final android.webkit.ClientCertRequest mRequest;

    ClientCertRequest(android.webkit.ClientCertRequest request) {
        mRequest = request;
    }

    public String[] getKeyTypes() {
        return mRequest.getKeyTypes();
    }

    public Principal[] getPrincipals() {
        return mRequest.getPrincipals();
    }

    public String getHost() {
        return mRequest.getHost();
    }

    public int getPort() {
        return mRequest.getPort();
    }

    public void proceed(PrivateKey privateKey, X509Certificate[] chain) {
        mRequest.proceed(privateKey, chain);
    }

    public void ignore() {
        mRequest.ignore();
    }

    public void cancel() {
        mRequest.cancel();
    }
}
