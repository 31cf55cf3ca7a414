package com.altetro.visit.bean;

/**
 * Passed on by MessageFragment once the tab of the tapped message's type is shown.
 */
public class MsgNotiClickSecondEvent {
    /**
     * Carries the same type and id as the MsgNotiClickEvent before it.
     */
    private int type;
    private String id;

    public MsgNotiClickSecondEvent(int type, String id) {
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
