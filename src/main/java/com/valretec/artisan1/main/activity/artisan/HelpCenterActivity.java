/*
 * Shows a help screen with a title, a list of question-and-answer FRQ items and a back button. The
 * title is written through setTitle, a fixed three-item list is handed to a HelpAdapter that backs
 * the ListView, and the back button hands navigation to the presenter.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IHelpCenterView;
import com.valretec.artisan1.main.adapter.HelpAdapter;
import com.valretec.artisan1.main.been.FRQ;
import com.valretec.artisan1.main.presenter.artisan.HelpCenterPresenter;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterActivity extends Activity implements IActivity,IHelpCenterView {

    private TextView txtTitle = null;
    private ListView listView = null;
    private List<FRQ> FRQList = null;

    private HelpAdapter adapterHelper = null;
    private HelpCenterPresenter presenterHelpCenter = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        initView();
        initData();
        // Applied only after the views and their data are set up in onCreate.
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    public void initView() {
        txtTitle = (TextView)findViewById(R.id.txtTitle);
        Button btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        listView = (ListView)findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        // onCreate runs initView before this method, so txtTitle and listView already exist when
        // they are used here.
        presenterHelpCenter = new HelpCenterPresenter(this,this);
        presenterHelpCenter.setTitle();
        // The three entries are identical, so the list always shows three rows with the same
        // question and answer.
        FRQList = new ArrayList<>();
        FRQList.add(new FRQ("怎么加为好友？","通过联系方式加为好友。"));
        FRQList.add(new FRQ("怎么加为好友？","通过联系方式加为好友。"));
        FRQList.add(new FRQ("怎么加为好友？","通过联系方式加为好友。"));
        adapterHelper = new HelpAdapter(this);
        adapterHelper.setFRQList(FRQList);
        listView.setAdapter(adapterHelper);
    }
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnBack:
                    // Back navigation is handed to the presenter instead of calling finish here;
                    // other views fall through to default and do nothing.
                    presenterHelpCenter.goBack();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setTitle(String title) {
        // Writes into txtTitle, so this callback relies on initView having already run.
        txtTitle.setText(title);
    }
}
