package com.tencent.common.http;

/** The async client HttpFactory makes when a context provider is installed. */
public class ContextAsyncClient extends AsyncClient {
}
