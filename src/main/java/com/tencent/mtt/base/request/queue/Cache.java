/*
 * Empty marker type, handed to RequestQueue and NetworkDispatcher constructors.
 */
package com.tencent.mtt.base.request.queue;

public interface Cache
{
}
