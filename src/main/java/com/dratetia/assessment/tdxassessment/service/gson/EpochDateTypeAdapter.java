package com.dratetia.assessment.tdxassessment.service.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts between a Java Date object and the server's date formats:
 * epoch time milliseconds as a long, or an ISO 8601 string in UTC.
 */
public class EpochDateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    // Fallback format for ISO 8601 date strings
    private final DateFormat iso8601Format = buildIso8601Format();

    /**
     * The pattern needs a fraction and a literal Z; a string without ".S" fails to parse. 'S'
     * counts milliseconds, so ".5" reads as 5 ms, not 500.
     */
    private static DateFormat buildIso8601Format() {
        SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'", Locale.US);
        // The quoted Z is not read as a zone, so UTC must be set here or the device zone would
        // apply.
        iso8601Format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso8601Format;
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        // Numbers are tried first, and a numeric string such as "1500" also parses this way.
        // Anything else falls through to the ISO 8601 format, and if that fails too a
        // JsonParseException is thrown.
        try {
            return new Date(json.getAsLong());
        } catch (Exception e) {
            try {
                return iso8601Format.parse(json.getAsString());
            } catch (Exception e2) {
                throw new JsonParseException(e2);
            }
        }

    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // Dates are always written as epoch milliseconds, never as ISO strings.
        return new JsonPrimitive(Long.valueOf(src.getTime()));
    }
}
