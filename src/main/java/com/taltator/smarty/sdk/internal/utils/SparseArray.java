package com.taltator.smarty.sdk.internal.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Int-keyed map in plain Java, with the part of android.util.SparseArray's API the SDK uses. Keys
 * are kept sorted, so valueAt walks the values in ascending key order. get gives null when the key
 * is absent, and remove of an absent key does nothing.
 */
public class SparseArray<E> {

    private List<Integer> keys = new ArrayList<>();
    private List<E> values = new ArrayList<>();

    public void put(int key, E value) {
        int idx = Collections.binarySearch(keys, key);
        if (idx >= 0) {
            values.set(idx, value);
        } else {
            keys.add(~idx, key);
            values.add(~idx, value);
        }
    }

    public E get(int key) {
        int idx = Collections.binarySearch(keys, key);
        return idx >= 0 ? values.get(idx) : null;
    }

    public void remove(int key) {
        int idx = Collections.binarySearch(keys, key);
        if (idx >= 0) {
            keys.remove(idx);
            values.remove(idx);
        }
    }

    public void clear() {
        keys.clear();
        values.clear();
    }

    public int size() {
        return keys.size();
    }

    public E valueAt(int index) {
        return values.get(index);
    }

}
