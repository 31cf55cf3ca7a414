/*
 * Event carrying one connected flag; the false initializer is always replaced by the constructor
 * argument.
 */
package com.altetro.visit.bean;

public class NetEvent {

  private boolean isConnected = false;

  public NetEvent(boolean isConnected) {
    this.isConnected = isConnected;
  }

  /**
   * Returns the connected flag.
   */
  public boolean isConnected() {
    return isConnected;
  }

}
