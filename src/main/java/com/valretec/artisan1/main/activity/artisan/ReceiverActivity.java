/*
 * Shows the two pages of a material order, status and then details, in a ViewPager with two radio
 * buttons as tabs. Tabs and pages stay in step in both directions. Clicking a radio button moves
 * the pager, and swiping checks the matching button. Page order is fixed by the order of
 * PagerList: index 0 pairs with but1 and index 1 with but2.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.fragment.FragmentReceiver1;
import com.valretec.artisan1.main.fragment.FragmentReceiver2;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 材料订单详情：订单状态、订单详情两页。
 * 两个页面从本页的 Intent 读取 "orde"（int），从 SharedPreferences "orderId" 读取要查询的订单。
 */
public class ReceiverActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager receiver_viewpager;
    private RadioButton but1;
    private RadioButton but2;
    /**
     * Holds the two page fragments, created once in initview. The adapter serves pages straight
     * from this list.
     */
    private List<Fragment> PagerList = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver);
        initview();

        /*设置状态栏着色*/
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    private void initview() {
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        receiver_viewpager = (ViewPager) findViewById(R.id.receiver_viewpager);
        but1 = (RadioButton) findViewById(R.id.but1);
        but1.setOnClickListener(this);
        but2 = (RadioButton) findViewById(R.id.but2);
        but2.setOnClickListener(this);
        // but1 starts checked to match the pager, which opens on page 0 by default.
        but1.setChecked(true);
        // 第0页订单状态，第1页订单详情
        PagerList.add(new FragmentReceiver1());
        // Adding pages in this order is what ties page 0 to but1 and page 1 to but2 in onClick and
        // onPageSelected.
        PagerList.add(new FragmentReceiver2());
        FragmentManager fm = getSupportFragmentManager();
        receiver_viewpager.setAdapter(new MyPagerAdapter(fm));
        // Syncs the tab when the user swipes. Any position other than 0 checks but2, which is
        // correct only while there are two pages.
        receiver_viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    but1.setChecked(true);
                } else {
                    but2.setChecked(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, and the two tabs jump the pager to the page at their own index.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.but1:
                receiver_viewpager.setCurrentItem(0);
                break;
            case R.id.but2:
                receiver_viewpager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Serves the pre-built fragments by index. FragmentPagerAdapter calls getItem only when the
     * manager does not already hold a fragment for that position.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PagerList.get(position);
        }

        @Override
        public int getCount() {
            // Returns the list size, which is 2 here.
            return PagerList.size();
        }
    }
}
