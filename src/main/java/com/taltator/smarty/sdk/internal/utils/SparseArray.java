package com.taltator.smarty.sdk.internal.utils;

/**
 * Int-keyed map: the platform's android.util.SparseArray under the name the SDK imports. get gives
 * null when the key is absent, and valueAt walks the values in ascending key order.
 */
public class SparseArray<E> extends android.util.SparseArray<E> {
}
