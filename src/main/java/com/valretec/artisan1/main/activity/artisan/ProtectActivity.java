/*
 * Shows a list of complaint entries loaded through ProtectPresenter, with a back button, a right
 * button leading to the user's own complaints and a button for starting a complaint manually.
 * initView binds the widgets and listeners, then initData attaches the adapter and has the
 * presenter set the title and right button text and query the list. The presenter returns the
 * entries through setItemList, which both stores them and refreshes the adapter. Tapping a row
 * passes the matching Protect to the presenter to open its detail.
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
import com.valretec.artisan1.main.activity.artisan.view.IProtectView;
import com.valretec.artisan1.main.adapter.ProtectAdapter;
import com.valretec.artisan1.main.been.Protect;
import com.valretec.artisan1.main.presenter.artisan.ProtectPresenter;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.List;

public class ProtectActivity extends Activity implements IActivity, IProtectView{
    /**
     * 标题
     */
    private TextView txtTitle = null;

    /**
     * 右按钮
     */
    private Button btnRight = null;

    /**
     * 客诉列表
     */
    private ListView listView = null;

    /**
     * 客诉容器
     */
    private ProtectAdapter protectAdapter = null;

    /**
     * 客诉列表
     */
    private List<Protect> itemList = null;

    /**
     * 业务层
     */
    private ProtectPresenter protectPresenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protect);

        // The widgets must exist before initData, which attaches the adapter to listView and lets
        // the presenter write the title and button text.
        initView();

        initData();

        //系统栏
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    public void initView() {

        //标题
        txtTitle = (TextView)findViewById(R.id.txtTitle);

        Button btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);

        btnRight = (Button)findViewById(R.id.btnRight);
        btnRight.setOnClickListener(myOnClickListener);

        listView = (ListView)findViewById(R.id.listView);
        listView.setOnItemClickListener(myOnItemClickListener);

        Button btnWriteManual = (Button)findViewById(R.id.btnWriteManual);
        btnWriteManual.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {

        protectAdapter = new ProtectAdapter(this);
        // The adapter starts with no items; rows appear only once the presenter calls setItemList.
        listView.setAdapter(protectAdapter);

        protectPresenter = new ProtectPresenter(this,this);
        //标题
        protectPresenter.setTitle();
        //右按钮
        protectPresenter.setRightBtn();

        //客诉列表
        protectPresenter.queryProtectModelTop();
    }

    /**
     * 标题
     * @param title
     */
    public void setTitle(String title){

        txtTitle.setText(title);
    }

    /**
     * 右按钮
     * @param str
     */
    @Override
    public void setBtnRightText(String str) {

        btnRight.setText(str);
    }

    /**
     * 客诉列表
     * @param itemList
     */
    @Override
    public void setItemList(List<Protect> itemList) {

        // The list is stored here as well as in the adapter, because the row click handler reads
        // the entry by position from this field.
        this.itemList = itemList;
        protectAdapter.setItemList(this.itemList);
        protectAdapter.notifyDataSetChanged();
    }

    /**
     * 单击监听
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            // Ids not named in a case are ignored, so a new clickable view also needs a case here.
            switch (v.getId()){

                case R.id.btnBack:

                    protectPresenter.goBack();
                    break;

                case R.id.btnRight:

                    //查看我的客诉
                    protectPresenter.go2MyProtect();
                    break;

                case R.id.btnWriteManual:

                    //手动发起客诉
                    protectPresenter.go2SubmitProtect();
                    break;
            }
        }
    };

    /**
     * 条目的点击事件监听
     */
    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            //选择查看客诉详情
            if (itemList != null && itemList.size() > position){

                // The guard above skips taps arriving before the list is loaded (null) or at
                // positions the current list does not cover, e.g. position 3 when only 3 entries
                // exist.
                protectPresenter.showProtectDetail(itemList.get(position));
            }
        }
    };
}
