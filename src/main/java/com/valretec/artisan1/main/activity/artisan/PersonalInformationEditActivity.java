/*
 * Edits the signed-in user's profile, as an artisan or a customer depending on
 * ArtisanApplication.isArtisanStatus(). PersonalInformationEditPresenter drives the screen: it
 * fills the fields through the view setters, reads them back through the getters when saving, and
 * supplies the project-experience rows and the picture grid. Pictures come from the gallery or
 * camera chosen in showSelectPicDialog, and imageIndex decides where the result goes. Index 1
 * crops the picture into the portrait, and index 2 appends it to the grid list. Experience rows
 * are kept as ViewHolders in list and turned into a JSON array by getNeedArtisan.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IPersonalInformationEditView;
import com.valretec.artisan1.main.adapter.GridViewEditAdapter;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.PersonalGridView;
import com.valretec.artisan1.main.been.ProjectExperience;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.presenter.artisan.PersonalInformationEditPresenter;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.valretec.artisan1.main.util.KeyBoardUtil;
import com.valretec.artisan1.main.util.SelectLocalImgUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.valretec.artisan1.main.util.wxPay.PictureUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalInformationEditActivity extends Activity implements
        IActivity, IPersonalInformationEditView, AdapterView.OnItemClickListener {
    //顶部标题
    private TextView txtTitle = null;
    //保存按钮
    private Button btnRight = null;
    //姓名
    private EditText txtName = null;
    //头像
    private ImageView imgPortrait = null;
    //男 按钮
    private RadioButton btnMale = null;
    //女 按钮
    private RadioButton btnFemale = null;
    //所在单位
    private EditText txtUnitName = null;
    //爱好
    private EditText txtHobby = null;
    //工种
    private TextView txtCategory = null;
    /**
     * Seventh work-type box; like the other six it is only bound once the work-type popup has been
     * inflated.
     */
    private CheckBox checkBoxType7 = null;
    //工作年限
    private TextView txtPeriod = null;
    //工匠编号
    private TextView txtArtisanCode = null;
    //地址
    private EditText txtAddress = null;
    //身份证号码
    private EditText txtIDNum = null;
    //籍贯
    private TextView txtNativePlaceAddress = null;
    //简介
    private TextView txtDescription = null;
    //工资
    private TextView txtWages = null;
    /**
     * Upper bound of the wage range; txtWages holds the lower bound, and setWages/getWages join
     * the two with "-".
     */
    private TextView txtWages1 = null;
    //工资计算单位
    private TextView txtWagesTime = null;

    /*项目经验添加控件*/
    private LinearLayout layout_need = null;
    /**
     * One ViewHolder per project-experience row, in the order shown in layout_need; its size is
     * what the add button checks against the three-row cap.
     */
    private ArrayList<ViewHolder> list = null;
    private GridView gridView;
    /**
     * Reassigned by setNeedArtisan when rows are loaded, and rebuilt from the rows by
     * getNeedArtisan.
     */
    private ArrayList<ProjectExperience> projectList = null;
    private ImageView btnAddView;
    private GridViewEditAdapter gridViewEditAdapter;
    /**
     * Grid pictures, set by setAdapterList and shared by reference with gridViewEditAdapter, so
     * entries appended in onActivityResult show after notifyDataSetChanged.
     */
    private ArrayList<PersonalGridView> arrayList;
    private View view;
    private TextView dayin;
    private ProjectExperience projectExperience;
    private Bitmap bmp;
    private ViewHolder viewHolder;
    /**
     * Routes the next picker or camera result: 1 means portrait (crop), 2 means grid picture
     * (append).
     */
    private int imageIndex = 0;
    /**
     * Rebuilt on every getPicMap call from the grid list, keyed by grid position.
     */
    private Map<Integer, String> picPathMap = null;
    //工种选择
    private PopupWindow popWinWorkType = null;
    private CheckBox checkBoxType1;
    private CheckBox checkBoxType2;
    private CheckBox checkBoxType3;
    private CheckBox checkBoxType4;
    private CheckBox checkBoxType5;
    private CheckBox checkBoxType6;

    //工作年限选择
    private PopupWindow popWinWorkYears = null;
    //对话框
    private ProgressDialog progressDialog = null;
    //工匠
    private Artisan artisan = null;
    //客户
    private Customer customer = null;
    //个人信息编辑Persenter
    private PersonalInformationEditPresenter personalInformationEditPresenter = null;
    /**
     * Read once in onCreate; picks the artisan or customer path in initData and on save.
     */
    private boolean isArtisanStatus = false;
    //工作年限
    private String[] arrayWorkYears = null;
    //拍摄或选择的图片SD卡路径
    private String localImgPath = null;
    //裁剪后的图片SD卡路径
    private String imgPath = null;
    /**
     * File URI made in showSelectPicDialog before the gallery or camera opens; the camera writes
     * the photo here and the crop writes its output here.
     */
    private Uri takePicUri = null;
    /**
     * Last work-type string returned by CategoryActivity.
     */
    private String rtStr = null;

    private ImageLoaderUtil imageLoaderUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information_edit1);
        // Read before initView and initData because both branch on it.
        isArtisanStatus = ArtisanApplication.isArtisanStatus();
        initView();
        // Must follow initView, since the presenter built here calls the setters, which write into
        // the views found there.
        initData();
        // The picked slot and the camera's file survive the activity being recreated while the
        // picker or camera is open.
        if (savedInstanceState != null) {
            imageIndex = savedInstanceState.getInt("imageIndex");
            // Restored after initData so the values saved before the picker or camera opened win
            // over the defaults.
            takePicUri = savedInstanceState.getParcelable("takePicUri");
        }
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(PersonalInformationEditActivity.this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("imageIndex", imageIndex);
        outState.putParcelable("takePicUri", takePicUri);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A progress dialog still showing when the activity is destroyed would leak its window, so
        // it is dismissed here.
        dismissProgressDialog();
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setOnClickListener(myOnClickListener);
        imgPortrait = (ImageView) findViewById(R.id.imgPortrait);
        imgPortrait.setOnClickListener(myOnClickListener);
        txtName = (EditText) findViewById(R.id.txtName);
        btnMale = (RadioButton) findViewById(R.id.btnMale);
        btnFemale = (RadioButton) findViewById(R.id.btnFemale);
        txtHobby = (EditText) findViewById(R.id.txtHobby);
        txtUnitName = (EditText) findViewById(R.id.txtUnitName);
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        txtCategory.setOnClickListener(myOnClickListener);
        txtPeriod = (TextView) findViewById(R.id.txtPeriod);
        txtPeriod.setOnClickListener(myOnClickListener);
        txtArtisanCode = (TextView) findViewById(R.id.txtArtisanCode);

        txtNativePlaceAddress = (TextView) findViewById(R.id.txtNativePlaceAddress);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtWages = (TextView) findViewById(R.id.txtWages);
        txtWages1 = (TextView) findViewById(R.id.txtWages1);

        txtAddress = (EditText) findViewById(R.id.txtAddress);
        txtWagesTime = (TextView) findViewById(R.id.txtWagesTime);
        txtIDNum = (EditText) findViewById(R.id.txtIDNum);
        layout_need = (LinearLayout) findViewById(R.id.layout_need02);
        btnAddView = (ImageView) findViewById(R.id.btnAddView);
        btnAddView.setOnClickListener(myOnClickListener);

        dayin = (TextView) findViewById(R.id.dayin);
        dayin.setOnClickListener(myOnClickListener);

        gridView = (GridView) findViewById(R.id.noScrollGridView);
        gridView.setOnItemClickListener(this);


        findViewById(R.id.viewCategory);
        findViewById(R.id.viewPeriod);
        findViewById(R.id.viewArtisanCode);
        findViewById(R.id.viewNativePlaceAddress);
        findViewById(R.id.viewDescription);
        findViewById(R.id.viewWages);
        findViewById(R.id.viewIDNum);
        findViewById(R.id.viewWagesTime);

        if (isArtisanStatus) {
        }


    }

    @Override
    public void initData() {
        //设置工作年限
        list = new ArrayList<>();
        // Index i holds i + 1, so picker value 4 shows and stores "5".
        arrayWorkYears = new String[50];
        for (int i = 0; i < 50; i++) {
            arrayWorkYears[i] = String.valueOf(i + 1);
        }

        new AccountModel();
        //presenter
        personalInformationEditPresenter = new PersonalInformationEditPresenter(this, this);
        personalInformationEditPresenter.setTitle();
        personalInformationEditPresenter.setRightBtn(isArtisanStatus);
        // Must be read before the artisan branch, which passes it to setAccountDate.
        accountId = ArtisanApplication.getAccountId();
        //获取登录帐号信息
        if (isArtisanStatus) {
            // The artisan comes from the launching intent and is handed back to the presenter on
            // save; the customer branch passes its object straight to the presenter.
            artisan = (Artisan) getIntent().getSerializableExtra("KEY_ARTISAN");
            personalInformationEditPresenter.setAccountDate(accountId);
        } else {
            customer = (Customer) getIntent().getSerializableExtra("KEY_CUSTOMER");
            personalInformationEditPresenter.setCustomerAccountDate(customer);
        }

        personalInformationEditPresenter.setListData();
        picPathMap = new HashMap<>();
        // The adapter keeps the reference held in arrayList, so setAdapterList must have run
        // before this line; a later setAdapterList would not reach the adapter.
        gridViewEditAdapter = new GridViewEditAdapter(this, arrayList);
        gridView.setAdapter(gridViewEditAdapter);
    }


    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    KeyBoardUtil.hideKeyboard(PersonalInformationEditActivity.this);
                    personalInformationEditPresenter.goBack();
                    break;
                case R.id.btnAddView:
                    //添加项目经验
                    if (list.size() <= 2) {
                        addNeedsView();
                    } else {
                        Toast.makeText(PersonalInformationEditActivity.this, "最多只能添加3个履历", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.txtCategory:
                    // Work type is chosen in CategoryActivity under request code 1200; the current
                    // text goes along as "category", and the answer is applied in
                    // onActivityResult.
                    Intent i = new Intent(PersonalInformationEditActivity.this, CategoryActivity.class);
                    if (!txtCategory.getText().toString().trim().isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("category", txtCategory.getText().toString().trim());
                        i.putExtras(bundle);
                    }
                    startActivityForResult(i, 1200);
                    break;
                case R.id.txtPeriod:
                    KeyBoardUtil.hideKeyboard(PersonalInformationEditActivity.this);
                    actionClickPeriod(PersonalInformationEditActivity.this);
                    break;
                case R.id.imgPortrait:
                    // Set before the dialog opens so the later result is cropped into the
                    // portrait.
                    imageIndex = 1;
                    showSelectPicDialog();
                    break;
                case R.id.btnRight:
                    KeyBoardUtil.hideKeyboard(PersonalInformationEditActivity.this);
                    // The cropped portrait path goes with the account object; imgPath is null when
                    // no crop finished.
                    if (isArtisanStatus) {
                        personalInformationEditPresenter.actionClickSave(artisan, imgPath);
                    } else {
                        personalInformationEditPresenter.actionClickSaveCustomer(customer, imgPath);
                    }
                    break;

                case R.id.dayin:
                    // Rebuilds projectList from the filled-in rows and logs the JSON.
                    getNeedArtisan();
                    break;
                case R.id.btnDelete:
                    // The tag set in addNeedsView maps the delete button back to its own row.
                    ViewHolder viewHolder = (ViewHolder) v.getTag();
                    deleteNeedsView(viewHolder);
                    break;
                default:
                    break;
            }
        }
    };

    private int accountId;

    //上传图片
    private void actionClickImage1() {
        imageIndex = 1;
        showSelectPicDialog();
    }

    /**
     * Appends one empty experience row. The delete button is tagged with its holder so the shared
     * click listener can find the row, and the holder joins list so the cap and the JSON see it.
     */
    @Override
    public void addNeedsView() {
        //加载布局
        View view = LayoutInflater.from(PersonalInformationEditActivity.this).inflate(
                R.layout.item_projectexperience, null);
        //添加到LinerLayout
        layout_need.addView(view);
        ViewHolder viewHolder = new ViewHolder();
        //把控件保存到项控件Bean里面
        viewHolder.view = view;
        viewHolder.et_entryname = (EditText) view.findViewById(R.id.et_entryname);
        viewHolder.et_post = (EditText) view.findViewById(R.id.et_post);
        viewHolder.et_time = (EditText) view.findViewById(R.id.et_time);
        viewHolder.btnDelete = (ImageView) view.findViewById(R.id.btnDelete);
        //把delete按钮和bean绑定
        viewHolder.btnDelete.setTag(viewHolder);
        //删除按钮点击事件
        viewHolder.btnDelete.setOnClickListener(myOnClickListener);
        //添加bean到List列表
        list.add(viewHolder);
    }

    /**
     * Removes the row from both the layout and list, so the count for the cap and the rows read by
     * getNeedArtisan stay in step with what is shown.
     */
    public void deleteNeedsView(ViewHolder viewHolder) {
        //从LinerLayout界面中删除
        layout_need.removeView(viewHolder.view);
        //从List类表中删除
        list.remove(viewHolder);
    }

    /**
     * Adds one filled row per loaded project, in list order; projectExperience is left pointing at
     * the last one.
     */
    public void setNeedsView() {

        for (int i = 0; i < projectList.size(); i++) {
            projectExperience = projectList.get(i);
            addNeedsView(projectExperience);
        }
    }

    /**
     * Builds a row the same way as the empty-row version, then copies the name, post and time from
     * the given project into its three fields.
     */
    private void addNeedsView(ProjectExperience projectExperience1) {
        //加载布局
        View view = LayoutInflater.from(PersonalInformationEditActivity.this).inflate(
                R.layout.item_projectexperience, null);
        //添加到LinerLayout
        layout_need.addView(view);
        ViewHolder viewHolder1 = new ViewHolder();
        //把控件保存到项控件Bean里面
        viewHolder1.view = view;
        viewHolder1.et_entryname = (EditText) view.findViewById(R.id.et_entryname);
        viewHolder1.et_post = (EditText) view.findViewById(R.id.et_post);
        viewHolder1.et_time = (EditText) view.findViewById(R.id.et_time);
        viewHolder1.btnDelete = (ImageView) view.findViewById(R.id.btnDelete);
        //把delete按钮和bean绑定
        viewHolder1.btnDelete.setTag(viewHolder1);
        //删除按钮点击事件
        viewHolder1.btnDelete.setOnClickListener(myOnClickListener);
        //添加bean到List列表
        list.add(viewHolder1);
        viewHolder1.et_entryname.setText(projectExperience1.getEntryname());
        viewHolder1.et_post.setText(projectExperience1.getEt_post());
        viewHolder1.et_time.setText(projectExperience1.getEt_time());

    }

    /**
     * A tap on a position past the last picture opens the source dialog for a grid picture, but
     * only while fewer than nine pictures exist; for example, with nine pictures nothing opens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (arrayList == null || position >= arrayList.size()) {
            if (arrayList.size() < 9) {
                imageIndex = 2;
                showSelectPicDialog();
            }
        }
        gridViewEditAdapter.notifyDataSetChanged();
    }

    /**
     * A null list gives one empty row to start from. Otherwise the list must be an ArrayList of
     * ProjectExperience, and each entry becomes a filled row.
     */
    @Override
    public void setNeedArtisan(List projectList) {
        if (projectList == null) {
            addNeedsView();
        } else {
            this.projectList = (ArrayList<ProjectExperience>) projectList;
            setNeedsView();
        }
    }

    @Override
    public void setAdapterList(ArrayList<PersonalGridView> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * Reads the rows in display order and stops at the first blank field (after trimming),
     * returning null. In that case projectList holds only the rows before it; for example, if the
     * second of two rows lacks a post, the result is null and projectList has one entry. Stored
     * text is untrimmed. With no rows the result is an empty JSON array.
     */
    @Override
    public String getNeedArtisan() {
        String json = null;
        projectList = new ArrayList<>();
        for (ViewHolder vh : list) {
            projectExperience = new ProjectExperience();
            //遍历获取EditText里面内容..如果为空，那就是请填写该栏目
            if (vh.et_entryname.getText().toString().trim().isEmpty()) {
                return json;
            } else {
                //如果他是完全格式化的话,就把必要的信息添加到实体类当中
                projectExperience.setEntryname(vh.et_entryname.getText().toString());
            }

            if (vh.et_post.getText().toString().trim().isEmpty()) {
                return json;
            } else {
                //如果他是完全格式化的话,就把必要的信息添加到实体类当中
                projectExperience.setEt_post(vh.et_post.getText().toString());
            }

            if (vh.et_time.getText().toString().trim().isEmpty()) {
                return json;
            } else {
                //如果他是完全格式化的话,就把必要的信息添加到实体类当中
                projectExperience.setEt_time(vh.et_time.getText().toString());
            }
            projectList.add(projectExperience);
        }
        //创建Gson对象
        Gson gson = new Gson();
        //转换成JSONArray字符串
        json = gson.toJson(projectList);
        Log.e("json4：", "" + projectList.size());
        Log.e("json5：", json);
        return json;
    }

    /*项目经验条目的控件*/
    class ViewHolder {
        public View view;
        public EditText et_entryname, et_post, et_time;
        public ImageView btnDelete;
    }

    //工种
    private void actionClickCategory(final Activity context) {
        if (popWinWorkType == null) {
            //加载view
            View popupView = context.getLayoutInflater().inflate(R.layout.dialog_picker_worktype, null);
            popWinWorkType = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    true);
            popWinWorkType.setTouchable(true);
            popWinWorkType.setOutsideTouchable(true);
            // A PopupWindow needs a background drawable before outside touches can dismiss it.
            popWinWorkType.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

            //checkBox
            checkBoxType1 = (CheckBox) popupView.findViewById(R.id.checkBoxType1);
            checkBoxType2 = (CheckBox) popupView.findViewById(R.id.checkBoxType2);
            checkBoxType3 = (CheckBox) popupView.findViewById(R.id.checkBoxType3);
            checkBoxType4 = (CheckBox) popupView.findViewById(R.id.checkBoxType4);
            checkBoxType5 = (CheckBox) popupView.findViewById(R.id.checkBoxType5);
            checkBoxType6 = (CheckBox) popupView.findViewById(R.id.checkBoxType6);
            checkBoxType7 = (CheckBox) popupView.findViewById(R.id.checkBoxType7);
            textView = (TextView) popupView.findViewById(R.id.textView123);
            Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textView.setVisibility(View.GONE);
                }
            });

            Button btnCommit = (Button) popupView.findViewById(R.id.btnCommit);
            btnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuffer sb = new StringBuffer();
                    if (checkBoxType1.isChecked()) {
                        sb.append(getString(R.string.work_type1));
                    }

                    if (checkBoxType2.isChecked()) {
                        if (sb.length() == 0) {
                            sb.append(getString(R.string.work_type2));
                        } else {
                            sb.append(",").append(getString(R.string.work_type2));
                        }
                    }
                    if (checkBoxType3.isChecked()) {
                        if (sb.length() == 0) {
                            sb.append(getString(R.string.work_type3));
                        } else {
                            sb.append(",").append(getString(R.string.work_type3));
                        }
                    }
                    if (checkBoxType4.isChecked()) {
                        if (sb.length() == 0) {
                            sb.append(getString(R.string.work_type4));
                        } else {
                            sb.append(",").append(getString(R.string.work_type4));
                        }
                    }
                    if (checkBoxType5.isChecked()) {
                        if (sb.length() == 0) {
                            sb.append(getString(R.string.work_type5));
                        } else {
                            sb.append(",").append(getString(R.string.work_type5));
                        }
                    }
                    if (checkBoxType6.isChecked()) {
                        if (sb.length() == 0) {
                            sb.append(getString(R.string.work_type6));
                        } else {
                            sb.append(",").append(getString(R.string.work_type6));
                        }
                    }
                    if (checkBoxType7.isChecked()) {
                        if (sb.length() == 0) {
                            sb.append(getString(R.string.work_type7));
                        } else {
                            sb.append(",").append(getString(R.string.work_type7));
                        }
                    }

                    txtCategory.setText(sb.toString());
                    popWinWorkType.dismiss();
                }
            });
        }

        //设置勾选
        String workTypeStr = txtCategory.getText().toString();
        if (workTypeStr.contains(getString(R.string.work_type1))) {
            checkBoxType1.setChecked(true);
        }
        if (workTypeStr.contains(getString(R.string.work_type2))) {
            checkBoxType2.setChecked(true);
        }
        if (workTypeStr.contains(getString(R.string.work_type3))) {
            checkBoxType3.setChecked(true);
        }
        if (workTypeStr.contains(getString(R.string.work_type4))) {
            checkBoxType4.setChecked(true);
        }
        if (workTypeStr.contains(getString(R.string.work_type5))) {
            checkBoxType5.setChecked(true);
        }
        if (workTypeStr.contains(getString(R.string.work_type6))) {
            checkBoxType6.setChecked(true);
        }
        if (workTypeStr.contains(getString(R.string.work_type7))) {
            checkBoxType7.setChecked(true);
        }

        // Shown at the bottom of viewMain; the first two lines must have run so the popup exists.
        popWinWorkType.showAtLocation((View) context.findViewById(R.id.viewMain), Gravity.BOTTOM, 0, 0);
    }

    //工作年限选择
    private void actionClickPeriod(final Activity context) {
        if (popWinWorkYears == null) {
            //加载view
            View popupView = context.getLayoutInflater().inflate(R.layout.dialog_picker_1, null);
            popWinWorkYears = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    true);
            popWinWorkYears.setTouchable(true);
            popWinWorkYears.setOutsideTouchable(true);
            popWinWorkYears.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            final NumberPicker picker = (NumberPicker) popupView.findViewById(R.id.numberPicker);
            // Blocks focus on the picker's inner text field so the keyboard cannot edit the value.
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setDisplayedValues(arrayWorkYears);
            picker.setMinValue(0);
            picker.setMaxValue(arrayWorkYears.length - 1);

            Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWinWorkYears.dismiss();
                }
            });

            Button btnCommit = (Button) popupView.findViewById(R.id.btnCommit);
            btnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = picker.getValue();
                    txtPeriod.setText(arrayWorkYears[index]);
                    popWinWorkYears.dismiss();
                }
            });
        }

        // Re-seeded from the current text on every show, because the popup and its picker are
        // reused.
        NumberPicker picker = (NumberPicker) popWinWorkYears.getContentView().findViewById(R.id.numberPicker);
        picker.setValue(DialogUtil.getValueIndex(txtPeriod.getText().toString(), arrayWorkYears));
        popWinWorkYears.showAtLocation((View) context.findViewById(R.id.viewMain), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the picked image is scaled by PictureUtil.scal into a file, and that
        // file's path is what gets used.
        if (requestCode == SelectLocalImgUtil.REQUEST_SELECT_PIC && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri selectedImage = data.getData();
                localImgPath = SelectLocalImgUtil.getPath(this, selectedImage);
                File file = PictureUtil.scal(this, selectedImage);
                localImgPath = file.getAbsolutePath();
                Uri uri = Uri.fromFile(file);
                Toast.makeText(this, "进来没", Toast.LENGTH_SHORT).show();
                if (localImgPath != null) {
                    if (imageIndex == 1) {
                        // Portrait: the scaled file is cropped, and the crop is written to
                        // takePicUri.
                        SelectLocalImgUtil.cropPic(this, uri, takePicUri);
                    } else if (imageIndex == 2) {
                        Log.e("getResources", "进来没");
                        // Grid: the scaled file's path becomes a new grid entry at the end of the
                        // list.
                        PersonalGridView pgv = new PersonalGridView();
                        pgv.setPic(localImgPath);
                        pgv.setIsLocal(false);
                        arrayList.add(pgv);
                        gridViewEditAdapter.notifyDataSetChanged();


                    }
                }
            }
        } else if (requestCode == SelectLocalImgUtil.REQUEST_TAKE_PIC && resultCode == Activity.RESULT_OK) {


            // 获取到照片的路径
            localImgPath = SelectLocalImgUtil.getPath(this, takePicUri);
            // Camera result: the photo is already in takePicUri, so a portrait is cropped in place
            // and a grid picture is scaled first.
            if (imageIndex == 1) {
                SelectLocalImgUtil.cropPic(this, takePicUri, takePicUri);
            } else if (imageIndex == 2) {
                File file = PictureUtil.scal(this, takePicUri);
                localImgPath = file.getAbsolutePath();
                System.out.println("path>" + localImgPath);
                int imgID = getResources().getIdentifier(localImgPath, "Bitmap", "entry.dsa");
                System.out.println("imgID2" + imgID);
                PersonalGridView pgv = new PersonalGridView();
                pgv.setPic(localImgPath);
                pgv.setIsLocal(false);
                arrayList.add(pgv);
                gridViewEditAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == SelectLocalImgUtil.REQUEST_CROP_PIC && resultCode == Activity.RESULT_OK) {
            // The crop output is read back from takePicUri; only this branch sets imgPath, so save
            // uploads a portrait only after a finished crop.
            localImgPath = SelectLocalImgUtil.getPath(this, takePicUri);
            imgPath = localImgPath;
            if (localImgPath != null) {
                //显示
                personalInformationEditPresenter.showImgLocal(localImgPath, imgPortrait);
            }
        } else if (requestCode == 1200 && data != null && data.getExtras() != null) {
            Bundle rs = data.getExtras();
            rtStr = rs.getString("category");
            Log.d("111", "" + rtStr);
            if (rtStr != null && !rtStr.isEmpty()) {
                txtCategory.setText(rtStr);
            }

        }
    }


    //顶部标题
    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    //右侧保存按钮
    @Override
    public void setRightBtn(String btnStr) {
        btnRight.setText(btnStr);
    }

    //姓名
    @Override
    public void setName(String name) {
        txtName.setText(name);
    }

    // 头像
    @Override
    public ImageView getImagePortrait() {
        return imgPortrait;
    }

    @Override
    public String getName() {
        return txtName.getText().toString();
    }

    //性别
    @Override
    public void setSex(String sex) {
        // Anything other than the female label, null included, selects male.
        if (sex != null && sex.equals(getString(R.string.female))) {
            btnFemale.setChecked(true);
        } else {
            btnMale.setChecked(true);
        }
    }

    @Override
    public String getSex() {
        // Falls back to the male label unless female is ticked.
        return btnFemale.isChecked() ? getString(R.string.female) : getString(R.string.male);
    }

    //所在单位
    @Override
    public void setUnitName(String unitName) {
        txtUnitName.setText(unitName);
    }

    @Override
    public String getUnitName() {
        return txtUnitName.getText().toString();
    }

    // 爱好
    @Override
    public void setHobby(String hobby) {
        txtHobby.setText(hobby);
    }

    @Override
    public String getHobby() {
        return txtHobby.getText().toString();
    }

    //工种
    @Override
    public void setCategory(String category) {
        txtCategory.setText(category);
    }

    @Override
    public String getCategory() {
        return txtCategory.getText().toString();
    }

    //工作年限
    @Override
    public void setPeriod(String period) {
        txtPeriod.setText(period);
    }

    @Override
    public String getPeriod() {
        return txtPeriod.getText().toString();
    }

    //工匠编号
    @Override
    public void setArtisanCode(String artisanCode) {
        txtArtisanCode.setText(artisanCode);
    }

    @Override
    public String getArtisanCode() {
        return txtArtisanCode.getText().toString();
    }

    //地址
    @Override
    public void setAddress(String address) {
        txtAddress.setText(address);
    }

    @Override
    public String getAddress() {
        return txtAddress.getText().toString();
    }

    //籍贯
    @Override
    public void setNativePlaceAddress(String nativePlaceAddress) {
        txtNativePlaceAddress.setText(nativePlaceAddress);
    }

    @Override
    public String getNativePlaceAddress() {
        return txtNativePlaceAddress.getText().toString();
    }

    //简介
    @Override
    public void setDescription(String description) {
        txtDescription.setText(description);
    }

    @Override
    public String getDescription() {
        return txtDescription.getText().toString();
    }

    //工资（一区间显示）
    @Override
    public void setWages(String wages) {
        // String.split drops trailing empty parts. So "3000-5000" fills both fields, "3000-" fills
        // only the lower one, and "-" gives no parts, leaving both fields unchanged.
        String wagess[] = wages.split("-");
        if (wagess.length > 0) {
            txtWages.setText(wagess[0]);
        }
        if (wagess.length > 1) {
            txtWages1.setText(wagess[1]);
        }

    }

    @Override
    public String getWages() {

        // Both blank gives "-". A blank lower bound becomes "0", so an upper of 500 gives "0-500".
        // A blank upper bound gives "3000-".
        if (txtWages.getText().toString().trim().isEmpty() && txtWages1.getText().toString().trim().isEmpty()) {
            return "-";
        } else if (txtWages.getText().toString().trim().isEmpty()) {
            return "0-" + txtWages1.getText().toString();
        } else {
            return txtWages.getText().toString() + "-" + txtWages1.getText().toString();

        }
    }

    //工资计算单位
    @Override
    public void setWagesTime(String wagesTime) {
        txtWagesTime.setText(wagesTime);
    }

    @Override
    public String getWagesTime() {
        return txtWagesTime.getText().toString();
    }

    //身份证
    @Override
    public void setIDNum(String IDNum) {
        txtIDNum.setText(IDNum);
    }

    @Override
    public String getIDNum() {
        return txtIDNum.getText().toString();
    }

    //显示进度对话框
    @Override
    public void showProgressDialog() {
        // The dialog is made by DialogUtil on the first call and shown again on later calls.
        if (progressDialog == null) {
            progressDialog = DialogUtil.showProgressDialog(this, getString(R.string.uploading));
        } else {
            progressDialog.show();
        }
    }

    //隐藏进度对话框
    @Override
    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    //图片SD卡路径
    @Override
    public Map<Integer, String> getPicMap() {
        // The pictures in the grid, picked on this screen
        picPathMap.clear();
        for (int i = 0; i < arrayList.size(); i++) {
            picPathMap.put(i, arrayList.get(i).getPic());
        }
        return picPathMap;
    }

    /**
     * Bound when the work-type popup is inflated; its cancel button hides this view.
     */
    TextView textView = null;

    //显示选择照片对话框
    @Override
    public void showSelectPicDialog() {
        // A new dialog is built on each call. Either source makes sure Constant.PATH_IMG exists
        // and sets a fresh millisecond-stamped file URI before launching, and the result comes
        // back through onActivityResult, routed by imageIndex.
        final AlertDialog dialogPic;
        View view_portrait = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);

        dialogPic = new AlertDialog.Builder(PersonalInformationEditActivity.this).setView(view_portrait).show();
        dialogPic.setCanceledOnTouchOutside(true);
        //图库
        TextView txtGallery = (TextView) view_portrait.findViewById(R.id.txtGallery);
        txtGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogPic != null) {
                    dialogPic.dismiss();
                }
                // 保证图片路径存在
                File directory = new File(Constant.PATH_IMG);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                // Made for the gallery too, because a portrait picked from the gallery is cropped
                // into this file.
                takePicUri = Uri.parse("file://" + Constant.PATH_IMG + Calendar.getInstance().getTimeInMillis() + ".jpg");
                SelectLocalImgUtil.selectLocalPic(PersonalInformationEditActivity.this);
            }
        });
        //相机
        TextView txtCamera = (TextView) view_portrait.findViewById(R.id.txtCamera);
        txtCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogPic != null) {
                    dialogPic.dismiss();
                }
                // 保证图片路径存在
                File directory = new File(Constant.PATH_IMG);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                takePicUri = Uri.parse("file://" + Constant.PATH_IMG + Calendar.getInstance().getTimeInMillis() + ".jpg");
                // The camera writes straight into the new file, which the result handler then
                // reads.
                SelectLocalImgUtil.takePic(PersonalInformationEditActivity.this, takePicUri);
            }
        });
        //取消
        TextView txtCancel = (TextView) view_portrait.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog without launching anything, so imageIndex and takePicUri keep
                // their current values.
                if (dialogPic != null) {
                    dialogPic.dismiss();
                }
            }
        });
    }


}
