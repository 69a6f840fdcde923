package com.tencent.common.http;

/** The request HttpFactory makes when a context provider is installed; it carries its listener. */
public class ContextHttpRequest extends HttpRequest {
}
