/*
 * Contract for passing a finished Task and its HttpResponse on for result delivery.
 */
package com.tencent.mtt.base.request.queue;

import com.tencent.common.http.HttpResponse;
import com.tencent.mtt.base.task.Task;

public interface Delivery
{
    /**
     * Posts a response for delivery.
     */
    public void postResponse(Task request, HttpResponse response);
}
