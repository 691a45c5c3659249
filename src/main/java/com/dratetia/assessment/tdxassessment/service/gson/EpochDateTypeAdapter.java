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
     * The pattern needs a fraction and a literal Z. 'S' counts milliseconds, so strings are
     * brought to exactly three fraction digits by normalizeFraction before parsing.
     */
    private static DateFormat buildIso8601Format() {
        SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'", Locale.US);
        // The quoted Z is not read as a zone, so UTC must be set here or the device zone would
        // apply.
        iso8601Format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso8601Format;
    }

    private static String normalizeFraction(String value) {
        if (!value.endsWith("Z")) {
            return value;
        }
        int end = value.length() - 1;
        int dot = value.indexOf('.');
        if (dot < 0) {
            return value.substring(0, end) + ".000Z";
        }
        String fraction = (value.substring(dot + 1, end) + "000").substring(0, 3);
        return value.substring(0, dot + 1) + fraction + "Z";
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
                return iso8601Format.parse(normalizeFraction(json.getAsString()));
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
