// Stand-in for RxPermissions' com.tbruyelle.rxpermissions3.Permission (JitPack only, not served by
// Maven Central): the answer for one runtime permission, as emitted by RxPermissions.requestEach.
package com.tbruyelle.rxpermissions3;

/**
 * Has no equals or hashCode, unlike the library's Permission, so two answers compare by identity.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
