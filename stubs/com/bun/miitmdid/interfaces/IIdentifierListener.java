// Stand-in for the MIIT/MSA OAID SDK: the id result listener.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
