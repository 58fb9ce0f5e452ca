/*
 * Collects an order: project name, address, contact, an optional voice recording, up to two photos
 * and a remark. SubmitOrderPresenter fills the form through the setters and reads it back through
 * the getters when submit is pressed. Category, order type and artisan come from the intent. The
 * contact id comes from setContactId or from a contact picked with request 1114. Tapping a photo
 * slot sets imageIndex and opens a gallery-or-camera dialog; the returned image is scaled and its
 * path stored in picPathMap under that slot. Recording is press-and-hold through the bound
 * VoiceService, with a Handler polling the volume while the button is held.
 */
package com.valretec.artisan1.main.activity.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.customer.view.ISubmitOrderView;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.CustomerContacts;
import com.valretec.artisan1.main.been.InstallRepairCategory;
import com.valretec.artisan1.main.presenter.customer.SubmitOrderPresenter;
import com.valretec.artisan1.main.service.VoiceService;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.KeyBoardUtil;
import com.valretec.artisan1.main.util.SelectLocalImgUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.valretec.artisan1.main.util.wxPay.PictureUtil;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 提交订单
 */
public class SubmitOrderActivity extends Activity implements IActivity, ISubmitOrderView {

    private TextView txtTitle = null;                       //标题
    private EditText txtProject = null;                     //工程名
    private TextView txtAddress;                            //地址
    private TextView txtContact;                            //联系人
    private TextView txtPhone = null;                       //联系人电话
    private ImageButton btnSelectContact = null;            //选择联系人
    private LinearLayout viewRecord;                        //录音显示界面
    private Button btnRecord;                               //录音按钮
    private ImageView imgRecord;                            //音量波
    private Button btnPlay;                                 //播放
    private TextView txtDelete;                             //删除
    private EditText txtOrderDescribe = null;               //备注
    private ImageView imgSubmit1;                           //图片1
    private ImageView imgSubmit2 = null;                    //图片2
    private ProgressDialog dialogProgress = null;           //等待提示框
    /**
     * Boxed from the int extra; it is 2 when the intent has no KEY_ORDER_TYPE.
     */
    private Integer orderType = null;                       //订单类型
    private InstallRepairCategory category = null;          //施工项目
    /**
     * Null until setContactId or a picked contact sets it. It is passed to the presenter as is on
     * submit.
     */
    private Integer customerContactsId = null;              //联系人的id
    /**
     * 0 means no slot has been chosen; image results are stored only for 1 or 2.
     */
    private int imageIndex = 0;                             //图片索引
    /**
     * Keys are the slots 1 and 2. LinkedHashMap iterates in first-insertion order, and choosing a
     * new image for a slot replaces its path without moving it.
     */
    private Map<Integer, String> picPathMap = null;         //图片路径集合
    private VoiceService voiceService = null;               //录音服务
    /**
     * Replaced each time the picture dialog opens. The camera writes to it, and the camera and
     * crop results read from it.
     */
    private Uri takePicUri = null;							//照片保存路径
    private Artisan artisan;                                //技工
    private SubmitOrderPresenter submitOrderPresenter = null; //控制器
    /**
     * Created while the activity is constructed on the main thread, so its runnables run on the UI
     * thread and may touch views.
     */
    private final Handler amplitudeHandler = new Handler();  //音量轮询

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        initView();
        initData();
        // Restored after initData, so the camera target and chosen slot from before a recreation
        // win over the fresh defaults.
        if (savedInstanceState != null) {
            takePicUri = savedInstanceState.getParcelable("KEY_TAKE_PIC_URI");
            imageIndex = savedInstanceState.getInt("KEY_IMAGE_INDEX");
        }
        Intent bindIntent = new Intent(this, VoiceService.class);
        // voiceService stays null until onServiceConnected runs. The record and play handlers
        // ignore presses until then.
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("KEY_TAKE_PIC_URI", takePicUri);
        outState.putInt("KEY_IMAGE_INDEX", imageIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending volume poll so none runs after the service is unbound.
        amplitudeHandler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
        // Pairs with the bindService call in onCreate.
        unbindService(mServiceConnection);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A picked contact stores its id and lets the presenter fill the contact fields.
    	if(requestCode == 1114 && resultCode == Activity.RESULT_OK) {
    		// 选择联系人
    		CustomerContacts contact = (CustomerContacts) data.getSerializableExtra("KEY_CONTACT");
    		if(contact != null) {
    			customerContactsId = contact.getId();
    			submitOrderPresenter.setContactData(contact);
    	    }
    	} else if(requestCode == SelectLocalImgUtil.REQUEST_SELECT_PIC && resultCode == Activity.RESULT_OK) {
    		// 本地相册
    		if(data != null && data.getData() != null) {
    			Uri uri = data.getData();
    			//缩放图片
    			File file = PictureUtil.scal(this, uri);
    			String localImgPath = file.getAbsolutePath();
    			if(localImgPath != null) {
    				// imageIndex picks the ImageView and map key together; any other value stores
    				// nothing.
    				if(imageIndex == 1) {
    					submitOrderPresenter.showSelectImage(imgSubmit1, localImgPath);
    					picPathMap.put(1, localImgPath);
    				} else if(imageIndex == 2) {
    					submitOrderPresenter.showSelectImage(imgSubmit2, localImgPath);
    					picPathMap.put(2, localImgPath);
    				}
    			}
            }
    	} else if(requestCode == SelectLocalImgUtil.REQUEST_TAKE_PIC && resultCode == Activity.RESULT_OK) {
    		// 拍照
    		//缩放图片
    		File file = PictureUtil.scal(this, takePicUri);
            String localImgPath = file.getAbsolutePath();
            if(localImgPath != null) {
            	if(imageIndex == 1) {
            		// 本地显示图片
            		submitOrderPresenter.showSelectImage(imgSubmit1, localImgPath);
            		// 添加到图片路径集合
            		picPathMap.put(1, localImgPath);
            	} else if(imageIndex == 2) {
            		submitOrderPresenter.showSelectImage(imgSubmit2, localImgPath);
            		picPathMap.put(2, localImgPath);
            	}
            }
    	} else if(requestCode == SelectLocalImgUtil.REQUEST_CROP_PIC && resultCode == Activity.RESULT_OK) {
    		// 拍照
    		//缩放图片
    		File file = PictureUtil.scal(this, takePicUri);
            String localImgPath = file.getAbsolutePath();
            if(localImgPath != null) {
            	if(imageIndex == 1) {
            		// 本地显示图片
            		submitOrderPresenter.showSelectImage(imgSubmit1, localImgPath);
            		// 添加到图片路径集合
            		picPathMap.put(1, localImgPath);
            	} else if(imageIndex == 2) {
            		submitOrderPresenter.showSelectImage(imgSubmit2, localImgPath);
            		picPathMap.put(2, localImgPath);
            	}
            }
    	}
    }
    
    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        txtProject = (EditText) findViewById(R.id.txtProject);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtContact = (TextView) findViewById(R.id.txtContact);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        btnSelectContact = (ImageButton) findViewById(R.id.btnSelectContact);
        btnSelectContact.setOnClickListener(myOnClickListener);
        btnRecord = (Button) findViewById(R.id.btnRecord);
        // Uses a touch listener rather than a click listener so that pressing and releasing can
        // start and stop recording separately.
        btnRecord.setOnTouchListener(myOnTouchListener);
        btnPlay = (Button) findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(myOnClickListener);
        txtDelete = (TextView) findViewById(R.id.txtDelete);
        txtDelete.setOnClickListener(myOnClickListener);
        viewRecord = (LinearLayout) findViewById(R.id.viewRecord);
        imgRecord = (ImageView) findViewById(R.id.imgRecord);
        txtOrderDescribe = (EditText) findViewById(R.id.txtOrderDescribe);
        imgSubmit1 = (ImageView) findViewById(R.id.imgSubmit1);
        imgSubmit1.setOnClickListener(myOnClickListener);
        imgSubmit2 = (ImageView) findViewById(R.id.imgSubmit2);
        imgSubmit2.setOnClickListener(myOnClickListener);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(myOnClickListener);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        category = (InstallRepairCategory) getIntent().getSerializableExtra("KEY_CATEGORY");
        orderType = getIntent().getIntExtra("KEY_ORDER_TYPE", 2);
        artisan = (Artisan) getIntent().getSerializableExtra("KEY_ARTISAN");
        // Created before any result can arrive, since every image branch of onActivityResult
        // writes into it.
        picPathMap = new LinkedHashMap<Integer, String>();
        //初始化控制器
        submitOrderPresenter = new SubmitOrderPresenter(this, this);
        submitOrderPresenter.setTitle();
        submitOrderPresenter.setProjectName(category);
        submitOrderPresenter.queryDefaultContact();
    }

    /**
     * 录音
     */
    private View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Pressing starts the recording and the volume polling; releasing or a cancelled
            // gesture stops them. Other actions are ignored.
            if (voiceService == null) {
                // Returning false leaves the event unconsumed, so the button still runs its own
                // touch handling.
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 开始录音
                    voiceService.onRecord(true);
                    // 获取当前音量
                    getAmplitude();
                    showRecording();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 停止录音
                    amplitudeHandler.removeCallbacksAndMessages(null);
                    voiceService.onRecord(false);
                    showRecordFinish();
                    break;
            }
            return false;
        }
    };

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public void setProjectName(String projectName) {
        txtProject.setText(projectName);
    }

    @Override
    public String getProjectName() {
        return txtProject.getText().toString();
    }

    @Override
    public void setAddress(String address) {
    	txtAddress.setText(address);
    }
    
    @Override
    public void setContactName(String name) {
        txtContact.setText(name);
    }

    @Override
    public void setContactPhone(String phone) {
        txtPhone.setText(phone);
    }

    @Override
    public void setContactId(Integer contactId) {
        customerContactsId = contactId;
    }

    @Override
    public void showRecordPrepare() {
        btnRecord.setVisibility(View.VISIBLE);
        btnRecord.setText(getString(R.string.press_to_speak));
        btnPlay.setVisibility(View.GONE);
        txtDelete.setVisibility(View.GONE);
    }

    @Override
    public void showRecording() {
        btnRecord.setVisibility(View.VISIBLE);
        btnRecord.setText("正在录制...");
        viewRecord.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRecordFinish() {
        // Hides the record button until the delete link resets the view through showRecordPrepare.
        btnRecord.setVisibility(View.GONE);
        btnPlay.setVisibility(View.VISIBLE);
        txtDelete.setVisibility(View.VISIBLE);
        viewRecord.setVisibility(View.GONE);
    }

    @Override
    public String getOrderDescribe() {
        return txtOrderDescribe.getText().toString();
    }

    @Override
    public boolean isRecordVoice() {
        // True only between showRecordFinish and showRecordPrepare. isShown also requires every
        // ancestor to be visible and the view attached to a window.
        return txtDelete.isShown();
    }

    @Override
    public Map<Integer, String> getPicMap() {
        // Returns the live map, so the presenter sees later image choices as well.
        return picPathMap;
    }

    @Override
    public void showProgressDialog() {
        if(dialogProgress == null) {
            // Created once with the uploading text and reused afterwards.
            dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.uploading));
        } else {
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(dialogProgress);
    }

    @Override
    public void showSelectPicDialog() {
    	View view_portrait = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
    	final AlertDialog dialogPic = (new AlertDialog.Builder(this)).setView(view_portrait).show();
		dialogPic.setCanceledOnTouchOutside(true);
		
		// A new file URI under Constant.PATH_IMG, named by the current time in milliseconds, is
		// built each time the dialog opens. It is built even when the gallery is then chosen, and
		// the gallery path never uses it.
		takePicUri = Uri.parse(new StringBuffer().append("file://").append(Constant.PATH_IMG).append(Calendar.getInstance().getTimeInMillis()).append(".jpg").toString());
		TextView txtGallery = (TextView) view_portrait.findViewById(R.id.txtGallery);
		txtGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialogPic != null) {
					dialogPic.dismiss();
				}
				// The gallery answers with REQUEST_SELECT_PIC, handled in onActivityResult.
				SelectLocalImgUtil.selectLocalPic(SubmitOrderActivity.this);
			}
		});
	    
		TextView txtCamera = (TextView) view_portrait.findViewById(R.id.txtCamera);
		txtCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialogPic != null) {
					dialogPic.dismiss();
				}
			    // Creates the image directory first, because the camera is told to write a file
			    // inside it.
			    File file = new File(Constant.PATH_IMG);
	    		if (!file.exists()) {
	    			file.mkdirs();
	    		}
	    		SelectLocalImgUtil.takePic(SubmitOrderActivity.this, takePicUri);
			}
		});

		TextView txtCancel = (TextView) view_portrait.findViewById(R.id.txtCancel);
		txtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialogPic != null) {
					dialogPic.dismiss();
				}
			}
		});
    }
    
    /**
     * 按钮点击事件
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    // 返回
                    submitOrderPresenter.goBack();
                    break;
                case R.id.btnSubmit:
                    // 提交
                    submitOrderPresenter.actionClickSubmit(orderType, category, customerContactsId, artisan);
                    break;
                case R.id.btnSelectContact:
                	// 隐藏键盘
                	KeyBoardUtil.hideKeyboard(SubmitOrderActivity.this);
                    // 选择联系人
                    submitOrderPresenter.actionClickSelectContact();
                    break;
                case R.id.btnPlay:
                    // 播放
                    if (voiceService != null) {
                        // A press is ignored while the service is not bound.
                        voiceService.onPlay(true);
                    }
                    break;
                case R.id.txtDelete:
                    // 删除录音
                    showRecordPrepare();
                    break;
                case R.id.imgSubmit1:
                    // 点击选择图片1
                    actionClickImage1();
                    break;
                case R.id.imgSubmit2:
                    // 点击选择图片2
                    actionClickImage2();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 点击图片1
     */
    private void actionClickImage1() {
        // Set before the dialog opens so the later result knows which slot to fill.
        imageIndex = 1;
        showSelectPicDialog();
    }

    /**
     *点击图片2
     */
    private void actionClickImage2() {
        imageIndex = 2;
        showSelectPicDialog();
    }

    /**
     * 动态获取声音振幅值，放入图像
     */
    private void getAmplitude() {
        // Clears any earlier chain so only one polling loop runs at a time.
        amplitudeHandler.removeCallbacksAndMessages(null);
        amplitudeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first read comes 1000 ms after the press. Each run reschedules itself every
                // 1000 ms until the release handler or onDestroy removes it.
                int mAmplitudeValue = voiceService.getMaxAmplitude();
                amplitudeHandler.postDelayed(this, 1000);
                voiceService.updateViewByAmplitudeValue(imgRecord, mAmplitudeValue);
            }
        }, 1000);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes the record and play handlers ignore presses, and the form
            // is then closed.
            voiceService = null;
            finish();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Requires the service to return a VoiceService.VoiceBinder from its bind call.
            voiceService = ((VoiceService.VoiceBinder)service).getService();
        }
    };
}
