/*
 * Collects a new question: a theme, a category from a spinner, body text and up to three pictures.
 * The submit button hands off to the presenter's actionClickSubmit, and the getters expose the
 * entered values. Tapping one of the three image views stores its slot number in imageIndex and
 * opens a dialog offering the gallery, the camera or cancel. onActivityResult then scales the
 * returned picture with PictureUtil, shows it in the matching view and records its path in
 * picPathMap under that slot. imageIndex and takePicUri must last until the result comes back, so
 * they are saved to and restored from the instance state.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IExchangeAskView;
import com.valretec.artisan1.main.presenter.artisan.ExchangeAskPresenter;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SelectLocalImgUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;
import com.valretec.artisan1.main.util.wxPay.PictureUtil;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 工匠整术-提问界面
 */
public class ExchangeAskActivity extends Activity implements IActivity, IExchangeAskView {

    private TextView txtTitle = null;//模块标题
    private EditText txtTheme = null;//主题文本框
    private Spinner spinnerType = null;//提问类型下拉列表
    private EditText txtContent = null;//问题内容文本框
    /**
     * The three picture slots, in the same order as keys 1, 2 and 3 used by imageIndex and
     * picPathMap.
     */
    private ImageView imgAsk1, imgAsk2, imgAsk3;

    private ProgressDialog dialogProgress = null;//提交进度条
    private ExchangeAskPresenter exchangeAskPresenter = null;

    /**
     * Maps slot numbers 1 to 3 to the absolute path of the scaled picture. Picking again for a
     * slot overwrites its entry, and getPicMap hands out this same map.
     */
    private Map<Integer, String> picPathMap = null;
    /**
     * Slot targeted by the pending gallery or camera request. While it is 0 no slot has been
     * chosen, and a returned picture matches no branch and is ignored.
     */
    private int imageIndex = 0;

    /**
     * File URI given to the camera app. The camera result is read from here, not from the result
     * intent.
     */
    private Uri takePicUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity can be recreated while the gallery or camera app is in front. The pending
        // slot and the camera URI are restored here so onActivityResult can still use them.
        if (savedInstanceState != null) {
            imageIndex = savedInstanceState.getInt("imageIndex", 0);
            takePicUri = savedInstanceState.getParcelable("takePicUri");
        }
        setContentView(R.layout.activity_exchange_ask);
        initView();
        initData();

        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the progress dialog so it does not stay attached to a destroyed window.
        dismissProgressDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, so the keys must match the ones read there.
        outState.putInt("imageIndex", imageIndex);
        outState.putParcelable("takePicUri", takePicUri);
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);

        txtTheme = (EditText) findViewById(R.id.txtTheme);
        spinnerType = (Spinner) findViewById(R.id.spinnerType);

        txtContent = (EditText) findViewById(R.id.txtContent);
        imgAsk1 = (ImageView) findViewById(R.id.imgAsk1);
        imgAsk1.setOnClickListener(myOnClickListener);
        imgAsk2 = (ImageView) findViewById(R.id.imgAsk2);
        imgAsk2.setOnClickListener(myOnClickListener);
        imgAsk3 = (ImageView) findViewById(R.id.imgAsk3);
        imgAsk3.setOnClickListener(myOnClickListener);

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        // Created before the presenter, so getPicMap returns a map once initData has run.
        picPathMap = new HashMap<>();

        //类型下拉列表
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ExchangeAskActivity.this, R.layout.item_spinner_normal_black, getResources().getStringArray(R.array.category));
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown_normal);
        spinnerType.setAdapter(adapter);

        exchangeAskPresenter = new ExchangeAskPresenter(this, this);
        exchangeAskPresenter.setTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //从相册获取图片
        if (requestCode == SelectLocalImgUtil.REQUEST_SELECT_PIC && resultCode == Activity.RESULT_OK) {

            //得到图片的路径
            if (data != null && data.getData() != null) {
                // A result without a data URI is dropped, and the slot keeps its current picture.
                Uri uri = data.getData();
                // The path of the scaled file returned here, not the original URI, is what gets
                // shown and stored.
                File file = PictureUtil.scal(this, uri);
                String localImgPath = file.getAbsolutePath();
                if (localImgPath != null) {
                    // Routes by imageIndex. For example, after tapping imgAsk2, imageIndex is 2,
                    // so the picture goes into imgAsk2 and under key 2 in picPathMap.
                    if (imageIndex == 1) {
                        exchangeAskPresenter.showLocalImg(localImgPath, imgAsk1);
                        picPathMap.put(1, localImgPath);
                    } else if (imageIndex == 2) {
                        exchangeAskPresenter.showLocalImg(localImgPath, imgAsk2);
                        picPathMap.put(2, localImgPath);
                    } else if (imageIndex == 3) {
                        exchangeAskPresenter.showLocalImg(localImgPath, imgAsk3);
                        picPathMap.put(3, localImgPath);
                    }
                }
            }

            //从相机获取图片
        } else if (requestCode == SelectLocalImgUtil.REQUEST_TAKE_PIC && resultCode == Activity.RESULT_OK) {

            // Uses the URI built in showSelectPicDialog, restored in onCreate if the activity was
            // recreated. The same slot routing as in the gallery branch follows.
            File file = PictureUtil.scal(this, takePicUri);
            String localImgPath = file.getAbsolutePath();
            if (localImgPath != null) {
                if (imageIndex == 1) {
                    exchangeAskPresenter.showLocalImg(localImgPath, imgAsk1);
                    picPathMap.put(1, localImgPath);
                } else if (imageIndex == 2) {
                    exchangeAskPresenter.showLocalImg(localImgPath, imgAsk2);
                    picPathMap.put(2, localImgPath);
                } else if (imageIndex == 3) {
                    exchangeAskPresenter.showLocalImg(localImgPath, imgAsk3);
                    picPathMap.put(3, localImgPath);
                }
            }
        }
    }

    /**
     * 监听
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
                case R.id.btnBack://返回
                    exchangeAskPresenter.goBack();
                    break;
                case R.id.btnSubmit://提交按钮
                    // Submission is left to the presenter, which can read the entered values
                    // through getAskTitle, getCategory, getContent and getPicMap.
                    exchangeAskPresenter.actionClickSubmit();
                    break;
                case R.id.imgAsk1:
                    actionClickImage1();
                    break;
                case R.id.imgAsk2:
                    actionClickImage2();
                    break;
                case R.id.imgAsk3:
                    actionClickImage3();
                    break;
            }
        }
    };

    /**
     * Each image handler records its slot before opening the picker, so onActivityResult can route
     * the result back to that slot.
     */
    private void actionClickImage1() {
        imageIndex = 1;
        showSelectPicDialog();
    }

    private void actionClickImage2() {
        imageIndex = 2;
        showSelectPicDialog();
    }

    private void actionClickImage3() {
        imageIndex = 3;
        showSelectPicDialog();
    }

    /**
     * 设置模块标题
     *
     * @param title 标题内容
     */
    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    /**
     * 设置主题编辑框
     */
    @Override
    public void setAskTitle(String theme) {
        txtTheme.setText(theme);
    }

    @Override
    public String getAskTitle() {
        return txtTheme.getText().toString();
    }

    /**
     * 设置类型下拉列表
     */
    @Override
    public void setType(String type) {
    }

    /**
     * 获取类型下拉列表
     */
    @Override
    public String getCategory() {
        // Returns the text of the selected category. This relies on the spinner having a
        // selection, which needs a non-empty category array.
        return spinnerType.getSelectedItem().toString();
    }

    /**
     * 设置内容编辑框
     */
    @Override
    public void setContent(String content) {
        txtContent.setText(content);
    }

    @Override
    public String getContent() {
        return txtContent.getText().toString();
    }

    /**
     * 弹出进度条
     */
    @Override
    public void showProgressDialog() {
        // Creates the dialog on first use and shows the same instance again afterwards.
        if (dialogProgress == null) {
            dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.uploading));//弹出提交进度条
        } else {
            dialogProgress.show();
        }
    }

    /**
     * 隐藏进度条
     */
    @Override
    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(dialogProgress);
    }

    @Override
    public Map<Integer, String> getPicMap() {
        return picPathMap;
    }

    @Override
    public void showSelectPicDialog() {
        //导入布局
        View view_portrait = LayoutInflater.from(ExchangeAskActivity.this).inflate(R.layout.dialog_photo, null);
        // A new dialog is built on each call. Each of its options dismisses it before acting.
        final AlertDialog dialogPic = new AlertDialog.Builder(ExchangeAskActivity.this).setView(view_portrait).show();
        dialogPic.setCanceledOnTouchOutside(true);

        //本地相册
        TextView txtGallery = (TextView) view_portrait.findViewById(R.id.txtGallery);
        txtGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogPic != null) {
                    dialogPic.dismiss();
                }

                // The gallery result is handled in onActivityResult under REQUEST_SELECT_PIC.
                SelectLocalImgUtil.selectLocalPic(ExchangeAskActivity.this);
            }
        });

        //相机拍摄
        TextView txtCamera = (TextView) view_portrait.findViewById(R.id.txtCamera);
        txtCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogPic != null) {
                    dialogPic.dismiss();
                }

                // The target directory is created first so the camera app has a place to write the
                // file.
                File file = new File(Constant.PATH_IMG);
                if (!file.exists()) {
                    file.mkdirs();
                }
                takePicUri = Uri.parse(new StringBuffer()
                        .append("file://")
                        .append(Constant.PATH_IMG)
                        .append(Calendar.getInstance().getTimeInMillis())
                        .append(".jpg")
                        .toString());

                // takePicUri is set before launching, so onSaveInstanceState can keep it if the
                // activity is recreated while the camera is open.
                SelectLocalImgUtil.takePic(ExchangeAskActivity.this, takePicUri);
            }
        });

        //弹出框取消按钮
        TextView txtCancel = (TextView) view_portrait.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogPic != null) {
                    dialogPic.dismiss();
                }
            }
        });
    }
}
