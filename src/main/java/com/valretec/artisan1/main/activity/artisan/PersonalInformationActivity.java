/*
 * Displays the current account's profile, either artisan or customer according to the mode read
 * from ArtisanApplication, together with a list of project-experience rows. onCreate reads the
 * mode, initView binds the fields, buttons and picture grid, and initData creates the presenter,
 * registers for profile-update broadcasts and asks the presenter to load the account. The
 * presenter fills the screen through the setters, delivers project rows through setNeedArtisan and
 * returns the loaded object, which the edit button passes back. If either init step throws, the
 * stack trace is printed and the activity is finished from a new thread.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IPersonalInformationView;
import com.valretec.artisan1.main.adapter.GridViewPictureAdapter;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.Picture;
import com.valretec.artisan1.main.been.ProjectExperience;
import com.valretec.artisan1.main.presenter.artisan.PersonalInformationPresenter;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>类名称：</b> PersonalInformationActivity<br/>
 * <b>类描述：</b>个人信息模块的UI实现部分，实现了个人信息视图接口的一系列方法<br />
 */
public class PersonalInformationActivity extends Activity implements IActivity, IPersonalInformationView,
        AdapterView.OnItemClickListener
{
    // 标题
    private TextView txtTitle = null;
    
    // 编辑按钮
    private Button btnRight = null;
    
    // 头像
    private ImageView imgPortrait = null;
    
    // 姓名
    private TextView txtName;
    
    // 性别
    private TextView txtGender;
    
    // 工种
    private TextView txtWorkType;
    
    // 工作时间
    private TextView txtWorkYears;
    
    // 工号
    private TextView txtWorkNum;
    
    // 公司名称
    private TextView txtUnitName;
    
    // 地址
    private TextView txtAddress = null;
    
    // 嗜好
    private TextView txtHobby;
    
    // 籍贯
    private TextView txtNativePlaceAddress;
    
    // 详细描述
    private TextView txtDescription = null;
    
    // 工价
    private TextView txtWages;
    
    // 工价时间
    private TextView txtWagesTime;
    
    // 身份证号
    private TextView txtIDNum;
    
    // 用户id
    private int accountId = -1;
    
    // 个人信息模块Presenter层
    private PersonalInformationPresenter presenterPersonalInformation = null;
    
    // 师傅账户实体类
    private Artisan artisan = null;
    
    // 用户
    private Customer customer = null;
    
    // 是否为师傅状态
    private boolean isArtisanStatus = false;
    
    /**
     * Picture grid; item clicks go to this activity's onItemClick.
     */
    private GridView gridView;
    // GridView图片填充适配器
    private GridViewPictureAdapter gridViewPictureAdapter;
    /**
     * Container that setNeedsView empties and refills with one inflated row per project.
     */
    private LinearLayout layout_need;

    // 上传图片数组链表
    private ArrayList<Picture> pictureArrayList;
    // 工程经验
    private ArrayList<ProjectExperience> projectList=null;
    
    /**
     * Set to each entry in turn during setNeedsView, so after a pass it refers to the last project
     * added.
     */
    private ProjectExperience projectExperience;
    /*
     * 底部容器view类
     */
    private ArrayList<ViewHolder> list = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_personal_information1);
	    
	    SystemBarTintManagerUtil manager = new SystemBarTintManagerUtil(this);
	    manager.setSystemBarTin();
	    // Read once before initialisation; both the edit button and data loading branch on this
	    // value for the life of the screen.
	    isArtisanStatus = ArtisanApplication.isArtisanStatus();
	    try
		{
	        initView();
	        initData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Covers exceptions from both initView and initData. finish is called from a separate
			// thread rather than inline.
			Thread t=new Thread()
            {
				public void run() 
                {
					PersonalInformationActivity.this.finish();
                }
            };
            t.start();
		}
	}
	@Override
    protected void onResume()
    {
        super.onResume();
        
    }
	/**
     * <p>
     * 实现IActivity接口中初始化Activity中View的方法
     * </p>
     * 
     */
	@Override
	public void initView() {
	    txtTitle = (TextView)findViewById(R.id.txtTitle);
        
        btnRight = (Button)findViewById(R.id.btnRight);
        // Both the edit and back buttons go through myOnClickListener, which a field initialiser
        // sets before onCreate runs.
        btnRight.setOnClickListener(this.myOnClickListener);
        
        // 头像
        imgPortrait = (ImageView)findViewById(R.id.imgPortrait);
        // 返回按钮控件
        Button btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this.myOnClickListener);
        
        layout_need=(LinearLayout)findViewById(R.id.layout_need);
        // 昵称
        txtName = (TextView)findViewById(R.id.txtName);
        
        // 性别
        txtGender = (TextView)findViewById(R.id.txtGender);
        
        // 工种
        txtWorkType = (TextView)findViewById(R.id.txtWorkType);
        
        // 工作时间
        txtWorkYears = (TextView)findViewById(R.id.txtWorkYears);
        
        // 工号
        txtWorkNum = (TextView)findViewById(R.id.txtWorkNum);
        
        // 地址
        txtAddress = (TextView)findViewById(R.id.txtAddress);
        
        // 公司名称
        txtUnitName = (TextView)findViewById(R.id.txtUnitName);
        
        // 嗜好
        txtHobby = (TextView)findViewById(R.id.txtHobby);
        
        // 籍贯
        txtNativePlaceAddress = (TextView)findViewById(R.id.txtNativePlaceAddress);
        
        // 详细描述
        txtDescription = (TextView)findViewById(R.id.txtDescription);
        
        // 工价
        txtWages = (TextView)findViewById(R.id.txtWages);
        
        // 工价时间
        txtWagesTime = (TextView)findViewById(R.id.txtWagesTime);
        
        // 身份证号码
        txtIDNum = (TextView)findViewById(R.id.txtIDNum);
        
        // 显示图片
        gridView = (GridView) findViewById(R.id.gridviewWorkShow);
        gridView.setOnItemClickListener(this);
	}
	private View.OnClickListener myOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btnBack:
                    presenterPersonalInformation.goBack();
                break;
                
                case R.id.btnRight:
                    // Passes whichever object the presenter last returned for the current mode. It
                    // is null until initData or a broadcast has stored that result.
                    if (isArtisanStatus)
                    {
                        // 点击编辑按钮
                        presenterPersonalInformation.actionClickEdit(artisan);
                    }
                    else
                    {
                        // 点击编辑按钮
                        presenterPersonalInformation.actionClickEditCustomer(customer);
                    }
                break;
                default:
                    break;
            }
        }
    };
	
	/**
     * <p>
     * 实现IActivity接口中初始化Activity中View中数据的方法
     * </p>
     * 
     */
    public void initData()
    {
        // 创建个人信息模块Presenter实例
        presenterPersonalInformation = new PersonalInformationPresenter(this, this);
        
        // 动态注册广播接受者
        this.registerBroadcastReceiver();
        
        // 设置标题
        presenterPersonalInformation.setTitle();
        // 设置编辑按钮
        presenterPersonalInformation.setRightBtn();
        
        // 获取师傅id
        // Until this line accountId keeps its default of -1.
        this.accountId = ArtisanApplication.getAccountId();
        
        // The presenter both renders the account and returns it. The returned object is kept for
        // the edit button and replaced on each profile-update broadcast.
        if (isArtisanStatus)
        {
            // 设置个人信息
            artisan = presenterPersonalInformation.showAccountInfor(accountId);
        }
        else
        {
            // 设置个人信息
            customer = presenterPersonalInformation.showCustomerAccountInfor(accountId);
        }
        
        /**
         * 图片
         */
        
         // 实例化adapter
        gridViewPictureAdapter = new GridViewPictureAdapter(this,pictureArrayList);
       
    }
    
    /**
     * <p>
     * 注销广播接收器
     * </p>
     * 
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Matches the registration made in initData.
        unregisterReceiver(myBroadcastReceiver);
    }
    /**
     * <p>
     * 显示工程经验列表
     * </p>
     * 
     */
    public void setNeedsView()
    {
 			   // projectList must be non-null. Rows are added in list order, replacing those shown before.
 			   layout_need.removeAllViews();
 			   // Each entry becomes one row through addNeedsView; with three projects the
 			   // container ends with three rows.
 			   for (int i = 0; i < projectList.size(); i++)
	            {
				   projectExperience = projectList.get(i);
	               addNeedsView(projectExperience);
	            }
    }
    private  void addNeedsView(ProjectExperience projectExperience)
    {
    	// Inflating with a null root drops the item layout's own layout_ attributes, and addView
    	// then gives the row default LinearLayout parameters.
    	View v=LayoutInflater.from(this).inflate(R.layout.item_personalinformation, null);
    	layout_need.addView(v);//在布局中添加该项
		// 显示布局渲染数据
		ViewHolder holder = new ViewHolder(); 
		holder.view = v; 
		holder.et_entryname=(TextView)v.findViewById(R.id.txtentryname);
		holder.et_post =(TextView)v.findViewById(R.id.txtpost); 
		holder.et_time = (TextView)v.findViewById(R.id.txttime); 
		// list must already exist; setNeedArtisan creates a fresh one before each rebuild, so it
		// holds only the rows of the latest delivery.
		list.add(holder);
    	holder.et_entryname.setText(projectExperience.getEntryname());
    	holder.et_post.setText(projectExperience.getEt_post());
    	holder.et_time.setText(projectExperience.getEt_time());
    }
    /**
     * Keeps each inflated row and its three text fields reachable through list after the row has
     * been added to the container.
     */
    class ViewHolder
    {
    	public View view;
    	public TextView et_entryname;
    	public TextView et_post;
    	public TextView et_time;
    }
	@Override
	public void onItemClick(final AdapterView<?> parent,final View view,final int position,final long id)
    {
		
    }
    /**
     * Reloads with the accountId stored by initData rather than reading it from ArtisanApplication
     * again.
     */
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
                    // 设置个人信息
                    artisan = presenterPersonalInformation.showAccountInfor(accountId);
                }
                else
                {
                    // 设置个人信息
                    customer = presenterPersonalInformation.showCustomerAccountInfor(accountId);
                }
            }
        }
    };
    private void registerBroadcastReceiver()
    {
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("artisan.ACTION_UPDATE_PROFILE");
        this.registerReceiver(myBroadcastReceiver, intentFilter);
    }

	@Override
	public void setNeedArtisan(List list) {
		// 工程经验       
        this.list = new ArrayList<ViewHolder>();
        // Precondition: the caller passes an ArrayList of ProjectExperience. Another List
        // implementation fails here with ClassCastException, while wrong element types fail only
        // when setNeedsView reads them.
        projectList =(ArrayList<ProjectExperience>) list ;
        this.setNeedsView();
        
	}
	@Override
	public void setAdapterGridView(ArrayList<Picture> list) {
	}
	@Override
	public void setAdapterList(ArrayList<Picture> list) {
		 // Reassigning this field does not change the list reference that initData already passed
		 // to gridViewPictureAdapter.
		 pictureArrayList = list;
	}
	@Override
	public void setTitle(String title) {
		 txtTitle.setText(title);
	}
	@Override
	public ImageView getImagePortrait() {
		return imgPortrait;
	}
	@Override
	public void setName(String name) {
		 // These setters are the presenter's write path into the screen. Each one puts the given
		 // string directly into its field, so any formatting is left to the presenter.
		 txtName.setText(name);
	}
	@Override
	public void setGender(String gender) {
		 txtGender.setText(gender);
	}
	@Override
	public void setWorkType(String workType) {
		 txtWorkType.setText(workType);
	}
	@Override
	public void setWorkYears(String workYears) {
		 txtWorkYears.setText(workYears);
	}
	@Override
	public void setWorkNum(String workNum) {
		 txtWorkNum.setText(workNum);
	}

	@Override
	public void setAddress(String address) {
		 txtAddress.setText(address);
	}

	@Override
	public void setNativePlaceAddress(String nativePlaceAddress) {
		 txtNativePlaceAddress.setText(nativePlaceAddress);
	}

	@Override
	public void setDescription(String description) {
		 txtDescription.setText(description);
	}

	@Override
	public void setWages(String wages) {
		 txtWages.setText(wages);
	}

	@Override
	public void setUnitName(String unitName) {
		 txtUnitName.setText(unitName);
	}

	@Override
	public void setHobby(String hobby) {
		 txtHobby.setText(hobby);
	}

	@Override
	public void setWagesTime(String wagesTime) {
		 txtWagesTime.setText(wagesTime);
	}

	@Override
	public void setIDNum(String IDNum) {
		 txtIDNum.setText(IDNum);
	}

	@Override
	public void setRightBtn(String btnStr) {
		// The label comes from the presenter's setRightBtn, called from initData.
		btnRight.setText(btnStr);
	}
}
