/*
 * Shows a paged, pull-to-refresh list of shop orders requested with a fixed status of 2. Pull-down
 * and load-more both set pageNum and call setdata, which sends the page request from a new thread.
 * mycallback parses the JSON result into N0ReceiverEntity objects and hands them through mHandler
 * to the UI thread. The handler replaces the list for page 1 and appends for later pages, then
 * refreshes myadapter, whose getView builds each order card with product rows and a totals row.
 * pageNum is shared by all these paths: it picks the page requested and whether results replace or
 * extend the list.
 */
package com.valretec.artisan1.main.fragment;

import android.content.Context;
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
import com.valretec.artisan1.main.activity.artisan.UserCenterActivity;
import com.valretec.artisan1.main.been.N0ReceiverEntity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.TOrderActionVo;
import com.valretec.artisan1.main.been.TOrderSeries;
import com.valretec.artisan1.main.been.TShopVo;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the paging state, the list data and the network callback; every list change
 * happens in mHandler, so the adapter is only touched on the thread that owns that handler.
 */
public class MarketContetFragent2 extends Fragment {
    private ListView listview;
    private HttpUtil httpUtil = null;
    /**
     * Everything shown so far, across all loaded pages; the adapter is given this list again after
     * each response.
     */
    private List<N0ReceiverEntity> list;
    /**
     * Holds only the most recent page; it is emptied before each request and refilled in the
     * handler.
     */
    private List<N0ReceiverEntity> rlist;
    private myadapter adapter;
    /**
     * One-based page index sent to the server; 1 means the first page, and the handler replaces
     * rather than appends when it is 1.
     */
    private int pageNum;
    private int pageLeng;
    /**
     * Fixed order filter sent with every request; nothing here changes it after initview.
     */
    private int status;
    private PtrFrameLayout mPtrFrameLayout = null;
    private LoadMoreListViewContainer loadMoreListViewContainer = null;
    /**
     * Formats money with exactly two decimals, e.g. 7.5 becomes "7.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Overwritten in getView with the shop order id of the last action of the last drawn row.
     */
    Integer shopid;
    /**
     * Path appended to Constant1.BASE_URL; the trailing "?" is part of the path string.
     */
    public static final String NO_EVALUATE = "/front/customer/shop/order/listMy.do?";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_marketcontent1, null);
        initview(view);
        return view;
    }

    /**
     * Sets paging defaults, wires the adapter, pull-to-refresh header and load-more footer, then
     * starts loading. setdata runs at once for page 1, and the autoRefresh posted 150 ms later
     * triggers onRefreshBegin, which asks for page 1 again.
     */
    private void initview(View view) {

        pageNum = 1;
        pageLeng = 10;
        status = 2;
        list = new ArrayList<>();
        rlist = new ArrayList<>();
        listview = (ListView) view.findViewById(R.id.listview1);
        adapter = new myadapter(getActivity(), list);
        listview.setAdapter(adapter);
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptrFrame);
        mPtrFrameLayout.setLoadingMinTime(500);
        final PtrClassicDefaultHeader materialHeader = new PtrClassicDefaultHeader(getActivity());
        mPtrFrameLayout.setHeaderView(materialHeader);
        mPtrFrameLayout.addPtrUIHandler(materialHeader);
        // Pull-to-refresh resets paging so the response replaces the list instead of appending to
        // it.
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                pageNum = 1;
                pageLeng = 10;
                rlist.clear();
                setdata();
            }

            // Checks the listview rather than the passed content view, so a pull only starts when
            // the list is scrolled to its top.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listview, view1);
            }
        });
        // A 20 dp blank header row gives top spacing; as a header it sits before the adapter rows.
        View headerMarginView = new View(getActivity());
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        listview.addHeaderView(headerMarginView);
        loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.loadMoreListViewContainer);
        // Load-more advances pageNum before requesting, so after page 1 the next request asks for
        // page 2; onFailure steps it back if that request fails.
        LoadMoresHandler customMoreView = new LoadMoresHandler(getActivity()) {
            @Override
            public void onLoading(LoadMoreContainer loadMoreContainer) {
                pageNum += 1;
                setdata();
                setVisibility(View.VISIBLE);
            }
        };
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, LocalDisplay.dp2px(80));
        customMoreView.setLayoutParams(lp);
        loadMoreListViewContainer.setLoadMoreView(customMoreView);
        loadMoreListViewContainer.setLoadMoreUIHandler(customMoreView);
        // Delayed so the layout has been measured before the header animates.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);
        httpUtil = new HttpUtil();
        setdata();
    }

    /**
     * Empties rlist on the caller's thread, then builds the parameters on a new thread, so
     * pageNum, pageLeng and status are read when that thread runs, not when setdata is called; the
     * reply arrives in mycallback.
     */
    public void setdata() {
        rlist.clear();
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("pageNum", String.valueOf(pageNum));
                paramsMap.put("pageLeng", String.valueOf(pageLeng));
                paramsMap.put("status", String.valueOf(status));
                httpUtil.postData(Constant1.BASE_URL + NO_EVALUATE, paramsMap, mycallback);
            }
        }.start();
    }

    /**
     * Receives the HTTP result off the UI thread; every UI change is passed through mHandler.
     */
    private Callback mycallback = new Callback() {

        // On failure the refresh or load-more state is reset on the UI thread.
        @Override
        public void onFailure(Request request, IOException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A failed load-more undoes its increment, e.g. 3 back to 2, so the next
                    // load-more asks for page 3 again; a failed first page only ends the
                    // pull-to-refresh animation.
                    if (pageNum > 1) {
                        pageNum -= 1;
                        loadMoreListViewContainer.loadMoreFinish(false, true);
                    } else {
                        mPtrFrameLayout.refreshComplete();
                    }
                }
            });
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // Parses the whole body here, off the UI thread; the body string can be read only
            // once.
            ServerReturn serverReturn = httpUtil.parseServerReturn(response.body().string());
            Log.e("serverReturn", String.valueOf(serverReturn));
            // A null reply, an unsuccessful status or a null result sends no message, so the
            // handler does not run and the list is left as it was.
            if (serverReturn != null && httpUtil.isStatusSuccess(serverReturn.getStatus()) && serverReturn.getResult() != null) {
                // An empty string or "[]" skips parsing but still sends an empty page, so the
                // handler can update the load-more state for a page with no rows.
                if (!serverReturn.getResult().equals("[]") && !serverReturn.getResult().isEmpty()) {
                    Gson gson = new Gson();
                    JSONArray array = null;
                    List<N0ReceiverEntity> page = new ArrayList<>();
                    try {
                        array = new JSONArray(serverReturn.getResult());
                        // Each element is turned back into a string and mapped by Gson into one
                        // entity, keeping the server's order.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = (JSONObject) array.get(i);
                            N0ReceiverEntity mReceiverEntity = gson.fromJson(object.toString(), N0ReceiverEntity.class);
                            page.add(mReceiverEntity);
                        }
                        // Sent only after the whole array parsed; a JSONException part way through
                        // drops the page and sends nothing.
                        mHandler.obtainMessage(1, page).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mHandler.obtainMessage(1, new ArrayList<N0ReceiverEntity>()).sendToTarget();
                }

            }
        }
    };
    /**
     * Created without an explicit Looper, so it runs messages on the thread that constructs the
     * fragment; what 1 carries a parsed page, what 2 carries a result string in its Bundle.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // rlist is refilled from the message instead of in the callback, so it is only
                    // changed on the handler's thread.
                    rlist.clear();
                    rlist.addAll((List<N0ReceiverEntity>) msg.obj);
                    // Given the new page and the current page number before the list is merged.
                    LoadMoreUtil.setLoadMoreStatus2(mPtrFrameLayout, loadMoreListViewContainer, rlist, pageNum);
                    if (pageNum == 1) {
                        // copy, since rlist is cleared before every request
                        list = new ArrayList<>(rlist);
                    } else {
                        // Later pages are appended in arrival order, e.g. 10 rows from page 1 plus
                        // 4 from page 2 give 14 rows.
                        list.addAll(rlist);
                    }
                    if (adapter == null) {
                        adapter = new myadapter(getActivity(), list);
                        listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Needed because the page-1 branch creates a new list object that the
                        // adapter would otherwise not see.
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();

                    }
                    break;
                case 2://接单
                    Bundle bundle=msg.getData();
                    String str=bundle.getString("value");
                    // The value "ok" shows a success toast and opens UserCenterActivity; any other
                    // value is shown as the toast text itself.
                    if (str.equals("ok")) {
                        Toast.makeText(getActivity(), "确认接单成功", Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(getActivity(), UserCenterActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    };

    /**
     * Adapter over the fragment's order list; setList swaps the backing list, and the caller must
     * call notifyDataSetChanged afterwards.
     */
    class myadapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<N0ReceiverEntity> list;

        public myadapter(Context context, List<N0ReceiverEntity> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        public void setList(List<N0ReceiverEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id, so ids are not stable when the list is replaced.
            return i;
        }

        /**
         * Inflates a new card on every call and ignores the recycled view, because product rows
         * are added to linearLayout and a reused card would keep the old rows.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = inflater.inflate(R.layout.item_marketcontent1, null);
            TextView idCard = (TextView) view.findViewById(R.id.idCard);
            TextView tvrece = (TextView) view.findViewById(R.id.tvrece);
            TextView time = (TextView) view.findViewById(R.id.time);
            TextView dingdanhao = (TextView) view.findViewById(R.id.dingdanhao);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView six = (TextView) view.findViewById(R.id.six);
            TextView phone = (TextView) view.findViewById(R.id.phone);
            TextView txtAddress = (TextView) view.findViewById(R.id.txtAddress);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            TextView zong = (TextView) view.findViewById(R.id.zong);
            N0ReceiverEntity mN0ReceiverEntity = list.get(i);
            zong.setText(mN0ReceiverEntity.getMoney() + "");
            List<TOrderActionVo> mTOrderlist = mN0ReceiverEntity.getActionVos();
            // Each action overwrites the status label, time and shopid, so the last action in the
            // list decides them; statuses other than 1 and 3 leave the label from the layout.
            for (int j = 0; j < mTOrderlist.size(); j++) {
                TOrderActionVo mTOrderActionVo = mTOrderlist.get(j);
                int status = mTOrderActionVo.getStatus();
                if (status == 1) {
                    tvrece.setText("已付款");
                } else if (status == 3) {
                    tvrece.setText("已送达");
                }
                time.setText("已处理待配送" + mTOrderActionVo.getCreateDate());
                shopid = mTOrderActionVo.getShopOrderId();
            }
            // Action buttons and their container are hidden in every card this adapter draws.
            final View relativeLayout = view.findViewById(R.id.relativeLayout);
            relativeLayout.setVisibility(View.GONE);
            Button confirm = (Button) view.findViewById(R.id.confirm);
            confirm.setVisibility(View.GONE);
            Button cacel = (Button) view.findViewById(R.id.cancel);
            cacel.setVisibility(View.GONE);
            List<TOrderSeries> morderlist = mN0ReceiverEntity.getSeriesVos();
            double d = 0;
            // One row per ordered product; idCard is rewritten each pass, so it ends with the last
            // product's shop order id.
            for (int j = 0; j < morderlist.size(); j++) {
                View view1 = inflater.inflate(R.layout.item_productitem, null);
                TOrderSeries mTOrderSeries = morderlist.get(j);
                idCard.setText(mTOrderSeries.getShopOrderId() + "号");
                TextView tv1 = (TextView) view1.findViewById(R.id.tv1);
                TextView number = (TextView) view1.findViewById(R.id.number);
                TextView money = (TextView) view1.findViewById(R.id.money);
                tv1.setText(mTOrderSeries.getProductName());
                number.setText("x" + mTOrderSeries.getCount());
                Integer count = mTOrderSeries.getCount();
                double price = mTOrderSeries.getPrice();
                // Line total is count times unit price, e.g. 3 at 2.5 shows "￥7.50"; count is
                // unboxed, so a null count would throw.
                money.setText("￥" + df.format(count.intValue() * price));
                linearLayout.addView(view1);
                // The shop's delivery fee is added once per product, e.g. two products with fee
                // 5.0 give d = 10.0, shown as "10.00".
                TShopVo shopvoList = mN0ReceiverEntity.getShopVo();
                Double DistributionPrice = shopvoList.getDistributionPrice();
                d += DistributionPrice;//总配送费
            }
            // Totals row is added after all product rows so it sits at the bottom of the card.
            View view2 = inflater.inflate(R.layout.marke_item, null);
            TextView tv2 = (TextView) view2.findViewById(R.id.tv2);
            TextView number1 = (TextView) view2.findViewById(R.id.number1);
            number1.setText("总返回积分：" + mN0ReceiverEntity.getRebackIntegral());
            tv2.setText("总配送费：" + df.format(d));
            linearLayout.addView(view2);
            dingdanhao.setText("订单号" + mN0ReceiverEntity.getOrderNo());
            name.setText(mN0ReceiverEntity.getContactName());
            // Gender text is fixed here and not read from the entity.
            six.setText("男");
            phone.setText(mN0ReceiverEntity.getContactPhone());
            txtAddress.setText(mN0ReceiverEntity.getContactAddress());
            return view;
        }
    }
}
