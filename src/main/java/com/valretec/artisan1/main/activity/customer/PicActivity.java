/*
 * Shows a single image whose path arrives in the KEY_PATH intent extra. The image is loaded into
 * imgPic with ImageLoaderUtil's big-image options, and the system bar is tinted after the view is
 * set up.
 */
package com.valretec.artisan1.main.activity.customer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

/**
 * PicActivity
 * 用于图片的显示
 */
public class PicActivity extends Activity implements IActivity {

    private ImageView imgPic = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic);
        // initView has to run before initData, because initData loads into the ImageView that
        // initView looks up.
        initView();
        initData();
        SystemBarTintManagerUtil systemBarTintManagerUtil=new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imgPic != null) {
            // Clears the displayed drawable on destroy, dropping the view's reference to the
            // loaded image.
            imgPic.setImageResource(0);
        }
    }

    @Override
    public void initView() {
        imgPic = (ImageView) findViewById(R.id.imgPic);
    }

    @Override
    public void initData() {
        // A missing extra yields a null path, which is handed to the loader unchanged.
        String fullPicPath = getIntent().getStringExtra("KEY_PATH");
        ImageLoaderUtil imageLoaderUtil=new ImageLoaderUtil();
        imageLoaderUtil.loadImg(fullPicPath,imgPic, ImageLoaderUtil.optionsBig);
    }
}
