/*
 * The screen where an artisan finishes an order: it shows the order's customer and time details,
 * collects up to three completion pictures from the gallery or camera, and offers cash or online
 * payment. The activity acts as a passive view. OrderFinishWorkPresenter is created in initData
 * and fills the text fields and toggles the sections through the setter and show/hide methods. A
 * picture tap records the slot in imageIndex and opens the source chooser, then onActivityResult
 * stores the resulting path in picPathMap under that slot, which the presenter reads through
 * getPicMap.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IOrderFinishWorkView;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.presenter.artisan.OrderFinishWorkPresenter;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SelectLocalImgUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 完成工作页面
 */
public class OrderFinishWorkActivity extends Activity implements IActivity, IOrderFinishWorkView {

    private TextView txtTitle = null;

    private TextView txtCustomerName;

    private TextView txtCustomerTel;

    private TextView txtOrderNum;

    private TextView txtOrderName;

    private TextView txtOrderAddress;

    private TextView txtOrderTime = null;

    private TextView txtCompleteTime = null;

    private View viewFinishPic = null;

    private ImageView imgComplete1;

    private ImageView imgComplete2;

    private ImageView imgComplete3 = null;

    private Button btnPayCash;

    private Button btnPayOnline = null;

    private ProgressDialog dialogProgress = null;

    private OrderFinishWorkPresenter orderFinishWorkPresenter = null;

    /**
     * Local file paths of the chosen pictures, keyed by slot 1 to 3. Picking a slot again
     * overwrites its path, and LinkedHashMap keeps first-insert order, so picking 2, then 1, then
     * 2 again iterates as 2, 1.
     */
    private Map<Integer, String> picPathMap = null;

    private OrderVo orderVo = null;

    /**
     * 选择的哪一张图片
     */
    private int imageIndex = 0;

    private Uri takePicUri = null;

    /**
     * One click handler for every button and picture slot wired in initView, dispatched by view
     * id. Submit and online payment go straight to the presenter, while cash payment asks for
     * confirmation first.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnBack:
                    orderFinishWorkPresenter.goBack();
                    break;
                case R.id.btnSubmit:
                    orderFinishWorkPresenter.actionClickPicSubmit();
                    break;
                case R.id.imgComplete1:
                    actionClickImage1();
                    break;
                case R.id.imgComplete2:
                    actionClickImage2();
                    break;
                case R.id.imgComplete3:
                    actionClickImage3();
                    break;
                case R.id.btnPayCash:
                    showIsPayByCash();
                    break;
                case R.id.btnPayOnline:
                    orderFinishWorkPresenter.payOnline();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_finish_work);
        // Restoring these before initView and initData means a result that arrives after the
        // activity was recreated, while the gallery or camera was open, still lands in the right
        // slot with the right camera path.
        if (savedInstanceState != null) {
            imageIndex = savedInstanceState.getInt("imageIndex");
            takePicUri = savedInstanceState.getParcelable("takePicUri");
        }

        // initView must run before initData because the presenter created there calls back into
        // the setters, which use the fields bound in initView.
        initView();
        initData();
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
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
        // Closes the upload progress dialog so it is not left attached to a window that no longer
        // exists.
        dismissProgressDialog();
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);

        txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        txtCustomerTel = (TextView) findViewById(R.id.txtCustomerTel);
        txtOrderNum = (TextView) findViewById(R.id.txtOrderNum);
        txtOrderName = (TextView) findViewById(R.id.txtOrderName);
        txtOrderAddress = (TextView) findViewById(R.id.txtOrderAddress);

        txtOrderTime = (TextView) findViewById(R.id.txtOrderTime);
        txtCompleteTime = (TextView) findViewById(R.id.txtCompleteTime);

        viewFinishPic = findViewById(R.id.viewFinishPic);
        imgComplete1 = (ImageView) findViewById(R.id.imgComplete1);
        imgComplete1.setOnClickListener(myOnClickListener);

        imgComplete2 = (ImageView) findViewById(R.id.imgComplete2);
        imgComplete2.setOnClickListener(myOnClickListener);

        imgComplete3 = (ImageView) findViewById(R.id.imgComplete3);
        imgComplete3.setOnClickListener(myOnClickListener);

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(myOnClickListener);

        btnPayCash = (Button) findViewById(R.id.btnPayCash);
        btnPayCash.setOnClickListener(myOnClickListener);
        btnPayOnline = (Button) findViewById(R.id.btnPayOnline);
        btnPayOnline.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        // The order passed by the launching screen under KEY_ORDER; it may be null, which the
        // status check below guards against.
        orderVo = (OrderVo) getIntent().getSerializableExtra("KEY_ORDER");

        picPathMap = new LinkedHashMap<Integer, String>();

        orderFinishWorkPresenter = new OrderFinishWorkPresenter(this, this);
        orderFinishWorkPresenter.setTitle();
        orderFinishWorkPresenter.setOrderData(orderVo);
        orderFinishWorkPresenter.setOrderCompleteTime();

        // Status 5 puts the screen in payment mode, with the picture section hidden and the pay
        // buttons shown. Any other status, or a missing order, shows the picture section and hides
        // the pay buttons.
        if (orderVo != null && orderVo.getOrder() != null && orderVo.getOrder().getStatus() == 5) {
            hideViewFinishPics();
            orderFinishWorkPresenter.showPayButtons();
        } else {
            if (orderVo != null && orderVo.getOrder() != null) {
                System.out.println("order status:" + orderVo.getOrder().getStatus());
            }
            showViewFinishPics();
            orderFinishWorkPresenter.hidePayButtons();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches act only on RESULT_OK, so a cancelled picker or camera leaves picPathMap
        // and the image views unchanged. An imageIndex outside 1 to 3 matches no branch, so that
        // result is dropped.
        super.onActivityResult(requestCode, resultCode, data);
        // 从相册中选择
        if (requestCode == SelectLocalImgUtil.REQUEST_SELECT_PIC && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                // Turns the returned Uri into a file path; when it comes back null the picture is
                // ignored and the slot keeps its previous content.
                String localImgPath = SelectLocalImgUtil.getPath(this, uri);
                if (localImgPath != null) {
                    if (imageIndex == 1) {
                        orderFinishWorkPresenter.showSelectImage(imgComplete1, localImgPath);
                        picPathMap.put(1, localImgPath);
                    } else if (imageIndex == 2) {
                        orderFinishWorkPresenter.showSelectImage(imgComplete2, localImgPath);
                        picPathMap.put(2,localImgPath);
                    } else if (imageIndex == 3) {
                        orderFinishWorkPresenter.showSelectImage(imgComplete3, localImgPath);
                        picPathMap.put(3,localImgPath);
                    }
                }
            }
        }
        // 拍照
        else if (requestCode == SelectLocalImgUtil.REQUEST_TAKE_PIC && resultCode == RESULT_OK) {

            // The camera path comes from the field, not from data. takePicUri and imageIndex are
            // saved with the instance state and restored in onCreate when the activity is
            // recreated.
            String localImgPath = SelectLocalImgUtil.getPath(this, takePicUri);

            if (localImgPath != null) {
                if (imageIndex == 1) {
                    orderFinishWorkPresenter.showSelectImage(imgComplete1, localImgPath);
                    picPathMap.put(1, localImgPath);
                } else if (imageIndex == 2) {
                    orderFinishWorkPresenter.showSelectImage(imgComplete2, localImgPath);
                    picPathMap.put(2,localImgPath);
                } else if (imageIndex == 3) {
                    orderFinishWorkPresenter.showSelectImage(imgComplete3, localImgPath);
                    picPathMap.put(3,localImgPath);
                }
            }
        }
    }

    /**
     * Each slot handler records which slot is being filled before opening the chooser, because
     * onActivityResult picks the target view and map key only from imageIndex.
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

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public void setCustomerName(String customerName) {
        txtCustomerName.setText(customerName);
    }

    @Override
    public void setCustomerTel(String tel) {
        txtCustomerTel.setText(tel);
    }

    @Override
    public void setOrderNum(String orderNum) {
        txtOrderNum.setText(orderNum);
    }

    @Override
    public void setOrderName(String orderName) {
        txtOrderName.setText(orderName);
    }

    @Override
    public void setOrderAddress(String orderAddress) {
        txtOrderAddress.setText(orderAddress);
    }

    @Override
    public void setOrderTime(String orderTime) {
        txtOrderTime.setText(orderTime);
    }

    @Override
    public void setOrderCompleteTime(String completeTime) {
        txtCompleteTime.setText(completeTime);
    }

    /**
     * Returns whatever text setOrderCompleteTime last put in the view, so the presenter can read
     * the completion time back from the screen.
     */
    @Override
    public String getOrderCompleteTime() {
        return txtCompleteTime.getText().toString();
    }

    @Override
    public void hideViewFinishPics() {
        viewFinishPic.setVisibility(View.GONE);
    }

    @Override
    public void showViewFinishPics() {
        viewFinishPic.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBtnPayCash() {
        btnPayCash.setVisibility(View.GONE);
    }

    @Override
    public void hideBtnPayOnline() {
        btnPayOnline.setVisibility(View.GONE);
    }

    @Override
    public void showBtnPayCash() {
        btnPayCash.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBtnPayOnline() {
        btnPayOnline.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressDialog() {
        // The dialog is created once with the uploading message and shown again on later calls, so
        // repeated calls do not stack new dialogs.
        if (dialogProgress == null) {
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
    public Map<Integer, String> getPicMap() {
        // Returns the live map, not a copy, so the caller sees every slot filled so far and any
        // later change.
        return picPathMap;
    }

    @Override
    public void showUploadPicsFinishDialog() {
        // This is only an acknowledgement; its single button just closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage("图片上传成功，请客户确定订单完成");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.commit), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void showIsPayByCash() {
        // Cash payment runs only after the user confirms. The negative button closes the dialog
        // without calling the presenter.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage("确认使用现金收款？");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.commit), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        orderFinishWorkPresenter.payByCash();
                        dialog.dismiss();
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void showSelectPicDialog() {
        // Builds the source chooser from the dialog_photo layout. Touching outside it cancels it,
        // and each option dismisses it before acting.
        View view_portrait = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
        final AlertDialog dialogPic = new AlertDialog.Builder(this).setView(view_portrait).show();
        dialogPic.setCanceledOnTouchOutside(true);

        TextView txtGallery = (TextView) view_portrait.findViewById(R.id.txtGallery);
        txtGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialogPic != null) {
                    dialogPic.dismiss();
                }
                SelectLocalImgUtil.selectLocalPic(OrderFinishWorkActivity.this);
            }
        });

        TextView txtCamera = (TextView) view_portrait.findViewById(R.id.txtCamera);
        txtCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialogPic != null) {
                    dialogPic.dismiss();
                }

                // The picture folder is created if it is missing, so the camera has somewhere to
                // write the file.
                File file = new File(Constant.PATH_IMG);
                if (!file.exists()) {
                    file.mkdirs();
                }
                takePicUri = Uri.parse(new StringBuffer().append("file://").append(Constant.PATH_IMG).append
                        (Calendar.getInstance().getTimeInMillis()).append(".jpg").toString());
                SelectLocalImgUtil.takePic(OrderFinishWorkActivity.this, takePicUri);
            }
        });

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
