/*
 * Shows a paged, pull-to-refresh list of orders requested with status 1 and lets the user act on
 * each row: open navigation to the contact address, confirm the order, cancel it, or mark it
 * delivered. Each request goes through httpUtil with an okhttp3 callback, and each callback parses
 * a ServerReturn and forwards the outcome to mHandler as a message (1 list page, 2 confirm, 3
 * cancel, 4 delivery), so list and button changes happen on the handler's thread. The refresh,
 * load-more and message-1 paths share pageNum, list and rlist. The row button fields are
 * reassigned every time a row is bound.
 */
package com.valretec.artisan1.main.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.Nav3CustomerActivity;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.been.N0ReceiverEntity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.TOrderActionVo;
import com.valretec.artisan1.main.been.TOrderSeries;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.LoadMoreUtil;
import com.valretec.artisan1.main.util.LoadMoresHandler;
import com.valretec.artisan1.main.util.PtrClassicDefaultHeader;
import com.google.gson.Gson;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketContentFragment1 extends Fragment {
    private ListView listview;

    /**
     * Backing list for the adapter. This same object is handed to myadapter, so adding to or
     * clearing it changes what the ListView shows once notifyDataSetChanged runs. Pages accumulate
     * here.
     */
    private List<N0ReceiverEntity> list;
    /**
     * Holds only the most recent page delivered by message 1. It is also cleared before each
     * request.
     */
    private List<N0ReceiverEntity> rlist;
    private myadapter adapter;
    /**
     * pageNum is the 1-based page index sent to the server. pageLeng is the page size, reset to 10
     * on every refresh.
     */
    private int pageNum, pageLeng;
    /**
     * Sent as the "status" filter and only ever set to 1, in initview. The local named status
     * inside getView shadows it and is unrelated.
     */
    private int status;
    /**
     * getView overwrites these for every row it binds, so outside a click they refer to the
     * buttons of whichever row was bound last. deliverBut is the delivery button that was actually
     * pressed, so it can be re-enabled when message 4 fails.
     */
    Button quxiao, but1, but3, deliverBut;
    Button confirm, cacel;
    /**
     * Written during row binding with the last action's shopOrderId and read by setdataa as the
     * orderId for the CANCEL request.
     */
    Integer shopid;
    /**
     * Endpoint paths appended to Constant1.BASE_URL. Each ends in "?" and is posted with a
     * parameter map.
     */
    public static final String NO_EVALUATE = "/front/customer/shop/order/listMy.do?";
    public static final String CANCEL = "/front/tshop/order/exitOrder.do?";
    public static final String SCURESS = "/front/customer/shop/order/updateDistribu.do?";
    public static final String CANCELS = "/front/customer/shop/order/exitOrder.do?";
    public static final String CONFIRM = "/front/customer/shop/order/catChOrder.do?";
    /**
     * Shared formatter, used only from getView to render each order's createDate in the device's
     * default time zone.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private HttpUtil httpUtil = null;
    private PtrFrameLayout mPtrFrameLayout = null;
    private LoadMoreListViewContainer loadMoreListViewContainer = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout's own layout params are not applied until
        // the fragment attaches the view.
        View view = inflater.inflate(R.layout.fragment_marketcontent1, null);

        initview(view);
        return view;
    }

    private void initview(View view) {
        // Paging state starts at page 1 of 10 rows. Message 1 replaces the list, rather than
        // appending, only while pageNum is 1.
        pageNum = 1;
        pageLeng = 10;
        status = 1;
        list = new ArrayList<>();
        rlist = new ArrayList<>();

        listview = (ListView) view.findViewById(R.id.listview1);
        // The adapter must exist before any message 1 arrives. The handler falls back to creating
        // one only if it is null.
        adapter = new myadapter(getActivity(), list);
        listview.setAdapter(adapter);
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptrFrame);

        // header
        mPtrFrameLayout.setLoadingMinTime(500);
        // The classic header is both the visible header and a UI handler, so it receives pull and
        // refresh state changes. A refresh stays visible for at least 500 ms.
        PtrClassicDefaultHeader materialHeader = new PtrClassicDefaultHeader(getActivity());
        mPtrFrameLayout.setHeaderView(materialHeader);
        mPtrFrameLayout.addPtrUIHandler(materialHeader);

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list can no longer scroll up, that is,
                // when it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts from page 1, so the next message 1 replaces the whole list
                // instead of appending to it.
                pageNum = 1;
                pageLeng = 10;
                rlist.clear();
                setdata();
            }
        });

        // 列表顶部间距
        View headerMarginView = new View(getActivity());
        // The width of -1 is MATCH_PARENT. This empty 20 dp header adds top spacing. The ListView
        // wraps the adapter, so positions passed to getView do not count this header.
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(-1, LocalDisplay.dp2px(20)));
        listview.addHeaderView(headerMarginView);

        loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.loadMoreListViewContainer);
        // Load-more fires when the list reaches its bottom and requests the next page. The
        // load-more view is 80 dp tall.
        LoadMoresHandler customMoreView = new LoadMoresHandler(getActivity()) {
            @Override
            public void onLoading(LoadMoreContainer container) {
                // The page index is advanced before the request. If the request fails, mycallback
                // steps it back, so a failed page 2 leaves pageNum at 1 and the next load-more
                // asks for page 2 again.
                pageNum++;
                setdata();
                setVisibility(View.VISIBLE);
            }
        };

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.WRAP_CONTENT, LocalDisplay.dp2px(80));
        customMoreView.setLayoutParams(lp);

        loadMoreListViewContainer.setLoadMoreView(customMoreView);
        loadMoreListViewContainer.setLoadMoreUIHandler(customMoreView);
        // After 150 ms, autoRefresh runs onRefreshBegin, which calls setdata again. Together with
        // the direct call below, page 1 is requested twice at startup.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);

        // httpUtil has to be created before setdata runs, because the worker thread dereferences
        // it immediately.
        httpUtil = new HttpUtil();
        setdata();
    }

    /**
     * Posts pageNum, pageLeng and status to the list endpoint. The parsed page reaches the list
     * only through mycallback and message 1.
     */
    public void setdata() {
        rlist.clear();
        // The thread reads pageNum and pageLeng when it runs, not when setdata is called, so an
        // increment made in between is what gets sent.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("pageNum", String.valueOf(pageNum));
                paramsMap.put("pageLeng", String.valueOf(pageLeng));
                paramsMap.put("status", String.valueOf(status));
                httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(NO_EVALUATE).toString(), paramsMap, mycallback);
            }
        }.start();
    }

    /**
     * Cancels by the row entity's id, sent as orderId to CANCELS. The reply comes back as message
     * 3, which shows a notice and reloads.
     */
    private void cancel(Integer id) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("orderId", String.valueOf(id));
                httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(CANCELS).toString(), paramsMap, cancelscallback);
            }
        }.start();
    }

    /**
     * Marks an order delivered by sending the entity id as "id" to SCURESS. The reply comes back
     * as message 4.
     */
    private void setscuress(Integer id) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("id", String.valueOf(id));
                httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(SCURESS).toString(), paramsMap, suresscallback);
            }
        }.start();
    }

    /**
     * Binds one N0ReceiverEntity per row: its status buttons, its product lines, and its contact
     * and date texts.
     */
    class myadapter extends BaseAdapter {
        List<N0ReceiverEntity> list;
        private LayoutInflater inflater;

        /**
         * Swaps the list the adapter reads from. The handler passes the same list object it
         * already holds.
         */
        public void setList(List<N0ReceiverEntity> list) {
            this.list = list;
        }

        public myadapter(Context context, List<N0ReceiverEntity> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored. Product lines are
            // added to linearLayout below, so reusing a row would pile up lines from earlier
            // bindings.
            View view = inflater.inflate(R.layout.item_marketcontent1, null);
            TextView idCard = (TextView) view.findViewById(R.id.idCard);
            final TextView tvrece = (TextView) view.findViewById(R.id.tvrece);
            final TextView time = (TextView) view.findViewById(R.id.time);
            final TextView dingdanhao = (TextView) view.findViewById(R.id.dingdanhao);
            final TextView name = (TextView) view.findViewById(R.id.name);
            final TextView six = (TextView) view.findViewById(R.id.six);
            final TextView phone = (TextView) view.findViewById(R.id.phone);
            final TextView txtAddress = (TextView) view.findViewById(R.id.txtAddress);
            final TextView zong = (TextView) view.findViewById(R.id.zong);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            N0ReceiverEntity mN0ReceiverEntity = list.get(position);
            zong.setText(mN0ReceiverEntity.getMoney() + "");
            // Opens Nav3CustomerActivity with an ArtisanProject, serialized to JSON under
            // "KEY_ORDER", that carries the order's contact latitude, longitude and address.
            but1 = (Button) view.findViewById(R.id.but1);
            but1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    N0ReceiverEntity  mN0ReceiverEntity = list.get(position);
                    double longitude = mN0ReceiverEntity.getContactLon();
                    double latitude = mN0ReceiverEntity.getContactLat();
                    Intent intent = new Intent(getActivity(), Nav3CustomerActivity.class);
                    ArtisanProject mArtisanProject = new ArtisanProject();
                    mArtisanProject.setLat(latitude);
                    mArtisanProject.setLon(longitude);
                    mArtisanProject.setAddress(mN0ReceiverEntity.getContactAddress());
                    intent.putExtra("KEY_ORDER", new Gson().toJson(mArtisanProject));
                    startActivity(intent);
                }
            });
            // Cancels this row's order by its entity id through cancel().
            quxiao = (Button) view.findViewById(R.id.quxiao);
            quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int va = position;
                    N0ReceiverEntity mN0ReceiverEntity = list.get(va);
                    Integer id = mN0ReceiverEntity.getId();
                    cancel(id);
                }
            });
            // Disables the pressed button first so it cannot be tapped again while the delivery
            // request is pending. Message 4 re-enables it only on a non-"true" reply.
            but3 = (Button) view.findViewById(R.id.but3);
            but3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deliverBut = (Button) v;
                    deliverBut.setEnabled(false);
                    int va = position;
                    N0ReceiverEntity mN0ReceiverEntity = list.get(va);
                    Integer id = mN0ReceiverEntity.getId();
                    setscuress(id);
                }
            });
            final List<TOrderActionVo> mTOrderlist = mN0ReceiverEntity.getActionVos();
            confirm = (Button) view.findViewById(R.id.confirm);
            cacel = (Button) view.findViewById(R.id.cancel);
            // Each action overwrites the label, visibility and shopid, so the last action with
            // status 1 or 2 decides the row. For example, actions [1, 2] end with navigation and
            // delivery shown and confirm and cancel hidden. Other status values leave the layout's
            // default visibility.
            for (int i = 0; i < mTOrderlist.size(); i++) {
                TOrderActionVo mTOrderActionVo = mTOrderlist.get(i);
                Log.e("mN0ReceiverEntity", mTOrderActionVo.toString());
                int status = mTOrderActionVo.getStatus();
                if (status == 1) {
                    tvrece.setText("已付款");
                    confirm.setVisibility(View.VISIBLE);
                    cacel.setVisibility(View.VISIBLE);
                    but1.setVisibility(View.GONE);
                    but3.setVisibility(View.GONE);
                } else if (status == 2) {
                    tvrece.setText("待配送");
                    but1.setVisibility(View.VISIBLE);
                    but3.setVisibility(View.VISIBLE);
                    confirm.setVisibility(View.GONE);
                    cacel.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
                // This text is replaced at the end of getView by the formatted order createDate.
                time.setText("已处理待配送" + mTOrderActionVo.getCreateDate());
                shopid = mTOrderActionVo.getShopOrderId();
            }
            // Captured per row so the cancel click uses this row's shopOrderId, not the shared
            // shopid, which holds whichever row was bound last. With no actions it is null, and
            // String.valueOf then sends "null".
            final Integer rowShopId = mTOrderlist.isEmpty() ? null : mTOrderlist.get(mTOrderlist.size() - 1).getShopOrderId();
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int va = position;
                    N0ReceiverEntity mN0ReceiverEntity = list.get(va);
                    Integer id = mN0ReceiverEntity.getId();
                    // Confirmation goes through a dialog, and the request is sent only from its
                    // button.
                    setconfirm(id);
                }
            });
            cacel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies this row's value into shopid because setdataa reads the field, not a
                    // parameter.
                    shopid = rowShopId;
                    setdataa();
                }
            });
            List<TOrderSeries> morderlist = mN0ReceiverEntity.getSeriesVos();
            // Adds one product line per series to linearLayout. idCard is rewritten on every pass,
            // so with three series it shows the third one's shopOrderId.
            for (int i = 0; i < morderlist.size(); i++) {
                View view1 = inflater.inflate(R.layout.item_productitem, null);
                TOrderSeries mTOrderSeries = morderlist.get(i);
                idCard.setText(mTOrderSeries.getShopOrderId() + "号");
                TextView tv1 = (TextView) view1.findViewById(R.id.tv1);
                TextView number = (TextView) view1.findViewById(R.id.number);
                TextView money = (TextView) view1.findViewById(R.id.money);
                tv1.setText(mTOrderSeries.getProductName());
                number.setText("x" + mTOrderSeries.getCount());
                money.setText("￥" + mTOrderSeries.getPrice());
                linearLayout.addView(view1);
            }
            dingdanhao.setText("订单号" + mN0ReceiverEntity.getOrderNo());
            name.setText(mN0ReceiverEntity.getContactName());
            six.setText("男");
            phone.setText(mN0ReceiverEntity.getContactPhone());
            txtAddress.setText(mN0ReceiverEntity.getContactAddress());
            // createDate is epoch milliseconds, turned into a Date and formatted with the shared
            // yyyy-MM-dd HH:mm:ss pattern.
            long createDate = mN0ReceiverEntity.getCreateDate();
            Date date = new Date(createDate);
            String va = sdf.format(date);
            time.setText("已处理待配送" + va);
            return view;
        }
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment. The
     * callbacks post here so that widgets are touched on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    rlist.clear();
                    // msg.obj is the List built by mycallback, or an empty list when the server
                    // returned "[]" or an empty result.
                    rlist.addAll((List<N0ReceiverEntity>) msg.obj);
                    // Receives the latest page and the page index so the refresh and load-more
                    // containers can be updated, including on an empty page.
                    LoadMoreUtil.setLoadMoreStatus2(mPtrFrameLayout, loadMoreListViewContainer, rlist, pageNum);
                    // Page 1 replaces everything shown; any later page is appended after the rows
                    // already loaded.
                    if (pageNum == 1) {
                        list.clear();
                        list.addAll(rlist);
                    } else {
                        list.addAll(rlist);
                    }
                    if (adapter == null) {
                        adapter = new myadapter(getActivity(), list);
                        listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Confirm reply. "true" means success. These button fields belong to the last
                // bound row, and the reload that follows rebinds every row from fresh data anyway.
                case 2:
                    Bundle mBundle2 = msg.getData();
                    String value2 = mBundle2.getString("value");
                    if (value2.equals("true")) {
                        Toast.makeText(getActivity(), "确认接单成功", Toast.LENGTH_SHORT).show();
                        but1.setVisibility(View.VISIBLE);
                        but3.setVisibility(View.VISIBLE);
                        confirm.setVisibility(View.GONE);
                        cacel.setVisibility(View.GONE);
                        // The reload reuses the current pageNum, so it fetches that page again
                        // rather than restarting from page 1.
                        setdata();
                    } else {
                        Toast.makeText(getActivity(), value2, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Delivery reply. "true" closes the host activity. Any other value, including the
                // fixed text from a network failure, is shown, and the pressed button is enabled
                // again.
                case 4:
                    Bundle mBundle4 = msg.getData();
                    String value4 = mBundle4.getString("value");
                    if (value4.equals("true")) {
                        Toast.makeText(getActivity(), "确认成功,请耐心等待客户确认收货", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), value4, Toast.LENGTH_SHORT).show();
                        deliverBut.setEnabled(true);
                    }
                    break;
                // Cancel reply from either cancel endpoint. Only "true" produces a notice and a
                // reload; other values are ignored.
                case 3:
                    Bundle mBundle3 = msg.getData();
                    String value3 = mBundle3.getString("value");
                    if (value3.equals("true")) {
                        Toast.makeText(getActivity(), "取消成功", Toast.LENGTH_SHORT).show();
                        setdata();
                    }
                    break;
            }
        }
    };


    /**
     * Handles the CANCELS reply. A network failure sends no message, so nothing is shown in that
     * case.
     */
    private okhttp3.Callback cancelscallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            // The response body can be read only once, so it is converted to a string a single
            // time and parsed into a ServerReturn.
            ServerReturn mServerReturn3 = httpUtil.parseServerReturn(response.body().string());
            if (mServerReturn3 != null && HttpUtil.isStatusSuccess(mServerReturn3.getStatus())) {
                if (mServerReturn3.getResult() != null) {
                    String value = mServerReturn3.getResult();
                    Message message = new Message();
                    Bundle mBundl3 = new Bundle();
                    mBundl3.putString("value", value);
                    message.setData(mBundl3);
                    message.what = 3;
                    mHandler.sendMessage(message);
                }
            }
        }
    };


    /**
     * Handles the SCURESS reply. Unlike the other action callbacks, a network failure still sends
     * message 4 with a fixed text so the delivery button is re-enabled. A reply that is not a
     * success with a non-null result sends nothing.
     */
    private okhttp3.Callback suresscallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message message = new Message();
            Bundle mBundl4 = new Bundle();
            mBundl4.putString("value", "网络异常");
            message.setData(mBundl4);
            message.what = 4;
            mHandler.sendMessage(message);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn mServerReturn4 = httpUtil.parseServerReturn(response.body().string());
            if (mServerReturn4 != null && HttpUtil.isStatusSuccess(mServerReturn4.getStatus())) {
                if (mServerReturn4.getResult() != null) {
                    String value = mServerReturn4.getResult();
                    Message message = new Message();
                    Bundle mBundl4 = new Bundle();
                    mBundl4.putString("value", value);
                    message.setData(mBundl4);
                    message.what = 4;
                    mHandler.sendMessage(message);
                }
            }
        }
    };

    /**
     * Handles the CANCEL reply from setdataa. Success forwards the result as message 3, the same
     * path as cancelscallback.
     */
    private okhttp3.Callback callback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn mServerReturn3 = httpUtil.parseServerReturn(response.body().string());
            if (mServerReturn3 != null && HttpUtil.isStatusSuccess(mServerReturn3.getStatus())) {
                if (mServerReturn3.getResult() != null) {
                    String value = mServerReturn3.getResult();
                    Message message = new Message();
                    Bundle mBundl3 = new Bundle();
                    mBundl3.putString("value", value);
                    message.setData(mBundl3);
                    message.what = 3;
                    mHandler.sendMessage(message);
                }
            }
        }
    };


    /**
     * Handles the CONFIRM reply and forwards a non-null successful result as message 2.
     */
    private okhttp3.Callback confircallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn mServerReturnn2 = httpUtil.parseServerReturn(response.body().string());
            if (mServerReturnn2 != null && HttpUtil.isStatusSuccess(mServerReturnn2.getStatus())) {
                if (mServerReturnn2.getResult() != null) {
                    String value2 = mServerReturnn2.getResult();
                    Message message = new Message();
                    Bundle mBundl2 = new Bundle();
                    mBundl2.putString("value", value2);
                    message.setData(mBundl2);
                    message.what = 2;
                    mHandler.sendMessage(message);
                }
            }
        }
    };
    /**
     * Handles list-page replies for both refresh and load-more.
     */
    private okhttp3.Callback mycallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // Posted to the handler because it changes widgets. It ends the refresh animation,
            // steps pageNum back after a failed load-more, and marks load-more as finished.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPtrFrameLayout.refreshComplete();
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }
            });
        }

        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn mServerReturnn = httpUtil.parseServerReturn(response.body().string());
            if (mServerReturnn != null && HttpUtil.isStatusSuccess(mServerReturnn.getStatus()) && mServerReturnn.getResult() != null) {
                // An empty string or "[]" skips parsing and still sends an empty page, so message
                // 1 runs and the load-more state is updated.
                if (!mServerReturnn.getResult().equals("[]") && !mServerReturnn.getResult().isEmpty()) {
                    Gson gson = new Gson();
                    List<N0ReceiverEntity> page = new ArrayList<>();
                    try {
                        // Each array element is turned back into a string and mapped by Gson to an
                        // N0ReceiverEntity, in server order.
                        JSONArray jsonArray1 = new JSONArray(mServerReturnn.getResult());
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject obj = (JSONObject) jsonArray1.get(i);
                            N0ReceiverEntity mReceiverEntity = gson.fromJson(obj.toString(), N0ReceiverEntity.class);
                            page.add(mReceiverEntity);
                        }
                        mHandler.obtainMessage(1, page).sendToTarget();

                    } catch (JSONException e) {
                        // A malformed array sends no message, so the list and the load-more state
                        // stay as they were.
                        e.printStackTrace();
                    }
                } else {
                    mHandler.obtainMessage(1, new ArrayList<N0ReceiverEntity>()).sendToTarget();
                }
            }
        }
    };
    /**
     * Sends the captured shopid as orderId to CANCEL. The reply goes through callback to message
     * 3.
     */
    private void setdataa() {
        // Read on the calling thread, so a later row binding that rewrites shopid cannot change
        // the value this request sends.
        final Integer orderId = shopid;
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("orderId", String.valueOf(orderId));
                httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(CANCEL).toString(), paramsMap, callback);
            }
        }.start();
    }

    /**
     * Asks for confirmation before posting the id as orderId to CONFIRM. The reply arrives as
     * message 2.
     */
    private void setconfirm(final Integer shoporderid) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("提示");
        alertDialog.setMessage("确认接单？");
        // The positive slot holds the cancel label and only dismisses the dialog.
        alertDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The negative slot holds the confirm label and is the button that sends the request.
        alertDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> paramsMap = new HashMap<>();

                paramsMap.put("orderId", String.valueOf(shoporderid));
                // Unlike the other requests, this call is made directly from the dialog's click
                // listener on the UI thread, with no worker thread.
                httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(CONFIRM).toString(), paramsMap, confircallback);
            }
        });
        alertDialog.show();
    }
}
