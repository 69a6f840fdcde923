/*
 * Turns one reflected interface method into a reusable local read or write. The nested Builder
 * reads the method's IN, OUT or ASSETS annotation into an annotation and a URI, and records a
 * handler for each CacheKey parameter. It then resolves an adapter from the generic return type,
 * and a converter from that adapter's result type. At call time, toParam packs the arguments into
 * a ParamBuilder, and toBuffer turns that into an OkioCallable; toResult decodes the bytes the
 * callable returns, and adapt wraps the Buffer into the declared return type.
 */
package com.renvozo.mobile.browser.infoflow.data.api.ares;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.renvozo.mobile.browser.infoflow.data.api.ares.base.IAresAdapter;
import com.renvozo.mobile.browser.infoflow.data.api.ares.base.IAresConverter;
import com.renvozo.mobile.browser.infoflow.data.api.ares.io.ASSETS;
import com.renvozo.mobile.browser.infoflow.data.api.ares.io.CacheKey;
import com.renvozo.mobile.browser.infoflow.data.api.ares.io.IN;
import com.renvozo.mobile.browser.infoflow.data.api.ares.io.OUT;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Callable;

public class IoMethod<R, T> {

    private static final String TAG = "IoMethod";

    /**
     * The last IN, OUT or ASSETS annotation seen on the method. It stays null when none is
     * present, and OkioCallable then builds a callable that returns null.
     */
    private final Annotation ioAnnotation;
    /**
     * Stays null when the annotation value is empty.
     */
    private final Uri ioUri;
    private final IAresAdapter<R, T> ioAdapter;
    private final IAresConverter<R> ioConvert;
    /**
     * Keyed by parameter position; only positions annotated with CacheKey have an entry.
     */
    private final Map<Integer, ParameterHandler<T>> handlers;
    private final Type returnType;

    private IoMethod(Builder<R, T> builder) {
        this.ioAnnotation = builder.ioAnnotation;
        this.ioUri = builder.ioUri;
        this.ioAdapter = builder.ioAdapter;
        this.ioConvert = builder.ioConvert;
        this.handlers = builder.handlers;
        this.returnType = builder.returnType;
    }

    /**
     * The adapter gets the declared generic return type, so it decides how the Buffer is exposed
     * to the caller.
     */
    T adapt(Buffer<R> call) {
        return ioAdapter.adapt(this.returnType, call);
    }

    public Callable<byte[]> toBuffer(ParamBuilder p) {
        return new OkioCallable.Builder()
                .io(p.io())
                .bytes(p.bytes())
                .args(p.args())
                .uri(p.ioUri())
                .build();
    }

    public ParamBuilder toParam(Object[] args) {
        ParamBuilder paramBuilder = new ParamBuilder();
        //非读取且无参，则直接返回空参数
        if (!(ioAnnotation instanceof IN) && (args == null || args.length == 0))
            return paramBuilder;

        // IN and ASSETS calls carry no payload, so they keep this empty array.
        byte[] bytes = new byte[0];
        if (ioAnnotation instanceof OUT) {
            // OUT needs a first argument, because toResult later returns it as the result instead
            // of reading anything.
            Object sourceData = args[0];
            if (sourceData == null)
                throw new IllegalArgumentException("@OUT the first args[0] can't be null");

            // The converter receives the whole argument array, not just args[0].
            bytes = ioConvert.convert(args);
        }

        paramBuilder.setBytes(bytes)
                .setArgs(args)
                .setIoUri(ioUri)
                .setIo(ioAnnotation);

        // Handlers run in ascending index order on the shared ParamBuilder. Each CacheKey handler
        // replaces the URI query, so with two CacheKey parameters the later one wins.
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                ParameterHandler<T> handler = handlers.get(i);
                if (handler != null) {
                    handler.apply(paramBuilder, (T) args[i]);
                }
            }
        }
        return paramBuilder;
    }

    /**
     * For OUT, the written bytes are ignored and the caller's first argument is returned.
     * Otherwise the bytes are decoded to the adapter's result type, and they are null when the
     * callable fell back to returning null.
     */
    public R toResult(byte[] bytes, Object sourceData) {
        if (ioAnnotation instanceof OUT) {
            return (R) sourceData;
        }

        return ioConvert.convert(ioAdapter.resultType(returnType), bytes);
    }

    public static class Builder<R, T> {
        private final Ares ares;
        private final Method method;
        private final Annotation[] annotations;
        private final Annotation[][] parameterAnnotations;

        private final Map<Integer, ParameterHandler<T>> handlers;

        private Annotation ioAnnotation;
        private Uri ioUri;
        private IAresAdapter<R, T> ioAdapter;
        private IAresConverter<R> ioConvert;
        private Type returnType;

        public Builder(Ares ares, Method method) {
            this.ares = ares;
            this.method = method;
            this.annotations = method.getAnnotations();
            this.parameterAnnotations = method.getParameterAnnotations();

            this.handlers = new ArrayMap<>();
        }

        /**
         * Order matters here: annotations must be parsed first, and createIoAdapter sets
         * returnType, which createIoConvert then needs through resultType.
         */
        public IoMethod build() {
            for (Annotation annotation : annotations) {
                parseMethodAnnotation(annotation);
            }

            for (int index = 0; index < parameterAnnotations.length; index++) {
                Annotation[] annotations = parameterAnnotations[index];
                parseParameterAnnotation(index, annotations);
            }

            ioAdapter = createIoAdapter();
            ioConvert = createIoConvert(ioAdapter.resultType(returnType));

            return new IoMethod<>(this);
        }

        private IAresAdapter<R, T> createIoAdapter() {
            returnType = method.getGenericReturnType();
            // Only the primitive void is rejected; the boxed Void type passes this check.
            if (returnType == void.class) {
                throw methodError("Io methods cannot return void.");
            }
            try {
                // Any RuntimeException from the lookup is rewrapped with the method's name.
                return (IAresAdapter<R, T>) ares.ioAdapter(returnType);
            } catch (RuntimeException e) {
                throw methodError(e, "Unable to create io adapter for %s", returnType);
            }
        }

        private IAresConverter<R> createIoConvert(Type resultType) {
            try {
                return (IAresConverter<R>) ares.ioConverter(resultType);
            } catch (RuntimeException e) {
                throw methodError(e, "Unable to create converter for %s", resultType);
            }
        }

        private void parseMethodAnnotation(Annotation annotation) {
            if (annotation instanceof IN) {
                // IN and OUT paths are resolved against the base URI, while ASSETS paths are taken
                // as given.
                parseMethodAndPath(annotation, ((IN) annotation).value());
            } else if (annotation instanceof OUT) {
                parseMethodAndPath(annotation, ((OUT) annotation).value());
            } else if(annotation instanceof ASSETS) {
                parseMethodAndPathAssets(annotation, ((ASSETS) annotation).value());
            }
        }

        private void parseMethodAndPath(Annotation annotation, String value) {
            this.ioAnnotation = annotation;

            if (!TextUtils.isEmpty(value)) {
                // appendEncodedPath adds the value without escaping, so slashes in it become path
                // segments.
                ioUri = ares.baseUri().buildUpon().appendEncodedPath(value).build();
                Log.i(TAG, "parseMethodAndPath: ioUri: " + ioUri);
            }
        }

        private void parseMethodAndPathAssets(Annotation annotation, String value) {
            this.ioAnnotation = annotation;

            if (!TextUtils.isEmpty(value)) {
                ioUri = Uri.parse(value);
                Log.i(TAG, "parseMethodAndPath: ioUri: " + ioUri);
            }
        }

        private void parseParameterAnnotation(int index, Annotation[] annotations) {
            for (Annotation annotation : annotations) {
                // Several CacheKey annotations on one parameter just overwrite the same entry.
                if (annotation instanceof CacheKey)
                    handlers.put(index, new ParameterHandler.CacheKey<T>());
            }
        }

        private RuntimeException methodError(String message, Object... args) {
            return methodError(null, message, args);
        }

        private RuntimeException methodError(Throwable cause, String message, Object... args) {
            // The formatted message gets the declaring class's simple name and the method name
            // appended after a newline, and the cause is kept.
            message = String.format(message, args);
            return new IllegalArgumentException(message
                    + "\n    for method "
                    + method.getDeclaringClass().getSimpleName()
                    + "."
                    + method.getName(), cause);
        }
    }
}
