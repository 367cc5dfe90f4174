/*
 * The kinds of wrapper SDK event; the init result is the only one.
 */
package com.brirator.wrapper.interfaces;

public enum LySdkEvent {
    EVENT_INIT_RESULT
}
