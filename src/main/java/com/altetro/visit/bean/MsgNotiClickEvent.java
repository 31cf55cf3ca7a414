package com.altetro.visit.bean;

/**
 * A tapped notification: the message type and id it carries.
 */
public class MsgNotiClickEvent {
    /**
     * type chooses the message tab and id the message within it.
     */
    private int type;
    private String id;

    public MsgNotiClickEvent(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
