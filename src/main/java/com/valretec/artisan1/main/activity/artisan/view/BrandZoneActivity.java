/*
 * Shows a scrolling list of shops and opens a shop's detail screen when a row is tapped. onCreate
 * runs iniview and then setData. iniview reads lat and lon from the intent and builds a
 * SearchPresenter, passing this activity in both argument positions. setData starts a background
 * thread that calls getBrand. ActiveVo results reach list through myhandler, which appends them
 * and refreshes MyListadapter. The adapter holds the very same list object, so appending to it is
 * all the adapter needs in order to see new rows.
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

public class BrandZoneActivity extends Activity implements Isearch, View.OnClickListener{
    private SearchPresenter serchPresenter;
    private ListView listview;
    private Button button3;
    /**
     * Read once in iniview. A launch without a "lat" or "lon" extra leaves the value at 0.0.
     */
    private double lat;
    private double lon;
    private ImageLoaderUtil imageLoaderUtil = null;
    public static final String LOGO_IMAGE="/front/tshop/downLoad.do?";
    private  NumberFormat nf;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_zone);
        // iniview has to run first because it creates list, serchPresenter and listview, and
        // setData uses all three.
        iniview();
        setData();

    }

    private void setData() {
// getBrand runs off the main thread. Any view change that follows from it has to be posted back,
// which is what myhandler is for.
new Thread(){
    public void run() {
        super.run();
        BrandZoneActivity.this.serchPresenter.getBrand();
    };
}.start();
            // The adapter is assigned after the thread starts, but it still exists before any
            // message is handled. myhandler runs on the main thread, and onCreate occupies that
            // thread until it returns.
            mMyListadapter = new MyListadapter(this,list);
            listview.setAdapter(mMyListadapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Rows map one to one onto list, so position i is the tapped ActiveVo.
                TShopVo tShopVo = list.get(i).getShopVo();


                // A business status of 0 blocks entry: the toast says the shop is resting and
                // taking no new orders, and no screen opens.
                if (tShopVo.getBusinessStatus()==0){
                    Toast.makeText(BrandZoneActivity.this,"商家休息中，暂时不接受新单",Toast.LENGTH_SHORT).show();

                }
                else
                {

                    Intent intent = new Intent( BrandZoneActivity.this, ShopsDetailActivity.class);
                    // The id goes in alone under "id" and the whole TShopVo under "shops".
                    // putExtra with an object needs TShopVo to be Serializable or Parcelable.
                    intent.putExtra("id",tShopVo.getId());
                    intent.putExtra("shops",tShopVo);
                    startActivity(intent);
                }

            }
        });

    }


    private void iniview() {
        button3 = (Button) findViewById(R.id.button3);
        button3.setOnClickListener(this);
        Intent intent = getIntent();
        lat = intent.getDoubleExtra("lat", 0);
        lon = intent.getDoubleExtra("lon", 0);
        imageLoaderUtil = new ImageLoaderUtil();
        nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(2);
        list= new ArrayList<>();
        serchPresenter= new SearchPresenter(BrandZoneActivity.this,BrandZoneActivity.this);
        listview = (ListView) findViewById(R.id.listView);

    }

    /**
     * All getters here return constants except getLat and getlon: no search key (null), page 1,
     * length 10, distance 5, order "1", desc 0, feature 1 and type 1.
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
        return 5d;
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
        return 1;
    }

    @Override
    public void UpdateHistory(List<MateriaNearShop> mylist) {

    }

    @Override
    public void UpdateUIhot(Integer cagegoryId, String imgUrl, Integer tag) {

    }
    MyListadapter mMyListadapter;
    List<ActiveVo>list ;
    @Override
    public void UpdateHistory1(List<ActiveVo> mylist) {
        // Results are appended, never cleared, so each callback adds to what is already shown.
        // The items are handed to myhandler, which appends them on the main thread.
        // Message 1 is the only code myhandler acts on.
        myhandler.obtainMessage(1, new ArrayList<ActiveVo>(mylist)).sendToTarget();
    }

    @Override
    public void onClick(View view) {
    switch (view.getId()){
        case R.id.button3:
            finish();
            break;

    }
    }


    /**
     * Wraps the activity's own list object, so notifyDataSetChanged alone makes appended items
     * appear.
     */
    class MyListadapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ActiveVo> list;

        public MyListadapter(Context context, List<ActiveVo> Llist) {
            inflater = LayoutInflater.from(context);
            list = Llist;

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
            // The position doubles as the id, so ids shift if the list order changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call. Each row therefore starts from the layout
            // defaults, and the one-way visibility change below cannot carry over to another row.
            View view = inflater.inflate(R.layout.item_collection, null);

            ImageView iconIg = (ImageView) view.findViewById(R.id.icon);
            /*底部*/
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar2);
            TextView start = (TextView) view.findViewById(R.id.start);
            TextView co = (TextView) view.findViewById(R.id.textView10);
            TextView tvArrivalTime = (TextView) view.findViewById(R.id.tvArrivalTime);
            tvArrivalTime.setVisibility(View.GONE);
            TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);
            TextView monthsc = (TextView) view.findViewById(R.id.monthsc);
            TextView textView11 = (TextView) view.findViewById(R.id.textView11);
            TextView TvbusinessStatus = (TextView) view.findViewById(R.id.TvbusinessStatus);
            TextView    id = (TextView) view.findViewById(R.id.id);
            ImageView   Tvstatus = (ImageView)  view.findViewById(R.id.Tvstatus);
            ActiveVo activeVo = list.get(position);
            TShopVo entity = activeVo.getShopVo();
            tvTitle.setText(entity.getName());
            // A null score gives rating 0. Otherwise the value is parsed through its text, so a
            // score of 4.5 becomes 4.5f.
            if (entity.getShopScore() == null) {
                ratingBar.setRating(0);
            } else {
                ratingBar.setRating(Float.valueOf(entity.getShopScore().toString()));
            }
            if (entity.getStartDistributionPrice() == null) {
                // Each price, count and rebate label shows 0 when its field is null. For example,
                // a rebate of 8 gives "最高返积分8%", while null gives "最高返积分0%".
                start.setText("起送价￥0");
            } else {
                start.setText("起送价￥"+entity.getStartDistributionPrice());
            }
            if (entity.getDistributionPrice() == null) {
                co.setText("配送费￥0");
            } else {
                co.setText("配送费￥"+entity.getDistributionPrice());
            }
            tvArrivalTime.setText(entity.getDistributionDateStr());
            if (entity.getDistance() == null) {
                // A null distance shows "0km" without the "<" prefix that a known distance gets.
                tvDistance.setText("0km");
            } else {
                tvDistance.setText("<"+ DoubleUtil.getDouble1(entity.getDistance())+"km");
            }
            if (entity.getOrderCount() == null) {
                monthsc.setText("月销0");
            } else {
                monthsc.setText("月销"+entity.getOrderCount());
            }
            if (entity.getRebate() == null) {
                textView11.setText("最高返积分0%");
            } else {
                textView11.setText("最高返积分"+entity.getRebate()+"%");
            }
            TvbusinessStatus.setText(""+ entity.getBusinessStatus());

            // Tvstatus appears only for status 0, the same value that makes onItemClick refuse the
            // tap.
            if (entity.getBusinessStatus()==0) {
                Tvstatus.setVisibility(View.VISIBLE);

            }
            id.setText(""+entity.getId());

            tvArrivalTime.setVisibility(View.GONE);

            // The URL is BASE_URL + "/uploadfile/tShop/info/" + logo, so a logo of "a.png" gives
            // BASE_URL/uploadfile/tShop/info/a.png. A null logo appends the text "null".
            imageLoaderUtil.loadImg(new StringBuffer(Constant1.BASE_URL)
                            .append("/uploadfile/tShop/info/").append(entity.getLogo())
                            .toString(), iconIg,
                    ImageLoaderUtil.options2);
            return view;
        }
    }

    /**
     * Created during field initialization, which runs on the main thread, so it binds to the main
     * looper and may touch views.
     */
    private Handler myhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The unchecked cast relies on every sender of code 1 putting a List<ActiveVo>
                    // in obj, as UpdateHistory1 does.
                    list.addAll((List<ActiveVo>) msg.obj);
                    mMyListadapter.notifyDataSetChanged();
                    break;

            }

        }

        ;
    };
}
