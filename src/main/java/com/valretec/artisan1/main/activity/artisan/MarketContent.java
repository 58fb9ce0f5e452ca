/*
 * Shows two fragment pages in a ViewPager, with two radio buttons kept in step both ways. Clicking
 * a button moves to its page, and changing the page checks the matching button. PagerList holds
 * the two fragments in page order, and MyPagerAdapter serves them from it. A separate listener on
 * the back view finishes the activity.
 */
package com.valretec.artisan1.main.activity.artisan;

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

public class MarketContent extends FragmentActivity implements View.OnClickListener{
    private ViewPager shop_detail_viewpager;
    private RadioButton but1;
    private RadioButton but2;
    private List<Fragment> PagerList = new ArrayList<Fragment>();
    /**
     * Handles only the back view. The radio buttons use the activity's own onClick.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            switch (v.getId()){
                case R.id.btnBack:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        initview();
    }



    private void initview() {
        View btnBack =  findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        shop_detail_viewpager  = (ViewPager) findViewById(R.id.shop_detail_viewpager);
        but1 = (RadioButton) findViewById(R.id.but1);
        but1.setOnClickListener(this);
        but2 = (RadioButton) findViewById(R.id.but2);
        but2.setOnClickListener(this);
        // Checked at start to match page 0, which the pager shows first.
        but1.setChecked(true);
        MarketContentFragment1 f1 = new MarketContentFragment1();
        MarketContetFragent2 f2 = new MarketContetFragent2();
        FragmentManager fm = getSupportFragmentManager();
        // The order of adding sets each page's index: f1 is page 0 and f2 is page 1, matching but1
        // and but2.
        PagerList.add(f1);
        PagerList.add(f2);
        shop_detail_viewpager.setAdapter(new MyPagerAdapter(fm));
        shop_detail_viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position){
                // Both buttons are set on each page change, so exactly one stays checked for
                // position 0 or 1.
                but1.setChecked(position == 0);
                but2.setChecked(position == 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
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
     * Returns the fragment instances already held in PagerList rather than building new ones, so
     * the page count is the list size, here 2.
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
