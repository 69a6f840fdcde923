/*
 * Singleton factory that hands out StreamCodedWriter instances, reusing a previous one by pointing
 * it at the new stream.
 */
package com.renvozo.library.analytics.codec;

import java.io.OutputStream;

public class CodedWriterFactory
{

    private static final CodedWriterFactory INSTANCE = new CodedWriterFactory();

    public static CodedWriterFactory getInstance()
    {
        return INSTANCE;
    }

    public AbstractCodedWriter getWriter(OutputStream out, AbstractCodedWriter old)
    {
        // The exact class must match, so subclasses are never reused; the reused writer loses its
        // previous stream.
        if (old != null && old.getClass().equals(StreamCodedWriter.class))
        {
            return ((StreamCodedWriter) old).setOutput(out);
        }
        else
        {
            return new StreamCodedWriter(out);
        }
    }

}
