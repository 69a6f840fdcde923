/*
 * Mutable holder that carries one call's serialized bytes, raw arguments, target URI and io
 * annotation. It goes from IoMethod.toParam, through the parameter handlers, into
 * OkioCallable.Builder.
 */
package com.renvozo.mobile.browser.infoflow.data.api.ares;

import android.net.Uri;

import java.lang.annotation.Annotation;
import java.util.Arrays;

public class ParamBuilder {
    /**
     * Stays null when toParam returns early for a call without arguments.
     */
    private byte[] bytes;
    private Object[] args;

    private Uri ioUri;

    private Annotation io;

    public ParamBuilder setBytes(byte[] bytes) {
        this.bytes = bytes;
        return this;
    }

    public ParamBuilder setArgs(Object[] args) {
        this.args = args;
        return this;
    }

    public ParamBuilder setIoUri(Uri uri) {
        this.ioUri = uri;
        return this;
    }

    public ParamBuilder setIo(Annotation io) {
        this.io = io;
        return this;
    }


    public byte[] bytes() {
        return bytes;
    }

    public Object[] args() {
        return args;
    }

    public Uri ioUri() {
        return ioUri;
    }


    public Annotation io()
    {
        return io;
    }

    @Override
    public String toString() {
        // Prints every byte of the payload, so a large payload gives a long string.
        return "ParamBuilder{" +
                "bytes=" + Arrays.toString(bytes) +
                ", args=" + Arrays.toString(args) +
                ", ioUri=" + ioUri +
                ", io=" + io +
                '}';
    }
}
