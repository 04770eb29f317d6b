// Stand-in for the MIIT/MSA OAID SDK: an unsupported device's ids (all empty).
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    @Override
    public boolean isSupported() {
        // The answers are fixed here, whereas the MSA SDK reports this device's real ids.
        return false;
    }

    @Override
    public boolean isLimited() {
        return false;
    }

    @Override
    public boolean isSupportRequestOAIDPermission() {
        return false;
    }

    @Override
    public String getOAID() {
        return "";
    }

    @Override
    public String getVAID() {
        return "";
    }

    @Override
    public String getAAID() {
        return "";
    }
}
