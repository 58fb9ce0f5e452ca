/*
 * Validates and submits a customer's service order, uploads its pictures and recorded voice, and
 * then moves to the next screen. actionClickSubmit checks the inputs in a fixed order, copies them
 * into fields and starts one of two AsyncTasks: one only creates the order, and the other also
 * assigns it to the chosen artisan. Both tasks read those fields and the view on a background
 * thread and store the server's order id in orderId. They report back through onPostExecute, which
 * calls submitSuccess on the main thread. orderId and the artisan flag stay on the presenter
 * between submits.
 */
package com.valretec.artisan1.main.presenter.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.customer.CustomerMyOrdersActivity;
import com.valretec.artisan1.main.activity.customer.NormalContactActivity;
import com.valretec.artisan1.main.activity.customer.Order2ArtisanActivity;
import com.valretec.artisan1.main.activity.customer.view.ISubmitOrderView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.CustomerContacts;
import com.valretec.artisan1.main.been.InstallRepairCategory;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.http.impl.IMessageService;
import com.valretec.artisan1.main.model.CustomerContactModel;
import com.valretec.artisan1.main.model.impl.ICustomerContactsModel;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class SubmitOrderPresenter {

    private String TAG = "SubmitOrderPresenter";

    private ISubmitOrderView iSubmitOrderView = null;
    private Activity context = null;
    private ImageLoaderUtil imageLoaderUtil = null;
    private IMessageService iMessageService = null;

    /**
     * Server id of the created order; once set it stays set, and the artisan task then skips
     * creating the order again.
     */
    private Integer orderId = null;

    private Artisan artisan = null;
    /**
     * Set when the submitted artisan has at least one category; it decides both which task runs
     * and which screen opens on success.
     */
    private boolean isOrder2Artisan = false;

    /**
     * Inputs copied by actionClickSubmit, which the background tasks read instead of the view.
     */
    private Integer orderType;
    private Integer categoryId;
    private Integer customerContactId;
    private String projectName;
    private String content;

    public SubmitOrderPresenter(ISubmitOrderView iSubmitOrderView,
                                Activity context) {
        super();
        this.iSubmitOrderView = iSubmitOrderView;
        this.context = context;
        imageLoaderUtil = new ImageLoaderUtil();
        iMessageService = new MessageService();
    }

    public void setTitle(){
        iSubmitOrderView.setTitle(context.getString(R.string.title_activity_submit_order));
    }

    public void goBack(){
        context.finish();
    }

    /**
     * A null category or a null name shows an empty project name.
     */
    public void setProjectName(InstallRepairCategory category){
        String projectName = "";
        if(category != null && category.getName() != null){
            projectName = category.getName();
        }
        iSubmitOrderView.setProjectName(projectName);
    }

    public void actionClickSelectContact(){
        Intent intent = new Intent(context, NormalContactActivity.class);
        // Opens the contact picker under request code 1114; the chosen contact comes back through
        // the activity's result handling.
        context.startActivityForResult(intent, 1114);
    }

    /**
     * Null fields become empty strings; a null contact blanks all three fields but leaves the
     * contact id already set on the view unchanged.
     */
    public void setContactData(CustomerContacts contact){
        String name = "";
        String phone = "";
        String address = "";
        if(contact != null){
            if(contact.getName() == null){
                name = "";
            }else{
                name = contact.getName();
            }
            if(contact.getPhone() == null){
                phone = "";
            }else{
                phone = contact.getPhone();
            }
            if(contact.getAddress() == null){
                address = "";
            }else {
                address = contact.getAddress();
            }
            iSubmitOrderView.setContactId(contact.getId());
        }

        iSubmitOrderView.setContactName(name);
        iSubmitOrderView.setContactPhone(phone);
        iSubmitOrderView.setAddress(address);
    }

    public void queryDefaultContact(){
        ICustomerContactsModel iCustomerContactsModel = new CustomerContactModel();
        // Runs the contact query for the current account on the calling thread and shows the
        // result, or blanks the fields if the query returns null.
        setContactData(iCustomerContactsModel.queryCustomerContact(ArtisanApplication.getAccountId()));
    }

    public void showSelectImage(ImageView imageView, String localPath){
        // The local path is turned into a file URI for the image loader.
        imageLoaderUtil.loadImg("file://"+localPath, imageView, ImageLoaderUtil.optionsBig);
    }


    /**
     * Checks the order type, then the contact, then the project name, then that at least one of
     * text, voice or pictures is given, and stops with a toast at the first check that fails. For
     * example, a filled project name with an empty description, no recording and an empty picture
     * map stops at the last check, and no task starts.
     */
    public void actionClickSubmit(Integer orderType, InstallRepairCategory category, Integer customerContactId, Artisan artisan){
        if(orderType == null){
            Toast.makeText(context, "没有订单类型", Toast.LENGTH_SHORT).show();
        }else{

            Integer categoryId = null;
            if(category != null){
                categoryId =  category.getCatetoryId();
            }
            // Ordering from a specific artisan: use the artisan's first category
            if(artisan != null
                    && artisan.getCategoryIds() != null
                    && artisan.getCategoryIds().size() > 0){
                isOrder2Artisan = true;
                categoryId = artisan.getCategoryIds().get(0).getCategoryId();
            }

            if(customerContactId == null){
                Toast.makeText(context, "请选择联系人信息", Toast.LENGTH_SHORT).show();
            }else{
                String projectName = iSubmitOrderView.getProjectName();
                if(TextUtils.isEmpty(projectName)){
                    Toast.makeText(context, "请填写项目", Toast.LENGTH_SHORT).show();
                }else{
                    String content = iSubmitOrderView.getOrderDescribe();
                    if(TextUtils.isEmpty(content)
                            && !iSubmitOrderView.isRecordVoice()
                            && (iSubmitOrderView.getPicMap() == null || iSubmitOrderView.getPicMap().size() == 0)
                            ){
                        Toast.makeText(context, "语音，文字，图片请选择一种描述方式", Toast.LENGTH_LONG).show();
                    }else{
                        // The fields are written only after every check passes, so a rejected
                        // submit leaves the previous values in place.
                        this.orderType = orderType;
                        this.categoryId = categoryId;
                        this.customerContactId = customerContactId;
                        this.projectName = projectName;
                        this.content = content;
                        this.artisan = artisan;
                        if(isOrder2Artisan){
                            SubmitOrder2ArtisanTask task = new SubmitOrder2ArtisanTask();
                            task.execute();
                        }else{
                            SubmitOrderTask task = new SubmitOrderTask();
                            task.execute();
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the order, uploads its attachments, then assigns it to the artisan. It returns true
     * only if both server calls succeed. Any exception, such as a non-numeric order id, yields
     * false. A retry after a refused assignment assigns the order already made.
     */
    private class SubmitOrder2ArtisanTask extends AsyncTask<String, String, Boolean>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog shows before the background work starts, and onPostExecute
            // dismisses it on both outcomes.
            iSubmitOrderView.showProgressDialog();
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            iSubmitOrderView.dismissProgressDialog();
            if(s){
                submitSuccess();
            }else{
                Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            ServerReturn serverReturn = null;
            if(orderId == null){
                serverReturn = iMessageService.submitOrder(orderType, categoryId, projectName, customerContactId, content);
            }
            if(orderId != null || (serverReturn != null
                    && HttpUtil.isStatusSuccess(serverReturn.getStatus()))){
                try{
                    if(orderId == null){
                        // The created order's id is the server's result text. If parsing fails the
                        // exception is caught and orderId stays null, so the next try creates the
                        // order again.
                        orderId = Integer.parseInt(serverReturn.getResult());
                        uploadImgs(orderId);
                        uploadVoice(orderId);
                    }

                    // The assignment uses the customer id of the artisan stored by
                    // actionClickSubmit.
                    serverReturn = iMessageService.order2Artisan(orderId, artisan.getCustomerId());

                    if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())){
                        result = true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                if(serverReturn != null){
                    Log.d(TAG, "提交失败：" + serverReturn.toString());
                }
            }
            return result;
        }
    }

    /**
     * Creates the order and uploads its attachments without assigning it to an artisan.
     */
    private class SubmitOrderTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iSubmitOrderView.showProgressDialog();
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            iSubmitOrderView.dismissProgressDialog();
            if(s){
                submitSuccess();
            }else{
                Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            // The order is created on every run. result is set after the try, so once creation
            // succeeds the task reports success whatever the id parsing and uploads do.
            ServerReturn serverReturn = iMessageService.submitOrder(orderType, categoryId, projectName, customerContactId, content);
            if(serverReturn != null
                    && HttpUtil.isStatusSuccess(serverReturn.getStatus())){
                try{
                    orderId = Integer.parseInt(serverReturn.getResult());
                    uploadImgs(orderId);
                    uploadVoice(orderId);
                }catch (Exception e){
                    e.printStackTrace();
                }
                result = true;
            }else{
                if(serverReturn != null){
                    Log.d(TAG, "提交失败：" + serverReturn.toString());
                }
            }
            return result;
        }
    }

    private void uploadImgs(int orderId){
        // Only existing regular files are sent, keyed by file name in the picture map's iteration
        // order. Two pictures both named a.jpg in different folders leave a single entry: the
        // later file, at the first one's position. If none of the files exist, an empty map is
        // still passed to the upload.
        if(iSubmitOrderView.getPicMap() != null && iSubmitOrderView.getPicMap().size() > 0){
            Map<String, File> fileMap = new LinkedHashMap<String, File>();
            File file;
            for(Map.Entry<Integer, String> entry : iSubmitOrderView.getPicMap().entrySet()){
                file = new File(entry.getValue());
                if(file.exists() && file.isFile()){
                    fileMap.put(file.getName(), file);
                }
            }

            iMessageService.uploadTradeImgs(fileMap, orderId);
        }
    }

    private void uploadVoice(int orderId){
        if(iSubmitOrderView.isRecordVoice()){
            // The recording is read from a fixed file name under the record-voice directory, and
            // nothing is sent if that file is absent.
            File file = new File(Constant.PATH_RECORD_VOICE + "recordAudio.mp3");
            if(file.exists() && file.isFile()){
                iMessageService.uploadVoiceFile(orderId, file);
            }
        }
    }

    /**
     * Called from onPostExecute, so it runs on the main thread.
     */
    private void submitSuccess(){

        Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();

        // An order assigned to an artisan opens the order list; a plain order opens
        // Order2ArtisanActivity with the new order id under KEY_ORDER_ID.
        if(isOrder2Artisan){
            Intent intent = new Intent(context, CustomerMyOrdersActivity.class);
            context.startActivity(intent);
        }else{

            Intent intent = new Intent(context, Order2ArtisanActivity.class);
            intent.putExtra("KEY_ORDER_ID", orderId);
            context.startActivity(intent);
        }

        // The result is set before finishing, so a caller that started this activity for a result
        // receives RESULT_OK.
        context.setResult(Activity.RESULT_OK);
        context.finish();
    }
}
