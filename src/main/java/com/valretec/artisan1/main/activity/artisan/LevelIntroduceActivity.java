/*
 * Builds a static page with one row for each team level, from 1 up to MAX_LEVEL. The hint text and
 * the rows are created once in initData, and there is no adapter: each row is inflated and added
 * straight to a LinearLayout. The back button only closes the page.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.util.LevelUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

/**
 * 等级介绍：列出团队各等级及其等级图标
 */
public class LevelIntroduceActivity extends Activity implements IActivity {

    /** 最高等级（LevelUtil 支持 1 至 13 级） */
    private static final int MAX_LEVEL = 13;

    /**
     * Assigned in initView, which has to run before initData reads these views.
     */
    private TextView txtTitle = null;
    private TextView txtLevelHint = null;
    private LinearLayout layoutLevel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_introduce);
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
        txtLevelHint = (TextView) findViewById(R.id.txtLevelHint);
        layoutLevel = (LinearLayout) findViewById(R.id.layoutLevel);
    }

    @Override
    public void initData() {
        txtTitle.setText("等级介绍");
        // The count in the hint comes from MAX_LEVEL, so raising the constant changes both the
        // text and the number of rows.
        txtLevelHint.setText("团队等级共" + MAX_LEVEL + "级，各等级图标如下：");
        LevelUtil levelUtil = new LevelUtil();
        // The loop runs from 1 to MAX_LEVEL inclusive and never uses level 0, so it builds 13 rows
        // with the current constant.
        for (int level = 1; level <= MAX_LEVEL; level++) {
            // Passing the parent with attachToRoot false gives the row the LinearLayout's layout
            // params without adding it yet. The addView call below is what attaches it.
            View view = LayoutInflater.from(this).inflate(R.layout.item_level_introduce, layoutLevel, false);
            ImageView imgLevel = (ImageView) view.findViewById(R.id.imgLevel);
            TextView txtLevel = (TextView) view.findViewById(R.id.txtLevel);
            // The level number goes to LevelUtil to fill the row's icon, and the label beside it
            // reads like "5级".
            levelUtil.setLevel(imgLevel, level);
            txtLevel.setText(level + "级");
            // Rows are appended in loop order, so level 1 is at the top.
            layoutLevel.addView(view);
        }
    }

    /**
     * 返回
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back button uses this listener.
            switch (v.getId()) {
                case R.id.btnBack:
                    finish();
                    break;
            }
        }
    };
}
