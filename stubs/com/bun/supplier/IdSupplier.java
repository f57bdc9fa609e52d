// Stand-in for the MSA OAID SDK's com.bun.supplier.IdSupplier (not served by Maven Central): the
// device identifiers. There is no OAID service on this machine, so a supplier answers "not supported"
// (isSupported() false) and has no OAID.
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
