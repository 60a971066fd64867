/*
 * Receives either a result of type T or a failure message.
 */
package com.ralnevex.net;

public interface DataCallback<T> {
    void onSuccess(T t);

    void onFailure(String msg);

}
