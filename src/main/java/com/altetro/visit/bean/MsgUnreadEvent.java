/*
 * Carries no data; only its class identifies the event.
 */
package com.altetro.visit.bean;

public class MsgUnreadEvent {

    public MsgUnreadEvent() {
    }

}
