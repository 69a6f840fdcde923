package com.tencent.common.http;

/** The sync client HttpFactory makes when a context provider is installed. */
public class ContextSyncClient extends SyncClient {
}
