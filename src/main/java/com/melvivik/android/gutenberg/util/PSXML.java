/*
 * Wraps the Simple XML Persister to read an object from an XML string or file and to write an
 * object to XML text. Failures are printed, reads return null, and writes return whatever text was
 * produced before the error.
 */
package com.melvivik.android.gutenberg.util;

import java.io.File;
import java.io.StringWriter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.TreeStrategy;

public class PSXML {

    public static <T> T deserialize(String xml, Class<T> T) {
        Serializer serializer = new Persister();
        T object = null;

        try {
            object = serializer.read(T, xml);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    public static String serialize(Object object)
    {
        Serializer serializer = new Persister();
        StringWriter writer = new StringWriter();
        try {
            serializer.write(object, writer);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return writer.toString();
    }

    public static <T> T deserialize(File file, Class<T> T) {
        T xml = null;

        // Only file reads use this strategy, with myClass and myLength as the attribute names for
        // type and array length; the string methods use a default Persister.
        TreeStrategy strategy = new TreeStrategy("myClass", "myLength");
        Persister persister = new Persister(strategy);

        try {
            xml = persister.read(T, file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return xml;
    }
}
