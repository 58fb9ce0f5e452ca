/*
 * Validates a project-creation form and posts it as a new project. releaseProject reads each field
 * from the view in a fixed order, stopping at the first failed check with a toast; when all pass
 * it calls AccountService.releaseProject with the current account id and the shared callback. A
 * network failure posts a toast through the main-looper handler, while a response is forwarded as
 * raw text in a Message with what 1 to createRt. createRt shows that text and then either the
 * success window or a "no data" toast.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.main.activity.artisan.view.ICreateTeam;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.HttpUtil;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class CreateTeamPresenter {

    private Activity activity = null;
    private ICreateTeam iCreateTeam = null;

    private AccountService accountService = null;

    public CreateTeamPresenter(Activity act, ICreateTeam createTeam){
        this.activity = act;
        this.iCreateTeam = createTeam;
        accountService = new AccountService(act);
    }

    /**
     * 进行发布项目操作
     */
    public void releaseProject() {
        // Checks use trimmed text but the untrimmed value is sent and measured: a 14-letter title
        // with two trailing spaces has length 16 and is refused by the 15-character limit.
        if(!iCreateTeam.getEditName().trim().isEmpty()){
            String projectName = iCreateTeam.getEditName();
            if(projectName.length()>15){
                iCreateTeam.showToast("标题不能超过15字");
            }else{
                if (!iCreateTeam.getEditDescribe().trim().isEmpty()) {
                    String projectDescribe = iCreateTeam.getEditDescribe();
                    if (!iCreateTeam.getTxtTimeLeft().trim().isEmpty()&&!iCreateTeam.getTxtTimeRight().trim().isEmpty()) {
                        // The bounds are compared as integers and equal values pass: 3 and 5 give
                        // the cycle "3-5", while 5 and 3 show the end-before-start toast.
                        if(Integer.valueOf(iCreateTeam.getTxtTimeLeft())<=Integer.valueOf(iCreateTeam.getTxtTimeRight())) {
                            String projectCycle = iCreateTeam.getTxtTimeLeft() + "-" + iCreateTeam.getTxtTimeRight();
                            if (!iCreateTeam.getEditMail().trim().isEmpty()) {
                                String projectAddress = iCreateTeam.getEditMail();
                                String projectLon;
                                // Without a longitude from the view, fixed fallback coordinates
                                // are sent; both values go out as strings.
                                if (iCreateTeam.getLng() != null) {
                                    projectLon = String.valueOf(iCreateTeam.getLng());
                                } else {
                                    projectLon = String.valueOf(114.456519d);
                                }
                                String projectLat;
                                if (iCreateTeam.getLng() != null) {
                                    projectLat = String.valueOf(iCreateTeam.getLat());
                                } else {
                                    projectLat = String.valueOf(23.094817d);
                                }
                                String projectWelfareCode = iCreateTeam.getWelfareNames();
                                // The creator is the current account id, sent as a string.
                                String projectCreateUser = String.valueOf(ArtisanApplication.getAccountId());
                                Log.d("客户id", String.valueOf(ArtisanApplication.getAccountId()));
                                // A null requirement stops the release with the "请完善需求" toast; any
                                // non-null value, even "", is sent as the worker code.
                                if (iCreateTeam.getNeedArtisan() != null) {

                                    String needWorkerCode = iCreateTeam.getNeedArtisan();

                                    Log.e("测试", iCreateTeam.getNeedArtisan());
                                    Log.e("测试", needWorkerCode);

                                    accountService.releaseProject(projectName, projectDescribe, projectCycle, projectAddress, projectLon, projectLat, projectWelfareCode, projectCreateUser, needWorkerCode, callback);
                                } else {
                                    iCreateTeam.showToast("请完善需求");
                                }
                            } else {
                                iCreateTeam.showToast("地址不能为空");
                            }
                        }else{
                            iCreateTeam.showToast("结束时间小于开始时间");
                        }
                    } else {
                        iCreateTeam.showToast("周期不能为空");
                    }
                } else {
                    iCreateTeam.showToast("描述不能为空");
                }
            }
        }else{
            iCreateTeam.showToast("标题不能为空");
        }
    }

    Callback callback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Log.e("无法访问:", "无法访问:");
            // Runs on the OkHttp thread, so the toast goes through the main-looper handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    iCreateTeam.showToast("无法访问:");
                }
            });
        }
        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle date = new Bundle();
            // The body is read on the network thread and passed to the main thread as raw text
            // under "key".
            date.putString("key", response.body().string());
            msg.setData(date);
            handler.sendMessage(msg);
        }
    };


    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only what 1 is handled, which must match the value set in onResponse.
                case 1:
                    createRt(msg);
                    break;
            }
        }
    };

    /**
     * Any received response shows its raw text. The success window shows only for a success status;
     * any other answer, or an exception here, shows the "no data" toast instead.
     */
    public void createRt(Message msg){try {
        iCreateTeam.setTxtText("成功访问 返回:" + msg.getData().getString("key"));
        Log.e("aaa:", msg.getData().getString("key"));
        // The same raw text is parsed again; a null parse result takes the else branch and shows
        // the "no data" toast.
        ServerReturn serverReturn = HttpUtil.parseServerReturn(msg.getData().getString("key"));
        if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
            iCreateTeam.showSuccessWindow();
        } else {
            Toast.makeText(activity, "暂无数据，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }catch(Exception e){
        // Exceptions from parsing or from the view calls are logged and shown with the same toast
        // as a non-success status.
        Log.e("CreateTeamPresenter", e.toString());
        Toast.makeText(activity, "暂无数据，请稍后再试", Toast.LENGTH_SHORT).show();
    }
    }
}
