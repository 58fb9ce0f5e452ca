/*
 * Lets the user pick work categories and returns them to the caller as one comma-joined string
 * under the extra "category", with result code 1200. The choice is kept in rtlist and mirrored in
 * the CategoryAdapter that the grid shows. Checkboxes add or remove preset names, and the text
 * field adds a custom name. Any "category" extra on the starting intent preloads both the list and
 * the grid. Confirm returns the joined list; the back button and back key return an empty string.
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
import com.valretec.artisan1.main.adapter.CategoryAdapter;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.ArrayList;

/**
 * 主要功能:添加/修改 类别
 */
public class CategoryActivity extends Activity  implements IActivity {
    private GridView listViewcategory  = null;
    private CategoryAdapter categoryAdapter = null;
    private CheckBox checkBoxType1,checkBoxType2,checkBoxType3,checkBoxType4,
            checkBoxType5,checkBoxType6,checkBoxType7,checkBoxType8;
    private EditText editTextCategory = null;
    private Button btn_add = null;
    private Button btnRight = null;
    /**
     * Chosen names in the order they were picked, without repeats because setRtList checks first;
     * getRtStr joins this list into the returned value.
     */
    ArrayList<String> rtlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView, so this comes before the
        // layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // Touches outside the window don't close it, so the result is only set by confirm, the
        // back button or the back key.
        setFinishOnTouchOutside(false);

        //初始化组件
        initView();
        //初始化数据
        initData();

        //改变状态栏
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键时返回空类别并关闭
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            // The caller gets an empty category, the same as from btnBack.
            Intent intent = new Intent();
            intent.putExtra("category", "");
            setResult(1200, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //点击事件
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_add:
                    // A typed name must be non-empty after trim and at most 12 characters, and
                    // fewer than 5 names may be chosen; e.g. with 5 chosen, a sixth is refused.
                    if (!editTextCategory.getText().toString().trim().isEmpty()) {
                        if (editTextCategory.getText().toString().trim().length()<=12){
                            if (rtlist.size()<5){
                                setRtList(editTextCategory.getText().toString().trim());
                                categoryAdapter.setListItem(editTextCategory.getText().toString().trim());
                                // Scrolls the grid to its last item so the newly added name is
                                // visible.
                                listViewcategory.setSelection(listViewcategory.getCount() - 1);
                            }else {
                                Toast.makeText(getApplicationContext(),"您好，每人最多5个工种",Toast.LENGTH_LONG).show();
                            }
                        }else {
                            Toast.makeText(getApplicationContext(),"您好，字数限定为12",Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnRight:
                    Intent intent = new Intent();
                    intent.putExtra("category", getRtStr()+"");
                    setResult(1200, intent);
                    finish();
                    break;
                case R.id.btnBack:
                    Intent intent2 = new Intent();
                    intent2.putExtra("category","");
                    setResult(1200, intent2);
                    finish();
                    break;
            }
        }
    };

    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // The limit of 3 counts every chosen name, typed and preloaded ones included. Over
                // the limit the box is unchecked again, which calls this listener with isChecked
                // false and runs the removal branch for that name.
                if (rtlist.size()<3){
                    setRtList(buttonView.getText().toString());
                    categoryAdapter.setListItem(buttonView.getText().toString());
                }else {
                    Toast.makeText(getApplicationContext(),"您好，每人最多3个工种",Toast.LENGTH_LONG).show();
                    buttonView.setChecked(false);
                }
            } else {
                // Removes by text; ArrayList.remove(Object) drops the first match and does nothing
                // when the name is absent.
                deleteRtList(buttonView.getText().toString());
                categoryAdapter.deleteListItem(buttonView.getText().toString());
            }
        }
    };

    @Override
    public void initView() {
        findViewById(R.id.btnBack).setOnClickListener(myOnClickListener);
        listViewcategory = (GridView)findViewById(R.id.listViewcategory);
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

        checkBoxType1.setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkBoxType2.setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkBoxType3.setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkBoxType4.setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkBoxType5.setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkBoxType6.setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkBoxType7.setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkBoxType8.setOnCheckedChangeListener(mOnCheckedChangeListener);

        editTextCategory = (EditText) findViewById(R.id.editTextCategory);

        btn_add = (Button)findViewById(R.id.btn_add);
        btn_add.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {

        btnRight.setText(R.string.cate_check);

        categoryAdapter = new CategoryAdapter(this);
        listViewcategory.setAdapter(categoryAdapter);

        // The extra is split on commas and each piece is added to both grid and list, e.g. "A,B"
        // shows and selects A and B; the checkboxes are not ticked for preloaded names.
        if (getIntent().getExtras() != null){
            String category =getIntent().getExtras().getString("category");
            String[] catarr =category.split(",");
            for (int i=0;i<catarr.length;i++){
                categoryAdapter.setListItem(catarr[i]);
                setRtList(catarr[i]);
            }
        }
    }

    /**
     * Adds only when absent, so picking the same name twice keeps one copy.
     */
    public void setRtList(String item){
        if (!rtlist.contains(item)) {
            rtlist.add(item);
        }
    }

    public void deleteRtList(String item){
        rtlist.remove(item);
    }

    /**
     * Joins with commas and drops the trailing one: ["A","B"] builds "A,B," and returns "A,B"; an
     * empty list returns "".
     */
    public String getRtStr(){
        StringBuffer rtStr = new StringBuffer();
        if (rtlist.size()>0){
            for (int i=0;i<rtlist.size();i++){
                rtStr.append(rtlist.get(i)).append(",");
            }
        }
        return rtStr.length()>0?rtStr.toString().substring(0,rtStr.length()-1):rtStr.toString();
    }

}
