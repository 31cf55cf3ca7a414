// Stand-in for the GsonFactory library's GsonFactory: hands on to one shared Gson.
package com.hjq.gson.factory;

import com.google.gson.Gson;

public final class GsonFactory {
    private static volatile Gson sGson;

    public static Gson getSingletonGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) {
                    // Plain Gson: a JSON type mismatch throws here, where the library's Gson
                    // tolerates it.
                    sGson = new Gson();
                }
            }
        }
        return sGson;
    }
}
