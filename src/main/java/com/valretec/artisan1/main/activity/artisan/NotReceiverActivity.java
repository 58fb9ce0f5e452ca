/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more, and lets each row
 * cancel the order, dial a number the server returns, or confirm receipt. Requests run on new
 * threads through HttpUtil.postData. Their okhttp callbacks parse a ServerReturn and send message
 * codes to mHandler, which works on the main thread: it merges the latest page (rlist) into the
 * shown list, dials, or reloads from page 1 after a cancel or confirm. Paging state (pageNum,
 * pageLeng) is shared. Refresh resets it to 1 and 10, load-more increments pageNum, and a failed
 * load-more decrements it again.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.N0ReceiverEntity;
import com.valretec.artisan1.main.been.OperationEntity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.TOrderActionVo;
import com.valretec.artisan1.main.been.TOrderSeries;
import com.valretec.artisan1.main.been.TShopVo;
import com.valretec.artisan1.main.service.ImageLoaderUtil;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.LoadMoreUtil;
import com.valretec.artisan1.main.util.LoadMoresHandler;
import com.valretec.artisan1.main.util.PtrClassicDefaultHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotReceiverActivity extends Activity {
    /**
     * Reassigned by getView to the entity of the row being built, so it holds whichever row was
     * drawn last, not a selected order.
     */
    N0ReceiverEntity mN0ReceiverEntity;
    /**
     * Like mb1, these point at the buttons of the row most recently inflated, because every
     * getView call overwrites them.
     */
    Button mb,cancel;
    Button mb1;
    /**
     * Paths appended to Constant1.BASE_URL. CANCE and INDENT share a path; INDENT is what
     * setindent posts to, CANCEL backs the row cancel button, CONFRIM the confirm dialog and
     * NOTRECEIVER the list request.
     */
    public static final String CANCE ="/front/tshop/order/pressOrder.do?";
    public static final String INDENTDETAIL ="/front/tshop/order/get.do?";
    public static final String NOTRECEIVER="/front/tshop/order/listMy.do?";
    public static final String CANCEL="/front/tshop/order/exitOrder.do?";
    public static final String INDENT="/front/tshop/order/pressOrder.do?";
    public static final String CONFRIM="/front/tshop/order/confirmOrder.do?";
    TShopVo mTShopVo;
    /**
     * Backing list the adapter shows; it grows across pages, while rlist holds only the page most
     * recently received.
     */
    private List<N0ReceiverEntity> list;//设置信息列表
    myadapter adapter;
    /**
     * Turns each row's createDate milliseconds into text in getView.
     */
    SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private ImageLoaderUtil imageLoaderUtil = null;
    private HttpUtil httpUtil = null;
    boolean open=false;

    private PtrFrameLayout mPtrFrameLayout = null;
    private LoadMoreListViewContainer loadMoreListViewContainer = null;

    /**
     * 1-based page index sent to the list endpoint; pageLeng is reset to 10 everywhere it is
     * assigned.
     */
    private int pageNum;//页码
    private int pageLeng;//每页长度
    private ListView listview;

    private long createDate;
    private Timer mtimer;
    /**
     * Written by updateEntity and read by message 6 in mHandler; iniView starts it at 2.
     */
    private int status;
    /**
     * Sent as the "status" parameter of the list request; no code in this class assigns it, so it
     * carries the int default 0.
     */
    private int status1;
    private List<N0ReceiverEntity> rlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // iniView must run before setData, since setData relies on httpUtil and rlist, which
        // iniView creates; the delayed autoRefresh set up there reaches setData a second time
        // through onRefreshBegin.
        setContentView(R.layout.activity_not_receiver);
        //加载头部布局
        iniView();
        setData();
    }

    /**
     * 更新订单及商铺信息实体内容
     * @param mOperationEntity
     */
    private void updateEntity(OperationEntity mOperationEntity) {
        // Only the last action is ever read: for n actions the loop sends message 6 n times, each
        // with that last action's status and date, and for an empty list it sends nothing.
        List<TOrderActionVo> orderActionVosList = mOperationEntity.getActionVos();
        mTShopVo = mOperationEntity.getShopVo();
        for (int i = 0; i < orderActionVosList.size(); i++) {
            TOrderActionVo mTOrderActionVo = orderActionVosList.get(orderActionVosList.size()-1);
            status = mTOrderActionVo.getStatus();
            createDate = mTOrderActionVo.getCreateDate();
            mHandler.sendEmptyMessage(6);
        }
    }

    //处理返回的订单信息
    private okhttp3.Callback callback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn serverReturn = httpUtil.parseServerReturn(response.body().string());

            if (serverReturn != null && httpUtil.isStatusSuccess(serverReturn.getStatus())) {
                if (serverReturn.getResult() != null){
                    Gson gson = new Gson();
                    OperationEntity mOperationEntity = gson.fromJson(serverReturn.getResult(), OperationEntity.class);
                    updateEntity(mOperationEntity);
                }
            }
        }
    };
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Starts at page 1 with 10 rows per page and status 2 before any request is made.
     */
    private void iniView() {
        pageNum = 1;
        pageLeng = 10;
        status = 2;
        View btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        imageLoaderUtil = new ImageLoaderUtil();
        list = new ArrayList<>();
        rlist = new ArrayList<>();
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the spacer header added below, so order k sits at position k+1;
                // the check turns away the header and anything past the last order. Example:
                // tapping the first order gives position 1, which reads list.get(0).
                if (position < 1 || position > list.size()) {
                    return;
                }
                N0ReceiverEntity n0ReceiverEntity = list.get(position-1);
                Integer shopId = n0ReceiverEntity.getShopId();
                Log.d("orderId",  "id" + n0ReceiverEntity.toString());
                SharedPreferences sharedPreferences = getSharedPreferences("orderId", Context.MODE_PRIVATE);
                // commit writes both ids synchronously before the next screen starts, and the
                // intent extra "orde" carries the shop id, not the order id.
                sharedPreferences.edit().putInt("orderId", n0ReceiverEntity.getId()).putInt("shopId", shopId).commit();
                Intent intent = new Intent(NotReceiverActivity.this,ReceiverActivity.class);
                intent.putExtra("orde",shopId);
                startActivity(intent);
            }

        });
        adapter = new myadapter(this, list);
        listview.setAdapter(adapter);
        httpUtil = new HttpUtil();

        //设置下拉刷新与上拉加载更多
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrame);
        // Keeps the refresh header visible for at least 500 ms even when the response is faster.
        mPtrFrameLayout.setLoadingMinTime(500);
        PtrClassicDefaultHeader materialHeader = new PtrClassicDefaultHeader(this);
        mPtrFrameLayout.setHeaderView(materialHeader);
        mPtrFrameLayout.addPtrUIHandler(materialHeader);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh starts again from page 1, so message 1 replaces the shown list rather
                // than appending to it.
                pageNum = 1;
                pageLeng = 10;
                rlist.clear();
                //加载订单列表
                setData();
            }
        });
        // header margin
        View headerMarginView = new View(this);
        // -1 is MATCH_PARENT; this 20 dp spacer is the header that shifts item click positions by
        // one.
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(-1, LocalDisplay.dp2px(20)));
        listview.addHeaderView(headerMarginView);
        // footer margin
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);
        //定义上拉加载更多样式
        LoadMoresHandler customMoreView = new LoadMoresHandler(this) {
            @Override
            public void onLoading(LoadMoreContainer container) {
                //请求网络
                pageNum++;
                // pageNum is already incremented when the thread reads it, so the request asks for
                // the next page; mycallback.onFailure undoes the increment.
                setData();
                setVisibility(View.VISIBLE);
            }
        };
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LocalDisplay.dp2px(80));
        customMoreView.setLayoutParams(lp);
        loadMoreListViewContainer.setLoadMoreView(customMoreView);
        loadMoreListViewContainer.setLoadMoreUIHandler(customMoreView);
        // Starts the first refresh 150 ms after setup, giving the layout time to be measured
        // before the header animates.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);
    }
    /**
     * Clears the previous page and posts pageNum, pageLeng and status1 from a new thread, reading
     * the fields when the thread runs rather than when the method is called; the reply goes to
     * mycallback.
     */
    public void setData()
    {
        rlist.clear();
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("pageNum", String.valueOf(pageNum));
                paramsMap.put("pageLeng", String.valueOf(pageLeng));
                paramsMap.put("status", String.valueOf(status1));
                httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(NOTRECEIVER).toString(), paramsMap, mycallback);
            }
        }.start();

    }
    @Override
    protected void onResume() {

        super.onResume();
    }
    /**
     * Posts the order id to the INDENT path; cancelscallback treats the returned result string as
     * a phone number.
     */
    public void setindent(final Integer id)
    {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("id", String.valueOf(id));
                httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(INDENT).toString(), paramsMap, cancelscallback);
            }
        }.start();
    }
    /**
     * Sends the result string to mHandler as message 3 under the key "value"; failures,
     * unsuccessful statuses and null results send nothing.
     */
    private okhttp3.Callback cancelscallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn serverReturn = httpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && httpUtil.isStatusSuccess(serverReturn.getStatus())) {
                if (serverReturn.getResult() != null)
                {
                    String va = serverReturn.getResult();
                    Message message = new Message();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("value", va);
                    message.setData(mBundle);
                    message.what = 3;
                    mHandler.sendMessage(message);
                }
            }
        }
    };
    /**
     * Handles list pages; in every branch that sends message 1 it has first put the new page in
     * rlist.
     */
    private okhttp3.Callback mycallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Clears the refresh spinner, then for a failed load-more steps pageNum back
                    // so the same page is asked for again. Example: a failed request for page 3
                    // leaves pageNum at 2, and the next load-more increments it back to 3.
                    mPtrFrameLayout.refreshComplete();
                    if (pageNum > 1) {
                        pageNum--;
                        loadMoreListViewContainer.loadMoreFinish(false, true);
                    }
                }
            });
        }

        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn serverReturn = httpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && httpUtil.isStatusSuccess(serverReturn.getStatus()) && serverReturn.getResult() != null) {
                // An empty string or "[]" still yields message 1 with an empty rlist, so the
                // handler and LoadMoreUtil run for a page with no orders.
                if (!serverReturn.getResult().equals("[]") && !serverReturn.getResult().isEmpty()) {
                    Gson gson = new Gson();
                    try {
                        JSONArray array = new JSONArray(serverReturn.getResult());
                        Type type = new TypeToken<ArrayList<N0ReceiverEntity>>() {
                        }.getType();
                        // rlist is replaced with a new list from the whole array; the per-element
                        // loop below only reads each order's series entries. A JSONException skips
                        // message 1.
                        rlist = gson.fromJson(serverReturn.getResult(), type);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject mObject = (JSONObject) array.get(i);
                            N0ReceiverEntity mReceiverEntity = gson.fromJson(mObject.toString(), N0ReceiverEntity.class);
                            List<TOrderSeries> mTordelist = mReceiverEntity.getSeriesVos();
                            for (int j = 0; j < mTordelist.size(); j++) {
                                TOrderSeries mT = mTordelist.get(j);
                                mT.getShopOrderId();

                            }
                        }
                        mHandler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    rlist = new ArrayList<>();

                    mHandler.sendEmptyMessage(1);

                }
            }
        }
    };
    /**
     * Sends the cancel result to mHandler as message 4; only a non-null result on a successful
     * status reaches the handler.
     */
    private okhttp3.Callback cancelcallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn serverReturn = httpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && httpUtil.isStatusSuccess(serverReturn.getStatus())) {
                if (serverReturn.getResult() != null)
                {
                    String va = serverReturn.getResult();
                    Message message = new Message();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("value", va);
                    message.setData(mBundle);
                    message.what = 4;
                    mHandler.sendMessage(message);

                }
            }
        }
    };
    /**
     * Created with the activity on the main thread, so its messages run there: 1 a page has
     * arrived, 2 receipt confirmed, 3 dial, 4 cancel result, 5 redraw, 6 a status from
     * updateEntity.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // LoadMoreUtil is given only the newly received page and its number, before
                    // that page is merged into list.
                    LoadMoreUtil.setLoadMoreStatus2(mPtrFrameLayout, loadMoreListViewContainer, rlist, pageNum);

                    if (pageNum == 1) {
                        // list gets its own copy, so rlist.clear() in setData or onRefreshBegin
                        // does not empty the list the adapter shows.
                        list = new ArrayList<>(rlist);
                    } else {
                        // A later page is appended. Example: page 2 with 10 orders grows a 10-row
                        // list to 20.
                        list.addAll(rlist);
                    }
                    if (adapter == null) {
                        adapter = new myadapter(NotReceiverActivity.this, list);

                        listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Needed because list may have been replaced with a new object above, and
                        // the adapter would otherwise keep drawing the old one.
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 5:

                    adapter.notifyDataSetChanged();
                    break;
                case 6:
                    if (status == 0) {


                    } else if (status == 1) {

                    } else if (status == 2) {

                    } else if (status == 3) {

                    } else if (status == 4) {

                    } else if (status == 5) {

                    } else if (status == 6) {

                    } else if (status == 7) {

                    }


                    break;
                case 2: {

                    // After a confirmed receipt the list reloads from page 1 and a toast reports
                    // success.
                    pageNum = 1;
                    pageLeng = 10;
                    rlist.clear();
                    setData();
                    Toast.makeText(NotReceiverActivity.this,"确认收货成功",Toast.LENGTH_SHORT).show();
                }
                break;
                case 3:
                    String value = msg.getData().getString("value");

                    if (value!=null)
                    {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself; NEW_TASK is added to the intent.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    //打电话
                    break;
                case 4:
                    String result = msg.getData().getString("value");

                    // result is non-null here, because cancelcallback sends message 4 only for a
                    // non-null result; only the exact string "true" counts as a cancel that
                    // worked, and any other value shows the failure toast.
                    if (result.equals("true"))
                    {
                        pageNum = 1;
                        pageLeng = 10;
                        rlist.clear();
                        setData();

                        Toast.makeText(NotReceiverActivity.this,"取消订单成功",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(NotReceiverActivity.this,"取消订单失败",Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;

            }
        }

    };
    /**
     * Any non-null result on a successful status counts as confirmed; its content is not inspected
     * before message 2 is sent.
     */
    private okhttp3.Callback confircallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn serverReturn = httpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && httpUtil.isStatusSuccess(serverReturn.getStatus())) {
                if (serverReturn.getResult() != null) {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }
    };

    /**
     * Builds one row per order and also serves as the click listener for each row's confirm
     * button, which finds its order through the view tag.
     */
    public class myadapter extends BaseAdapter implements View.OnClickListener {

        private LayoutInflater inflater;
        private Context mContext;
        private List<N0ReceiverEntity> mlist;

        public myadapter(Context context, List<N0ReceiverEntity> list) {
            inflater = LayoutInflater.from(context);
            // Keeps the caller's list reference, not a copy, so changes to that list show after
            // notifyDataSetChanged.
            mlist = list;
        }

        /**
         * 更新数据源
         *
         * @param lists
         */
        public void setList(List<N0ReceiverEntity> lists) {
            // Only swaps the reference; the caller must call notifyDataSetChanged for the rows to
            // redraw.
            mlist = lists;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the adapter position, which excludes the header spacer.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so buttons start
            // from their layout visibility and listeners are never carried over from another
            // order.
            convertView = inflater.inflate(R.layout.item_myada, null);
            ImageView logo = (ImageView) convertView.findViewById(R.id.imageView32);
            TextView storename = (TextView) convertView.findViewById(R.id.store);
            TextView nores = (TextView) convertView.findViewById(R.id.jiedan);
            TextView yunmoney = (TextView) convertView.findViewById(R.id.textView44);
            TextView money = (TextView) convertView.findViewById(R.id.textView30);
            TextView bianhao = (TextView) convertView.findViewById(R.id.ratingBar8);
            mb = (Button) convertView.findViewById(R.id.button6);
            cancel = (Button)convertView.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // position here is the adapter position with no header offset, and it
                            // is read from the activity's list on a background thread when the
                            // button is clicked.
                            N0ReceiverEntity mN0ReceiverEntity = list.get(position);
                            Map<String, String> paramsMap = new HashMap<>();
                            paramsMap.put("orderId", String.valueOf(mN0ReceiverEntity.getId()));
                            httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(CANCEL).toString(), paramsMap, cancelcallback);
                        }
                    }.start();
                }
            });

            mb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int va = position;
                    // Looks up the order for this row and asks the server for the number that
                    // message 3 will dial.
                    N0ReceiverEntity mN0ReceiverEntity = list.get(va);
                    Integer id = mN0ReceiverEntity.getId();
                    setindent(id);
                }
            });
            mb1 = (Button) convertView.findViewById(R.id.button7);
            mb1.setOnClickListener(this);
            //取当前订单
            mN0ReceiverEntity = mlist.get(position);
            // The order id travels in the button tag so the shared onClick knows which order to
            // confirm.
            mb1.setTag(mN0ReceiverEntity.getId());
            TShopVo mTshopvp = mN0ReceiverEntity.getShopVo();
            storename.setText(mTshopvp.getName());
            List<TOrderActionVo> morderlist = mN0ReceiverEntity.getActionVos();
            // The current state is the last entry of the order's action list. Status 0 reads
            // placed, 1 paid and 2 accepted by the merchant; only status 2 hides cancel and shows
            // the dial and confirm buttons.
            TOrderActionVo mTOrderActionVo = morderlist.get(morderlist.size() - 1);
            int orderStatus = mTOrderActionVo.getStatus();
            if (orderStatus == 0) {
                nores.setText("下单成功");
            } else if (orderStatus == 1) {
                nores.setText("买家付款");
            } else if (orderStatus == 2) {
                cancel.setVisibility(View.GONE);
                mb.setVisibility(View.VISIBLE);
                mb1.setVisibility(View.VISIBLE);
                nores.setText("商家已接单");
            }
            // A null amount shows as "￥0", and a null points value likewise shows as 0.
            if (mN0ReceiverEntity.getMoney() != null) {
                yunmoney.setText("￥" + mN0ReceiverEntity.getMoney());
            } else {
                yunmoney.setText("￥0");
            }
            if (mN0ReceiverEntity.getRebackIntegral() != null) {

                money.setText("返积分" + mN0ReceiverEntity.getRebackIntegral());
            } else {
                money.setText("返积分0");
            }
            bianhao.setText("" + mN0ReceiverEntity.getCreateDate());
            // Logo URL is BASE_URL + "/uploadfile/tShop/info/" + the shop's logo file name.
            imageLoaderUtil.loadImg(new StringBuffer().append(Constant1.BASE_URL).append("/uploadfile/tShop/info/").append(mTshopvp.getLogo()).toString(), logo, ImageLoaderUtil.optionsBig);
            long createDate = mN0ReceiverEntity.getCreateDate();
            // The createDate milliseconds are formatted as yyyy-MM-dd HH:mm:ss, and this text
            // replaces the raw number set a few lines above.
            Date date = new Date(createDate);
            String va = sdf.format(date);
            bianhao.setText(""+va);
            return convertView;
        }

        @Override
        public void onClick(View v) {

            // Asks for confirmation first; the positive slot is labelled "取消" (cancel) and does
            // nothing, while the negative slot, labelled "确定" (OK), sends the confirm request.
            switch (v.getId()) {
                case R.id.button7:
                    final Integer id = (Integer) v.getTag();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(NotReceiverActivity.this);
                    alertDialog.setTitle("提示");
                    alertDialog.setMessage("确认商品已送达？");
                    alertDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });
                    alertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i("TAG", "tag" + id);
                            Map<String, String> paramsMap = new HashMap<>();
                            // The id captured from the tag when the row was clicked is sent as
                            // orderId, and confircallback turns a successful reply into message 2.
                            paramsMap.put("orderId", String.valueOf(id));

                            httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(CONFRIM).toString(), paramsMap, confircallback);
                        }
                    });
                    alertDialog.show();

                    break;
                default:
                    break;
            }
        }

    }
}
