/*
 * Carries no data; only the class itself identifies the event.
 */
package com.altetro.visit.bean;

public class RefreshMessageEvent {
    public RefreshMessageEvent() {
    }
}
