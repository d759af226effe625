/*
 * Wraps a single stake type id in an immutable one-element list; for example, 7 becomes [7].
 */
package json;

import java.util.Collections;
import java.util.List;

public final class JsonUtils {

    /**
     * The stake type id as the list of default stake types that a match takes.
     */
    public static List<Integer> parse(int stakeTypeId) {
        return Collections.singletonList(stakeTypeId);
    }
}
