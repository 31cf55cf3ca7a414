/*
 * Callback that returns a position together with an untyped object.
 */
package com.altetro.visit.listener;

public interface IndexObjectListener {
    void callback(int position, Object object);
}
