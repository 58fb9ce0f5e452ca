/*
 * Shows the artisan home panel inside the main activity's frame. It inflates the layout and wires
 * the clickable areas to one shared click listener. Work is handed to an ArtisanFunPresenter, and
 * the IArtisanFunView setters fill the title, sign status and lucky-draw text. The presenter is
 * created in initData, so it exists before any click reaches the listener. A BroadcastReceiver is
 * registered each time the view is created and unregistered when it is destroyed, and the progress
 * dialog is built once, reused, and dismissed on stop.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IArtisanFunView;
import com.valretec.artisan1.main.activity.artisan.view.IFragment;
import com.valretec.artisan1.main.activity.customer.ApplyArtisanActivity;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.presenter.artisan.ArtisanFunPresenter;
import com.valretec.artisan1.main.util.CallUtil;
import com.valretec.artisan1.main.util.DialogUtil;

public class ArtisanFunFragment extends Fragment implements IFragment, IArtisanFunView {

    private TextView txtTitle = null;
    private TextView txtLuckyArtisan;
    private ImageView imgSignStatus = null;
    private TextView txtSignStatus;
    private ImageButton btnSign = null;
    private View imgBG = null;
    private View viewLuckyData = null;

    private TextView txtLuckyMoney = null;
    private TextView txtLuckyNum = null;
    private ProgressDialog dialogProgress = null;

    private ArtisanFunPresenter presenterArtisanFun = null;

    private MyBroadcastReceiver mBroadCastReceiver=null;

    /**
     * One listener serves all the views wired in initView and dispatches on view id;
     * presenterArtisanFun is used without a null check, so it relies on initData having run first.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack: {
                    // Swaps the content of frameLayout_main for a fresh MainFragment; initView
                    // hides btnBack, so this branch runs only if that visibility is changed
                    // elsewhere.
                    getFragmentManager().beginTransaction().replace(R.id.frameLayout_main, new MainFragment()).commit();
                    break;
                }
                case R.id.imgBG: {
                    // The background and the sign button do the same thing: record the sign-in
                    // through the presenter, then open LuckDrawActivity right after that call
                    // returns.
                    presenterArtisanFun.signIn();
                    Intent intent = new Intent(getActivity(), LuckDrawActivity.class);
                    getActivity().startActivity(intent);
                    break;
                }
                case R.id.btnSign: {
                    presenterArtisanFun.signIn();
                    Intent intent = new Intent(getActivity(), LuckDrawActivity.class);
                    getActivity().startActivity(intent);
                    break;
                }
                case R.id.viewNearArtisan: {
                    presenterArtisanFun.goToNearArtisan();
                    break;
                }
                case R.id.viewTechnicalExchange: {
                    presenterArtisanFun.goToTechnicalExchange();
                    break;
                }
                case R.id.viewTechnicalTraining: {
                    presenterArtisanFun.goToTechnicalTraining();
                    break;
                }
                case R.id.viewForProtect: {
                    presenterArtisanFun.goToForProtect();
                    break;
                }
                case R.id.viewHotline: {
                    // Dials the number held in the service_contact_num string resource through
                    // CallUtil.
                    CallUtil.call(getActivity(), getString(R.string.service_contact_num));
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Holds the text passed to setSignBtnTxt so getSignBtnTxt can return it; it starts empty and
     * is not drawn on btnSign, which is an ImageButton.
     */
    private String xtxbtnSign ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: views must be bound before initData, because the presenter it
        // creates may call setters such as setTitle that touch txtTitle.
        View view = inflater.inflate(R.layout.activity_artisan_fun, container, false);
        initView(view);
        initData();
        mRegisterReceiver();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView; clearing the field keeps a repeated call
        // from unregistering the same receiver twice, which Android rejects with an
        // IllegalArgumentException.
        if (mBroadCastReceiver != null) {
            getActivity().unregisterReceiver(mBroadCastReceiver);
            mBroadCastReceiver = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides any loading dialog so it does not stay attached after the fragment leaves the
        // screen.
        dismissProgressDialog();
    }

    @Override
    public void initView(View view) {
        this.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setVisibility(View.GONE);
        btnBack.setOnClickListener(myOnClickListener);
        this.btnSign = (ImageButton) view.findViewById(R.id.btnSign);
        this.btnSign.setOnClickListener(myOnClickListener);
        this.imgBG = view.findViewById(R.id.imgBG);
        this.imgBG.setOnClickListener(myOnClickListener);
        this.txtLuckyArtisan = (TextView) view.findViewById(R.id.txtLuckyArtisan);
        this.txtLuckyMoney = (TextView) view.findViewById(R.id.txtLuckyMoney);
        this.viewLuckyData = view.findViewById(R.id.viewLuckyData);
        this.txtLuckyNum = (TextView) view.findViewById(R.id.txtLuckyNum);
        this.txtSignStatus = (TextView) view.findViewById(R.id.txtSignStatus);
        this.imgSignStatus = (ImageView) view.findViewById(R.id.imgSignStatus);

        View viewTechnicalExchange = view.findViewById(R.id.viewTechnicalExchange);
        viewTechnicalExchange.setOnClickListener(myOnClickListener);
        View viewNearArtisan = view.findViewById(R.id.viewNearArtisan);
        viewNearArtisan.setOnClickListener(myOnClickListener);
        View viewTechnicalTraining = view.findViewById(R.id.viewTechnicalTraining);
        viewTechnicalTraining.setOnClickListener(myOnClickListener);
        View viewForHelp = view.findViewById(R.id.viewForProtect);
        viewForHelp.setOnClickListener(myOnClickListener);
        view.findViewById(R.id.viewHotline).setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        // Builds the presenter with the hosting activity as context and this fragment as its view.
        presenterArtisanFun = new ArtisanFunPresenter(getActivity(), this);
        presenterArtisanFun.setTitle();
        // Sends a broadcast with action bPhone; this fragment's own receiver is registered only
        // after initData and listens for finish and success, so it does not catch this one.
        getActivity().sendBroadcast(new Intent("bPhone"));
    }

    @Override
    public ImageView getImg() {
        return null;
    }

    @Override
    public void setTitle(String title) {
        this.txtTitle.setText(title);
    }

    @Override
    public void setSignBtnTxt(String str) {
        xtxbtnSign = str;
    }

    @Override
    public String getSignBtnTxt() {
        return xtxbtnSign;
    }

    @Override
    public ImageView getImageBG() {
        return null;
    }

    @Override
    public void showLuckyArtisanData() {
        viewLuckyData.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLuckyArtisanData() {
        viewLuckyData.setVisibility(View.GONE);
    }

    @Override
    public void setLuckyArtisan(String luckyUser) {
        // Wraps the name in a fixed Chinese prefix and suffix; for luckyUser A the text becomes
        // 恭喜用户A成为今天幸运工匠.
        txtLuckyArtisan.setText(new StringBuffer().append("恭喜用户").append(luckyUser).append("成为今天幸运工匠").toString());
    }

    @Override
    public void setSignBtnVisibility(Boolean visibility) {
        btnSign.setVisibility((visibility) ? View.VISIBLE : View.VISIBLE);
    }

    @Override
    public void setLuckyMoney(double money) {
        // The double is appended with Java's default formatting, so a money value of 5 yields
        // 获得5.0元现金 and 0.1 yields 获得0.1元现金.
        txtLuckyMoney.setText(new StringBuffer().append("获得").append(money).append("元现金").toString());
    }

    @Override
    public void setSignStatus(String status) {
        txtSignStatus.setText(status);
    }

    @Override
    public ImageView getSignStatusImg() {
        // Hands out the status image view itself so the caller can set its drawable directly.
        return imgSignStatus;
    }

    @Override
    public void setLuckyNum(String luckyNum) {
        // TextUtils.isEmpty treats null and an empty string alike, so either one clears the text
        // and removes the line from the layout; any other value follows a fixed sentence, so 7
        // ends the text with 你的幸运号 7, with a space before the number.
        if (TextUtils.isEmpty(luckyNum)) {
            txtLuckyNum.setText("");
            txtLuckyNum.setVisibility(View.GONE);
        } else {
            txtLuckyNum.setText(new StringBuffer().append("这签到的姿势我给满分！你的幸运号 ").append(luckyNum).toString());
            txtLuckyNum.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showProgressDialog() {
        // Builds the dialog once through DialogUtil with the loading string, then reuses the same
        // instance with show() on later calls.
        if (dialogProgress == null) {
            dialogProgress = DialogUtil.showProgressDialog(getActivity(), getString(R.string.loading));
        } else {
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Passes the field straight to DialogUtil; it is still null if showProgressDialog never
        // ran.
        DialogUtil.dismissDialog(dialogProgress);
    }


    /**
     * Called from onCreateView, so each new view gets a new receiver, which onDestroyView
     * unregisters; registration goes through the hosting activity.
     */
    private void mRegisterReceiver(){
        mBroadCastReceiver  = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish");
        intentFilter.addAction("success");
        getActivity().registerReceiver(mBroadCastReceiver,intentFilter);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("finish")) {
            } else if (action.equals("success")) {
                // A success broadcast shows a long toast with a fixed Chinese message.
                Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void isPhone(){
        MySharePreference mySharePreference = new MySharePreference(getActivity().getApplicationContext());
        String unionid = mySharePreference.getUnionid();
        if(unionid!=null&&!unionid.trim().isEmpty()){
            AccountModel accountModel  = new AccountModel();
            Customer tempCustomer= accountModel.queryWXId(unionid);
            if(tempCustomer.getPhone()!=null){
                if(tempCustomer.getPhone().equals("无")){
                    Intent intent1 = new Intent(getActivity().getApplicationContext(), BindingPhoneActivity.class);
                    startActivity(intent1);

                }else {
                    Artisan artisan = accountModel.queryWxArtisan(unionid);
                    if(artisan==null){
                        Intent intent = new Intent(getActivity()
                                .getApplicationContext(), ApplyArtisanActivity.class);
                        startActivity(intent);
                    }
                }

            }else{
                Intent intent = new Intent(getActivity().getApplicationContext(), BindingPhoneActivity.class);
                startActivity(intent);

            }
        }
    }
}
