package com.tencent.common.info.provider;

/**
 * Device facts that the host hands to the SDK (SearchFacade.init installs one).
 */
public interface InfoProvider {
    /**
     * Implementations are installed with InfoManager.setProvider.
     */
    byte[] getGuid();

    String getInfo(boolean useCache);

    String getDeviceId();
}
