package com.valretec.artisan1.main.adapter;

import android.content.Context;

/**
 * 公告列表: announcements are messages (Msg), shown as MsgAdapter shows them.
 */
public class AnnounceAdapter extends MsgAdapter {

    public AnnounceAdapter(Context context) {
        super(context);
    }
}
