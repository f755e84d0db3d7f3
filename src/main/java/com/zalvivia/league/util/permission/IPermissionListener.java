/*
 * Declares three no-argument callbacks that report how a permission request turned out.
 */
package com.zalvivia.league.util.permission;

public interface IPermissionListener {

    void requestOtherPerSuccess();

    void requestOtherPerFailure();

    void discardPermissions();
}
