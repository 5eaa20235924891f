/*
 * Defines the result events of a permission check: all granted, which names were granted or
 * denied, and which need an explanation.
 */
package com.ralnetro.gateway.tools.lib.callback;

public interface PermissionResultCallBack {

  /**
   * 权限判断全部通过
   */
  void onPermissionGranted();

  /**
   * 带有权限名称，告知调用者有哪些权限通过了
   */
  void onPermissionGranted(String... permission);

  /**
   * 带有权限名称，告知调用者有哪些权限拒绝了
   */
  void onPermissionDenied(String... deniedPermissions);

  /**
   * 带有权限名称，如果此参数不为空，则需要给用户解释权限
   */
  void onRationalShow(String... rationalPermissions);

}
