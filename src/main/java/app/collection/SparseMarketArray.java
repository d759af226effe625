package app.collection;

import androidx.collection.SparseArrayCompat;

/**
 * Values keyed by int id, in ascending key order.
 */
public class SparseMarketArray<E> extends SparseArrayCompat<E> {
}
