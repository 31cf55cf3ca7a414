/*
 * Empty callback hooks, tagged by an int id; subclasses override only the hooks they need.
 */
package com.altetro.visit.listener;

public class HttpCallback {
    public void onBefore(int id) {
    }

    public void onAfter(int id) {
    }

    public void onError(String errMsg, int id) {
    }

    public void onResponse(String response, int id) {
    }
}
