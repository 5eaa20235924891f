/*
 * Callback receiving permission results split into granted, denied and rationale-needed lists of
 * PermissionInfo.
 */
package com.ralnetro.gateway.tools.lib.callback;

import com.ralnetro.gateway.tools.lib.PermissionInfo;

import java.util.List;

public interface PermissionOriginResultCallBack {

  void onResult(List<PermissionInfo> granted, List<PermissionInfo> denied,
      List<PermissionInfo> rational);
}
