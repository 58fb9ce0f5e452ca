package com.valretec.artisan1.main.adapter;

import android.content.Context;

import com.valretec.artisan1.main.been.Protect;

/**
 * 我的维权: my complaints, each with its title and how it was settled.
 */
public class MyProtectAdapter extends ProtectAdapter {

    public MyProtectAdapter(Context context) {
        super(context);
    }

    /**
     * A complaint without a result yet shows "处理中".
     */
    @Override
    protected String getSubText(Protect protect) {
        return protect.getResult() == null ? "处理中" : "处理结果：" + protect.getResult();
    }
}
