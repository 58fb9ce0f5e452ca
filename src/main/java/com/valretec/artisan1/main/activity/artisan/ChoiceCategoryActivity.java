/*
 * Lets the user pick one work category, either by ticking one of eight check boxes or by typing a
 * custom name, and returns it to the caller as a result with code 1200 under the "category" extra.
 * The selection is held in rtlist, which setRtList caps at one entry, while ChoiceCategoryAdapter
 * shows the chosen names in the grid and is wired to this activity as its IChoiceCategoryView.
 * Both the back key and the back button return an empty string, and the right button returns
 * getRtStr(). initView must run before initData, because initData uses btnRight and the grid.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IChoiceCategoryView;
import com.valretec.artisan1.main.adapter.ChoiceCategoryAdapter;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.ArrayList;

public class ChoiceCategoryActivity extends Activity implements IActivity,IChoiceCategoryView {

    private GridView listViewcategory =null ;
    private ChoiceCategoryAdapter categoryAdapter =null;
    private CheckBox checkBoxType1;
    private CheckBox checkBoxType2;
    private CheckBox checkBoxType3;
    private CheckBox checkBoxType4;
    private CheckBox checkBoxType5;
    private CheckBox checkBoxType6;
    private CheckBox checkBoxType7;
    private CheckBox checkBoxType8 =null;
    private EditText  editTextCategory = null;
    private Button    btn_add = null;
    private Button    btnRight =null;
    /**
     * The current selection; setRtList keeps it at zero or one entry, and getRtStr joins it into
     * the returned result.
     */
    ArrayList<String> rtlist = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置他无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_category);
        // Keeps the activity open when the user taps outside its window, so a result is only
        // returned through the buttons or the back key.
        this.setFinishOnTouchOutside(false);
        initView();
        initData();
        SystemBarTintManagerUtil tintManager = new SystemBarTintManagerUtil(this) ;
        tintManager.setSystemBarTin();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the same empty result as btnBack so the caller can tell that nothing was
        // chosen; the key event is still passed on to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 重写返回键
            Intent intent = new Intent();
            intent.putExtra("category", "");
            ChoiceCategoryActivity.this.setResult(1200, intent);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initView() {

        this.findViewById(R.id.btnBack).setOnClickListener(myOnClickListener);

        listViewcategory = (GridView) findViewById(R.id.listViewcategory);

        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setOnClickListener(myOnClickListener);

        checkBoxType1 = (CheckBox) findViewById(R.id.btnType1);
        checkBoxType2 = (CheckBox) findViewById(R.id.btnType2);
        checkBoxType3 = (CheckBox) findViewById(R.id.btnType3);
        checkBoxType4 = (CheckBox) findViewById(R.id.btnType4);
        checkBoxType5 = (CheckBox) findViewById(R.id.btnType5);
        checkBoxType6 = (CheckBox) findViewById(R.id.btnType6);
        checkBoxType7 = (CheckBox) findViewById(R.id.btnType7);

        checkBoxType8 = (CheckBox) findViewById(R.id.btnType8);

        // All eight boxes share one listener, which uses each box's label text as the category
        // name.
        checkBoxType1.setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkBoxType2.setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkBoxType3.setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkBoxType4.setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkBoxType5.setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkBoxType6.setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkBoxType7.setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkBoxType8.setOnCheckedChangeListener(mOnCheckedChangeListener);

        editTextCategory= (EditText) findViewById(R.id.editTextCategory) ;

        btn_add = (Button) findViewById(R.id.btn_add);

        btn_add.setOnClickListener(myOnClickListener);
    }
    @Override
    public void initData() {
        btnRight.setText(R.string.cate_check);

        categoryAdapter = new ChoiceCategoryAdapter(this, this);
        listViewcategory.setAdapter(categoryAdapter);
        // Preselects the categories passed in as a comma-separated "category" extra. Every part is
        // handed to the adapter, but setRtList keeps only the newest entry, so "a,b" passes both a
        // and b to the adapter and leaves rtlist as ["b"].
        if (getIntent().getExtras()!= null){
            String categorystr= getIntent().getExtras().getString("category");
            String[] category=categorystr.split(",");
            for (int i=0;i<category.length;i++){
                categoryAdapter.setListItem(category[i]);
                setRtList(category[i]);
            }
        }
    }

    @Override
    public void setRtList(String item) {
        // A duplicate is ignored; otherwise the existing entry is dropped before the new one is
        // added, so the list never holds more than one name. For example, with rtlist ["x"],
        // setRtList("y") gives ["y"], and calling setRtList("y") again changes nothing.
        if (!rtlist.contains(item)){

            if (rtlist.size()>0){
                rtlist.remove(0);
            }
            rtlist.add(item);

        }

    }

    @Override
    public void deleteRtList(String item) {
        rtlist.remove(item);
        // Unchecking every box after the removal clears any box that showed the deleted name; each
        // box that was checked fires mOnCheckedChangeListener with isChecked false, which calls
        // back into this method and into the adapter's deleteListItem.
        setChecked();
    }


    public String getRtStr(){
        StringBuffer rtStr=new StringBuffer();
        if (rtlist.size()>0){
            for(int i=0;i<rtlist.size();i++){
                rtStr.append(rtlist.get(i)).append(",");
            }
        }
        // Drops the trailing comma, and an empty list yields "". Because rtlist holds at most one
        // entry, the result is that name alone: ["Plumber"] gives "Plumber".
        rtStr = rtStr.length() > 0? new StringBuffer(rtStr.toString().substring(0,rtStr.length()-1)) : rtStr;
        return rtStr.toString();
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    Intent intent = new Intent();
                    intent.putExtra("category", "");
                    ChoiceCategoryActivity.this.setResult(1200, intent);
                    finish();
                    break;
                case R.id.btnRight:
                    Intent intentrt = new Intent();
                    intentrt.putExtra("category", ""+getRtStr());
                    ChoiceCategoryActivity.this.setResult(1200, intentrt);
                    finish();
                    break;
                case R.id.btn_add:

                    // A typed name is trimmed and accepted only when it is non-empty, at most 11
                    // characters long and no category is selected yet; each failed check shows its
                    // own toast.
                    if (!editTextCategory.getText().toString().trim().isEmpty()){
                        if (editTextCategory.getText().toString().trim().length()<12){
                            if (rtlist.size()<1){
                                setRtList(editTextCategory.getText().toString().trim());
                                categoryAdapter.setListItem(editTextCategory.getText().toString().trim());
                                // Scrolls the grid to the item just appended.
                                listViewcategory.setSelection(categoryAdapter.getCount() - 1);
                            }else {
                                Toast.makeText(getApplicationContext(), "请删除后，再添加新工种", Toast.LENGTH_LONG).show();
                            }
                        }else {
                            Toast.makeText(getApplicationContext(), "您好，字数限定为12", Toast.LENGTH_LONG).show();
                        }

                    }else {
                        Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    CheckBox.OnCheckedChangeListener mOnCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking a box adds its label only while nothing is selected; otherwise the box is
            // unticked again.
            if (isChecked){
                if (rtlist.size()<1){
                    setRtList(buttonView.getText().toString());
                    categoryAdapter.setListItem(buttonView.getText().toString());
                }else {
                    Toast.makeText(getApplicationContext(), "请删除后，再添加新工种", Toast.LENGTH_LONG).show();
                    // Unticking here re-enters this listener with isChecked false, so deleteRtList
                    // and deleteListItem run for this box's label even though the label was never
                    // added.
                    buttonView.setChecked(false);
                }

            }else {
                deleteRtList(buttonView.getText().toString());
                categoryAdapter.deleteListItem(buttonView.getText().toString());
            }

        }
    };

    /**
     * All eight boxes are reset here.
     */
    private void setChecked(){

        // Only boxes that are currently checked fire mOnCheckedChangeListener on this call; boxes
        // that are already unchecked do not change state and fire nothing.
        checkBoxType1.setChecked(false);
        checkBoxType2.setChecked(false);
        checkBoxType3.setChecked(false);
        checkBoxType4.setChecked(false);
        checkBoxType5.setChecked(false);
        checkBoxType6.setChecked(false);
        checkBoxType7.setChecked(false);
        checkBoxType8.setChecked(false);

    }
}
