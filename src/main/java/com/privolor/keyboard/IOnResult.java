/*
 * Callback interface that hands one result of type T to finish.
 */
package com.privolor.keyboard;

public interface IOnResult<T> {
    public void finish(T result);
}
