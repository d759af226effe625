package app.collection;

import androidx.collection.ArrayMap;

/**
 * A small map kept in two arrays.
 */
public class ObjectMap<K, V> extends ArrayMap<K, V> {
}
