/*
 * Hosts two market fragments in a ViewPager and keeps two radio buttons in step with it. Tapping a
 * button jumps to its page, and swiping pages rechecks the matching button. Both directions share
 * shop_detail_viewpager and the fragment list PagerList, which must be filled before the adapter
 * is attached.
 */
package com.valretec.artisan1.main.activity.artisan.repair;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.fragment.MarketContentFragment1;
import com.valretec.artisan1.main.fragment.MarketContetFragent2;

import java.util.ArrayList;
import java.util.List;

public class MarketContent extends FragmentActivity implements View.OnClickListener {


    private RadioButton but1;
    private RadioButton but2;

    private ViewPager shop_detail_viewpager;
    /**
     * Page order is list order: index 0 is MarketContentFragment1 and index 1 is
     * MarketContetFragent2.
     */
    private List<Fragment> PagerList = new ArrayList<Fragment>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        initview();

    }

    private void initview() {
        shop_detail_viewpager = (ViewPager) findViewById(R.id.shop_detail_viewpager);
        but1 = (RadioButton) findViewById(R.id.but1);
        // The pager opens on page 0, so the first button starts checked.
        but1.setChecked(true);
        but1.setOnClickListener(this);
        but2 = (RadioButton) findViewById(R.id.but2);
        but2.setOnClickListener(this);
        MarketContentFragment1 f1=new MarketContentFragment1();
        MarketContetFragent2 f2=new MarketContetFragent2();
        FragmentManager fm=getSupportFragmentManager();
        // Both fragments are added before setAdapter, because the adapter reads getCount from this
        // list as soon as it is attached.
        PagerList.add(f1);
        PagerList.add(f2);
        shop_detail_viewpager.setAdapter(new MyPagerAdapter(fm));
        shop_detail_viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Exactly one button ends up checked: selecting position 1 unchecks but1 and
                // checks but2.
                but1.setChecked(position == 0);
                but2.setChecked(position == 1);
            }
        });


    }

    @Override
    public void onClick(View v) {

        // Button ids map to page indexes, and onPageSelected then updates the check state.
        switch (v.getId()){
            case R.id.but1:
                shop_detail_viewpager.setCurrentItem(0);
                break;
            case R.id.but2:
                shop_detail_viewpager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Inner class so that it can read the activity's PagerList. The fragments are created once in
     * initview and returned by position.
     */
    class MyPagerAdapter extends FragmentPagerAdapter{

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PagerList.get(position);
        }

        @Override
        public int getCount() {
            return PagerList.size();
        }

    }


}
