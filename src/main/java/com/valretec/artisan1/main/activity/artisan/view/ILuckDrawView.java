/*
 * Contract for a lucky-draw screen. It sets a long lucky number and an animation, and exposes the
 * prize image and three TextViews for the caller to update.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.artisan1.main.been.HistoryLuck;

import java.util.ArrayList;

public interface ILuckDrawView {

    void setAnimationDrawable();

    /**
     * 设置幸运数字
     */
    void setLuckNum(long luckNum);

    /**
     * 得到开始按钮
     */
    ImageView getImgPrize();

    /**
     * 抽奖成功动画效果
     */
    void showSuccessWindow();
    /**
     *历史列表
     */
    void setHistoryList(ArrayList<HistoryLuck> historyLucks);
    /**
     * 更新抽奖列表
     */
    void drawLuckNum();

    /**
     * Grows the history one HistoryLuck at a time, whereas setHistoryList replaces it with a whole
     * ArrayList.
     */
    void addHistoryItem(HistoryLuck historyLuck);

    void flashNum();

    TextView getTxtLuckNum();

    TextView getTxtTime();

    TextView getTxtLuckMsg();
}
