/*
 * Shows an order summary before submission: the selected goods plus a delivery-fee row, the
 * payable total, a commission label and a delivery address, then forwards all of it to
 * SubmitIndentActivity. The fee comes from mMateriaNearShop when that extra was passed, otherwise
 * from mTShopVo. onCreate must run initData before initView, because initView formats price,
 * commission and the fee. initView must run before setData, which fills the views that initView
 * finds. onResume rebuilds the address list from the "entity" preferences, and submitting is
 * refused while that list is empty.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.Newlocation;
import com.valretec.artisan1.main.adapter.ShopSelectAdapter;
import com.valretec.artisan1.main.been.AdditionEntity;
import com.valretec.artisan1.main.been.MateriaNearShop;
import com.valretec.artisan1.main.been.SelectShop;
import com.valretec.artisan1.main.been.TShelveProductVo;
import com.valretec.artisan1.main.been.TShopVo;
import com.valretec.artisan1.main.fragment.DividerDecoration;
import com.valretec.artisan1.main.presenter.artisan.IndentPresenter;
import com.valretec.artisan1.main.util.DoubleUtil;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class IndentDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private RecyclerView RecyclerView;
    private ListView RvLocation;
    private ImageView option,option1;
    private TextView submit_indent,money,jfTv,textView7,textView53;
    private IndentPresenter mIndentPresenter;
    AdditionEntity mAdditionEntity=null;
    /**
     * Address rows shown by RvLocation. myadapter holds this same list object, so clearing or
     * adding here only needs notifyDataSetChanged to show.
     */
    private List<AdditionEntity> list = new ArrayList<>();
    myadapter mmyadapter;
    /**
     * Goods subtotal from the "price" extra, without the delivery fee; 0 when the extra is absent.
     */
    private double price;
    private int id;
    private TextView fls;
    private double commission;
    SharedPreferences preferences;
    SharedPreferences.Editor ed;
    /**
     * Selected goods from the "select" extra. setData appends the fee row to this same list, so
     * the "selectlist" extra sent on submit carries that row too.
     */
    List<SelectShop> List;
    List<SelectShop> List1;
    private NumberFormat nf;
    private List<TShelveProductVo> selectedList;
    private MateriaNearShop mMateriaNearShop;
    /**
     * Delivery fee of whichever shop object was passed, or 0.00 when its fee is null; sent on as
     * "distributionPrice".
     */
    private double distributionPrice;
    private TShopVo mTShopVo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indent_detail);
        mMateriaNearShop = (MateriaNearShop) getIntent().getSerializableExtra("mMateriaNearShop");
        mTShopVo= (TShopVo) getIntent().getSerializableExtra("mTShopVo");
        initData();
        initView();
        setData();

    }

    /**
     * List1 is another reference to List, not a copy, so the fee row becomes the last element of
     * the goods list. With a fee of 5.0 it shows as "￥5.0" with count 1.
     */
    private void setData() {
        List1=List;
        SelectShop mSelectShop=new SelectShop();
        mSelectShop.setName("配送费");
        mSelectShop.setPrice("￥"+ distributionPrice);
        mSelectShop.setCount(1);
        List1.add(mSelectShop);
        ShopSelectAdapter mShopSelectAdapter =new ShopSelectAdapter(this, List1);
        RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.addItemDecoration(new DividerDecoration(this));
        RecyclerView.setAdapter(mShopSelectAdapter);
        mmyadapter=new myadapter(this,list);
        RvLocation.setAdapter(mmyadapter);
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent=new Intent(this, Newlocation.class);
        startActivity(intent);
    }

    /**
     * Finds the views, routes clicks to onClick and onItemClick, and writes the amounts; price,
     * commission and the shop objects must already be set.
     */
    private void initView() {
        View line = findViewById(R.id.line);
        line.setOnClickListener(this);
        View mBroback=findViewById(R.id.btnBack);
        mBroback.setOnClickListener(this);
        fls= (TextView) findViewById(R.id.fls);
        fls.setText("返" + DoubleUtil.getDouble(commission) + "分");
        textView53= (TextView) findViewById(R.id.textView53);
        RecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        RvLocation = (ListView) findViewById(R.id.RvLocation);
        RvLocation.setOnItemClickListener(this);
        option = (ImageView) findViewById(R.id.option);
        option.setOnClickListener(this);
        option1 = (ImageView) findViewById(R.id.option1);
        option1.setOnClickListener(this);
        submit_indent = (TextView) findViewById(R.id.submit_indent);
        submit_indent.setOnClickListener(this);
        money = (TextView) findViewById(R.id.money);
        jfTv= (TextView) findViewById(R.id.jfTv);
        jfTv.setText("(返积分"+ DoubleUtil.getDouble(commission)+")");
        textView7= (TextView) findViewById(R.id.textView7);

        // The total in money is subtotal plus fee: price 30 and fee 5 give 35, formatted by
        // DoubleUtil. Without a fee the raw double is printed, e.g. "30.0". The text of money is
        // what submit later sends as "price".
        if (mMateriaNearShop != null) {
            if (mMateriaNearShop.getDistributionPrice() != null) {
                textView7.setText("含配送费￥" + mMateriaNearShop.getDistributionPrice());
                money.setText("" + DoubleUtil.getDouble(price + mMateriaNearShop.getDistributionPrice()));//设置付款金额
                textView53.setText("" + DoubleUtil.getDouble(price + mMateriaNearShop.getDistributionPrice()));
            } else {
                money.setText(price + "");//设置付款金额
                textView53.setText(price + "");
                textView7.setText("含配送费￥" + 0);
            }
        }else {
            // Reached only when no mMateriaNearShop was passed, so the caller must supply mTShopVo
            // in that case.
            if (mTShopVo.getDistributionPrice()!=null){
                // price and the Double fee are added as numbers, then rounded by DoubleUtil.
                money.setText("" + DoubleUtil.getDouble(price + mTShopVo.getDistributionPrice()));//设置付款金额
                textView53.setText("" + DoubleUtil.getDouble(price + mTShopVo.getDistributionPrice()));
                textView7.setText("含配送费￥" +mTShopVo.getDistributionPrice());
            }else {
                money.setText(price +"");//设置付款金额
                textView53.setText(price + "");
                textView7.setText("含配送费￥" + 0);

            }
        }

    }



    /**
     * Reads the intent extras and picks the fee with the same shop precedence as initView;
     * onCreate reads both shop extras before calling this.
     */
    private void initData() {
        // Resets the delivery option to the first choice (seaveimage1=1, seaveimage2=0) each time
        // the screen is created; option and option1 later toggle these two flags.
        preferences=getSharedPreferences("seaveimage", Context.MODE_PRIVATE);
        ed = preferences.edit();
        ed.putInt("seaveimage1",1);
        ed.putInt("seaveimage2",0);
        ed.commit();
        mIndentPresenter=new IndentPresenter(this);
        Intent intent = getIntent();
        List= (List<SelectShop>) intent.getSerializableExtra("select");
        // Missing "commission", "price" or "id" extras default to 0.
        commission = intent.getDoubleExtra("commission", 0);
        price = intent.getDoubleExtra("price", 0);
        id = intent.getIntExtra("id", 0);
        if(mMateriaNearShop!=null){
            if (mMateriaNearShop.getDistributionPrice() != null) {
                distributionPrice =mMateriaNearShop.getDistributionPrice();
            } else {
                distributionPrice = 0.00;
            }
        }else {
            if (mTShopVo.getDistributionPrice() != null) {
                distributionPrice =mTShopVo.getDistributionPrice();
            } else {
                distributionPrice = 0.00;
            }
        }
        AdditionEntity madd=new AdditionEntity();
        madd.setName("德玛西亚");
        madd.setSix("男");
        madd.setPhone("10000000000");
        madd.setLocation("喜运连茶餐厅");
        madd.setLat("23.133766206948607");
        madd.setLon("113.26880695677716");
        SharedPreferences preferences = getSharedPreferences("seaveimage", Context.MODE_PRIVATE);
        int c1 = preferences.getInt("seaveimage1", 0);
        int c2 = preferences.getInt("seaveimage2", 0);
        if(c1 == 1){
            madd.setReciveType(1);
        }else if(c2 == 1){
            madd.setReciveType(0);
        }
        list.add(madd);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.line:
                intent = new Intent(this, Newlocation.class);
                startActivity(intent);
                break;
            case R.id.submit_indent:
                intent = new Intent(this, SubmitIndentActivity.class);
                // The displayed total string, fee included, is what travels as "price", not the
                // numeric subtotal.
                String money1 = money.getText().toString();
                intent.putExtra("price", money1);
                intent.putExtra("selectlist", (Serializable) List);
                intent.putExtra("id", id);
                intent.putExtra("commission", commission);
                intent.putExtra("distributionPrice",distributionPrice);
                intent.putExtra("mTShopVo",mTShopVo);
                intent.putExtra("mMateriaNearShop",mMateriaNearShop);
                // The first address row supplies lat and lon. Only then is "clearCar" broadcast
                // and this screen finished, so with no address the cart and screen stay as they
                // are and only the prompt appears.
                if(list.size() != 0){
                    AdditionEntity mAdditionEntity = list.get(0);
                    String lat = mAdditionEntity.getLat();
                    intent.putExtra("lat", lat);
                    String lon = mAdditionEntity.getLon();
                    intent.putExtra("lon", lon);
                    intent.putExtra("mAdditionEntity", mAdditionEntity);
                    sendBroadcast(new Intent("clearCar"));
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(IndentDetailActivity.this, "请选择地址", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.option1:
                // option1 and option are exclusive. Each sets its own flag to 1 and the other to
                // 0, swaps the two images and commits at once.
                ed.putInt("seaveimage1", 0);
                ed.putInt("seaveimage2", 1);
                option1.setImageResource(R.drawable.indent_selector);
                option.setImageResource(R.drawable.indent_selector1);
                ed.commit();
                break;
            case R.id.option:
                ed.putInt("seaveimage1", 1);
                ed.putInt("seaveimage2", 0);
                option.setImageResource(R.drawable.indent_selector);
                option1.setImageResource(R.drawable.indent_selector1);
                ed.commit();
                break;
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Renders each AdditionEntity into item_location1, inflating a new row on every call. The
     * contact line appends the getSix value in parentheses after the name.
     */
    class myadapter extends BaseAdapter{
        private List<AdditionEntity> mlist;
        private LayoutInflater inflater;
        TextView tv1,tv2,tv3,tv4;
        private myadapter(Context context,List<AdditionEntity> list){
            inflater= LayoutInflater.from(context);
            this.mlist=list;
        }
        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int i) {
            return mlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v=inflater.inflate(R.layout.item_location1,null);
            tv1=(TextView) v.findViewById(R.id.Tvname);
            tv2=(TextView) v.findViewById(R.id.Tvsix);
            tv3=(TextView) v.findViewById(R.id.tvphone);
            tv4=(TextView) v.findViewById(R.id.tvdetail);
            AdditionEntity em=mlist.get(i);
            tv1.setText("联系人："+em.getName()+"("+em.getSix()+")");
            tv2.setText(em.getSix());
            tv3.setText("电话："+ em.getPhone());
            tv4.setText(em.getLocation());
            return v;

        }
    }
    /**
     * Runs after onCreate and on every return, e.g. from Newlocation. It clears the list first, so
     * at most one address is shown, then rebuilds it from the "entity" preferences. An empty or
     * missing "name" counts as no saved address, which leaves the list empty so submit shows the
     * prompt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        list.clear();
        mmyadapter.notifyDataSetChanged();
        SharedPreferences sp = getSharedPreferences("entity", Context.MODE_PRIVATE);
        if(sp != null ){
            if(!sp.getString("name", "").equals("")){
                AdditionEntity mAdditionEntity = new AdditionEntity();
                String name = sp.getString("name", "");
                mAdditionEntity.setName(name);
                String six = sp.getString("six", "");
                mAdditionEntity.setSix(six);
                String phone = sp.getString("phone", "");
                mAdditionEntity.setPhone(phone);
                String detail = sp.getString("location", "");
                mAdditionEntity.setLocation(detail);
                String lon = sp.getString("lon", "");
                mAdditionEntity.setLon(lon);
                String lat = sp.getString("lat", "");
                mAdditionEntity.setLat(lat);
                list.add(mAdditionEntity);
                mmyadapter.notifyDataSetChanged();
            }

        }
    }


}
