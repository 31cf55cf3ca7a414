package com.altetro.visit.utils;

/**
 * The same callback as api.MyStringCallback, under the name Http.java uses.
 */
public abstract class MyStringCallback extends com.altetro.visit.api.MyStringCallback {
}
