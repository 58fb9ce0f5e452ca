/*
 * Screen side of a presenter for the technical exchange list: it finds its views and forwards
 * clicks to TechnicalExchangePresenter. The presenter pushes back the title, the right-button text
 * and the list items through the ITechnicalExchangeView setters. initView must run before
 * initData, because initData attaches the adapter to listView and asks the presenter to fill the
 * views straight away. The item list is shared by reference with the adapter and is read again on
 * item clicks and by getItemList.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.ITechnicalExchangeView;
import com.valretec.artisan1.main.adapter.TechnicalExchangeAdapter;
import com.valretec.artisan1.main.been.TechnicalIntroduction;
import com.valretec.artisan1.main.presenter.artisan.TechnicalExchangePresenter;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.List;

/**
 * 技术交流
 */
public class TechnicalExchangeActivity extends Activity implements IActivity, ITechnicalExchangeView {

    private TextView txtTitle = null;
    private Button btnRight = null;
    private ListView listView = null;
    private TechnicalExchangeAdapter adapterTechnicalExchange = null;
    /**
     * Null until the presenter calls setItemList; item clicks and getItemList read it as it
     * stands.
     */
    private List<TechnicalIntroduction> itemList = null;

    private TechnicalExchangePresenter technicalExchangePresenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technical_exchange);

        initView();
        initData();

        // The status bar tint is applied after the views and data are set up.
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        btnRight = (Button)findViewById(R.id.btnRight);
        btnRight.setOnClickListener(myOnClickListener);
        Button btnAskNear = (Button)findViewById(R.id.btnAskNear);
        btnAskNear.setOnClickListener(myOnClickListener);
        Button btnAskHelp = (Button)findViewById(R.id.btnAskHelp);
        btnAskHelp.setOnClickListener(myOnClickListener);
        Button btnFixProblem = (Button)findViewById(R.id.btnFixProblem);
        btnFixProblem.setOnClickListener(myOnClickListener);
        listView = (ListView)findViewById(R.id.listView);
        listView.setOnItemClickListener(myOnItemClickListener);

        View viewMore = findViewById(R.id.viewMore);
        viewMore.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        // The adapter starts without items; setItemList supplies them later.
        adapterTechnicalExchange = new TechnicalExchangeAdapter(this);
        listView.setAdapter(adapterTechnicalExchange);

        // Built with this activity for both parameters; the three calls after it fill the title,
        // the right button and the list through the setters below.
        technicalExchangePresenter = new TechnicalExchangePresenter(this, this);
        technicalExchangePresenter.setTitle();
        technicalExchangePresenter.setBtnRight();
        technicalExchangePresenter.setListViewContent();
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public void setBtnRightText(String str) {
        btnRight.setText(str);
    }

    @Override
    public void setItemList(List<TechnicalIntroduction> itemList) {
        // The same list object is held here and by the adapter, so a clicked position maps to the
        // item shown in that row.
        this.itemList = itemList;
        adapterTechnicalExchange.setItemList(this.itemList);
        // Needed so the ListView redraws with the new items.
        adapterTechnicalExchange.notifyDataSetChanged();
    }

    /**
     * One listener serves every button; ids without a case fall through to default and do nothing.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    technicalExchangePresenter.goBack();
                    break;
                case R.id.btnRight:
                    technicalExchangePresenter.goToMyExchange();
                    break;
                case R.id.btnAskHelp:
                    technicalExchangePresenter.goToAskForHelp();
                    break;
                case R.id.btnFixProblem:
                    technicalExchangePresenter.goToFixProblem();
                    break;
                case R.id.btnAskNear:
                    technicalExchangePresenter.goToAskNearArtisan();
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Catches a null list or an out-of-range position, so a click before data arrives only
            // prints a stack trace.
            try {
                technicalExchangePresenter.showTechnologyDetail(itemList.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public List<TechnicalIntroduction> getItemList() {
        return itemList;
    }
}
