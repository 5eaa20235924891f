/*
 * A three-page swipe guide. `onCreateView` inflates three copies of the `pageitem` layout into
 * `list` and serves them through an inline `PagerAdapter`. `onResume` loads one image into each
 * page's `img` view, and `onDestroy` clears those images again. The `comfirm` view becomes visible
 * when the last page is selected and hidden when another page is. Tapping it calls
 * `StaticManager.sp.setYd(false)` and then `activity.setTab(1)`.
 */
package com.ralnetro.gateway.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.tools.StaticManager;
import com.ralnetro.gateway.tools.StatusBar;
import com.ralnetro.gateway.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class YindaoFragment extends BaseFragment {
    ViewPager viewPager;
    /**
     * Created with the fragment and filled by `onCreateView`, which appends without clearing;
     * `onResume` and `onDestroy` index into it.
     */
    List<View> list = new ArrayList<>();
    View comfirm;

    public YindaoFragment() {
        super(R.layout.yindao);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the status bar to white when the fragment is created, before its view exists.
        StatusBar.setStatusBarColor(getActivity(), R.color.white);
    }

    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewPager = view.findViewById(R.id.viewpager);
        comfirm = view.findViewById(R.id.comfirm);
        // The fragment itself receives the click, and its `onClick` override checks for the
        // `comfirm` id.
        comfirm.setOnClickListener(this);
        View firstPage = View.inflate(getContext(), R.layout.pageitem, null);
        list.add(firstPage);

        View secondPage = View.inflate(getContext(), R.layout.pageitem, null);
        list.add(secondPage);

        View thirdPage = View.inflate(getContext(), R.layout.pageitem, null);
        list.add(thirdPage);

        // The pages are built in advance, so `instantiateItem` only attaches the view at that
        // position and `destroyItem` only detaches it; nothing is re-inflated.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(list.get(position));
                // The view itself serves as the page key, which is why `isViewFromObject` compares
                // by identity.
                return list.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(list.get(position));
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 2 is the third and last page, so the confirm view shows only there; on
                // any other selection it is hidden.
                comfirm.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops each page's bitmap when the fragment is destroyed; `onResume` would set the images
        // again.
        for (View view : list) {
            ImageView imageView = view.findViewById(R.id.img);
            imageView.setImageBitmap(null);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Images are set on every resume, and the indexes 0 to 2 rely on `onCreateView` having
        // added the three pages.
        ImageView firstImage = list.get(0).findViewById(R.id.img);
        firstImage.setImageResource(R.mipmap.image_boot_page_one);

        ImageView secondImage = list.get(1).findViewById(R.id.img);
        secondImage.setImageResource(R.mipmap.image_boot_page_two);

        ImageView thirdImage = list.get(2).findViewById(R.id.img);
        thirdImage.setImageResource(R.mipmap.image_boot_page_three);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comfirm) {
            StaticManager.sp.setYd(false);
            activity.setTab(1);
        }
    }

    @Override
    public void PostCodeCallBack(String code) {

    }
}
