// Stand-in for the MSA OAID SDK's com.bun.supplier.IIdentifierListener (not served by Maven Central):
// told whether the device supports OAID and given the supplier of the identifiers.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
