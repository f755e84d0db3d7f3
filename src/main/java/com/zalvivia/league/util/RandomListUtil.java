/*
 * Draws a random subset of distinct elements from a list without changing the input list.
 */
package com.zalvivia.league.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomListUtil {
    private static Random random;
    /**
     * Picks random distinct elements of the list until count of them are collected.
     *
     * @param array
     * @param count
     * @param <T>
     * @return
     */
    public static <T> List<T> randomList(List<T> array, int count) {
        if (random == null) {
            random = new Random();
        }
        List<T> result = new ArrayList<>();
        List<T> rest = new ArrayList<>(array);
        // Each pass removes one random element from rest, so every element is drawn at most once
        // and nextInt is never called with 0.
        for (int i = 0; i < array.size(); i++) {
            int index = random.nextInt(rest.size());
            T picked = rest.remove(index);
            // Equal elements are skipped, so fewer than count may come back: [a, a, b] with count
            // 3 returns two items. With count 0 or less, the first pick is still added before the
            // size check breaks the loop.
            boolean added = addIfAbsent(result, picked);
            if (added) {
                if (result.size() >= count) {
                    break;
                }
            }
        }

        return result;
    }

    private static <T> boolean addIfAbsent(List<T> list, T t) {
        if (list == null) {
            return false;
        }
        if (list.contains(t)) {
            return false;
        }
        list.add(t);
        return true;
    }
}
