/*
 * Collects a help request's title, category and body from the view, checks that none is empty, and
 * submits it through a background AsyncTask. actionClickSubmit copies the inputs into the theme,
 * category and content fields, and SubmitTask then reads them off the main thread. The task adds
 * the ask through ExchangeService and uploads the picked pictures only after that succeeds. A
 * progress dialog spans the task, and a success finishes the activity. release cancels a running
 * task.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IExchangeAskView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.ExchangeService;
import com.valretec.artisan1.main.util.CategoryUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 交流提问
 */
public class ExchangeAskPresenter {
    private String TAG = "ExchangeAskPresenter";

    private IExchangeAskView iExchangeAskView = null;
    private Activity context = null;
    private ExchangeService exchangeService = null;
    private ImageLoaderUtil imageLoaderUtil = null;
    private SubmitTask submitTask = null;

    /**
     * Written by actionClickSubmit on the main thread just before SubmitTask starts, and read
     * later in doInBackground.
     */
    String theme = null;
    String category = null;
    String content = null;

    public ExchangeAskPresenter(IExchangeAskView iExchangeAskView, Activity context) {
        this.iExchangeAskView = iExchangeAskView;
        this.context = context;
        this.exchangeService = new ExchangeService();
        this.imageLoaderUtil = new ImageLoaderUtil();
    }

    public void setTitle() {
        this.iExchangeAskView.setTitle(this.context.getString(R.string.title_activity_exchange_ask));
    }

    public void goBack() {
        this.context.finish();
    }

    public void release() {
        if (submitTask != null) {
            // cancel(true) may interrupt doInBackground. A cancelled AsyncTask calls onCancelled
            // instead of onPostExecute, so no toast or finish follows.
            submitTask.cancel(true);
            submitTask = null;
        }
    }

    public void showLocalImg(String localPath, ImageView img) {
        if (localPath == null || img == null) {
            return;
        }
        imageLoaderUtil.loadImg(new StringBuffer().append("file://").append(localPath).toString(), img, ImageLoaderUtil.optionsBig);
    }

    public void actionClickSubmit() {
        theme = iExchangeAskView.getAskTitle();
        category = iExchangeAskView.getCategory();
        content = iExchangeAskView.getContent();

        // TextUtils.isEmpty treats null and "" alike, so a missing field and a blank field both
        // stop the submit with a toast.
        if (TextUtils.isEmpty(theme) || TextUtils.isEmpty(category) || TextUtils.isEmpty(content)) {
            Toast.makeText(context, context.getString(R.string.fill_all_information), Toast.LENGTH_LONG).show();
        } else {
            submitTask = new SubmitTask();
            submitTask.execute();
        }
    }

    private void uploadImgs(Map<Integer, String> picPathMap, int technologyCategoryId) {
        Map<String, File> fileMap = new HashMap<>();
        for (Map.Entry<Integer, String> entry : picPathMap.entrySet()) {
            File file = new File(entry.getValue());
            // Paths that no longer exist, or that name a directory, are skipped. Files are keyed
            // by name, so two paths ending in the same file name keep only one entry.
            if (file.exists() && file.isFile()) {
                fileMap.put(file.getName(), file);
            }
        }
        // The integer passed here is the one doInBackground parsed from the addAsk result.
        exchangeService.uploadAskPic(fileMap, technologyCategoryId);
    }

    private class SubmitTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            iExchangeAskView.dismissProgressDialog();
            // Success closes the screen through goBack. Failure keeps it open so the user can
            // retry with the same inputs.
            if (aBoolean) {
                Toast.makeText(context, "提交求助成功", Toast.LENGTH_LONG).show();
                goBack();
            } else {
                Toast.makeText(context, "提交求助失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iExchangeAskView.showProgressDialog();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;

            int accountId = ArtisanApplication.getAccountId();
            // The view supplies the category as a name, and it is turned into its id here before
            // the ask is sent.
            int categoryId = CategoryUtil.getCategoryIdByName(context, category);
            Log.d(TAG, "技术种类id:" + categoryId);
            ServerReturn serverReturn = exchangeService.addAsk(accountId, categoryId, theme, content);
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                //提问成功后上传本地图片文件
                if (iExchangeAskView.getPicMap() != null && iExchangeAskView.getPicMap().size() > 0) {
                    // Pictures are uploaded only once the ask exists. The upload's outcome does
                    // not affect result, which becomes true as soon as addAsk succeeds.
                    uploadImgs(iExchangeAskView.getPicMap(), Integer.parseInt(serverReturn.getResult()));
                }

                result = true;
            }

            return result;
        }

    }

}
