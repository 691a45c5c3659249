/*
 * Wraps Gson to turn JSON text or a file into an object, an object into JSON, and a JSON array
 * into a list, with every Gson using the PSNDate.patternServer date format. The single-object
 * readers log a failure and return null. The collection reader converts the array one element at a
 * time and drops elements that fail, so one bad item does not lose the rest.
 */
package com.melvivik.android.gutenberg.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonDeserializer;

import com.framework.util.PSNDate;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

public class PSJSON {

    static String TAG = "com.melvivik.android.framework.parser.PSNJSON";

    /**
     * Gson returns null for null or empty input, so null here can mean no data as well as a parse
     * failure.
     */
    public static <T> T deserialize(String JSON, Class<T> T) {
        try
        {
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat(PSNDate.patternServer);
            Gson gson = builder.create();

            T object = null;
            object = gson.fromJson(JSON, T);

            return object;
        }
        catch (Exception e)
        {
            Log.e(TAG, "FATAL ERROR: got a corrupted JSON string parsing " + T.getName());
        }
        return null;
    }

    /**
     * The stream is read with the platform default charset and is closed in finally, whether or
     * not parsing works.
     */
    public static <T> T deserialize(File file, Class<T> T) {

        InputStream is = null;
        try
        {
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat(PSNDate.patternServer);
            Gson gson = builder.create();
            T object = null;
            is = new FileInputStream(file.getAbsolutePath());
            object = gson.fromJson(new InputStreamReader(is), T);
            return object;
        }
        catch (Exception e)
        {
            Log.e(TAG, "FATAL ERROR: got a corrupted JSON string parsing " + T.getName());
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (Throwable t){}
            }
        }
        return null;
    }

    /**
     * Uses a plain builder with no custom type adapters.
     */
    public static <T> ArrayList<T> deserializeCollection(String JSONCollection, Class<T> T) {

        return deserializeCollection(JSONCollection, T, new GsonBuilder());
    }


    /**
     * Nothing is caught here, so Gson errors reach the caller; a null object gives the text
     * "null".
     */
    public static String serialize(Object object)
    {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat(PSNDate.patternServer);
        Gson gson = builder.create();
        return gson.toJson(object);
    }

    /**
     * The deserializer is registered for exactly the class T; a null deserializer behaves like the
     * two-argument form.
     */
    public static <T> ArrayList<T> deserializeCollection(String JSONCollection, Class<T> T, JsonDeserializer<T> deserializer) {

        GsonBuilder gsonBuilder = new GsonBuilder();
        if (deserializer != null) {
            gsonBuilder.registerTypeAdapter(T, deserializer);
        }
        return deserializeCollection(JSONCollection, T, gsonBuilder);
    }

    public static <T> ArrayList<T> deserializeCollection(String JSONCollection, Class<T> T, GsonBuilder gsonBuilder) {

        ArrayList<T> collection = new ArrayList<T>();

        if (gsonBuilder == null) {
            gsonBuilder = new GsonBuilder();
        }
        // This replaces any date format the caller set on the builder they passed in.
        gsonBuilder.setDateFormat(PSNDate.patternServer);
        Gson gson = gsonBuilder.create();

        T object;

        JsonParser parser = new JsonParser();
        JsonElement tree = null;
        if (JSONCollection != null)
        {
            // Malformed text makes parse throw, and that is not caught here, unlike errors for
            // single elements below.
            tree = parser.parse(JSONCollection);
        }

        // Null input or a top-level value that is not an array gives an empty list, not null.
        if (tree != null && tree.isJsonArray()) {

            JsonElement treeArray = parser.parse(JSONCollection);

            Iterator<JsonElement> arrayIterator = treeArray.getAsJsonArray().iterator();

            while (arrayIterator.hasNext()) {
                JsonElement element = arrayIterator.next();
                object = null;
                try
                {
                    object = gson.fromJson(element, T);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "FATAL ERROR: got a corrupted item in JSON array parsing " + T.getName() + e.getMessage());
                }
                if (object != null)
                {
                    collection.add(object);
                }
            }
        }
        return collection;
    }
}
