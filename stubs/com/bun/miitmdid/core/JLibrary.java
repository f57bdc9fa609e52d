// Stand-in for the MSA OAID SDK's com.bun.miitmdid.core.JLibrary (device-identifier SDK, not served by
// Maven Central). The real InitEntry loads the SDK's native library; this machine has no OAID service,
// so there is nothing to load and the OAID is "not supported" (see com.bun.supplier.IdSupplier).
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
