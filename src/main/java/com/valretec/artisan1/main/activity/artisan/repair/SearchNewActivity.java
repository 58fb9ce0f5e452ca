/*
 * Shows nearby shops matching a search, with one drop-down for choosing the sort order and one for
 * choosing a seller type. onCreate builds the five sort options and the views, then a background
 * thread asks SearchPresenter for the first page. Rows handed to UpdateHistory are posted to
 * myhandler, which refills the shared list on the main thread. Choosing a sort option or seller
 * type posts a message to handler, which starts a new request on a fresh single-thread executor.
 * Both drop-downs share one PopupWindow, and isSortWindow and isScreenWindow record which content
 * it holds.
 */
package com.valretec.artisan1.main.activity.artisan.repair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ShopsDetailActivity;
import com.valretec.artisan1.main.activity.artisan.view.Isearch;
import com.valretec.artisan1.main.adapter.GoodsCategoryAdapter;
import com.valretec.artisan1.main.been.ActiveVo;
import com.valretec.artisan1.main.been.MateriaNearShop;
import com.valretec.artisan1.main.been.SortOptionEntity;
import com.valretec.artisan1.main.presenter.artisan.SearchPresenter;
import com.valretec.artisan1.main.service.ImageLoaderUtil;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.DoubleUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchNewActivity extends Activity implements Isearch,View.OnClickListener {

    /**
     * Shared by reference with mMyListadapter and read by position in mItemClick, so its contents
     * are replaced in place and never reassigned.
     */
    List<MateriaNearShop> list;
    private ListView listview;
    /**
     * Search text from the "search" intent extra, or null if it is absent; getSearchKey returns
     * it.
     */
    private String serch;
    private SearchPresenter serchPresenter;
    /**
     * Both coordinates come from intent extras and fall back to 0.0 when an extra is missing.
     */
    private double lat;
    private double lon;
    private Button button;
    private Intent intent;
    private LinearLayout category_goods_screen;
    private TextView mSortTitle, mScreenTitle;
    /**
     * Each flag is set when its drop-down is shown and cleared by that drop-down's dismiss
     * listener, so at most one is true while the popup is open.
     */
    private boolean isSortWindow = false;
    private boolean isScreenWindow = false;
    private LinearLayout category_goods_sort;
    private MyListadapter mMyListadapter;
    /**
     * One popup serves both drop-downs; its content, size and dismiss listener are replaced each
     * time either one opens.
     */
    private PopupWindow mPopupWindow;
    private LayoutInflater mInflater;
    private TextView mBrandAgent;
    private TextView mDirectSales;
    private GoodsCategoryAdapter goodsCategoryAdapter;
    /**
     * Holds the executor from the latest getDataFromNet or getData call so setAdapter can stop it;
     * each call replaces it.
     */
    private ExecutorService singleThreadPool;
    private Map serverReturn = null;
    private ImageLoaderUtil imageLoaderUtil = null;
    /**
     * Appended to Constant1.BASE_URL and followed by "fileName=" and the shop logo in
     * MyListadapter.getView.
     */
    public static final String LOGO_IMAGE = "/front/tshop/downLoad.do?";
    /**
     * Five entries whose indexes match the sort types in the comment on position; only one is
     * marked selected at a time, and the first is selected at start.
     */
    private List<SortOptionEntity> options;
    /**
     * Set in initView; feature is later parsed with Integer.parseInt on a worker thread, so it
     * must stay a numeric string.
     */
    private String desc, feature, order, distance, pageLeng, pagenum;
    /**
     * 排序类型(默认排序方式为按综合排序,0-综合排序，1-根据距离最近，2-返利最多，3-评分最高,4-起送价最低
     */
    private int position;

    /**
     * 显示格式RMB
     */
    private NumberFormat nf;

    /**
     * Created as a field, so it runs on the main thread. what 1 refills the result list with the
     * rows UpdateHistory hands over and refreshes it, which keeps the list and its adapter on the
     * main thread.
     */
    private Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    list.clear();
                    // msg.obj is the copy made in UpdateHistory, so this unchecked cast holds for
                    // every what-1 message it sends.
                    list.addAll((List<MateriaNearShop>) msg.obj);
                    mMyListadapter.notifyDataSetChanged();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because every findViewById call there needs this layout.
        setContentView(R.layout.activity_search_new);

        // The list index is sent as the sort position: choosing "距离最近" at index 1 requests sort
        // type 1, nearest first.
        options = new ArrayList<>();
        options.add(new SortOptionEntity("综合排序", true));
        options.add(new SortOptionEntity("距离最近", false));
        options.add(new SortOptionEntity("返利最多", false));
        options.add(new SortOptionEntity("评分最多", false));
        options.add(new SortOptionEntity("起送价最低", false));
        // initView creates serchPresenter, so it has to run before setData starts a thread that
        // uses it.
        initView();
        setData();
    }

    private void setData() {
        // Keeps the presenter call off the main thread.
        new Thread(){
            @Override
            public void run() {
                super.run();
                // position still has its default 0 here, so the first load uses the combined sort
                // with feature 0.
                serchPresenter.getHistorySearch(position,0);
            }
        }.start();
    }

    private void initView() {
        intent = getIntent();
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
        // getStringExtra returns null when the "search" extra is absent.
        serch = intent.getStringExtra("search");
        lat = intent.getDoubleExtra("lat", 0.0);
        lon = intent.getDoubleExtra("lon", 0.0);
        serchPresenter = new SearchPresenter(this, this);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(mItemClick);
        list = new ArrayList<>();
        nf = NumberFormat.getCurrencyInstance();
        //设置最多保留的小数位数
        nf.setMaximumFractionDigits(2);
        // The adapter gets the same list instance that myhandler later refills.
        mMyListadapter = new MyListadapter(this, list);
        listview.setAdapter(mMyListadapter);
        this.imageLoaderUtil = new ImageLoaderUtil();
        mSortTitle = (TextView) findViewById(R.id.tv_goods_sort);
        mInflater = getLayoutInflater();
        mPopupWindow = new PopupWindow(this);
        mPopupWindow.setBackgroundDrawable(null);
        // Lets a touch outside the popup dismiss it, which also runs the current dismiss listener.
        mPopupWindow.setOutsideTouchable(true);
        //0升序，1降序
        desc = "0";
        //0:所有, 1:品牌代理 2:厂家直销
        feature = "2";
        order = "综合排序";
        distance = "5";
        //每页显示条数
        pageLeng = "5";
        //页码
        pagenum = "1";
        category_goods_sort = (LinearLayout) findViewById(R.id.category_goods_sort);
        category_goods_sort.setOnClickListener(this);
        category_goods_screen =(LinearLayout)findViewById(R.id.category_goods_screen);
        category_goods_screen.setOnClickListener(this);
        mScreenTitle = (TextView)findViewById(R.id.tv_goods_screen);

    }

    @Override
    public String getSearchKey() {
        return serch;
    }

    @Override
    public Integer getPageNumber() {
        // Returns 1 whatever pagenum holds.
        return 1;
    }

    @Override
    public Integer getPageLenght() {
        // Returns 10 whatever pageLeng holds.
        return 10;
    }

    @Override
    public Double getLat() {
        return lat;
    }

    @Override
    public Double getlon() {
        return lon;
    }

    @Override
    public Double getdistance() {
        //半径
        return 1000.0;
    }

    @Override
    public String getOrder() {
        // Returns "1" whatever the order field holds.
        return String.valueOf(1);
    }

    @Override
    public Integer desc() {

        //升序
        return 0;
    }

    @Override
    public Integer getfeature() {
        //0:所有, 1:品牌代理 2:厂家直销
        return 1;
    }

    @Override
    public Integer getTypeId() {
        //1商品 2商家
        return 1;
    }


    /**
     * The rows are handed to myhandler, which refills the same list instance in place on the main
     * thread, because the adapter keeps a reference to it. Assigning a new list would leave the
     * adapter showing the old rows. mylist must not be null.
     */
    @Override
    public void UpdateHistory(List<MateriaNearShop> mylist) {
        // Copying means later changes the caller makes to mylist do not reach the displayed list.
        myhandler.obtainMessage(1, new ArrayList<MateriaNearShop>(mylist)).sendToTarget();
    }

    @Override
    public void UpdateUIhot(Integer id, String name, Integer count) {

    }

    @Override
    public void UpdateHistory1(List<ActiveVo> mylist) {

    }

    @Override
    public void onClick(View view) {
        // One listener handles the back button, both drop-down headers and the two seller-type
        // views inside the screen popup.
        switch (view.getId()) {
            case R.id.category_goods_sort:
                // Tapping the sort header while its own drop-down is open closes it, so the header
                // works as a toggle.
                if (mPopupWindow.isShowing() && isSortWindow) {
                    mPopupWindow.dismiss();
                    return;
                }
                // Dismissing the screen content first runs its dismiss listener, which resets that
                // title's colour and flag before the sort content replaces it.
                if (isScreenWindow) {
                    mPopupWindow.dismiss();
                }
                mSortTitle.setTextColor(getResources().getColor(R.color.color_options_selected));

                // Inflated again on each open, and the new adapter reads the shared options, so
                // the check mark shows the current choice.
                View view1 = mInflater.inflate(R.layout.window_goods_sort, null, false);
                ListView lvSortOption = (ListView) view1.findViewById(R.id.lv_sort_option);
                SortOptionAdapter optionAdapter = new SortOptionAdapter(this, options);
                lvSortOption.setAdapter(optionAdapter);
                lvSortOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing the option that is already selected only closes the popup and
                        // sends no request.
                        if (options.get(position).isSelected()) {
                            mPopupWindow.dismiss();
                        } else {
                            // The header shows the chosen label, and a what-1 message carries its
                            // index to handler, which stores it in position and calls
                            // getDataFromNet.
                            mSortTitle.setText(options.get(position).getOption());
                            order = options.get(position).getOption();
                            Message message = new Message();
                            Bundle mBundler = new Bundle();
                            mBundler.putInt("position", position);
                            message.setData(mBundler);
                            message.what = 1;
                            handler.sendMessage(message);
                            // Selects the chosen option and clears the others, so the next inflate
                            // shows one check mark.
                            options.get(position).setIsSelected(true);
                            for (int i = 0; i < options.size(); i++) {
                                if (i != position) {
                                    options.get(i).setIsSelected(false);
                                }
                            }
                            mPopupWindow.dismiss();
                        }
                    }
                });

                mPopupWindow.setContentView(view1);
                mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                // Replaced on each open, so a dismiss resets only the drop-down that is currently
                // showing.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        mSortTitle.setTextColor(getResources().getColor(R.color.color_black));
                        isSortWindow = false;
                    }
                });
                mPopupWindow.showAsDropDown(view);
                // Set after showing; the dismiss listener above sets it back to false.
                isSortWindow = true;
                break;

            case R.id.category_goods_screen:
                // Same toggle as the sort header: tapping while this drop-down is open just closes
                // it.
                if (mPopupWindow.isShowing() && isScreenWindow) {
                    mPopupWindow.dismiss();
                    return;
                }
                if (isSortWindow) {
                    mPopupWindow.dismiss();
                }
                mScreenTitle.setTextColor(getResources().getColor(R.color.color_options_selected));
                View view11 = mInflater.inflate(R.layout.window_goods_screen, null, false);
                // These fields are replaced by the new popup views on each open, so the background
                // changes below affect only the views now showing.
                mBrandAgent = (TextView)view11.findViewById(R.id.tv_brand_agent);
                mDirectSales = (TextView)view11.findViewById(R.id.tv_manufacturers_direct_sales);
                mBrandAgent.setOnClickListener(this);
                mDirectSales.setOnClickListener(this);
                mPopupWindow.setContentView(view11);
                mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mScreenTitle.setTextColor(getResources().getColor(R.color.color_black));
                        isScreenWindow = false;
                    }
                });
                mPopupWindow.showAsDropDown(view);
                isScreenWindow = true;
                break;
            case R.id.button:
                finish();
                break;
            case R.id.tv_brand_agent:
                //0:所有, 1:品牌代理 2:厂家直销
                feature = "1";
                mBrandAgent.setBackgroundResource(R.drawable.bg_merchant_feature1);
                mDirectSales.setBackgroundResource(R.drawable.bg_merchant_feature0);
                Message message = new Message();
                Bundle mBundler = new Bundle();
                mBundler.putInt("feature", 1);
                message.setData(mBundler);
                message.what = 2;
                handler.sendMessage(message);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_manufacturers_direct_sales:
                //0:所有, 1:品牌代理 2:厂家直销
                feature = "2";
                mBrandAgent.setBackgroundResource(R.drawable.bg_merchant_feature0);
                mDirectSales.setBackgroundResource(R.drawable.bg_merchant_feature1);
                Message message1 = new Message();
                Bundle mBundler1 = new Bundle();
                mBundler1.putInt("feature", 2);
                message1.setData(mBundler1);
                message1.what = 2;
                handler.sendMessage(message1);
                mPopupWindow.dismiss();
                break;
        }
    }
    /**
     * Created on the main thread as a field, so each case runs there; what 1 reads the Bundle key
     * "position" and what 2 reads "feature".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setAdapter();
                    break;
                case 1:
                    Bundle mBund = msg.getData();
                    // Stores the chosen sort index in the field before the request uses it.
                    position = mBund.getInt("position");
                    getDataFromNet(position);
                    break;
                case 2:
                    int features = msg.getData().getInt("feature");
                    getData(features);
                    break;
            }
        }
    };

    /**
     * Each call makes a new single-thread executor and stores it in singleThreadPool, where
     * setAdapter can shut it down; it is shut down once its request is queued, so its thread ends
     * with the request. The Runnable captures position and sends the chosen filter with it.
     */
    private void getDataFromNet(int position) {
        singleThreadPool = Executors.newSingleThreadExecutor();
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // feature is read when the task runs, not when it is queued, so a change on the
                // main thread in between is picked up.
                serchPresenter.getHistorySearch(position,Integer.parseInt(feature));
            }
        });
        // shutdown still lets the queued task run to the end but accepts no further tasks.
        singleThreadPool.shutdown();
    }

    private void setAdapter() {
        // An executor that has not finished is interrupted with shutdownNow and the field is
        // cleared, so the next request builds a new executor.
        if (singleThreadPool != null && !singleThreadPool.isTerminated()) {
            singleThreadPool.shutdownNow();
            singleThreadPool = null;
        }
        //解析服务器返回的结果
        if (serverReturn != null && serverReturn.containsKey("result")) {
            Object result = serverReturn.get("result");
            if (result != null && result instanceof List) {
                List list = (List) result;
            }
        }
    }

    private void getData(int features) {
        // Like getDataFromNet, but it always sends sort index 0 together with the chosen seller
        // type.
        singleThreadPool = Executors.newSingleThreadExecutor();
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                serchPresenter.getHistorySearch(0,features);
            }
        });
        singleThreadPool.shutdown();
    }

    /**
     * Lists the sort options in the drop-down and marks the selected one with a check image and
     * the highlight colour.
     */
    private class SortOptionAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<SortOptionEntity> options;

        public SortOptionAdapter(Context context, List<SortOptionEntity> options) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.options = options;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Reuses convertView through the ViewHolder tag; both branches below set visibility
            // and colour, because a reused row keeps its earlier state.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_sort_option, null, false);
                holder = new ViewHolder();
                holder.tvOption = (TextView) convertView.findViewById(R.id.tv_sort_option);
                holder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_option_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SortOptionEntity option = options.get(position);
            holder.tvOption.setText(option.getOption());
            if (option.isSelected()) {
                holder.ivSelected.setVisibility(View.VISIBLE);
                holder.tvOption.setTextColor(context.getResources().getColor(R.color.color_options_selected));
            } else {
                holder.ivSelected.setVisibility(View.GONE);
                holder.tvOption.setTextColor(context.getResources().getColor(R.color.color_black));
            }

            return convertView;
        }

        class ViewHolder {
            TextView tvOption;
            ImageView ivSelected;
        }
    }
    /**
     * Fills shop rows from the list passed to the constructor; it keeps that reference, so
     * in-place changes show after notifyDataSetChanged.
     */
    class MyListadapter extends BaseAdapter {
        /**
         * 创建布局加载器
         */
        private LayoutInflater inflater = null;
        /**
         * 数据源
         */
        private List<MateriaNearShop> list = null;
        /**
         * 构造器
         *
         * @param context
         */
        public MyListadapter(Context context, List<MateriaNearShop> Llist) {
            super();
            this.inflater = LayoutInflater.from(context);
            this.list = Llist;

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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call, so a view left visible by an earlier row cannot
            // carry over.
            View view = inflater.inflate(R.layout.item_collection, null);
            ImageView iconIg=(ImageView)view.findViewById(R.id.icon);
            TextView tvTitle=(TextView)view.findViewById(R.id.tvTitle);
            RatingBar ratingBar=(RatingBar)view.findViewById(R.id.ratingBar2);
            TextView start=(TextView)view.findViewById(R.id.start);
            TextView distributionPrice=(TextView)view.findViewById(R.id.textView10);
            TextView tvArrivalTime=(TextView)view.findViewById(R.id.tvArrivalTime);
            TextView tvDistance1=(TextView)view.findViewById(R.id.tvDistance);
            TextView monthsc=(TextView)view.findViewById(R.id.monthsc);
            TextView textView11=(TextView)view.findViewById(R.id.textView11);
            TextView TvbusinessStatus=(TextView)view.findViewById(R.id.TvbusinessStatus);
            TextView id=(TextView)view.findViewById(R.id.id);
            ImageView Tvstatus=(ImageView)view.findViewById(R.id.Tvstatus);
            MateriaNearShop entity = list.get(position);
            entity.getId();
            entity.getName();
            tvTitle.setText(entity.getName());
            // getShopScore must not be null, because doubleValue is called on it; a score of 4.5
            // becomes a rating of 4.5f through its string form.
            if (entity.getShopScore().doubleValue() != 0) {
                ratingBar.setRating(Float.valueOf(entity.getShopScore().toString()));
            } else {
                ratingBar.setRating(0);
            }
            // Null prices are shown as ￥0 rather than the text "null".
            if (entity.getStartDistributionPrice() == null) {
                start.setText("起送价￥0");
            } else {
                start.setText("起送价￥" + entity.getStartDistributionPrice());
            }
            if (entity.getDistributionPrice() == null) {
                distributionPrice.setText("配送费￥0");
            } else {
                distributionPrice.setText("配送费￥" + entity.getDistributionPrice() + "");
            }
            //到达时间
            tvArrivalTime.setText(entity.getDistributionDateStr());
            if (entity.getDistance() == null) {
                tvDistance1.setText("0km");
            } else {
                // A distance is shown with a "<" prefix after DoubleUtil.getDouble1 formats it; a
                // null distance shows "0km".
                tvDistance1.setText("<" + DoubleUtil.getDouble1(entity.getDistance().doubleValue()) + "km");
            }
            if (entity.getOrderCount() == null) {
                monthsc.setText("月销0");
            } else {
                monthsc.setText("月销" + entity.getOrderCount() + "");
            }
            //返利
            if (entity.getRebate() == null) {
                textView11.setText("最高返积分0%");
            } else {
                textView11.setText("最高返积分" + entity.getRebate() + "%");
            }
            // The status text is read back and parsed by mItemClick. getBusinessStatus must not be
            // null, because the comparison below unboxes it.
            TvbusinessStatus.setText(entity.getBusinessStatus() + "");
            // Status 0 shows the Tvstatus image; rows are new views, so other statuses need no
            // reset.
            if (entity.getBusinessStatus() == 0) {
                Tvstatus.setVisibility(View.VISIBLE);
            }
            // mItemClick reads this text back as the shop id.
            id.setText(entity.getId() + "");
            final StringBuffer mFileNameBuffer = new StringBuffer();
            mFileNameBuffer.append(Constant1.BASE_URL).append(LOGO_IMAGE).append("fileName=").append(entity.getLogo());
            tvArrivalTime.setVisibility(View.GONE);
            // The logo is loaded from the "/uploadfile/tShop/info/" path under BASE_URL with
            // ImageLoaderUtil.options2.
            imageLoaderUtil.loadImg(new StringBuffer().append(Constant1.BASE_URL).append("/uploadfile/tShop/info/").append(entity.getLogo()).toString(), iconIg, ImageLoaderUtil.options2);
            return view;
        }
    }

    AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Id and status come from the row's TextViews that getView filled, so their text must
            // parse as integers.
            TextView itemId = (TextView) view.findViewById(R.id.id);
            String itemidvalue = itemId.getText().toString();
            TextView TvbusinessStatus = (TextView) view.findViewById(R.id.TvbusinessStatus);
            String Tvbvalue = TvbusinessStatus.getText().toString();
            // A shop with status 0 is resting; a toast is shown and the detail screen is not
            // opened.
            if (Integer.valueOf(Tvbvalue) == 0) {
                Toast.makeText(SearchNewActivity.this, "商家休息中，暂时不接受新单", Toast.LENGTH_SHORT).show();
            } else {
                MateriaNearShop mMateriaNearShop = list.get(position);
                Intent intent = new Intent(SearchNewActivity.this, ShopsDetailActivity.class);
                // An id of 0 opens ShopsDetailActivity with no extras. Passing mMateriaNearShop as
                // an extra compiles only if it is Serializable or Parcelable.
                if (Integer.valueOf(itemidvalue) != 0) {
                    //传商户id
                    intent.putExtra("id", Integer.valueOf(itemidvalue));
                    intent.putExtra("mMateriaNearShop", mMateriaNearShop);
                }
                startActivity(intent);
            }
        }
    };

}
