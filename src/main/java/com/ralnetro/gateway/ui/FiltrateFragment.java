/*
 * Inflates layout_test_fragment through BaseFragment and does nothing more: it wires no views and
 * ignores code callbacks.
 */
package com.ralnetro.gateway.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.ui.base.BaseFragment;

public class FiltrateFragment extends BaseFragment {
	public FiltrateFragment() {
		super(R.layout.layout_test_fragment);
	}

	@Override
	public void PostCodeCallBack(String code) {

	}

	/**
	 * Empty, so the layout appears with no listeners or data attached.
	 */
	@Override
	public void onCreateView(View v, LayoutInflater i, @Nullable ViewGroup ag, @Nullable Bundle bb) {

	}
}
