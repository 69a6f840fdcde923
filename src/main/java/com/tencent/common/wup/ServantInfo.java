package com.tencent.common.wup;

/** The servant (service) and function a WUP call is addressed to. */
public interface ServantInfo {
    /**
     * BatchRequest answers "" for both names.
     */
    String getServantName();

    String getFuncName();
}
