/*
 * Receives a broadcast and answers it only by starting UpdateService with an explicit intent. The
 * incoming intent's contents are ignored.
 */
package com.valretec.artisan1.main.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valretec.artisan1.main.service.UpdateService;

/**
 * 定时更新接收器：UpdateService 设置的闹钟到时后，再次启动 UpdateService 更新工种类目
 */
public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, UpdateService.class);
        context.startService(i);
    }
}
