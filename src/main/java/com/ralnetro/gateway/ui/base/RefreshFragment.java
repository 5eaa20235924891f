/*
 * Abstract fragment base that adds pull-down refresh using the PtrClassicFrameLayout found by id
 * ivw_refresh. onCreateView only locates the layout, and onViewCreated then configures it, so the
 * lookup must happen first. A pull is allowed only when the content is already at its top, and
 * starting a refresh calls the overridable LoadRefreshBegin hook.
 */
package com.ralnetro.gateway.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ralnetro.gateway.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 带有刷新功能的Fragment
 */
public abstract class RefreshFragment extends BaseFragment {


    public PtrClassicFrameLayout refreshLayout;
    public boolean isHead = true, isFoot = true;

    public RefreshFragment(int resId) {
        super(resId);
    }

    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.ivw_refresh);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initListView(refreshLayout);
    }

    /**
     * The header is registered both as the header view and as a UI handler so it sees pull and
     * refresh state changes; it stays shown while refreshing.
     */
    public void initListView(PtrClassicFrameLayout ptrLayout) {
        HeadView header = new HeadView(getActivity());
        ptrLayout.setHeaderView(header);//设置头部的view
        ptrLayout.setPullToRefresh(false);
        ptrLayout.setKeepHeaderWhenRefresh(true);//刷新时保持头部
        ptrLayout.addPtrUIHandler(header);//添加UI Handler
        ptrLayout.setPtrHandler(ptrHandler);//添加刷新Handler
    }

    public abstract void refresh();

    PtrHandler ptrHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Refresh may start only when the content cannot scroll further up, that is, when it
            // sits at its top.
            return !canChildScrollUp(content);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            LoadRefreshBegin(frame);

        }
    };

    /**
     * Alternative handler that keeps PtrDefaultHandler's own can-refresh check and also routes to
     * LoadRefreshBegin; initListView installs ptrHandler instead.
     */
    public PtrDefaultHandler defaultPtrHandler = new PtrDefaultHandler() {

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            LoadRefreshBegin(frame);
        }


    };

    public static boolean canChildScrollUp(View content) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (content instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) content;
                // Before ICS, a list counts as scrolled if the first visible row is past index 0
                // or that row's top is above the top padding, e.g. position 0, top -5, padding 0
                // gives true.
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return content.getScrollY() > 0;
            }
        } else {
            return content.canScrollVertically(-1);
        }
    }

    /**
     * 下拉刷新
     */
    public void LoadRefreshBegin(
            PtrFrameLayout frame) {

    }

    /**
     * Empty hook with the same signature as LoadRefreshBegin; nothing in this class calls it.
     */
    public void LoadMoreBegin(
            PtrFrameLayout frame) {

    }

}
