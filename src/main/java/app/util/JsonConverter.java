/*
 * Exposes one ObjectMapper that the Retrofit clients also use, plus helpers that write an object
 * to JSON text and read one from a stream.
 */
package app.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.InputStream;

/**
 * One Jackson mapper for the app: models bind by their fields, unknown properties are skipped.
 */
public final class JsonConverter {

    private static final ObjectMapper mapper = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    public static ObjectMapper getMapper() {
        return mapper;
    }

    public static String toJson(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (IOException e) {
            // Checked write errors become unchecked ones, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T fromJson(InputStream stream, Class<T> type) throws IOException {
        return mapper.readValue(stream, type);
    }
}
