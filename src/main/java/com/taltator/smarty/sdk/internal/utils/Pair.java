package com.taltator.smarty.sdk.internal.utils;

/**
 * Two values kept together, read through the public fields: the platform's android.util.Pair under
 * the name the SDK imports.
 */
public class Pair<F, S> extends android.util.Pair<F, S> {

    public Pair(F first, S second) {
        super(first, second);
    }

}
