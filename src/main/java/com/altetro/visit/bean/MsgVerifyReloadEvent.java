/*
 * Event carrying an int position, fixed by the constructor and read back through getPosition.
 */
package com.altetro.visit.bean;

public class MsgVerifyReloadEvent {
    int position;

    public MsgVerifyReloadEvent(int position) {
        this.position = position;
    }

    public int getPosition () {
        return position;
    }

}
