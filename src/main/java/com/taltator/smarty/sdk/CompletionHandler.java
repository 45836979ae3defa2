/*
 * Generic callback taking a result of type T and an Error together.
 */
package com.taltator.smarty.sdk;

public interface CompletionHandler<T> {
    void onFinish(T returnedObject, Error error);
}
