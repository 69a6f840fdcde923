/*
 * Reads the system build.prop file once, at construction, into a Properties table and answers
 * lookups from it.
 */
package com.renvozo.pushkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The system's build properties, read from /system/build.prop.
 */
public class BuildProperties {
    private final Properties properties = new Properties();

    private BuildProperties() throws IOException {
        InputStream in = new FileInputStream(new File("/system/build.prop"));
        try {
            properties.load(in);
        } finally {
            // Closed in finally, so the stream is released even when load throws; the IOException
            // then reaches the caller of newInstance.
            in.close();
        }
    }

    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(String name) {
        // Null for a key that the file does not hold.
        return properties.getProperty(name);
    }
}
