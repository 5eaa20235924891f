/*
 * Implements every PermissionResultCallBack method as an empty body, so a subclass overrides only
 * the result events it needs.
 */
package com.ralnetro.gateway.tools.lib.callback;

public abstract class PermissionResultAdapter implements PermissionResultCallBack {

  @Override public void onPermissionGranted() {

  }

  @Override public void onPermissionGranted(String... permission) {

  }

  @Override public void onPermissionDenied(String... deniedPermissions) {

  }

  @Override public void onRationalShow(String... rationalPermissions) {

  }
}
