/*
 * Small collection helpers: emptiness checks that accept null, a copy of a SparseArrayCompat's
 * values into a list, and parsing of a JSON object into a string-to-string map that yields null
 * instead of throwing.
 */
package app.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.collection.SparseArrayCompat;

public final class CollectionUtils {

    public static <C> List<C> toList(SparseArrayCompat<C> list) {
        // Values are copied by index, so the list follows the sparse array's ascending key order
        // and the keys themselves are dropped.
        List<C> array = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            array.add(list.valueAt(i));
        }
        return array;
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isSetEmpty(Set set) {
        return set == null || set.isEmpty();
    }

    public static Map<String, String> parseStringMap(String json) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
        TypeReference<HashMap<String, String>> typeReference = new TypeReference<HashMap<String, String>>() {
        };

        // A null input and an IOException raised by Jackson while parsing both end in a null
        // return, so callers must check for it.
        if (json != null) {
            try {
                return mapper.readValue(json, typeReference);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
