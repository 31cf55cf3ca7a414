/*
 * Callback that reports a single success or failure flag.
 */
package com.altetro.visit.listener;

public interface ResultListener {
    void onResult(boolean isSuccess);
}
