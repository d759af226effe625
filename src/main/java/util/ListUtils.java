/*
 * The copy is shallow, so both lists hold the same item objects, and a null list throws
 * NullPointerException.
 */
package util;

import java.util.ArrayList;
import java.util.List;

public final class ListUtils {

    /**
     * A new list with the same items, so later changes of either list leave the other alone.
     */
    public static <T> List<T> copyOf(List<T> list) {
        return new ArrayList<>(list);
    }
}
