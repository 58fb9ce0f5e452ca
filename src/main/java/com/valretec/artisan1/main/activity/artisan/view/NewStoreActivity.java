/*
 * Shows a list of new shops near a location passed in by the launching intent, and opens a shop's
 * detail screen when a row is tapped. onCreate runs initView, then setData. initView reads the
 * coordinates, builds the presenter and creates the shared list. setData calls getNewStore on a
 * background thread and binds the adapter to that list. Rows come back through UpdateHistory1 and
 * are appended on the main thread by the handler. The Isearch getters return fixed query values;
 * only the coordinates vary between launches.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ShopsDetailActivity;
import com.valretec.artisan1.main.been.ActiveVo;
import com.valretec.artisan1.main.been.MateriaNearShop;
import com.valretec.artisan1.main.been.TShopVo;
import com.valretec.artisan1.main.presenter.artisan.SearchPresenter;
import com.valretec.artisan1.main.service.ImageLoaderUtil;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.DoubleUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Isearch so the presenter, which receives this activity in its constructor, can read
 * query parameters from it and deliver results back to it.
 */
public class NewStoreActivity extends Activity implements Isearch, View.OnClickListener{
    private Button button2;
    private NewStoreActivity.MyListadapter mMyListadapter;
    private SearchPresenter serchPresenter;
    /**
     * One list instance is shared by the adapter and the handler. It is created in initView and
     * only grows, through the handler.
     */
    List<ActiveVo> list ;
    private ListView listview;
    private NumberFormat nf;
    public static final String LOGO_IMAGE = "/front/tshop/downLoad.do?";
    private ImageLoaderUtil imageLoaderUtil = null;
    /**
     * Both coordinates default to 0 when the intent lacks the extras.
     */
    private double lat;
    private double lon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_store);
        // initView must run first, because setData uses serchPresenter, listview and list, which
        // initView assigns.
        initView();
        setData();
    }
    private void setData() {
        // getNewStore runs on its own thread so it does not block onCreate. The adapter is
        // attached right after start() and begins empty until results are posted.
        new Thread(){
            @Override
            public void run() {
                super.run();
                serchPresenter.getNewStore();
            }
        }.start();
        // The adapter holds the same list object, so rows appended by the handler appear after
        // notifyDataSetChanged with no re-binding.
        mMyListadapter = new MyListadapter(this,list);
        listview.setAdapter(mMyListadapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes straight into the shared list, matching getItem in
                // the adapter.
                TShopVo tShopVo = list.get(position).getShopVo();
                //商户歇息中不接受新单
                if(tShopVo.getBusinessStatus()==0){
                    Toast.makeText(NewStoreActivity.this,"商家休息中，暂时不接受新单",Toast.LENGTH_SHORT).show();
                }else{
                    // For any status other than 0, both the shop id and the whole TShopVo go to
                    // ShopsDetailActivity. Passing the object through putExtra requires TShopVo to
                    // be Serializable or Parcelable.
                    Intent intent = new Intent(NewStoreActivity.this, ShopsDetailActivity.class);
                    intent.putExtra("id",tShopVo.getId());
                    intent.putExtra("shops",tShopVo);
                    startActivity(intent);
                }
            }
        });
    }
    private void initView() {
        button2 = (Button) findViewById(R.id.button2);
        button2.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);
        // The activity is passed twice, once as the Context and once as the Isearch callback.
        serchPresenter = new SearchPresenter(this,this);
        Intent intent = getIntent();
        lat = intent.getDoubleExtra("lat", 0);
        lon = intent.getDoubleExtra("lon", 0);
        imageLoaderUtil = new ImageLoaderUtil();
        nf = NumberFormat.getCurrencyInstance();
        // 最多显示两位小数
        nf.setMaximumFractionDigits(2);
        list = new ArrayList();
    }
    /**
     * With these constant getters every request uses a null key, page 1, 10 items, distance 5.0,
     * order "1", desc 0, feature 1 and type id 2.
     */
    @Override
    public String getSearchKey() {
        return null;
    }

    @Override
    public Integer getPageNumber() {
        return 1;
    }

    @Override
    public Integer getPageLenght() {
        return 10;
    }

    /**
     * The primitive field is autoboxed, so this never returns null; it returns 0.0 when the intent
     * had no coordinate.
     */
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
        return 5.0;
    }

    @Override
    public String getOrder() {
        return String.valueOf(1);
    }

    @Override
    public Integer desc() {
        return 0;
    }

    @Override
    public Integer getfeature() {
        return 1;
    }

    @Override
    public Integer getTypeId() {
        return 2;
    }

    /**
     * This screen ignores the UpdateHistory and UpdateUIhot callbacks; only UpdateHistory1 feeds
     * the list.
     */
    @Override
    public void UpdateHistory(List<MateriaNearShop> mylist) {

    }

    @Override
    public void UpdateUIhot(Integer id, String name, Integer attention) {

    }

    /**
     * A copy of mylist is posted, so later changes to the caller's list cannot alter what the
     * handler appends. A null mylist throws in the ArrayList constructor on the calling thread.
     */
    @Override
    public void UpdateHistory1(List<ActiveVo> mylist) {
        // Results are appended, so repeated callbacks add to the existing rows rather than
        // replacing them.
        // The rows and the adapter refresh are posted to this handler instead of being applied
        // directly. The handler is created during construction on the main thread, so both run
        // there.
        myhandler.obtainMessage(1, new ArrayList<ActiveVo>(mylist)).sendToTarget();
    }
    private Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is acted on; any other message falls through with no effect.
            switch (msg.what){
                case 1:
                    // The unchecked cast holds because UpdateHistory1 is the only code shown that
                    // sends what 1, and it always sends a List of ActiveVo.
                    list.addAll((List<ActiveVo>) msg.obj);
                    mMyListadapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    @Override
    public void onClick(View view) {
        // button2 closes the screen; clicks on other views do nothing.
        switch (view.getId()){
            case R.id.button2:
                finish();
                break;
        }
    }

    // 自定义适配器
    class MyListadapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * This is the activity's list, not a copy, so getCount reflects every append.
         */
        private List<ActiveVo> list;
        public MyListadapter(Context context, List<ActiveVo> Llist) {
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
            // A new row is inflated on every call and convertView is not reused. Each row
            // therefore starts from the layout's defaults.
            View view = inflater.inflate(R.layout.item_collection,
                    null);
            ImageView iconIg = (ImageView) view.findViewById(R.id.icon);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar2);
            TextView start = (TextView) view.findViewById(R.id.start);
            TextView distributionPrice = (TextView) view.findViewById(R.id.textView10);
            TextView tvArrivalTime = (TextView) view.findViewById(R.id.tvArrivalTime);
            TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);
            TextView monthsc = (TextView) view.findViewById(R.id.monthsc);
            TextView textView11 = (TextView) view.findViewById(R.id.textView11);
            TextView TvbusinessStatus = (TextView) view.findViewById(R.id.TvbusinessStatus);
            TextView id = (TextView) view.findViewById(R.id.id);
            ImageView Tvstatus = (ImageView) view.findViewById(R.id.Tvstatus);
            TShopVo entity = list.get(position).getShopVo();

            String name = entity.getName(); // 标题
            tvTitle.setText(name);

            // A null score shows 0 stars. Otherwise its string form is parsed, so a score printing
            // as "4.5" gives a rating of 4.5f, and a non-numeric string would throw
            // NumberFormatException.
            if(entity.getShopScore() == null){// 分数
                ratingBar.setRating(0);
            }else{
                ratingBar.setRating(Float.valueOf(entity.getShopScore().toString()));
            }

            // Null prices show as ￥0. Other values are concatenated as-is, so a starting price of
            // 20 becomes "起送价￥20".
            if(entity.getStartDistributionPrice() == null){// 起送价格
                start.setText("起送价￥0");
            }else{
                start.setText("起送价￥"+entity.getStartDistributionPrice());
            }

            if(entity.getDistributionPrice() == null){// 配送费
                distributionPrice.setText("配送费￥0");
            }else{
                distributionPrice.setText("配送费￥"+entity.getDistributionPrice());
            }
            tvArrivalTime.setText(entity.getDistributionDateStr()); // 到达时间

            // A null distance shows "0km" without the "<" prefix. Other distances are formatted by
            // DoubleUtil.getDouble1 and shown as an upper bound, e.g. "<" + result + "km".
            if(entity.getDistance() == null){// 离我的距离
                tvDistance.setText("0km");
            }else{
                tvDistance.setText("<"+DoubleUtil.getDouble1(entity.getDistance())+"km");
            }

            if(entity.getOrderCount() == null){// 月销量
                monthsc.setText("月销0");
            }else{
                monthsc.setText("月销"+entity.getOrderCount());
            }

            if(entity.getRebate() == null){// 返积分
                textView11.setText("最高返积分0%");
            }else{
                textView11.setText("最高返积分"+entity.getRebate()+"%");
            }

            TvbusinessStatus.setText(entity.getBusinessStatus()+"");
            //歇业标记
            if(entity.getBusinessStatus()==0){
                // Only status 0 shows the closed marker. Because rows are never recycled, other
                // statuses keep the layout's own visibility and need no reset.
                Tvstatus.setVisibility(View.VISIBLE);
            }

            tvArrivalTime.setVisibility(View.GONE);
            id.setText(entity.getId()+"");
            tvArrivalTime.setVisibility(View.GONE);
            // The logo URL is BASE_URL, then the shop-info upload path, then the logo value.
            // ImageLoaderUtil loads it into the icon with options2.
            imageLoaderUtil.loadImg(Constant1.BASE_URL+"/uploadfile/tShop/info/"+entity.getLogo(),iconIg,ImageLoaderUtil.options2);
            return view;
        }
    }
}
