package app.json;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Captures a generic type for JSON parsing; subclass it anonymously.
 */
public abstract class TypeToken<T> extends TypeReference<T> {
}
