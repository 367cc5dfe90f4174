/*
 * Receives wrapper SDK events with a message, an outcome flag and a string code.
 */
package com.brirator.wrapper.interfaces;

public interface ILyEventListener {
    void onReceiveEvent(LySdkEvent event, String msg, boolean success, String code);
}
