/*
 * Turns a JSON string into the given Type using a new Gson for each call, and returns null when
 * Gson throws JsonParseException.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonParser {
    public static <D> D fromJson(String strJson, Type typetoken) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(strJson, typetoken);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
