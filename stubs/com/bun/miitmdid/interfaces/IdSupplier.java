package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the OAID service's answer: whether the device supports it, and its ids.
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
