/*
 * Presenter for the material mall screen. It sets the view's title from a string resource and
 * closes the Activity on back, using the view and Activity passed to its constructor.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IMaterialMallView;
import com.valretec.artisan1.main.util.ImageLoaderUtil;

/**
 * 材料商城的Presenter
 */
public class MaterialMallPresenter {
    // 材料商城的View对象
    private IMaterialMallView iMaterialMallView = null;
    // 当前Activity对象
    private Activity context = null;
    // 图片加载工具类对象
    private ImageLoaderUtil imageLoaderUtil = null;

    /**
     * 构造函数
     * @param iMaterialMallView 材料商城的View对象
     * @param context 当前Activity对象
     */
    public MaterialMallPresenter(IMaterialMallView iMaterialMallView, Activity context) {
        // 初始化成员变量
        this.iMaterialMallView = iMaterialMallView;
        this.context = context;
        this.imageLoaderUtil = new ImageLoaderUtil();

    }



    /**
     * 设置标题
     */
    public void setTitle() {
        // The title text is read from the app resources through the Activity, so it follows the
        // device locale.
        iMaterialMallView.setTitle(context.getString(R.string.title_activity_material_mall));
    }

    /**
     * 返回事件
     */
    public void goBack() {
        // finish() closes this Activity and returns to the screen beneath it in the back stack.
        context.finish();
    }



}
