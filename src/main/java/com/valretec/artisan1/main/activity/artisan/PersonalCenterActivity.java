/*
 * Shows the personal center for the signed-in account, with one layout for artisan mode and
 * another for customer mode, chosen by the flag read from ArtisanApplication. onCreate creates the
 * account model, then initView wires each entry to the shared click listener and shows or hides
 * the artisan-only rows. Then initData creates the presenter, hands it the loaded artisan or
 * customer and registers a receiver for profile-update broadcasts. The presenter writes back
 * through setTitle, getImagePortraitSmall, getTxtName and setArtisanStatus, and onDestroy undoes
 * the registration and dismisses the progress dialog.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IPersonalCenterView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.decorator.OnClickListenerDecorator;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.model.impl.IAccountModel;
import com.valretec.artisan1.main.presenter.artisan.PersonalCenterPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

/**
 * <b>说明：</b><br />
 *                                  个人中心
 */
public class PersonalCenterActivity extends Activity implements IActivity, IPersonalCenterView
{
    // 标题
    private TextView txtTitle = null;
    
    // 头像
    private ImageView imgPortraitSmall = null;
    
    // 师傅用户状态
    private TextView txtArtisanStatus = null;
    
    // 进度条
    private ProgressDialog dialogProgress = null;
    
    // 个人中心Presenter
    private PersonalCenterPresenter presenterPersonalCenter = null;
    
    // 图片地址
    private String localImgPath = null;
    
    // 师傅
    private Artisan artisan = null;
    
    // 账号Model
    private IAccountModel accountModel = null;
    
    // 用户
    private Customer customer = null;
    
    // 是否为师傅模式
    private boolean isArtisanStatus = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        
        // Built before initView and initData because initData and the broadcast receiver both
        // query it for the current account.
        accountModel = new AccountModel();
        
        // initView must come first: it sets isArtisanStatus, which initData branches on, and finds
        // the views that the presenter's callbacks write to.
        initView();
        initData();
        
        SystemBarTintManagerUtil manager = new SystemBarTintManagerUtil(this);
        manager.setSystemBarTin();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // Balances the registration made at the end of initData; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        unregisterReceiver(myBroadcastReceiver);
        
        // dialogProgress is still null here if showProgressDialog was never called, and it is
        // passed to DialogUtil as it is.
        this.dismissProgressDialog();
    }
    
    @Override
    public void initView()
    {
        // 师傅状态
        isArtisanStatus = ArtisanApplication.isArtisanStatus();
        
        // 返回
        Button btnBack = (Button)findViewById(R.id.btnBack);
        // Field initialisers run before onCreate, so myOnClickListener is already set when the
        // views are wired here.
        btnBack.setOnClickListener(myOnClickListener);
        
        // 标题
        txtTitle = (TextView)findViewById(R.id.txtTitle);
        txtArtisanStatus = (TextView)findViewById(R.id.txtArtisanStatus);
        imgPortraitSmall = (ImageView)findViewById(R.id.imgPortraitSmall);
        
         // 个人信息
        View viewPersonalInformation = findViewById(R.id.viewPersonalInformation);
        viewPersonalInformation.setOnClickListener(myOnClickListener);
        
        // 钱包
        View viewWallet = findViewById(R.id.viewWallet);
        viewWallet.setOnClickListener(myOnClickListener);
        
        // 看过我的工匠
        View viewSawMeArtisan = findViewById(R.id.viewSawMeArtisan);
        viewSawMeArtisan.setOnClickListener(myOnClickListener);
        
         // 安全设置
        View viewSafeSettings = findViewById(R.id.viewSafeSettings);
        viewSafeSettings.setOnClickListener(myOnClickListener);
        
        // 自荐工匠
        View viewIntroduceArtisan = findViewById(R.id.viewIntroduceArtisan);
        viewIntroduceArtisan.setOnClickListener(myOnClickListener);
        
        // 推荐工匠
        View viewRecommendArtisan = findViewById(R.id.viewRecommendArtisan);
        viewRecommendArtisan.setOnClickListener(myOnClickListener);
        
        // The mode decides the artisan-only rows: in artisan mode the self-recommend and saw-me
        // rows are shown and a placeholder status is written; in customer mode both rows are
        // removed from layout and the status text is cleared.
        if (isArtisanStatus)
        {
            // 师傅
            viewIntroduceArtisan.setVisibility(View.VISIBLE);
            viewSawMeArtisan.setVisibility(View.VISIBLE);
            // Placeholder only; it is overwritten in parentheses when the presenter calls
            // setArtisanStatus.
            txtArtisanStatus.setText("未审核");
        }
        else
        {
            // 用户
            viewIntroduceArtisan.setVisibility(View.GONE);
            viewSawMeArtisan.setVisibility(View.GONE);
            txtArtisanStatus.setText("");
        }
        
        // 退出登录
        Button btnLogout = (Button)findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(myOnClickListener);
    }
    
    @Override
    public void initData()
    {
        // The same presenter instance is used later by the click listener and the broadcast
        // receiver, so it must exist before either can fire.
        presenterPersonalCenter = new PersonalCenterPresenter(this, this);
        
        // 标题
        presenterPersonalCenter.setTitle();
        
        // Only the object for the current mode is loaded, so the other of artisan and customer
        // stays null for this screen.
        if (isArtisanStatus)
        {
            // 师傅数据
            artisan = accountModel.queryArtisan(ArtisanApplication.getAccountId());
            presenterPersonalCenter.setArtisanData(artisan);
        }
        else
        {
            // 用户数据
            customer = accountModel.queryCustomer(ArtisanApplication.getAccountId());
            presenterPersonalCenter.setCustomerData(customer);
        }
        
        // Registered after the first load, so the receiver only handles updates made later.
        registerBroadcastReceiver();
    }
    
    // 注册广播接收器
    private void registerBroadcastReceiver()
    {
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("artisan.ACTION_UPDATE_PROFILE");
        this.registerReceiver(myBroadcastReceiver, intentFilter);
    }
    
    /** 广播接收器用来接收资料更新的广播，刷新师傅或用户数据 */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The literal must match the action added in registerBroadcastReceiver.
            if (intent.getAction().equals("artisan.ACTION_UPDATE_PROFILE"))
            {
                if (isArtisanStatus)
                {
                    artisan = accountModel.queryArtisan(ArtisanApplication.getAccountId());
                    // A null result from the model leaves the previously shown data in place.
                    // initData, by contrast, passes its query result to the presenter without this
                    // check.
                    if (artisan != null)
                    {
                        // 设置师傅数据
                        presenterPersonalCenter.setArtisanData(artisan);
                    }
                }
                else
                {
                    customer = accountModel.queryCustomer(ArtisanApplication.getAccountId());
                    if (customer != null)
                    {
                        // 设置用户数据
                        presenterPersonalCenter.setCustomerData(customer);
                    }
                }
            }
        }
    };
    
    /**
     * 设置标题
     */
    @Override
    public void setTitle(String title)
    {
        txtTitle.setText(title);
    }
    
    /**
     * 获取头像小图
     */
    @Override
    public ImageView getImagePortraitSmall()
    {
        return imgPortraitSmall;
    }
    
    @Override
    public TextView getTxtName()
    {
        // Looked up again on each call rather than cached in a field.
        return (TextView)findViewById(R.id.txtName);
    }
    
    @Override
    public void setArtisanStatus(String statusStr)
    {
        // Wraps the presenter's status in parentheses, so "X" is shown as "(X)", replacing the
        // placeholder from initView.
        txtArtisanStatus.setText(new StringBuffer().append("(").append(statusStr).append(")").toString());
    }
    
    /**
     * 显示进度条
     */
    @Override
    public void showProgressDialog()
    {
        // Created once through DialogUtil on first use; later calls show the same dialog again.
        if (dialogProgress == null)
        {
            dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.loading));
        }
        else
        {
            dialogProgress.show();
        }
    }
    
    /**
     * 隐藏进度条
     */
    @Override
    public void dismissProgressDialog()
    {
        DialogUtil.dismissDialog(dialogProgress);
    }
    
    // 设置点击事件
    private View.OnClickListener myOnClickListener = new OnClickListenerDecorator(new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Dispatches by view id; an id not listed falls to default and does nothing.
            switch (v.getId())
            {
                // 返回
                case R.id.btnBack:
                    presenterPersonalCenter.goBack();
                    break;
                
                // 个人信息
                case R.id.viewPersonalInformation:
                    presenterPersonalCenter.goToPersonalInformation();
                    break;
                
                // 钱包
                case R.id.viewWallet:
                    presenterPersonalCenter.goToWallet();
                    break;
                
                // 看到我的工匠
                case R.id.viewSawMeArtisan:
                    presenterPersonalCenter.goToSawMeArtisan();
                    break;
                
                // 自我推荐
                case R.id.viewIntroduceArtisan:
                    presenterPersonalCenter.goToIntroduceArtisan();
                    break;
                
                // 推荐工匠
                case R.id.viewRecommendArtisan:
                    presenterPersonalCenter.goToRecommendView();
                    break;
                
                // 安全设置
                case R.id.viewSafeSettings:
                    presenterPersonalCenter.goToSafeSettings();
                    break;
                
                // 退出登录
                case R.id.btnLogout:
                    presenterPersonalCenter.actionClickLogout();
                    break;
                
                default:
                    break;
            }
        }
    });
}
