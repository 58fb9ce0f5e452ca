/*
 * Collects a team-recruitment posting across two switchable pages: name, description, start and
 * end dates, four welfare checkboxes, a location picked in another activity, and any number of
 * work-type rows. Each row has a category, a worker count, a price and two mutually exclusive
 * salary options. One click listener routes every button by view id, including the category fields
 * and delete buttons of rows added at run time. Rows are kept both as children of layout_need and
 * in list, and getNeedArtisan turns them into a JSON array for CreateTeamPresenter. Results from
 * the location search (request 1115) and the category chooser (request 1200) come back through
 * onActivityResult, and the category lands in whichever row's field was tapped last.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.ICreateTeam;
import com.valretec.artisan1.main.activity.customer.SearchLocActivity;
import com.valretec.artisan1.main.been.FightTeamVo;
import com.valretec.artisan1.main.presenter.artisan.CreateTeamPresenter;
import com.valretec.artisan1.main.util.CalculateUtil;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.valretec.artisan1.main.util.TimeDifferenceUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Serves as both view interfaces for the presenter, which is constructed with this activity for
 * both arguments.
 */
public class CreateTeamActivity extends Activity implements IActivity, ICreateTeam {
    private EditText editName, editDescribe;

    /**
     * Not bound in initView; the category click handler points it at the tapped row's field, so
     * the chooser result and the popup picker write into that row.
     */
    private TextView edit_work; // 工作类型


    private TextView txtTimeRight, txtTimeLeft, txtCycle;

    private CheckBox checkWalfare1, checkWalfare2, checkWalfare3;// 附加福利

    /**
     * The two form pages; only one is visible at a time, switched by the last-step and next-step
     * buttons.
     */
    private LinearLayout ll_Pageone, ll_Pagetow;

    private ImageButton btnProjectCategory = null;
    private EditText edit_price;
    private EditText edit_num = null;

    private Button btn_Laststep, btn_Nextstep;

    private ImageView btnTimeRight = null;

    private LinearLayout layout_need = null;

    /**
     * One ViewHolder per work-type row, in the order rows were added; addNeedsView and
     * deleteNeedsView keep it in step with the children of layout_need.
     */
    private ArrayList<ViewHolder> list = null;

    private Button btnAddView = null;

    private RelativeLayout btnLocation = null;
    /**
     * These stay null until a location result with nonzero coordinates arrives, so getLat and
     * getLng can return null.
     */
    private Double lat = null;
    private Double lng = null;
    private String address = null;

    private TextView editMail = null;

    private Button btnReleaseProject = null;

    private CreateTeamPresenter createTeamPresenter = null;

    private TextView txtText = null;
    private Button btnBack = null;

    /**
     * Each is set true after its date picker reports a date, whether or not that date was
     * accepted.
     */
    private Boolean leftStatu = false;
    private Boolean rightStatu = false;

    /**
     * Both date dialogs share calendar and dialog, and each opening replaces them.
     */
    private Calendar calendar;
    private TimeDifferenceUtil timeDifferenceUtil = null;
    private DatePickerDialog dialog;
    public final String time = null;
    /**
     * showLeft01 holds the last picked start date as a yyyyMMdd number, which the end-date check
     * compares against along with time01.
     */
    public long time01,showLeft01;

    /**
     * Points at the most recently added row; the listeners in addNeedsView capture their own final
     * copy instead.
     */
    private ViewHolder viewHolder = null;

    /**
     * A single handler for every clickable view, told apart by view id, including the category
     * field and delete button of each dynamic row.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    finish();
                    break;
                case R.id.btnAddView:
                    addNeedsView();
                    break;
                case R.id.btnReleaseProject:
                    createTeamPresenter.releaseProject();
                    break;
                case R.id.btnLocation:
                    Intent intent = new Intent(CreateTeamActivity.this, SearchLocActivity.class);
                    // Request code 1115 is matched in onActivityResult to read the chosen
                    // coordinates and address.
                    startActivityForResult(intent, 1115);
                    break;
                case R.id.txtTimeLeft:
                    showLeftDatePickerDialog();
                    break;
                case R.id.txtTimeRight:
                    showRightDatePickerDialog();
                    break;
                case R.id.btn_Laststep:
                    // Returns to page one; the next-step button is shown again because it is
                    // hidden while page two is open.
                    btn_Nextstep.setVisibility(View.VISIBLE);
                    ll_Pageone.setVisibility(View.VISIBLE);
                    ll_Pagetow.setVisibility(View.GONE);
                    break;
                case R.id.btn_Nextstep:
                    btn_Nextstep.setVisibility(View.GONE);
                    ll_Pageone.setVisibility(View.GONE);
                    ll_Pagetow.setVisibility(View.VISIBLE);
                    break;
                case R.id.edit_work:
                    // Several rows share this handler, so it records which row's category field
                    // was tapped; the result for request 1200 is written to this view.
                    edit_work = (TextView) v;
                    Intent intent1 = new Intent(CreateTeamActivity.this, ChoiceCategoryActivity.class);

                    // The current category is passed under the key category only when the field is
                    // not blank.
                    if(!(edit_work.getText().toString().trim().isEmpty())){
                        Bundle bundle = new Bundle();
                        bundle.putString("category", edit_work.getText().toString().trim());
                        intent1.putExtras(bundle);
                    }
                    startActivityForResult(intent1, 1200);
                    break;
                case R.id.btnDelete:
                    // The tag set in addNeedsView is the ViewHolder of the row that owns this
                    // button.
                    ViewHolder holder = (ViewHolder) v.getTag();
                    deleteNeedsView(holder);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because addNeedsView in initData inflates a row into
        // layout_need, which initView binds.
        setContentView(R.layout.activity_carete_team);
        initView();
        initData();

        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }


    @Override
    public void initView() {
        // Binds the fixed controls of both pages and attaches the shared listener; per-row
        // controls are bound separately in addNeedsView.
        editName = (EditText) findViewById(R.id.editName);
        editDescribe = (EditText) findViewById(R.id.editDescribe);
        txtTimeRight = (TextView) findViewById(R.id.txtTimeRight);
        txtTimeRight.setOnClickListener(myOnClickListener);
        txtTimeLeft = (TextView) findViewById(R.id.txtTimeLeft);
        txtTimeLeft.setOnClickListener(myOnClickListener);
        checkWalfare1 = (CheckBox) findViewById(R.id.checkWalfare1);
        checkWalfare2 = (CheckBox) findViewById(R.id.checkWalfare2);
        checkWalfare3 = (CheckBox) findViewById(R.id.checkWalfare3);
        checkWalfare4 = (CheckBox) findViewById(R.id.checkWalfare4);


        layout_need = (LinearLayout) findViewById(R.id.layout_need);
        btnAddView = (Button) findViewById(R.id.btnAddView);
        btnAddView.setOnClickListener(myOnClickListener);

        btnLocation = (RelativeLayout) findViewById(R.id.btnLocation);
        btnLocation.setOnClickListener(myOnClickListener);
        editMail = (TextView) findViewById(R.id.editMail);

        btnReleaseProject = (Button) findViewById(R.id.btnReleaseProject);
        btnReleaseProject.setOnClickListener(myOnClickListener);

        txtText = (TextView) findViewById(R.id.txtText);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);

        txtCycle = (TextView) findViewById(R.id.txtCycle);

        ll_Pageone = (LinearLayout) findViewById(R.id.ll_Pageone);
        ll_Pagetow = (LinearLayout) findViewById(R.id.ll_Pagetow);
        btn_Laststep = (Button) findViewById(R.id.btn_Laststep);
        btn_Laststep.setOnClickListener(myOnClickListener);
        btn_Nextstep = (Button) findViewById(R.id.btn_Nextstep);
        btn_Nextstep.setOnClickListener(myOnClickListener);

    }

    @Override
    public void initData() {
        // Six work-type labels that back the number picker in actionClickGender.
        arrayGender = new String[]{getString(R.string.work_type1),
                getString(R.string.work_type2),
                getString(R.string.work_type3),
                getString(R.string.work_type4),
                getString(R.string.work_type5),
                getString(R.string.work_type6)
        };

        createTeamPresenter = new CreateTeamPresenter(this, this);
        // list must exist before the first addNeedsView call, which checks its size to decide
        // whether the row gets a delete area.
        list = new ArrayList<>();
        addNeedsView();
    }

    @Override
    public void showMoreDialog() {
    }


    @Override
    public String getEditName() {
        // Each text getter trims its result, so input made only of whitespace reads as empty.
        return editName.getText().toString().trim();
    }

    @Override
    public String getEditDescribe() {
        return editDescribe.getText().toString().trim();
    }

    @Override
    public String getEdit_price() {
        return edit_price.getText().toString().trim();
    }  //单价

    @Override
    public String getEdit_num() {
        return edit_num.getText().toString().trim();
    }   //工人数

    @Override
    public String getTxtTimeRight() {
        return txtTimeRight.getText().toString().trim();
    }

    @Override
    public String getTxtTimeLeft() {
        return txtTimeLeft.getText().toString().trim();
    }

    @Override
    public void showLeftDatePickerDialog() {
        // Builds today's date as an eight-character yyyyMMdd string, padding month and day to two
        // digits; for month index 2 and day 5 it appends 03 and 05. The listener captures this
        // string as the lower bound.
        calendar = Calendar.getInstance();
        int year01 = calendar.get(Calendar.YEAR);
        int month01 = calendar.get(Calendar.MONTH);
        int day01 = calendar.get(Calendar.DAY_OF_MONTH);

        StringBuffer sb02 = new StringBuffer();
        sb02.append(year01);
        // (month01 + 1) / 10 > 0 holds only for months 10 to 12, which already have two digits.
        if ((month01 + 1) / 10 > 0) {
            sb02.append(month01 + 1);
        } else {
            sb02.append("0" + (month01 + 1));
        }
        if (day01 / 10 > 0) {
            sb02.append(day01);
        } else {
            sb02.append("0" + day01);
        }

        String time = sb02.toString();

        dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // The picked date is padded the same way and compared as a number. With four-digit
                // years the fixed width makes numeric order match calendar order: the 5th of the
                // third month gives a value ending 0305, below the one ending 0310 for the 10th.
                StringBuffer sb = new StringBuffer();
                sb.append(year);
                int month = monthOfYear + 1;
                if (month / 10 > 0) {
                    sb.append(month);
                } else {
                    sb.append("0" + month);
                }
                if (dayOfMonth / 10 > 0) {
                    sb.append(dayOfMonth);
                } else {
                    sb.append("0" + dayOfMonth);
                }
                String showLeft = sb.toString();
                // Stored in the field rather than a local, so the end-date picker can require a
                // date no earlier than this one.
                showLeft01 = Long.parseLong(showLeft);
                long time01 = Long.parseLong(time);

                // Today or later is shown as picked; an earlier date shows a toast and clears the
                // field.
                if (showLeft01 >= time01) {
                    txtTimeLeft.setText(showLeft);
                }else if(showLeft01<time01){
                    Toast.makeText(CreateTeamActivity.this, "不能选择已经过去的日期", Toast.LENGTH_SHORT).show();
                    txtTimeLeft.setText("");
                }

                // Set even when the date was rejected and the text cleared.
                leftStatu = true;
                setTxtCycle();
            }
        }, year01, month01, day01);


        // The GregorianCalendar is built from today's year, month and day only, so the minimum is
        // local midnight today: today stays selectable and earlier days are disabled.
        dialog.getDatePicker().setMinDate(new GregorianCalendar(year01, month01, day01).getTimeInMillis());
        dialog.show();
    }

    @Override
    public void showRightDatePickerDialog() {
        // Opens on today with today as the minimum; the picked date must also pass the checks
        // against time01 and the stored start date.
        calendar = Calendar.getInstance();
        dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                StringBuffer sb = new StringBuffer();
                sb.append(year);
                int month = monthOfYear + 1;
                if (month / 10 > 0) {
                    sb.append(month);
                } else {
                    sb.append("0" + month);
                }
                if (dayOfMonth / 10 > 0) {
                    sb.append(dayOfMonth);
                } else {
                    sb.append("0" + dayOfMonth);
                }
                String showRight = sb.toString();
                long showRight01 = Long.parseLong(showRight);

                // Both bounds must hold, so an end date before the chosen start date gets the same
                // past-date toast, and the text is reset to the value of time.
                if (showRight01 >= time01&&showRight01>=showLeft01) {
                    txtTimeRight.setText(showRight);
                } else {
                    Toast.makeText(CreateTeamActivity.this, "不能选择已经过去的日期", Toast.LENGTH_SHORT).show();
                    txtTimeRight.setText(time);
                }
                rightStatu = true;
                setTxtCycle();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).getTimeInMillis());
        dialog.show();
    }

    /**
     * Declared here but bound in initView with the other welfare boxes; getWelfareNames reads all
     * four.
     */
    private CheckBox checkWalfare4 = null;

    @Override
    public void addNeedsView() {
        // Inflated without a parent and then added, so the row appears at the end of layout_need.
        // The root is kept in the holder so deleteNeedsView can remove exactly this row.
        View view = LayoutInflater.from(this).inflate(R.layout.view_type_work, null);
        layout_need.addView(view);
        viewHolder = new ViewHolder();
        viewHolder.view = view;

        viewHolder.ll_Delete = (RelativeLayout) view.findViewById(R.id.ll_Delete);
        viewHolder.tview = (TextView) view.findViewById(R.id.tview);

        viewHolder.edit_work = (TextView) view.findViewById(R.id.edit_work);  // 工作类型
        // Each row's category field uses the shared listener, which records it as edit_work before
        // opening the chooser.
        viewHolder.edit_work.setOnClickListener(myOnClickListener);

        viewHolder.edit_price = (EditText) view.findViewById(R.id.edit_price);
        viewHolder.edit_num = (EditText) view.findViewById(R.id.edit_num);

        viewHolder.checkSalary1 = (CheckBox) view.findViewById(R.id.checkSalary1);
        viewHolder.checkSalary2 = (CheckBox) view.findViewById(R.id.checkSalary2);

        // the two salary options of this row exclude each other
        final ViewHolder holder = viewHolder;

        // The listeners use the final copy because the viewHolder field is overwritten by the next
        // addNeedsView call. Checking one box clears the other, but unchecking leaves both off, so
        // a row may end up with neither option.
        viewHolder.checkSalary1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (holder.checkSalary1.isChecked()) {
                    holder.checkSalary2.setChecked(false);
                }
            }
        });

        viewHolder.checkSalary2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (holder.checkSalary2.isChecked()) {
                    holder.checkSalary1.setChecked(false);
                }
            }
        });

        viewHolder.btnDelete = (Button) view.findViewById(R.id.btnDelete);
        // The holder is stored as the button's tag so the shared click handler can find and delete
        // the right row.
        viewHolder.btnDelete.setTag(viewHolder);
        viewHolder.btnDelete.setOnClickListener(myOnClickListener);

        // Runs before list.add, so only a row added to an empty list has its delete area hidden;
        // the row created by initData is that row.
        if (list.size() < 1) {
            viewHolder.ll_Delete.setVisibility(View.GONE);
        }

        CalculateUtil calculateUtilInput = new CalculateUtil();
        calculateUtilInput.updateParams(viewHolder.tview, 300, viewHolder.edit_num);
        // Added last, after the view is already in layout_need, so list order matches the
        // on-screen order.
        list.add(viewHolder);
    }

    public void deleteNeedsView(ViewHolder viewHolder) {
        // Removing the row from both the layout and list keeps it out of getNeedArtisan.
        // ArrayList.remove matches by equals, which ViewHolder does not override, so it removes
        // this exact holder.
        layout_need.removeView(viewHolder.view);
        list.remove(viewHolder);
    }

    @Override
    public String getWelfareNames() {
        // Each checked box appends its label and a comma, and the trailing comma is dropped. With
        // the first and third boxes checked the result is 包吃,包保险; with none checked it is empty.
        StringBuffer sb = new StringBuffer();
        if (checkWalfare1.isChecked()) {
            sb.append("包吃,");
        }
        if (checkWalfare2.isChecked()) {
            sb.append("包住,");
        }
        if (checkWalfare3.isChecked()) {
            sb.append("包保险,");
        }
        if (checkWalfare4.isChecked()) {
            sb.append("包接送,");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    @Override
    public void setEditMail(String txt) {
        editMail.setText(txt);
    }

    @Override
    public Object getList() {
        // Returns the live list of row holders, not a copy.
        return list;
    }

    @Override
    public String getEditMail() {
        return editMail.getText().toString();
    }

    @Override
    public Double getLat() {
        return lat;
    }

    @Override
    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setTxtText(String str) {
        txtText.setText(str);
    }

    @Override
    public Double getLng() {
        return lng;
    }

    @Override
    public String getNeedArtisan() {
        // Rows are checked in list order. The first row with a blank category or blank worker
        // count shows a toast and returns null, and nothing is kept from rows already converted.
        // Otherwise each row becomes one FightTeamVo.
        String json = null;
        ArrayList<FightTeamVo> aList = new ArrayList<FightTeamVo>();
        for (ViewHolder holder : list) {
            FightTeamVo fightTeamVo = new FightTeamVo();
            if(holder.edit_work.getText().toString().trim().isEmpty()){
                showToast("技能不能为空");
                return json;
            }
            fightTeamVo.setFightCategoryName(holder.edit_work.getText().toString());
            Log.e("json1：", holder.edit_num.getText().toString());
            if(holder.edit_num.getText().toString().trim().isEmpty()){
                showToast("工种要求不能为空");
                return json;
            }
            fightTeamVo.setNeedArtisan(Integer.valueOf(holder.edit_num.getText().toString()));
            Log.e("json2：", holder.edit_num.getText().toString());


            // An empty price becomes 面议; otherwise the price text is sent unchanged.
            if (!holder.edit_price.getText().toString().isEmpty()) {
                fightTeamVo.setRewardArtisan(holder.edit_price.getText().toString());
            } else {
                fightTeamVo.setRewardArtisan("面议");
            }
            // The bid count starts at 0 for every row.
            fightTeamVo.setBidArtisan(0);
            aList.add(fightTeamVo);
        }
        Gson gson = new Gson();
        // Gson serializes the list as a JSON array, so an empty list gives [].
        json = gson.toJson(aList);
        Log.e("json4：", "" + aList.size());
        Log.e("json5：", json);
        return json;
    }




    //获取回调值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted location result is used. Missing coordinate extras default to 0, and a
        // 0 in either coordinate leaves lat and lng as they were.
        if (requestCode == 1115 && resultCode == RESULT_OK) {
            double latResult = data.getDoubleExtra("KEY_LAT", 0);
            double lngResult = data.getDoubleExtra("KEY_LON", 0);
            address = data.getStringExtra("KEY_ADDRESS");
            if (latResult != 0 && lngResult != 0) {
                lat = latResult;
                lng = lngResult;
                Log.e("a:" + lat, "b:" + lng);
            }
            // The address is shown regardless of the coordinate check, so it can update while lat
            // and lng stay unchanged.
            if (address != null) {
                setEditMail(address);
            }
        } else if (requestCode == 1200 && data != null && data.getExtras() != null) { //获取回调值

            data.getExtras();
            // Category results are read without checking resultCode; any non-empty category string
            // is written into the row field last tapped, held in edit_work.
            String rtStr = data.getExtras().getString("category");
            Log.d("111",""+rtStr);
            if (rtStr != null && !rtStr.isEmpty()){
                edit_work.setText(rtStr);
            }
        }
    }

    private String[] arrayGender;
    private PopupWindow popWinGender = null;

    private void actionClickGender(Activity context) {
        // The popup is built once and reused; later calls only reset the picker and show it again.
        if (popWinGender == null) {
            View popupView = context.getLayoutInflater().inflate(R.layout.dialog_picker_1, null);
            popWinGender = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWinGender.setTouchable(true);
            popWinGender.setOutsideTouchable(true);
            popWinGender.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            final NumberPicker picker = (NumberPicker) popupView.findViewById(R.id.numberPicker);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // The displayed values map indexes 0 to 5 onto the six labels from initData, so the
            // max value must follow arrayGender.length.
            picker.setDisplayedValues(arrayGender);
            picker.setMinValue(0);
            picker.setMaxValue(arrayGender.length - 1);
            Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    popWinGender.dismiss();
                }
            });
            Button btnCommit = (Button) popupView.findViewById(R.id.btnCommit);
            btnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    int index = picker.getValue();
                    // Writes the label at the selected index into edit_work, the row field last
                    // tapped.
                    edit_work.setText(arrayGender[index]);
                    popWinGender.dismiss();
                }
            });
        }
        // Each opening preselects the entry found by DialogUtil.getValueIndex for the current text
        // of edit_work.
        NumberPicker picker = (NumberPicker) popWinGender.getContentView().findViewById(R.id.numberPicker);
        picker.setValue(DialogUtil.getValueIndex(edit_work.getText().toString(), arrayGender));
        // Anchored at the bottom of the view with id viewMain, so the layout must contain that id.
        popWinGender.showAtLocation((View) context.findViewById(R.id.viewMain), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void setTxtCycle() {

    }

    // 发布成功
    @Override
    public void showSuccessWindow() {
        // Shows a full-screen popup centered on viewMain; its only button closes the popup and
        // then finishes the activity.
        View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_create_success, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        final Button button = (Button) popupView.findViewById(R.id.btn1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                finish();
            }
        });
        popupWindow.showAtLocation((View) CreateTeamActivity.this.findViewById(R.id.viewMain), Gravity.CENTER, 0, 0);
    }


    // 确认退出
    @Override
    public void showSuccessDialog(){
        // Builds a confirmation whose single confirm button dismisses the dialog and finishes the
        // activity.
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setMessage("确认退出吗？");
        builder.setTitle("提示");

        builder. setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
    }


    /**
     * Views of one work-type row: view is the row root used for removal, and btnDelete carries
     * this holder as its tag.
     */
    class ViewHolder {
        public View view;
        public TextView tview;
        public RelativeLayout ll_Delete;

        public EditText edit_price;
        public TextView edit_work;
        public EditText edit_num;
        public Button btnDelete;

        public CheckBox checkSalary1;
        public CheckBox checkSalary2;

    }
}
