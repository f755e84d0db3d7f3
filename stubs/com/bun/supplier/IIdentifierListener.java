// Stand-in for the MSA device-identifier SDK's IIdentifierListener (com.bun), which no registry serves.
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean supported, IdSupplier supplier);
}
