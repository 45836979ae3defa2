package com.taltator.smarty.sdk.internal.utils;

/**
 * Two values kept together, read through the public fields.
 */
public class Pair<F, S> {

    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

}
