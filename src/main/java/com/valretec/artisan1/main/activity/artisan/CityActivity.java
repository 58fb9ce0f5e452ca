/*
 * Shows a fixed list of 24 city names in a plain ListView and hands one back to whichever screen
 * started it for a result. Tapping a row puts that row's name in the result Intent and closes the
 * screen. The back button closes it without calling setResult, so the caller gets Android's
 * default cancelled result and no extra.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

/**
 * 城市选择：点击一个城市后，以 intent_allCity_lists 返回给首页
 */
public class CityActivity extends Activity implements IActivity {

    /** 城市列表 */
    private static final String[] CITYS = new String[]{"北京市", "上海市", "天津市", "重庆市", "广州市", "深圳市",
            "杭州市", "南京市", "苏州市", "武汉市", "成都市", "西安市", "长沙市", "郑州市", "济南市", "青岛市",
            "沈阳市", "大连市", "厦门市", "福州市", "合肥市", "南昌市", "昆明市", "哈尔滨市"};

    /**
     * Assigned in initView and then read by initData, so the two must run in that order.
     */
    private TextView txtTitle = null;
    private ListView listViewCity = null;

    /**
     * The views are looked up before the list is filled, because initData calls setText and
     * setAdapter on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        initView();
        initData();

        /*设置状态栏着色*/
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        listViewCity = (ListView) findViewById(R.id.listViewCity);
        listViewCity.setOnItemClickListener(myOnItemClickListener);
    }

    @Override
    public void initData() {
        txtTitle.setText("选择城市");
        // The adapter shows CITYS in array order, so a row's position is also that city's index in
        // CITYS.
        listViewCity.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CITYS));
    }

    /**
     * 返回：不带数据关闭，首页保持原城市
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back button is wired to this listener, so the switch has a single case.
            switch (v.getId()) {
                case R.id.btnBack:
                    finish();
                    break;
            }
        }
    };

    /**
     * 点击城市：带回所选城市并关闭
     */
    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // The position is used directly as an array index: row 0 sends "北京市" and row 23 sends
            // "哈尔滨市".
            intent.putExtra("intent_allCity_lists", CITYS[position]);
            // RESULT_OK together with the extra lets the caller tell a chosen city apart from a
            // plain back press.
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
