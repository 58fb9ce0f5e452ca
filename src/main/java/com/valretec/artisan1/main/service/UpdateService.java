/*
 * Runs a service that, on each start, fetches the category list from the server on a new thread
 * and merges it into the local LitePal table of ArtisanStore rows. It then sets an alarm that
 * fires UpdateReceiver ten seconds later. The HTTP callback parses the server envelope, decodes
 * its result as a JSON list with Gson, and writes records only when the server returns more
 * entries than are stored. Each record is matched by categoryId and updated in place when found,
 * inserted otherwise. The service is not bindable.
 */
package com.valretec.artisan1.main.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.valretec.artisan1.main.been.ArtisanStore;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.broadcast.UpdateReceiver;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

public class UpdateService extends Service {

    private Boolean checkB = true;
    Callback callback = new Callback() {
        // Network failures are ignored, leaving the stored categories unchanged.
        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            Gson gson = new Gson();
            try {
                if (response.isSuccessful()) {
                    String resultStr = response.body().string();
                    Type type = new TypeToken<ArrayList<ArtisanStore>>() {
                    }.getType();
                    ServerReturn serverReturn = HttpUtil.parseServerReturn(resultStr);
                    // A missing result leaves the table unchanged.
                    if (serverReturn.getResult() != null) {
                        List<ArtisanStore> artisanStoreList = gson.fromJson(serverReturn.getResult(), type);
                        List<ArtisanStore> artisanStore = DataSupport.where("id>?", "0").order("id").find(ArtisanStore.class);
                        // For example, 12 server entries against 10 stored rows merges all 12,
                        // while 10 against 10 or fewer writes nothing.
                        if (artisanStoreList.size() > artisanStore.size()) {
                            for (ArtisanStore a : artisanStoreList) {
                                // The server id is copied into categoryId, the key used to find
                                // the local row, whose own primary key id comes from the cursor.
                                a.setCategoryId(a.getId());
                                Cursor cursor = DataSupport.findBySQL("select * from artisanstore where categoryId=?", String.valueOf(a.getCategoryId()));
                                if (cursor.getCount() > 0) {
                                    // 更新已存在记录（按其主键id）
                                    cursor.moveToFirst();
                                    a.update(cursor.getLong(cursor.getColumnIndex("id")));
                                } else {
                                    a.save();
                                }
                                // Each cursor is closed inside the loop before the next query
                                // opens another.
                                cursor.close();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("UpdateService", "Category sync failed", e);
            } finally {
                // Closes the body whether or not the response succeeded and even when parsing or
                // saving throws.
                response.body().close();
            }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Issues the request on a new thread rather than on the main thread that calls
        // onStartCommand.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setArtisanStore();
            }
        }).start();
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 10 * 1000 ms is ten seconds; ELAPSED_REALTIME_WAKEUP counts time since boot, including
        // sleep, and wakes the device when it fires.
        int anHour = 10 * 1000;
        long triggerAtTime = SystemClock.elapsedRealtime() + anHour;
        Intent i = new Intent(this, UpdateReceiver.class);
        // Request code 0 with no flags makes repeated starts produce an equal PendingIntent, so
        // set replaces any pending alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        return super.onStartCommand(intent, flags, startId);
    }

    private void setArtisanStore() {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.getArtisanStore(Constant.BASE_URL + "/front/category/list.do", callback);
    }
}
