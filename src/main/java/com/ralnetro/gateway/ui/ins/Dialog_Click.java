/*
 * Overridable no-op callbacks; the no-argument Click_Yes forwards null to Click_Yes(String).
 */
package com.ralnetro.gateway.ui.ins;

/**
 * dailog 的回调事件返回
 */
public class Dialog_Click {

	public void Click_Yes() {
		Click_Yes(null);
	}

	public void Click_Yes(String msg) {
	}

	;

	public void Click_No() {

	}

	;
}
