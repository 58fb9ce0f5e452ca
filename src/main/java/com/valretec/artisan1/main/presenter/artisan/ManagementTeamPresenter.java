/*
 * Drives the team-management screen. It asks the account service for a team's applicants, bidders
 * or rejected members, checks for each one whether their contact has been bought, and handles
 * agree and reject actions, artisan details and WeChat contact purchases. Every OkHttp callback
 * turns its reply into a Message with its own `what` code and posts it to a main-looper Handler.
 * The Handler's switch routes the message to the matching handler method, so view calls happen on
 * the main thread. The fields statu, sign, goalSign, callNum and uncallNum are shared state for
 * one list load. buyStatu, customerId and customerIdList carry a purchase from the payment dialog
 * to paySuccess.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ArtisanDetailActivity;
import com.valretec.artisan1.main.activity.artisan.view.IAWxPayContactView;
import com.valretec.artisan1.main.activity.artisan.view.IManagementTeamView;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.ListVo;
import com.valretec.artisan1.main.been.Price;
import com.valretec.artisan1.main.been.ReturnTeam;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.WxPayVo;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.http.ArtisanContactService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.wxPay.GetPrepayIdTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class ManagementTeamPresenter {

    private static final String TAG="ManagementTeamPresenter";
    private AccountService accountService;
    private IManagementTeamView iManagementTeamView;
    private ArrayList<ReturnTeam> list;
    private ListVo listVo;
    /**
     * Selects which sub-list of the loaded ListVo is used: 1 is getListApplyVo, 2 is getListBidVo
     * and 3 is getListRejectVo. queryData sets it before the request, and it is read again each
     * time a contact check returns.
     */
    private int statu=1;
    /**
     * Counts the contact-check replies handled for the current load, one per setBought call.
     * goalSign holds the number of checks sent. The list reaches the view only when the two are
     * equal, and both go back to 0 afterwards.
     */
    private int sign=0;
    private int goalSign=0;
    /**
     * Used only in state 2. It counts bidders whose contact is bought, and uncallNum counts those
     * not bought or unknown. Both are reported through setCallData once every check is in, then
     * reset.
     */
    private int callNum;
    /**
     * When true, a successful price reply also calls finshPay on the view. actionClickWechat sets
     * it before paying.
     */
    private Boolean isPay=false;
    /**
     * Ids whose contacts a bulk purchase buys in paySuccess. allBuyPhone replaces it with a new
     * list, which drops any ids added earlier through addCustomerIdList.
     */
    private ArrayList<Integer> customerIdList;
    private Activity context;
    private int uncallNum=0;
    /**
     * 1 marks the last payment as a bulk purchase over customerIdList, and 2 marks a single
     * purchase for the customerId field. paySuccess switches on this value.
     */
    private int buyStatu=0;
    private int customerId;

    /**
     * Reply to queryArtisan, posted as message 2. On failure an empty message 2 is sent, so
     * actionShowArtisanDetail receives null as the response text.
     */
    private okhttp3.Callback queryArtisanCb = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Log.e("data","没网");
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            msg.what = 2;
            // The body is read here on the callback's thread. Only the resulting text crosses to
            // the handler inside the Bundle.
            data.putString("data", response.body().string());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Reply to queryPrice, posted as message 1204. KEY_RESULT tells setPrice whether a body is
     * present under KEY_MSG.
     */
    private okhttp3.Callback queryPriceCb = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();

            msg.what = 1204;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);

        }

        @Override
        public void onResponse(Response response) throws IOException {

            Message msg = Message.obtain();
            msg.what = 1204;
            Bundle data = new Bundle();

            data.putBoolean("KEY_RESULT", true);
            data.putString("KEY_MSG", response.body().string());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Reply to refuseJoin, posted as message 1203 for returnRefuse. On failure no "data" entry is
     * added, so returnRefuse parses null.
     */
    private okhttp3.Callback rejectJoinCb = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();

            msg.what = 1203;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);

        }

        @Override
        public void onResponse(Response response) throws IOException {

            Message msg = Message.obtain();
            msg.what = 1203;
            Bundle data = new Bundle();

            data.putBoolean("KEY_RESULT", true);
            data.putString("data", response.body().string());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Same layout as the reject callback, but for agreeJoin. It posts message 1202, which
     * returnArgee handles.
     */
    private okhttp3.Callback argeeJoinCb = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();

            msg.what = 1202;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);

        }

        @Override
        public void onResponse(Response response) throws IOException {

            Message msg = Message.obtain();
            msg.what = 1202;
            Bundle data = new Bundle();

            data.putBoolean("KEY_RESULT", true);
            data.putString("data", response.body().string());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Reply to queryData, posted as message 1201. setData reads KEY_RESULT and the raw reply text
     * stored under "data".
     */
    private okhttp3.Callback queryTeamCb = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();

            msg.what = 1201;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);

        }

        @Override
        public void onResponse(Response response) throws IOException {

            Message msg = Message.obtain();
            msg.what = 1201;
            Bundle data = new Bundle();

            data.putBoolean("KEY_RESULT", true);
            data.putString("data", response.body().string());
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };


    private IAWxPayContactView iaWxPayContactView;
    private ArtisanContactService artisanContactService;


    /**
     * Both services are created here, and list and customerIdList start empty. list is the empty
     * list the view receives whenever the selected group has no members.
     */
    public  ManagementTeamPresenter(Activity context,IManagementTeamView iManagementTeamView,IAWxPayContactView iaWxPayContactView){
        this.accountService=new AccountService(context);
        this.iManagementTeamView=iManagementTeamView;
        list=new ArrayList<ReturnTeam>();
        this.iaWxPayContactView=iaWxPayContactView;
        artisanContactService=new ArtisanContactService();
        customerIdList=new ArrayList<Integer>();
        this.context=context;
    }


    /**
     * Flag read by setPrice. When true, the next successful price reply also calls finshPay.
     */
    public void setIsPay(Boolean isPay) {
        this.isPay=isPay;
    }


    /**
     * Shows the progress dialog, which actionShowArtisanDetail dismisses when the reply arrives.
     */
    public void queryArtisan(String customerId){
        iManagementTeamView.showProgressDialog1();
        accountService.queryArtisan(customerId,queryArtisanCb);
    }

    /**
     * The fee is requested with the fixed argument "1". The reply reaches setPrice through message
     * 1204.
     */
    public void queryPrice(){
        accountService.findFeel("1",queryPriceCb);
    }

    /**
     * statu is stored before the request so that setData and the later contact checks all pick the
     * same sub-list. The progress dialog stays up until every check for that list has returned.
     */
    public void queryData(String id, String fightNo,int statu){
        Log.e("id",id);
        this.statu=statu;
        iManagementTeamView.showProgressDialog();
        accountService.queryData(id,queryTeamCb);
    }

    /**
     * The result reaches returnArgee through message 1202.
     */
    public void agreeJoin(String id,String fightNo,String bidCustomerId){
        accountService.argeeJoin(id,fightNo,bidCustomerId,argeeJoinCb);
    }

    /**
     * Records the purchase kind and the single target for paySuccess, then starts a WeChat payment
     * of price times num in fen; for example, price 500 and num 3 asks for 1500. With price 0 no
     * payment starts and the fee is queried instead. Because isPay is now true, setPrice then
     * calls finshPay.
     */
    public void actionClickWechat(int num,int price,int i,int customerId){
        this.buyStatu=i;
        this.customerId=customerId;
        isPay=true;
        Log.e("price",""+price);
        Log.e("num",""+num);
        if(price!=0){
            WxPayVo vo = new WxPayVo();
            vo.setBody("获取联系方式");
            vo.setTotal_fee(price*num);//注意单位为分
            vo.setSpbill_create_ip("127.0.0.1");
            GetPrepayIdTask task = new GetPrepayIdTask(iaWxPayContactView,vo);

            task.execute();
        }
        else{
            queryPrice();
        }


    }

    /**
     * Appends without checking for duplicates. The next allBuyPhone call replaces the whole list.
     */
    public void addCustomerIdList(int customerId) {
        this.customerIdList.add(customerId);
    }

    /**
     * The result reaches returnRefuse through message 1203.
     */
    public void refuseJoin(String id,String fightNo,String rejectCustomerId){
        accountService.rejectJoin(id,fightNo,rejectCustomerId,rejectJoinCb);
    }


    /**
     * The dialog from queryArtisan is hidden first, so it closes on every path. A null parse or a
     * failed status only shows a toast. Otherwise the result JSON becomes an Artisan, which is
     * passed to ArtisanDetailActivity under KEY_ARTISAN.
     */
    public void actionShowArtisanDetail(String sReturn) {

        iManagementTeamView.dismissProgressDialog();

        ServerReturn serverReturn=HttpUtil.parseServerReturn(sReturn);
        if(serverReturn==null||!HttpUtil.isStatusSuccess(serverReturn.getStatus())){
            iManagementTeamView.showToast("暂无数据，请稍后再试");
            return;
        }

        Artisan artisan = gson.fromJson(serverReturn.getResult(), Artisan.class);

        Intent intent = new Intent(context, ArtisanDetailActivity.class);
        intent.putExtra("KEY_ARTISAN", artisan);
        context.startActivity(intent);


    }


    /**
     * Bound to the main looper, so every handler method below runs on the UI thread, whichever
     * thread the OkHttp callback used. The `what` codes are those set by the callbacks in this
     * class.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1160:
                    receiveBuyArtisanContactSuccessResult(msg);
                    break;
                case 2:
                    actionShowArtisanDetail(msg.getData().getString("data"));
                    break;
                case 1204:
                    setPrice(msg);
                    break;
                case 1201:
                    setData(msg);
                    break;
                case 1202:
                    returnArgee(msg);
                    break;
                case 1203:
                    returnRefuse(msg);
                    break;
                case 1164:
                    receiveIsBoughtResult(msg);
                    break;


                default:
                    break;
            }

        }

    };

    /**
     * Shows the fee from the 1204 reply. A failed request skips everything except closing the
     * dialog. A parse error is caught and printed, so the view keeps its old price.
     */
    private void setPrice(Message msg){
        try{
            if(msg.getData()!=null&&msg.getData().getBoolean("KEY_RESULT")){
                String resultStr=msg.getData().getString("KEY_MSG");
                Log.d(TAG,"result:"+resultStr);

                ServerReturn serverReturn=HttpUtil.parseServerReturn(resultStr);
                Price price =gson.fromJson(serverReturn.getResult(), Price.class);
                Log.d(TAG,"result:"+price.getFree());
                iManagementTeamView.setPrice(price.getFree());
                if(isPay){
                    iManagementTeamView.finshPay();
                }


            }

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            iManagementTeamView.dismissProgressDialog();
        }

    }
    /**
     * Handles the reply to one paid contact purchase (1160). A bulk purchase gets one reply per
     * customer id, so each failed customer shows its own toast.
     */
    private void receiveBuyArtisanContactSuccessResult(Message msg){

        try{
            if(msg.getData()!=null&&msg.getData().getBoolean("KEY_RESULT")){
                String resultStr=msg.getData().getString("KEY_MSG");
                Log.d(TAG,"result:"+resultStr);

            }
            else{
                iManagementTeamView.showToast("获取联系方式失败，请稍后再试");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            iManagementTeamView.dismissProgressDialog();
        }
    }

    /**
     * Handles one contact-check reply (1164) from the batch that queryListBought started.
     */
    private void receiveIsBoughtResult(Message msg){

        try{
            if(msg.getData()!=null){
                String resultStr=msg.getData().getString("KEY_MSG");
                Log.d("1", "result:" + resultStr);
                // a failed check still counts, its artisan's flag left unknown
                Boolean isBought =msg.getData().getBoolean("KEY_RESULT")?gson.fromJson(resultStr, Boolean.class):null;

                // The reply updates whichever sub-list statu currently selects. setBought
                // increments sign so the batch can be counted.
                switch (statu){
                    case 1:
                        setBought(listVo.getListApplyVo(),msg.getData().getInt("KEY_ID"),isBought);
                        break;
                    case 2:
                       // Boolean.TRUE.equals treats both false and null (a failed check) as not
                       // bought, so both go to uncallNum.
                       if(Boolean.TRUE.equals(isBought)){
                           callNum++;
                       }
                        else{
                           uncallNum++;
                       }
                        setBought(listVo.getListBidVo(),msg.getData().getInt("KEY_ID"),isBought);
                        break;
                    case 3:
                        setBought(listVo.getListRejectVo(),msg.getData().getInt("KEY_ID"),isBought);
                        break;
                }
                // Only the last reply of a batch pushes the list. With 3 bidders, goalSign is 3
                // and the view is updated on the third reply.
                if(sign==goalSign){
                    switch (statu){
                        case 1:
                            iManagementTeamView.setAdapterList(listVo.getListApplyVo(),statu);
                            break;
                        case 2:
                            iManagementTeamView.setAdapterList(listVo.getListBidVo(),statu);
                            break;
                        case 3:
                            iManagementTeamView.setAdapterList(listVo.getListRejectVo(),statu);
                            break;
                    }

                }


            }

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {

            // Closes the dialog, reports the bought and not-bought counts, and resets all four
            // counters for the next load. For example, two bought and one not bought gives
            // setCallData("2","1"). Outside state 2 both counts stay 0.
            if(sign==goalSign){
                iManagementTeamView.dismissProgressDialog();
                sign=0;
                goalSign=0;
                iManagementTeamView.setCallData(""+callNum,""+uncallNum);
                callNum=0;
                uncallNum=0;
            }

        }


    }

    /**
     * Sets the flag on every entry with this id, so duplicate ids all get it. The reply is counted
     * once in sign even when no entry matches.
     */
    public void setBought(ArrayList<ReturnTeam> alist,int customerId,Boolean isBought) {
        for (ReturnTeam a : alist){
            if(a.getCustomerId()==customerId){
                a.setIsBought(isBought);
            }
        }
        sign++;
    }


    /**
     * Handles the team list reply (1201). A failed request, a null result or any exception shows
     * the no-data toast. The sentinel result text, or a result of two characters or fewer, shows
     * an empty list. Otherwise the JSON becomes listVo and the sub-list chosen by statu has its
     * contacts checked; an empty list is shown instead when that sub-list is null or empty.
     */
    public void setData(Message msg){


        try{
            if(msg.getData().getBoolean("KEY_RESULT")==true){
                ServerReturn serverReturn= HttpUtil.parseServerReturn(msg.getData().getString("data"));

                if(serverReturn.getResult()!=null){
                    if(!serverReturn.getResult().equals("暂未工匠报名")){

                        if(serverReturn.getResult().length()>2){
                            new TypeToken<ArrayList<ReturnTeam>>(){}.getType();
                            // listVo is kept in a field because receiveIsBoughtResult later writes
                            // the bought flags into its lists and hands them to the view.
                            listVo=gson.fromJson(serverReturn.getResult(),ListVo.class);
                            switch (statu){
                                case 1:
                                    if(listVo.getListApplyVo()!=null&&listVo.getListApplyVo().size()>0){
                                        // The dialog is left open here. receiveIsBoughtResult
                                        // closes it after the last check returns.
                                        queryListBought(listVo.getListApplyVo());
                                    }
                                    else{
                                        iManagementTeamView.setAdapterList(list,statu);
                                        iManagementTeamView.dismissProgressDialog();
                                    }

                                    break;
                                case 2:
                                    if(listVo.getListBidVo()!=null&&listVo.getListBidVo().size()>0){
                                        queryListBought(listVo.getListBidVo());
                                    }
                                    else{
                                        iManagementTeamView.setAdapterList(list,statu);
                                        iManagementTeamView.dismissProgressDialog();
                                    }

                                    break;
                                case 3:
                                    if(listVo.getListRejectVo()!=null&&listVo.getListRejectVo().size()>0){
                                        queryListBought(listVo.getListRejectVo());
                                    }
                                    else{
                                        iManagementTeamView.setAdapterList(list,statu);
                                        iManagementTeamView.dismissProgressDialog();
                                    }

                                    break;
                            }
                        }

                        else{
                            ArrayList<ReturnTeam> list=new ArrayList<ReturnTeam>();
                            iManagementTeamView.setAdapterList(list,statu);
                            iManagementTeamView.dismissProgressDialog();
                        }




                    }
                    else{
                        ArrayList<ReturnTeam> list=new ArrayList<ReturnTeam>();
                        iManagementTeamView.setAdapterList(list,statu);
                        iManagementTeamView.dismissProgressDialog();
                    }
                }

                else{
                    iManagementTeamView.showToast("暂无数据，请稍后再试");
                    iManagementTeamView.dismissProgressDialog();
                }

            }
            else{
                iManagementTeamView.showToast("暂无数据，请稍后再试");
                iManagementTeamView.dismissProgressDialog();
            }
        }catch(Exception e){
            iManagementTeamView.showToast("暂无数据，请稍后再试");
            iManagementTeamView.dismissProgressDialog();
        }
    }


    /**
     * Sends one check per entry and records the count in goalSign afterwards. Setting it after the
     * loop still works because replies are handled on the main thread, which stays busy in setData
     * until this returns, so no reply is counted before goalSign is set.
     */
    public void queryListBought(ArrayList<ReturnTeam> alist) {
        if(alist.size()!=0){
            for (ReturnTeam a : alist){
                isBought(a);
            }
            goalSign=alist.size();
        }
        else{
            iManagementTeamView.setAdapterList(list,statu);
            iManagementTeamView.dismissProgressDialog();
        }



    }

    /**
     * The reply goes to checkCallback, which carries the id back so setBought can match it.
     */
    public void isBought(ReturnTeam returnTeam){
        artisanContactService.isBoughtContact(returnTeam.getCustomerId(),checkCallback);
    }



    /**
     * Shows the success dialog or a toast, then requests a refresh in both cases so the list
     * reflects the change.
     */
    public void returnArgee(Message msg){
       String sReturn = msg.getData().getString("data");
        ServerReturn serverReturn=HttpUtil.parseServerReturn(sReturn);
        if(serverReturn!=null&&HttpUtil.isStatusSuccess(serverReturn.getStatus())){
            iManagementTeamView.successDialog("操作成功！","\t\t 请尽快联系小伙伴，可别让他等久了哦~","");
        }
        else{
            iManagementTeamView.showToast("暂无数据，请稍后再试");
        }
        iManagementTeamView.refresh();
        Log.e("返回",""+sReturn);
    }

    /**
     * Same as returnArgee, except the refresh is requested before the dialog or toast.
     */
    public void returnRefuse(Message msg){
        String sReturn = msg.getData().getString("data");
        ServerReturn serverReturn=HttpUtil.parseServerReturn(sReturn);
        iManagementTeamView.refresh();
        if(serverReturn!=null&&HttpUtil.isStatusSuccess(serverReturn.getStatus())){
            iManagementTeamView.successDialog("操作成功！","\t\t 别灰心，还有更多的小伙伴等着您~","");
        }
        else{
            iManagementTeamView.showToast("暂无数据，请稍后再试");
        }
        Log.e("返回",""+sReturn);
    }

    /**
     * Posts the contact-check reply as 1164. KEY_ID is parsed from the first form field of the
     * request, and setBought matches it against getCustomerId(). KEY_RESULT is true only when the
     * status succeeds, with the result text under KEY_MSG.
     */
    private okhttp3.Callback checkCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();

            msg.what = 1164;
            Bundle data = new Bundle();
            data.putInt("KEY_ID", Integer.parseInt(((FormBody) request.body()).value(0)));

            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);


            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1164;
            Bundle data = new Bundle();
            data.putInt("KEY_ID", Integer.parseInt(((FormBody) response.request().body()).value(0)));
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            Log.d("", "serverReturn:" + serverReturn);
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                //服务器正常返回
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());

            } else {
                if (serverReturn != null) {
                    data.putBoolean("KEY_RESULT", false);
                    Log.d("", "result结果:" + serverReturn.getResult());
                } else {
                    data.putBoolean("KEY_RESULT", false);
                }
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Handles the reply to each buyArtisanContact call, posted as 1160. It uses the same
     * KEY_RESULT and KEY_MSG layout as checkCallback, but carries no id.
     */
    private okhttp3.Callback paySuccessCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();

            msg.what = 1160;
            Bundle data = new Bundle();

            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);


            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1160;
            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            Log.d(TAG,"serverReturn:"+serverReturn);
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                //服务器正常返回
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());

            } else {
                if (serverReturn != null) {
                    data.putBoolean("KEY_RESULT", false);
                    Log.d(TAG,"result结果:"+serverReturn.getResult());
                } else {
                    data.putBoolean("KEY_RESULT", false);
                }
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * One parser shared by every handler method, all of which run on the main thread.
     */
    private Gson gson=new Gson();


    /**
     * Counts entries not yet bought (isBought null or false), collects their ids for paySuccess
     * and opens the confirmation popup. For example, flags true, null and false give num 2.
     */
    public void allBuyPhone(int price, ArrayList<ReturnTeam> notificationList) {

        customerIdList=new ArrayList<Integer>();

        int num=0;
        for (ReturnTeam a : notificationList){
            if(a.getIsBought()==null||!a.getIsBought()){
                customerIdList.add(a.getCustomerId());
                num++;
            }

        }
        Log.e("num",""+num);
        buyAllWindow(num,price,1,0);
    }


    /**
     * Opens a full-screen popup showing the count, the unit price and the total, converted from
     * fen to yuan by multiplying by 0.01. For example, price 500 and num 3 show 5.0 and 15.0元.
     * Confirm closes the popup and always starts a bulk payment through actionClickWechat(num,
     * price, 1, 0); the cancel image only closes it.
     */
    public void buyAllWindow(int num,int price,int i,int customerId){
        //获取弹框的组件

        View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_calculation, null);

        PopupWindow popupWindow;

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable, even one without a bitmap, lets the popup close on outside
        // touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

        TextView Tv_not_open = (TextView)popupView.findViewById(R.id.Tv_not_open);

        Tv_not_open.setText(""+num);

        TextView Tv_unit_price = (TextView)popupView.findViewById(R.id.Tv_unit_price);
        Tv_unit_price.setText(""+price*0.01);

        TextView Tv_unit_price_num = (TextView)popupView.findViewById(R.id.Tv_unit_price_num);
        Tv_unit_price_num.setText(price*num*0.01+"元");

        View button = popupView.findViewById(R.id.btn1);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionClickWechat(num,price,1,0);
            }
        });

        ImageView btnCancel02 = (ImageView)popupView.findViewById(R.id.btnCancel02);
        btnCancel02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Anchored on the Activity's viewMain view and centred on the screen.
        popupWindow.showAtLocation((View) context.findViewById(R.id.viewMain), Gravity.CENTER, 0, 0);

    }


    /**
     * Called after payment. buyStatu 1 buys every id in customerIdList with one request each, and
     * buyStatu 2 buys the single customerId stored by actionClickWechat. Any other value does
     * nothing.
     */
    public void paySuccess() {

        switch (buyStatu){
            case 1:
                for (int customerId : customerIdList) {
                    artisanContactService.buyArtisanContact(customerId, paySuccessCallback);
                }
                break;
            case 2:
                payOneSuccess(customerId);
                break;
        }

    }

    /**
     * Each purchase reply reaches receiveBuyArtisanContactSuccessResult through message 1160.
     */
    public void payOneSuccess(int customerId){
        artisanContactService.buyArtisanContact(customerId, paySuccessCallback);
    }
}
