// Stand-in for the MSA OAID SDK's com.bun.miitmdid.core.MdidSdkHelper (device-identifier SDK, not served
// by Maven Central). This machine has no OAID service: the listener is told at once that the device is
// not supported, with a supplier that has no OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        listener.OnSupport(false, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public String getOAID() {
                return "";
            }
        });
        return 0;
    }
}
