package com.tencent.common.wup;

import java.util.ArrayList;

/** Several requests sent together; the batch itself has no servant. */
public class BatchRequest extends ServantRequest {
    /**
     * Processed in list order; batches may nest, and each entry succeeds or fails on its own.
     */
    protected final ArrayList<ServantRequest> requests = new ArrayList<>();

    public ArrayList<ServantRequest> getRequests() {
        return requests;
    }

    @Override
    public String getServantName() {
        return "";
    }

    @Override
    public String getFuncName() {
        return "";
    }
}
