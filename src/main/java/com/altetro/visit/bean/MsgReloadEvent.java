/*
 * Event object that carries one int position, set at construction.
 */
package com.altetro.visit.bean;

public class MsgReloadEvent {
    int position;

    public MsgReloadEvent(int position) {
        this.position = position;
    }

    public int getPosition () {
        return position;
    }

}
