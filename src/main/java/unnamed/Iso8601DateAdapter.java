/*
 * Gson serializer and deserializer that writes Dates as ISO 8601 strings without milliseconds and
 * reads them back, yielding null instead of failing on unparseable text.
 */
package unnamed;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.TimeZone;

public final class Iso8601DateAdapter implements JsonSerializer, JsonDeserializer {
    /**
     * Holds the device default time zone, read once at class load; written strings carry that
     * zone's offset.
     */
    private static final TimeZone UTC_ZONE = TimeZone.getDefault();

    public Iso8601DateAdapter() {
    }

    @Override
    public final Object deserialize(JsonElement json, Type typeOfSrc, JsonDeserializationContext context) throws JsonParseException {
        return parseDate(json);
    }

    @Override
    public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        Date d = (Date) src;
        // src must be a Date, or the cast throws ClassCastException.
        return new JsonPrimitive(ISO8601Utils.format(d, false, UTC_ZONE));
    }

    private static Date parseDate(JsonElement json) {
        try {
            // Parsing starts at index 0 of the element's string form; a ParseException is logged
            // with that text and the field gets null.
            return ISO8601Utils.parse(json.getAsString(), new ParsePosition(0));
        } catch (ParseException e) {
            Log.w("ISO8601Converter", "deserialize: illegal date format for [" + json.getAsString() + "]", e);
            return null;
        }
    }
}
