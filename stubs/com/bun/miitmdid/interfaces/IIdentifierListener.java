package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the OAID service's callback.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
