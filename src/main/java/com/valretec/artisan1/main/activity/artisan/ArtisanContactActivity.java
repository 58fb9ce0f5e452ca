/*
 * Shows one artisan's contact details and lets the user pay to see them, through an Alipay route
 * or the WeChat pay SDK. onCreate registers a receiver for pay-result broadcasts, binds the views,
 * then builds an ArtisanContactPresenter that receives this activity as its view and asks it for
 * the title, artisan data, buy status and price. Clicks, the payment popup and finshPay all read
 * payId and the price field to choose a presenter pay action. genPayReq turns a prepay result into
 * a signed PayReq, and the WX_PAY_* broadcasts report the outcome back here.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IAWxPayContactView;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IArtisanContactView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.presenter.artisan.ArtisanContactPresenter;
import com.valretec.artisan1.Manifest;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.valretec.artisan1.main.util.WxUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 查看小匠师信息界面
 */
public class ArtisanContactActivity extends Activity implements IActivity, IArtisanContactView,IAWxPayContactView {

    private TextView txtTitle = null;
    private TextView txtName;
    private TextView txtCategory;
    private TextView txtAddress;
    private TextView txtPhone = null;
    private TextView txtBuyStatus = null;
    private ProgressDialog dialogProgress = null;
    private ArtisanContactPresenter artisanContactPresenter = null;
    private Artisan artisan = null;
    /**
     * Amount passed to the presenter's pay actions. It stays 0 until setPrice is called, so a
     * click before then passes 0. The popup shows it times 0.01, so 100 displays as 1.0.
     */
    private int price = 0;
    /**
     * Last chosen pay route: 1 calls actionClickAlipay, 2 calls actionClickWechat, and any other
     * value calls neither. It starts at 2, so finshPay and the popup use the WeChat route until
     * Alipay is picked.
     */
    private int payId=2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artisan_contact);
        // The receiver is registered first so a pay result can be received once payment starts;
        // onDestroy unregisters it. initView must follow setContentView because it looks views up
        // in that layout. initData comes after initView because it starts the presenter with this
        // activity as its view.
        registerBroadcastReceiver();
        initView();
        initData();
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The progress dialog is dismissed so it is not
        // left showing after the activity ends.
        unregisterReceiver(mBroadcastReceiver);
        dismissProgressDialog();
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        Button btnBack = (Button) findViewById(R.id.btnBack);
        // myOnClickListener is an instance field, set when the object is constructed, so it is
        // already non-null here even though it is declared lower in the class.
        btnBack.setOnClickListener(myOnClickListener);
        txtName = (TextView) findViewById(R.id.txtName);
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txtBuyStatus = (TextView) findViewById(R.id.txtBuyStatus);
        ImageButton btnTel = (ImageButton) findViewById(R.id.btnTel);
        btnTel.setOnClickListener(myOnClickListener);
        // The back button, phone button and both pay views share one listener, which switches on
        // the view id.
        findViewById(R.id.viewWechat).setOnClickListener(myOnClickListener);
        findViewById(R.id.viewAlipay).setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        // The artisan comes from the launching Intent under KEY_ARTISAN. If that extra is absent
        // this is null, and it is passed to the presenter as is.
        artisan = (Artisan) getIntent().getSerializableExtra("KEY_ARTISAN");
        // This activity is passed as all three arguments; it implements each of the three view
        // interfaces.
        artisanContactPresenter = new ArtisanContactPresenter(this, this, this);
        artisanContactPresenter.setTitle();
        artisanContactPresenter.setArtisanData(artisan);
        artisanContactPresenter.checkBuyStatus(artisan);

        //微信支付
        ArtisanApplication.api = WXAPIFactory.createWXAPI(this, null);
        // ArtisanApplication.api is set here, and genPayReq later sends its request through it, so
        // genPayReq relies on initData having run.
        ArtisanApplication.api.registerApp("YOUR_WECHAT_APP_ID");
        artisanContactPresenter.queryPrice();
    }

    @Override
    public void finshPay(){
        // Repeats the last chosen route with the current price. A payId other than 1 or 2 does
        // nothing.
        switch (payId) {
            case 1:
                artisanContactPresenter.actionClickAlipay(price);
                break;
            case 2:
                artisanContactPresenter.actionClickWechat(price);
                break;
        }
    }
    @Override
    public int getPrice() {
        return this.price;
    }

    @Override
    public void setPrice(int price) {
        this.price = price;
    }

    @Override
    public void setTxtTitle(String txt) {
        txtTitle.setText(txt);
    }

    @Override
    public void setTxtName(String txt) {
        txtName.setText(txt);
    }

    @Override
    public String getTxtName() {
        return txtName.getText().toString();
    }

    @Override
    public void setTxtCategory(String txt) {
        txtCategory.setText(txt);
    }

    @Override
    public String getTxtCategory() {
        return txtCategory.getText().toString();
    }

    @Override
    public void setTxtServiceType(String txt) {

    }

    @Override
    public String getTxtServiceType() {
        return null;
    }

    @Override
    public void setTxtAddress(String txt) {
        txtAddress.setText(txt);
    }

    @Override
    public String getTxtAddress() {
        return txtAddress.getText().toString();
    }

    @Override
    public void setTxtDetail(String txt) {

    }

    @Override
    public String getTxtDetail() {
        return null;
    }

    @Override
    public void setTxtPhone(String txt) {
        txtPhone.setText(txt);
    }

    @Override
    public String getTxtPhone() {
        return txtPhone.getText().toString();
    }

    @Override
    public void setBuyStatus(String txt) {
        txtBuyStatus.setText(txt);
    }

    @Override
    public String getBugStatus() {
        return txtBuyStatus.getText().toString();
    }

    @Override
    public void showProgressDialog() {
        // The dialog is built once through DialogUtil and only re-shown after that.
        // setDialogProgress can replace the stored instance.
        if (dialogProgress == null) {
            dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.loading));
        } else {
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(dialogProgress);
    }

    @Override
    public void genPayReq(Map<String, String> resultunifiedorder) {
        // Only prepay_id is read from the map. If that key is absent, prepayId is null and
        // packageValue becomes the text prepay_id=null.
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = resultunifiedorder.get("prepay_id");
        req.packageValue = "prepay_id=" + resultunifiedorder.get("prepay_id");
        req.nonceStr = WxUtil.CreateRandString();
        req.timeStamp = String.valueOf(genTimeStamp());

        // The signed pairs mirror the fields set above and are added in ascending key order:
        // appid, noncestr, package, partnerid, prepayid, timestamp.
        List<NameValuePair> signParams = new LinkedList<>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        // The sign is set after every other field because it is computed from their values.
        // sendReq then hands the request to the API registered in initData.
        req.sign = WxUtil.genAppSign(signParams);
        ArtisanApplication.api.sendReq(req);
        Log.e("orion", signParams.toString());
    }

    @Override
    public void setDialogProgress(ProgressDialog progressDialog) {
        this.dialogProgress = progressDialog;
    }

    @Override
    public ProgressDialog getDialogProgress() {
        return dialogProgress;
    }

    @Override
    public long genTimeStamp() {
        // Seconds since the epoch, because integer division drops the milliseconds:
        // 1,700,000,000,123 ms gives 1,700,000,000.
        return System.currentTimeMillis() / 1000;

    }

    @Override
    public Activity getMActivity() {
        return ArtisanContactActivity.this ;
    }

    @Override
    public void showHadBoughtDialog(){
        // A notice with one button, which only dismisses it.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage("支付提示：已经帮您找到联系方式啦，赶快约他呗！");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.commit),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }

    @Override
    public void showYouCanBuyDialog() {
        // Same single-button pattern as showHadBoughtDialog, with a different message.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage("付费提示：要约吗？给点电话费小匠帮你找联系方式咯！");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.commit),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the three WX_PAY_* actions pass the filter, so action is always one of them.
            // Success shows a toast and then calls actionWechatSuccess; cancel and failure only
            // show a toast.
            String action = intent.getAction();
            if (action.equals("WX_PAY_SUCCESS")) {
                Toast.makeText(ArtisanContactActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                artisanContactPresenter.actionWechatSuccess();
            } else if (action.equals("WX_PAY_CANCEL")) {
                Toast.makeText(ArtisanContactActivity.this, "用户取消支付", Toast.LENGTH_LONG).show();
            } else if (action.equals("WX_PAY_FAIL")) {
                Toast.makeText(ArtisanContactActivity.this, "支付失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    private void registerBroadcastReceiver() {
        // 注册支付结果广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WX_PAY_SUCCESS");
        intentFilter.addAction("WX_PAY_FAIL");
        intentFilter.addAction("WX_PAY_CANCEL");
        // From API 33 on, the receiver is registered as not exported, so only this app's
        // broadcasts reach it. On older versions, only senders that hold the app's WX_RESULT
        // permission are delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter, Manifest.permission.WX_RESULT, null);
        }
    }

    /**
     * view的点击
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    artisanContactPresenter.goBack();
                    break;
                case R.id.viewWechat:
                    // payId is recorded before dispatch, so finshPay and the popup later repeat
                    // this route.
                    payId=2;
                    artisanContactPresenter.actionClickWechat(price);
                    break;
                case R.id.viewAlipay:
                    payId=1;
                    artisanContactPresenter.actionClickAlipay(price);
                    break;
                case R.id.btnTel:
                    artisanContactPresenter.callArtisan();
                    break;
            }
        }

    };

    @Override
    public void showSuccessWindow() {

        // Inflated with a null parent, so the popup size set below governs the layout.
        View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_payment,
                null);//找到该布局
        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);//创建对象。传入参数
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        TextView txt1 = (TextView) popupView.findViewById(R.id.txt1);
        double prices = price * 0.01;
        RadioButton RB_payment_weixin = (RadioButton) popupView.findViewById(R.id.RB_payment_weixin);
        // Each radio button writes payId only when it becomes checked. If neither is touched,
        // payId keeps its earlier value.
        RB_payment_weixin.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){

                    payId = 2;}
            }
        });
        RadioButton RB_payment_zhifubao = (RadioButton) popupView.findViewById(R.id.RB_payment_zhifubao);
        RB_payment_zhifubao.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){

                    payId = 1;}
            }
        });
        txt1.setText("请支付" + prices + "元小费，小匠帮您找到联系方式！");
        ImageView btnBack = (ImageView) popupView.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        Button button = (Button) popupView.findViewById(R.id.Btn_payment_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before dispatch. Then payId picks the route the same way
                // finshPay does.
                popupWindow.dismiss();
                Log.e("showSuccessWindow",payId+"");
                switch (payId) {
                    case 1:
                        artisanContactPresenter.actionClickAlipay(price);
                        break;
                    case 2:
                        artisanContactPresenter.actionClickWechat(price);
                        break;
                }
            }
        });
        // Centred over this activity's viewMain view, which serves as the anchor for the popup.
        popupWindow.showAtLocation((View) findViewById(R.id.viewMain), Gravity.CENTER, 0, 0);
    }
}
