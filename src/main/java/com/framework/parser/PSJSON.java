/*
 * Converts between JSON text and Java objects with Gson, applying the same server date pattern
 * from PSNDate on every path so that serialize output and deserialize input agree on dates.
 * Single-object reads return null on any failure. Collection reads parse the text as a top-level
 * array and deserialize each entry on its own, so a bad entry is logged and dropped without
 * failing the list. The two narrower collection overloads both end in the GsonBuilder overload.
 */
package com.framework.parser;

import com.framework.util.PSNDate;
import com.framework.util.PSNLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

public class PSJSON {

	static String TAG = "com.framework.parser.PSNJSON";

	public static <T> T deserialize(String jsonString, Class<T> type) {

		try {
			GsonBuilder builder = new GsonBuilder().setDateFormat(PSNDate.patternServer );			
			Gson gson = builder.create();
			
			// Malformed JSON or a type mismatch throws and is caught below, so callers get null
			// rather than an exception.
			return gson.fromJson(jsonString, type);
		}
		catch (Exception e) {
			PSNLog.print(TAG, "FATAL ERROR: got a corrupted JSON string parsing " + type.getName());
			return null;
		}
	}

	public static <T> ArrayList<T> deserializeCollection(String jsonToDeserialize, Class<T> type) {
		return deserializeCollection(jsonToDeserialize, type, new GsonBuilder());
	}

	public static String serialize(Object objectToSerialize) {
		GsonBuilder builder = new GsonBuilder().setDateFormat(PSNDate.patternServer);			
		Gson gson = builder.create();
		
	    return gson.toJson(objectToSerialize);
	}

	public static <T> ArrayList<T> deserializeCollection(String jsonToDeserialize, Class<T> type, JsonDeserializer<T> deserializer) {
	    GsonBuilder builder = new GsonBuilder();
	    if(deserializer != null) {
	    	builder.registerTypeAdapter(type, deserializer);
	    }
	    return deserializeCollection(jsonToDeserialize, type, builder);
	}

	public static <T> ArrayList<T> deserializeCollection(String jsonToDeserialize, Class<T> type, GsonBuilder builder) {

		ArrayList<T> result = new ArrayList<T>();
		
		if(builder == null) {
			builder = new GsonBuilder();
		}
		
		// setDateFormat returns the same builder, so a builder passed in by the caller is changed
		// in place, and any date format it carried is replaced by the server pattern.
		builder = builder.setDateFormat(PSNDate.patternServer);
		Gson gson = builder.create();
		JsonParser jElement = new JsonParser();

		JsonElement obj = null;
		
		if(jsonToDeserialize != null) {
			try {
				obj = jElement.parse(jsonToDeserialize);
			}
			catch (Exception e) {
				PSNLog.print(TAG, "FATAL ERROR: got a corrupted JSON string parsing " + type.getName());
			}
		}

		// A top-level object or primitive, an unparsable string or null input all yield an empty
		// list, never null.
		if(obj != null && obj.isJsonArray()) {
		
			JsonArray array = jElement.parse(jsonToDeserialize).getAsJsonArray();
			for(JsonElement arrayEntry : array) {
				@SuppressWarnings("unused")
				T item = null;
				try {
					item = gson.fromJson(arrayEntry, type);
				} 
				catch (Exception e) {
					PSNLog.print(TAG, "FATAL ERROR: got a corrupted item in JSON array parsing " + type.getName() + e.getMessage());
				}
				
				// A JSON null entry deserializes to null and is skipped as well; for example,
				// [{...}, null, 7] read into an object type keeps only the first entry, because 7
				// throws and is logged.
				if(item != null)
					result.add(item);
			}
		}
		
		return result;
	}
	
	public static <T> T deserialize(File jsonFile, Class<T> type) {

		try {
			GsonBuilder builder = new GsonBuilder().setDateFormat(PSNDate.patternServer );			
			Gson gson = builder.create();
			
			// A missing file throws FileNotFoundException, which is caught below and returns null;
			// the reader decodes with the platform default charset.
			InputStream is = new FileInputStream(jsonFile.getAbsolutePath());
			Reader reader = new InputStreamReader(is);
			try {
				return gson.fromJson(reader, type);
			}
			finally {
				reader.close();
			}
		}
		catch (Exception e) {
			PSNLog.print(TAG, "FATAL ERROR: got a corrupted JSON string parsing " + type.getName());
			return null;
		}
	}
}
