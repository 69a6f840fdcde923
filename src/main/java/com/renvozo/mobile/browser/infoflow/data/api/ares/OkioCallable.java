/*
 * Chooses and runs one of three byte-level operations with Okio: writing a byte array to a file,
 * reading a whole file, or reading a whole asset. Builder picks the strategy from the io
 * annotation, and OkioCallable only delegates call to it. Each result is a complete byte array
 * held in memory.
 */
package com.renvozo.mobile.browser.infoflow.data.api.ares;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.renvozo.mobile.browser.infoflow.data.api.ares.io.ASSETS;
import com.renvozo.mobile.browser.infoflow.data.api.ares.io.IN;
import com.renvozo.mobile.browser.infoflow.data.api.ares.io.OUT;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.Objects;
import java.util.concurrent.Callable;

public class OkioCallable implements Callable<byte[]> {

    private final Callable<byte[]> callable;

    private OkioCallable(Callable<byte[]> callable){
        this.callable = callable;
    }

    @Override
    public byte[] call() throws Exception {
        return this.callable.call();
    }

    /**
     * Writes the payload to the file named by the URI string, first creating the parent
     * directories and the file if they are missing. It returns the same bytes it wrote.
     */
    private static class OkioSink implements Callable<byte[]> {

        private final Uri uri;
        private final byte[] args;

        OkioSink(Uri uri, byte[] args) {
            this.uri = uri;
            this.args = args;
        }

        @Override
        public byte[] call() throws Exception {
            File file = new File(uri.toString());
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            // Opening the sink replaces any existing file content rather than appending to it.
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            sink.write(args).flush();
            sink.close();

            return args;
        }
    }

    private static class OkioSource implements Callable<byte[]> {

        private final Uri uri;

        OkioSource(Uri uri) {
            this.uri = uri;
        }

        @Override
        public byte[] call() throws Exception {
            // The URI string is used directly as a file path, and the whole file is read into one
            // array; a missing file makes Okio.source throw.
            BufferedSource source = Okio.buffer(Okio.source(new File(uri.toString())));
            byte[] all = source.readByteArray();
            source.close();
            return all;
        }

    }

    private static class OkioAssets implements Callable<byte[]> {
        private final Uri uri;
        private final AssetManager assets;

        OkioAssets(Uri uri, Context context) {
            this.uri = uri;
            // Only the AssetManager is kept, taken from the Context when the object is
            // constructed.
            this.assets = Objects.requireNonNull(context).getAssets();
        }

        @Override
        public byte[] call() throws Exception {
            // The URI string is passed as the asset path to AssetManager.open.
            BufferedSource source = Okio.buffer(Okio.source(assets.open(uri.toString())));
            byte[] all = source.readByteArray();
            source.close();
            return all;
        }
    }

    public static class Builder {
        private byte[] bytes;
        private Uri uri;
        private Object[] args;
        private Annotation io;

        public Builder io(Annotation io) {
            this.io = io;
            return this;
        }

        public Builder uri(Uri ioUri) {
            this.uri = ioUri;
            return this;
        }

        public Builder bytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        public Builder args(Object[] args) {
            this.args = args;
            return this;
        }

        public OkioCallable build(){
            Callable<byte[]> callable;
            // OUT is checked first, so its branch wins over IN. An ASSETS call without arguments
            // falls through to the last branch.
            if (io instanceof OUT) {
                //写入本地
                callable = new OkioSink(uri, bytes);
            } else if (io instanceof IN) {
                //读取本地
                callable = new OkioSource(uri);
            } else if (io instanceof ASSETS && args != null && args.length > 0) {
                //读取assets
                if (!(args[0] instanceof Context)) {
                    throw new IllegalArgumentException("{@ASSETS} the first args must be Context, for reading assets");
                }
                callable = new OkioAssets(uri, (Context) args[0]);
            } else {
                // Fallback for a null or unrecognized annotation and for ASSETS without arguments.
                // It returns null bytes, which the converter then receives.
                callable = new Callable<byte[]>() {
                    @Override
                    public byte[] call() throws Exception {
                        return null;
                    }
                };
            }

            return new OkioCallable(callable);
        }
    }
}
