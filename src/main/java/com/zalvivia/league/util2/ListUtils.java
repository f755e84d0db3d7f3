/*
 * Static helper that keeps the elements of one list that a second list lacks.
 */
package com.zalvivia.league.util2;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /**
     * Argument order is (excluded, source). Returns the elements of list that subList does not
     * contain, by equals, keeping order and repeats, so [1, 1, 3] minus [2] gives [1, 1, 3].
     * Returns null, not an empty list, when either argument is null or list is empty.
     */
    public static <T> List<T> difference(List<T> subList, List<T> list) {
        if (list == null || subList == null
                || list.size() == 0) {
            return null;
        }
        List<T> result = new ArrayList<T>();
        for (T obj : list) {
            if (!subList.contains(obj)) {
                result.add(obj);
            }
        }
        return result;
    }
}
