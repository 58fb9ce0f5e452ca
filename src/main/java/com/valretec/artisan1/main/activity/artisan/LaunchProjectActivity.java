/*
 * Shows one project that arrives as JSON in the "artisanProject" intent extra. Gson turns it into
 * an ArtisanProject, and a LaunchProjectPresenter fills the screen through the ILaunchProjectView
 * setters and getters. onCreate must run obtainArtisanProject, then initView, then initData,
 * because initView reads the fight state and onResume needs the presenter. Each resume asks the
 * presenter to query the project by fight number. A single shared click listener dispatches by
 * view id, and each team row opens a team-management or ended-project screen depending on the
 * fight state.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.ILaunchProjectView;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.been.FightTeamVo;
import com.valretec.artisan1.main.presenter.artisan.LaunchProjectPresenter;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.google.gson.Gson;

public class LaunchProjectActivity extends Activity implements IActivity,
        ILaunchProjectView {
    ListView listView = null;
    private LinearLayout linearlayout_artisan = null;
    private ImageButton btnBack = null;
    private ArtisanProject artisanProject = null;
    private TextView txtName = null;
    private TextView txtFightDescribe = null;
    private TextView txtAddress = null;
    private TextView txtTime = null;
    private Button btnBuy = null;
    private LaunchProjectPresenter launchProjectPresenter = null;
    private ImageView imgIcon = null;
    private LinearLayout txt_walfare1, txt_walfare2, txt_walfare3, txt_walfare4 = null;
    private TextView txtTimeNum = null;
    private Button btnStart, btnEnd = null;
    private LinearLayout linearLayout1, linearLayout2 = null;
    private ImageView imgMap, imgMap1 = null;
    private TextView txtStatus = null;
    private TextView txtPname;

    private TextView btnBuy1;
    /**
     * Copy of the fight state, assigned only in obtainArtisanProject. It is used to hide txtStatus
     * when the state is 3 and the start option in the popup when the state is 2, and it is not
     * refreshed on resume.
     */
    private int queryStatu = 0;
    /**
     * Created while reading the intent extra and reused later to serialize a FightTeamVo for the
     * next activity.
     */
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, or every findViewById there would find
        // nothing.
        setContentView(R.layout.fragment_my_project);
        // Must run before initView, since initView checks queryStatu to decide whether txtStatus
        // is shown.
        obtainArtisanProject();
        initView();
        // Creates the presenter that onResume uses, so this has to happen in onCreate before the
        // first resume.
        initData();
        //透明顶部
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();

    }

    //获取传递过来的参数
    private void obtainArtisanProject() {
        String project = getIntent().getStringExtra("artisanProject");
        Log.e("测试", "" + project);
        gson = new Gson();
        // Every later step reads artisanProject, so the screen depends on this extra holding JSON
        // for an ArtisanProject.
        artisanProject = gson.fromJson(project, ArtisanProject.class);
        queryStatu = artisanProject.getFightState();
    }

    @Override
    public void initView() {
        linearlayout_artisan = (LinearLayout) findViewById(R.id.linearlayout_artisan);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        imgIcon = (ImageView) findViewById(R.id.imgIco);
        txtName = (TextView) findViewById(R.id.txtName);
        txtFightDescribe = (TextView) findViewById(R.id.txtFightDescribe);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtTime = (TextView) findViewById(R.id.txtTime);
        btnBuy = (Button) findViewById(R.id.btnBuy);
        btnBuy.setOnClickListener(myOnClickListener);
        txt_walfare1 = (LinearLayout) findViewById(R.id.txt_walfare1);
        txt_walfare2 = (LinearLayout) findViewById(R.id.txt_walfare2);
        txt_walfare3 = (LinearLayout) findViewById(R.id.txt_walfare3);
        txt_walfare4 = (LinearLayout) findViewById(R.id.txt_walfare4);
        txtTimeNum = (TextView) findViewById(R.id.txtTimeNum);
        btnStart = (Button) findViewById(R.id.btnStart);
        btnStart.setOnClickListener(myOnClickListener);
        btnEnd = (Button) findViewById(R.id.btnEnd);
        btnEnd.setOnClickListener(myOnClickListener);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        linearLayout1.setOnClickListener(myOnClickListener);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        linearLayout2.setOnClickListener(myOnClickListener);
        imgMap = (ImageView) findViewById(R.id.imgMap);
        imgMap.setOnClickListener(myOnClickListener);
        imgMap1 = (ImageView) findViewById(R.id.imgMap1);
        imgMap1.setOnClickListener(myOnClickListener);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtStatus.setOnClickListener(myOnClickListener);
        txtPname = (TextView) findViewById(R.id.txtPname);
        // With state 3 the status control is gone, and since txtStatus is the only view that opens
        // the popup menu, its start and end options cannot be reached either.
        if (queryStatu == 3) {
            txtStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // The activity is passed for both constructor arguments; it implements both IActivity and
        // ILaunchProjectView.
        launchProjectPresenter = new LaunchProjectPresenter(this, this);
        launchProjectPresenter.setProjectData(artisanProject);
        launchProjectPresenter.serBottonImg();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onResume", "1");
        // Runs on every resume, including when the user comes back from a team screen, so the
        // project is queried again each time the activity returns to the foreground.
        launchProjectPresenter.queryProject(artisanProject.getFightNo());

    }

    @Override
    public ImageView getImgIcon() {
        return imgIcon;
    }

    @Override
    public void setName(String name) {
        txtName.setText(name);
    }

    @Override
    public void setFightDescribe(String describe) {
        txtFightDescribe.setText(describe);
    }

    @Override
    public void setAddress(String address) {
        txtAddress.setText(address);
    }

    @Override
    public void setTime(String time) {
        txtTime.setText(time);
    }

    @Override
    public LinearLayout getTxt_walfare4() {
        return txt_walfare4;
    }

    @Override
    public LinearLayout getTxt_walfare1() {
        return txt_walfare1;
    }

    @Override
    public LinearLayout getTxt_walfare2() {
        return txt_walfare2;
    }

    @Override
    public LinearLayout getTxt_walfare3() {
        return txt_walfare3;
    }

    @Override
    public Button getBtnStart() {
        return btnStart;
    }

    @Override
    public Button getBtnEnd() {
        return btnEnd;
    }

    @Override
    public ArtisanProject getArtisanProject() {
        return artisanProject;
    }

    @Override
    public void removeView() {
        // Empties the row container so that a new set of rows can be added through addArtisan
        // without stacking on the old ones.
        linearlayout_artisan.removeAllViews();
    }

    @Override
    public LinearLayout getLinearLayout1() {
        return linearLayout1;
    }

    @Override
    public LinearLayout getLinearLayout2() {
        return linearLayout2;
    }

    @Override
    public void setTxtPname(String pname) {
        txtPname.setText(pname);
    }

    @Override
    public void addArtisan(FightTeamVo fightTeamVo) {
        // Each call inflates one new row and appends it to linearlayout_artisan. Because the
        // parent is null, the root's layout attributes from the row XML are not applied, and
        // addView gives it default parameters.
        RelativeLayout addView = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.my_project_iteam, null);
        View viewItem = addView.findViewById(R.id.viewItem);
        // The tag carries the team object, so the shared listener can get it back in the viewItem
        // case without any index lookup.
        viewItem.setTag(fightTeamVo);
        viewItem.setOnClickListener(myOnClickListener);

        TextView txtCategory = (TextView) addView.findViewById(R.id.txtCategory);
        TextView txtPrice = (TextView) addView.findViewById(R.id.txtPrice);
        TextView txtNum = (TextView) addView.findViewById(R.id.txtNum);
        TextView txtMsgNum = (TextView) addView.findViewById(R.id.txtMsgNum);
        txtCategory.setText(fightTeamVo.getFightCategoryName());
        // For example, a reward of 300 is shown as "300元/天".
        txtPrice.setText(fightTeamVo.getRewardArtisan() + "元/天");

        // The count is written only when both values are present, for example 2 and 5 give "2/5";
        // otherwise the layout's own text stays.
        if (fightTeamVo.getBidArtisan() != null && fightTeamVo.getNeedArtisan() != null) {
            txtNum.setText(fightTeamVo.getBidArtisan() + "/" + fightTeamVo.getNeedArtisan());
        }

        // A null message count is shown as "99+".
        if (fightTeamVo.getMsgFightTeams() != null) {
            txtMsgNum.setText(String.valueOf(fightTeamVo.getMsgFightTeams()));
        } else {
            txtMsgNum.setText("99+");
        }
        linearlayout_artisan.addView(addView);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(LaunchProjectActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setNumtime(String timeNum) {
        txtTimeNum.setText(timeNum);
    }

    /**
     * 右侧弹出菜单
     */

    private void showMoreWindow(Activity context) {

        View popupView = context.getLayoutInflater().inflate(R.layout.view_main_customer_right, null);
        // The last argument makes the popup focusable. Together with outside touch and the
        // background set below, a tap outside the window dismisses it.
        final PopupWindow popWinWorkYears = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWinWorkYears.setTouchable(true);
        popWinWorkYears.setOutsideTouchable(true);
        // A background drawable is set, with no bitmap, because older platform versions only
        // dismiss a popup on an outside touch when it has a background.
        popWinWorkYears.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        TextView txtPersonalCenter = (TextView) popupView.findViewById(R.id.txtPersonalCenter);
        txtPersonalCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWinWorkYears.dismiss();
            }
        });

        TextView txtSwitch2Artisan = (TextView) popupView.findViewById(R.id.txtSwitch2Artisan);
        // State 2 hides the start option, so starting again is not offered.
        if (queryStatu == 2) {
            txtSwitch2Artisan.setVisibility(View.GONE);
        }
        txtSwitch2Artisan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWinWorkYears.dismiss();
                // finish runs right after the request is issued, without waiting for the
                // presenter's result.
                launchProjectPresenter.startProject(artisanProject.getFightNo());
                finish();
            }
        });

        TextView txt3 = (TextView) popupView.findViewById(R.id.txt3);
        txt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWinWorkYears.dismiss();
                // As with the start option, the activity closes immediately after asking the
                // presenter to end the project.
                launchProjectPresenter.endProject(artisanProject.getFightNo());
                finish();
            }
        });

        // The menu opens just below the status text, the view that triggered it.
        popWinWorkYears.showAsDropDown(txtStatus);
    }

    //对点击事件进行监听

    private OnClickListener myOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves the back button, the shop areas, the status text, the start and
            // end buttons and every inflated row, and the view id selects the action.
            switch (v.getId()) {
                case R.id.btnBack:
                    finish();
                    break;
                case R.id.linearLayout2:
                    Toast.makeText(LaunchProjectActivity.this, "商城正在建设中，尽快为您提供服务", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.linearLayout1:
                    Toast.makeText(LaunchProjectActivity.this, "商城正在建设中，尽快为您提供服务", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.txtStatus:
                    showMoreWindow(LaunchProjectActivity.this);
                    break;
                case R.id.btnStart:
                    // Unlike the popup option, these buttons leave the activity open after the
                    // request.
                    launchProjectPresenter.startProject(artisanProject.getFightNo());
                    break;
                case R.id.btnEnd:
                    launchProjectPresenter.endProject(artisanProject.getFightNo());
                    break;
                case R.id.btnBuy:
                    Toast.makeText(LaunchProjectActivity.this, "商城正在建设中，尽快为您提供服务", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.viewItem:
                    // The tag was stored in addArtisan, so it is the same object that built this
                    // row.
                    FightTeamVo fightTeamVo = (FightTeamVo) v.getTag();
                    //设置每个拼团信息都附带拼团号
                    fightTeamVo.setFightNo(artisanProject.getFightNo());
                    //设置业主ID
                    fightTeamVo.setCustomerId(artisanProject.getCustomerId());
                    // Reads the current state from artisanProject rather than queryStatu. State 3
                    // opens EndProjectActivity with a notice that the fight has ended, and any
                    // other state opens ManagementTeamActivity.
                    if (artisanProject.getFightState() != 3) {
                        Intent intent = new Intent(LaunchProjectActivity.this, ManagementTeamActivity.class);
                        // The team is sent as JSON under "data", in the same way this activity
                        // received its own project as a JSON string.
                        intent.putExtra("data", gson.toJson(fightTeamVo));
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(LaunchProjectActivity.this, EndProjectActivity.class);
                        intent.putExtra("data", gson.toJson(fightTeamVo));
                        startActivity(intent);
                        Toast.makeText(LaunchProjectActivity.this, "已经结束拼团无法修改信息", Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;


            }

        }
    };

}
