/*
 * Singleton that hands out a StreamCodedOutput for a stream, reusing a passed-in one when
 * possible.
 */
package com.renvozo.business.ads.analytics.cloud.codec;

import java.io.OutputStream;

/**
 * {@link CodedOutput} 工厂类
 */
public class CodedOutputFactory {

    private final static CodedOutputFactory INSTANCE = new CodedOutputFactory();
    public static CodedOutputFactory getInstance() {
        return INSTANCE;
    }
    
    
    
    
    public AbstractCodedOutput obtain(OutputStream out, AbstractCodedOutput cache){
        // Reuse needs an exact class match, so subclasses get a new instance. setStream turns a
        // null stream into a fresh ByteArrayOutputStream.
        if (cache != null && cache.getClass().equals(StreamCodedOutput.class)) {
            StreamCodedOutput op = (StreamCodedOutput) cache;
            return op.setStream(out);
        } else {
            return new StreamCodedOutput(out);
        }
    }
}
