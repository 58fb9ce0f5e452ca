/*
 * Screen for rating and reviewing a shop, built from an N0ReceiverEntity read from the launching
 * intent, which supplies the shop logo and name. The commit button sends the entity id, the review
 * text, two ratings and a fixed 0 to EvaluatePresenter. The presenter calls back comit and
 * comitpic, and comitpic uploads the chosen pictures or shows a success dialog when there are
 * none. Tapping the cell after the last picture, while fewer than three are held, opens a
 * gallery/camera dialog. onActivityResult then scales the picture and appends it to the list
 * shared with the grid adapter. imageIndex and takePicUri link the dialog to that result and are
 * saved across recreation.
 */
package com.valretec.artisan1.main.activity.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.adapter.GridViewEditAdapter;
import com.valretec.artisan1.main.been.N0ReceiverEntity;
import com.valretec.artisan1.main.been.PersonalGridView;
import com.valretec.artisan1.main.util.AlertDialogUtil;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.valretec.artisan1.main.util.SelectLocalImgUtil;
import com.valretec.artisan1.main.util.wxPay.PictureUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class EvaluateActivity extends Activity implements IActivity, IEvaluateView {
    private ImageLoaderUtil imageLoaderUtil;
    private ImageView icon;
    private TextView name;
    private GridView gridView;
    private GridViewEditAdapter gridViewEditAdapter;
    private ArrayList<PersonalGridView> arrayList;
    private RatingBar ratingBar2;
    private RatingBar ratingBar3;
    private EditText editEvaluate;
    private N0ReceiverEntity mN0ReceiverEntity;
    private EvaluatePresenter evaluatePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_evaluate);

        // initView must run before initData, because initData uses imageLoaderUtil, icon and name,
        // which are created there.
        initView();
        initData();
        // The picked slot and the camera's file survive the activity being recreated while the
        // picker or camera is open.
        if (savedInstanceState != null) {
            imageIndex = savedInstanceState.getInt("imageIndex");
            takePicUri = savedInstanceState.getParcelable("takePicUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("imageIndex", imageIndex);
        outState.putParcelable("takePicUri", takePicUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the picked image is first scaled into a file. With imageIndex 2 that
        // file's path is appended to the grid; with imageIndex 1 the scaled file goes to the crop
        // screen, which writes into takePicUri.
        if (requestCode == SelectLocalImgUtil.REQUEST_SELECT_PIC && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.getData() != null) {
                    Uri uri = data.getData();
                    localImgPath = SelectLocalImgUtil.getPath(this, uri);
                    File file = PictureUtil.scal(this, uri);
                    localImgPath = file.getAbsolutePath();
                    uri = Uri.fromFile(file);
                    Toast.makeText(this, "进来没", Toast.LENGTH_SHORT).show();
                    if (localImgPath != null) {
                        // 裁剪图片
                        if (imageIndex == 1) {
                            SelectLocalImgUtil.cropPic(this, uri, takePicUri);
                        } else if (imageIndex == 2) {
                            Log.e("getResources", "进来没");

                            PersonalGridView mPersonalGridView = new PersonalGridView();
                            mPersonalGridView.setPic(localImgPath);
                            mPersonalGridView.setIsLocal(false);
                            arrayList.add(mPersonalGridView);
                            gridViewEditAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if (requestCode == SelectLocalImgUtil.REQUEST_TAKE_PIC && resultCode == RESULT_OK) {
            localImgPath = SelectLocalImgUtil.getPath(this, takePicUri);
            if (imageIndex == 1) {
                SelectLocalImgUtil.cropPic(this, takePicUri, takePicUri);            // 裁剪图片
            } else if (imageIndex == 2) {

                File file = PictureUtil.scal(this, takePicUri);
                localImgPath = file.getAbsolutePath();
                System.out.println("path>" + localImgPath);
                int imgID = getResources().getIdentifier(localImgPath,
                        "Bitmap", "entry.dsa");
                System.out.println("imgID2" + imgID);

                // Gallery and camera pictures are added the same way, with setIsLocal(false),
                // before the adapter redraws the grid.
                PersonalGridView mPersonalGridView = new PersonalGridView();
                mPersonalGridView.setPic(localImgPath);
                mPersonalGridView.setIsLocal(false);
                arrayList.add(mPersonalGridView);
                gridViewEditAdapter.notifyDataSetChanged();

            }
        } else if (requestCode == SelectLocalImgUtil.REQUEST_CROP_PIC && resultCode == RESULT_OK) {
            localImgPath = SelectLocalImgUtil.getPath(this, takePicUri);
            imgPath = localImgPath;
            if (localImgPath != null) {
            }
        }
    }


    /**
     * 选取照片的对话框
     */
    public void showSelectPicDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view_portrait = inflater.inflate(R.layout.dialog_photo, null);
        final AlertDialog dialogPic = new AlertDialog.Builder(this)
                .setView(view_portrait).show();
        dialogPic.setCanceledOnTouchOutside(true);
        TextView txtGallery = (TextView) view_portrait
                .findViewById(R.id.txtGallery);
        txtGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogPic != null) {
                    dialogPic.dismiss();
                }

                // Both choices create the picture directory if it is missing and set a new
                // millisecond-timestamped .jpg name under it, so each pick or photo gets its own
                // target file.
                File file = new File(Constant.PATH_IMG);
                if (!file.exists()) {
                    file.mkdirs();
                }

                takePicUri = Uri.parse(new StringBuffer().append("file://").append(Constant.PATH_IMG).append(Calendar.getInstance().getTimeInMillis()).append(".jpg").toString());
                // 调用相册
                SelectLocalImgUtil
                        .selectLocalPic(EvaluateActivity.this);
            }
        });
        TextView txtCamera = (TextView) view_portrait
                .findViewById(R.id.txtCamera);
        txtCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogPic != null) {
                    dialogPic.dismiss();
                }

                File file = new File(Constant.PATH_IMG);

                if (!file.exists()) {
                    file.mkdirs();
                }

                takePicUri = Uri.parse(new StringBuffer().append("file://").append(Constant.PATH_IMG).append(Calendar.getInstance().getTimeInMillis()).append(".jpg").toString());
                // 调用相机
                SelectLocalImgUtil.takePic(EvaluateActivity.this, takePicUri);
            }
        });
        TextView txtCancel = (TextView) view_portrait
                .findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogPic != null) {
                    dialogPic.dismiss();
                }
            }
        });
    }

    @Override
    public void initView() {
        View btnback = findViewById(R.id.btnBack);
        btnback.setOnClickListener(myOnClickListener);
        imageLoaderUtil = new ImageLoaderUtil();
        icon = (ImageView) findViewById(R.id.icon);
        name = (TextView) findViewById(R.id.name);

        gridView = (GridView) findViewById(R.id.noScrollGridView);
        gridView.setOnItemClickListener(onItemClickListener);
        // arrayList is shared by reference with the adapter, so appending to it and calling
        // notifyDataSetChanged makes the grid grow.
        arrayList = new ArrayList<>();
        gridViewEditAdapter = new GridViewEditAdapter(this, arrayList);
        gridView.setAdapter(gridViewEditAdapter);

        ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);
        ratingBar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

            }
        });
        ratingBar3 = (RatingBar) findViewById(R.id.ratingBar3);
        editEvaluate = (EditText) findViewById(R.id.editEvaluate);
        View commit = findViewById(R.id.commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity id and both ratings are sent as strings, and the last argument is
                // always "0"; ratingBar2's empty listener has no effect on what is sent.
                evaluatePresenter.comitEvaluate(String.valueOf(mN0ReceiverEntity.getId()), editEvaluate.getText().toString(),
                        String.valueOf(ratingBar2.getRating()), String.valueOf(ratingBar3.getRating()), String.valueOf(0));
            }
        });

    }

    @Override
    public void initData() {
        evaluatePresenter = new EvaluatePresenter(this, this);

        // The intent must carry a Serializable N0ReceiverEntity under this key with a non-null
        // shop; the logo and the name are each applied only when present.
        mN0ReceiverEntity = (N0ReceiverEntity) getIntent().getSerializableExtra("mN0ReceiverEntity");

        if (mN0ReceiverEntity.getShopVo().getLogo() != null) {
            // The logo field is a file name appended to the shop-info upload path under the base
            // URL.
            imageLoaderUtil.loadImg(Constant1.BASE_URL + "/uploadfile/tShop/info/"
                            + mN0ReceiverEntity.getShopVo().getLogo(), icon,
                    ImageLoaderUtil.optionsSmall);

        }

        if (mN0ReceiverEntity.getShopVo().getName() != null) {
            name.setText(mN0ReceiverEntity.getShopVo().getName());

        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only a tap on the cell after the last picture (position at or beyond the list size)
            // opens the picker, and only while fewer than three pictures are held. For example,
            // with two pictures a tap on position 2 opens it and a tap on position 1 does nothing.
            if (arrayList != null) {
                if (position >= arrayList.size()) {
                    if (arrayList.size() < 3) {
                        imageIndex = 2;
                        showSelectPicDialog();
                    }
                }

            } else {
                if (arrayList.size() < 3) {
                    imageIndex = 2;
                    showSelectPicDialog();
                }
            }

            gridViewEditAdapter.notifyDataSetChanged();

        }
    };
    private String imgPath = null; // 上传的图片地址
    /**
     * With 1 the chosen picture goes to cropping; with 2 it is added to the grid. This class only
     * ever sets 2.
     */
    private int imageIndex = 0; // 区分选取图片的用途
    private ProgressDialog dialogProgress = null; // 进度提示框
    /**
     * Target file for the camera or crop result; it is set in the picker dialog and restored in
     * onCreate after recreation.
     */
    private Uri takePicUri = null;
    private String localImgPath = null; // 选取的图片路径

    @Override
    public void showProgressDialog(String message) {

        // The dialog is made non-cancelable, so it stays open until the presenter calls
        // dismissProgressDialog.
        dialogProgress = DialogUtil.showProgressDialog(this, message);
        dialogProgress.setCancelable(false);
    }

    @Override
    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(dialogProgress);
    }

    @Override
    public void comit() {
        // Called back by the presenter; passes the entity id on to the presenter's checkData step.
        evaluatePresenter.checkData(String.valueOf(mN0ReceiverEntity.getId()));
    }

    @Override
    public void comitpic(EvaluateVo evaluateVo) {

        // Pictures are uploaded only once the presenter supplies an EvaluateVo to attach them to;
        // with an empty list the success dialog is shown at once.
        if (arrayList != null && arrayList.size() > 0) {
            evaluatePresenter.uploadImage(arrayList, evaluateVo);
        } else {
            AlertDialogUtil.showSuccess(this);
        }

    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back button is handled, and it closes the screen without submitting
            // anything.
            switch (v.getId()) {
                case R.id.btnBack:
                    EvaluateActivity.this.finish();
                    break;
            }

        }
    };
}
