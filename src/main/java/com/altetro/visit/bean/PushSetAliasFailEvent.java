/*
 * Carries no data; only its class identifies this event.
 */
package com.altetro.visit.bean;

public class PushSetAliasFailEvent {

  public PushSetAliasFailEvent() {
  }

}
