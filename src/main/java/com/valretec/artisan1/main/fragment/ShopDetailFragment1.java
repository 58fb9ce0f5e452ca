/*
 * Shows one shop's goods as a two-pane catalogue and keeps a cart of chosen product series
 * (specs). onCreateView reads the shop from the activity intent and starts a background request
 * through ShopDetailPresenter. The presenter answers through UPdateUI, which fills typeList (the
 * categories on the left) and dataList (the products in the sticky-header list), then refreshes
 * both adapters on the main thread. Add and minus taps, from a goods row, from the spec popup or
 * from the cart bottom sheet, all go through add, remove or removeAll and end in update, which
 * recomputes the bottom bar. The cart lives in selectedList, keyed by each series' countId; the
 * "clearCar" broadcast empties it, and setShopData sends it to IndentDetailActivity.
 */
package com.valretec.artisan1.main.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.IndentDetailActivity;
import com.valretec.artisan1.main.activity.artisan.view.IShopDetail;
import com.valretec.artisan1.main.been.ImageVos;
import com.valretec.artisan1.main.been.MateriaNearShop;
import com.valretec.artisan1.main.been.SelectShop;
import com.valretec.artisan1.main.been.SeriesVos;
import com.valretec.artisan1.main.been.ShopDetailEntity;
import com.valretec.artisan1.main.been.TShelveProductVo;
import com.valretec.artisan1.main.been.TShopVo;
import com.valretec.artisan1.main.presenter.artisan.ShopDetailPresenter;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.DoubleUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.valretec.artisan1.main.view.HorizontalListView;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ShopDetailFragment1 extends Fragment implements IShopDetail {
    /**
     * Rebuilt by setShopData on each submit as the list of order lines passed to
     * IndentDetailActivity.
     */
    private List<SelectShop> List;
    ViewGroup anim_mask_layout;
    ImageView imgCart;
    /**
     * Series of the product shown in the popup; these are the same objects held by the product in
     * dataList, so their count and onCheck values are shared with the list.
     */
    List<SeriesVos> speclist;
    private TextView tvCount;
    private TextView tvCost;
    private TextView tvTips;
    private TextView tvSubmit;
    private RecyclerView typeRecyclerView;
    private LinearLayout bottom;
    /**
     * Per-category counts keyed by category id, read by TypeAdapter rows and cleared by clearCart;
     * a missing key reads as 0.
     */
    private SparseIntArray groupSelect;
    /**
     * Every product of the shop, grouped category by category in server order, each tagged with
     * its category typeId; GoodsAdapter wraps this same list.
     */
    private ArrayList<TShelveProductVo> dataList = new ArrayList<>();
    private ArrayList<ShopDetailEntity> typeList = new ArrayList<>();
    /**
     * The cart, keyed by series countId and holding the series objects themselves, so each entry's
     * count field is the quantity ordered; SelectAdapter wraps this same array.
     */
    private SparseArray<SeriesVos> selectedList;
    private String TAG = "ShopDetailFragment1 ";
    private StickyListHeadersListView itemListView;
    private BottomSheetLayout bottomSheetLayout;
    private View bottomSheet;
    private RecyclerView rvSelected;
    private GoodsAdapter myAdapter;
    private SelectAdapter selectAdapter;
    private NumberFormat nf;
    private TypeAdapter typeAdapter;
    private StickyListHeadersListView listView;
    private ShopDetailPresenter mShopDetailPresenter;
    /**
     * Bound to the main looper and used only to delay removal of the flying cart icon in setAnim.
     */
    private Handler mHanlder;
    /**
     * Shop id from the "id" intent extra, 0 when absent; sent with the request and with the order.
     */
    private Integer id;
    private TShopVo mTShopVo;
    private SeriesVos mSeriesVos;
    private LayoutInflater minflater;
    /**
     * True while the goods list is scrolled so far that its last row shows; while it is true,
     * onScroll stops moving the category highlight, and TypeAdapter clicks set the highlight
     * themselves.
     */
    private Boolean isLastRow = true;
    /**
     * Minimum order total; update shows the submit button only once the cart cost reaches it.
     */
    private double distributionPrice;
    /**
     * Row taps open the spec popup unless the product's total stock is 0; stockNum is set in
     * GoodsAdapter bindData, so it is only meaningful once the row has been bound.
     */
    private AdapterView.OnItemClickListener myOnitemonlickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if (dataList.get(position).getStockNum() == 0) {
                Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT).show();
            } else {
                showPopupwindow(position);
            }
        }
    };
    private MateriaNearShop mMateriaNearShop;
    Boolean isSelected = false;

    // Returns false when a back press was used to close the product popup.
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return false;
        } else {
            return true;
        }
    }

    /**
     * First series of the product in the open popup, set when the popup is built.
     */
    private SeriesVos mySeriesVos;
    /**
     * Static so that the static onKeyDown can reach the open popup; onDestroy dismisses it and
     * sets it back to null.
     */
    private static PopupWindow mPopupWindow;
    private ImageLoaderUtil mImageLoaderUtil;

    /**
     * Back key-down closes the progress dialog even though it is made non-cancelable; returning
     * false leaves the event to the dialog's default handling.
     */
    DialogInterface.OnKeyListener listener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                dialogProgress.dismiss();
            }
            return false;
        }

    };
    private MyGridAdapter mMyGridAdapter;
    private ProgressDialog dialogProgress;
    /**
     * Created on the thread that builds the fragment, the main thread, so its work may touch
     * views; what 1 follows a finished load, and what 2 follows the "clearCar" broadcast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    // Both adapters wrap typeList and dataList directly, so a notify is enough to
                    // show the newly added rows.
                    typeAdapter.notifyDataSetChanged();
                    myAdapter.notifyDataSetChanged();
                    dialogProgress.dismiss();
                    break;

                case 2:
                    clearCart();
                    break;
            }
        }
    };
    /**
     * Registered in onCreateView and unregistered in onDestroy; it hands the clear to mHandler so
     * that the cart views are changed on the main thread.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("clearCar")) {
                mHandler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * Order matters: initView needs both intent objects to set the delivery threshold, and setData
     * needs the views that initView finds. The dialog is shown after the request starts, but its
     * dismissal is posted to this same main thread, so it runs only after this method returns and
     * dialogProgress is set.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        minflater = inflater;
        View view = inflater.inflate(R.layout.activity_shopping_car, null);
        // When "mMateriaNearShop" is absent, the "shops" extra must be present, because initView
        // then reads the threshold from mTShopVo.
        mTShopVo = (TShopVo) getActivity().getIntent()
                .getSerializableExtra("shops");
        mMateriaNearShop = (MateriaNearShop) getActivity().getIntent()
                .getSerializableExtra("mMateriaNearShop");
        initView(view);
        setData();
        registerBroadcastReceiver();
        showProgressDialog();
        return view;
    }

    /**
     * Runs the presenter call on a new plain thread; results come back through UPdateUI and are
     * moved to the main thread there.
     */
    private void HTTPRequery() {

        new Thread() {
            public void run() {
                super.run();
                mShopDetailPresenter.getShopList(id);
            }
        }.start();

    }

    /**
     * Wires the category list to TypeAdapter and the goods list to GoodsAdapter over the shared
     * lists, which are still empty at this point. A scroll listener keeps the category highlight
     * on the category of the first visible product.
     */
    private void setData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        typeRecyclerView.setLayoutManager(layoutManager);
        typeAdapter = new TypeAdapter(getActivity(), typeList);
        typeRecyclerView.setAdapter(typeAdapter);
        typeRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        myAdapter = new GoodsAdapter(dataList, getActivity());
        listView.setAdapter(myAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once scrolling comes to rest, the at-bottom flag is cleared, so the next scroll
                // event can move the highlight again.
                if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
                    isLastRow = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // dataList is empty until UPdateUI has run, and indexing it would fail.
                if (dataList.size() != 0) {
                    TShelveProductVo current = dataList.get(firstVisibleItem);
                    int nextTypeId = current.typeId;
                    int selectId = typeAdapter.selectTypeId;
                    // When the last row is in view, the highlight is left as it is rather than
                    // following the first visible item.
                    if (firstVisibleItem + visibleItemCount == totalItemCount
                            && totalItemCount > 0) {
                        isLastRow = true;
                    } else if (typeAdapter.selectTypeId != current.typeId) {
                        typeAdapter.selectTypeId = current.typeId;
                        // Keeps the newly highlighted category visible in the left list.
                        typeRecyclerView
                                .smoothScrollToPosition(getSelectedGroupPosition(current.typeId));
                        typeAdapter.notifyDataSetChanged();
                    }
                }

            }
        });

    }

    /**
     * Linear search for the index of a category in typeList, with 0 when none matches. Because
     * UPdateUI sets each category's typeId to its index, a found id maps to itself; for example,
     * typeId 3 returns 3.
     */
    public int getSelectedGroupPosition(int typeId) {
        int groupPosition = 0;
        for (int i = 0; i < typeList.size(); i++) {
            if (typeId == typeList.get(i).typeId) {
                groupPosition = i;
                break;
            }
        }
        return groupPosition;
    }

    /**
     * Finds the views, builds the presenter and currency format, and starts the request, then sets
     * the delivery threshold text from whichever shop object the intent carried.
     */
    private void initView(View view) {
        mImageLoaderUtil = new ImageLoaderUtil(getActivity());
        bottom = (LinearLayout) view.findViewById(R.id.bottom);
        id = getActivity().getIntent().getIntExtra("id", 0);
        mShopDetailPresenter = new ShopDetailPresenter(getActivity(), this);
        // Currency formatter for the bottom-bar total, with at most two decimals.
        nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(2);
        tvCount = (TextView) view.findViewById(R.id.tvCount);
        tvCost = (TextView) view.findViewById(R.id.tvCost);
        tvTips = (TextView) view.findViewById(R.id.tvTips);
        tvSubmit = (TextView) view.findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(myOnclicklistener);
        groupSelect = new SparseIntArray();
        selectedList = new SparseArray<SeriesVos>();
        typeRecyclerView = (RecyclerView) view
                .findViewById(R.id.typeRecyclerView);
        anim_mask_layout = (RelativeLayout) view
                .findViewById(R.id.containerLayout);

        bottomSheetLayout = (BottomSheetLayout) view.findViewById(R.id.bottomSheetLayout);
        itemListView = (StickyListHeadersListView) view.findViewById(R.id.itemListView);
        imgCart = (ImageView) view.findViewById(R.id.imgCart);
        imgCart.setOnClickListener(myOnclicklistener);
        anim_mask_layout = (RelativeLayout) view
                .findViewById(R.id.containerLayout);
        listView = (StickyListHeadersListView) view
                .findViewById(R.id.itemListView);
        listView.setOnItemClickListener(myOnitemonlickListener);
        mHanlder = new Handler(getActivity().getMainLooper());
        // UPdateUI appends to these lists, so they are emptied before each request.
        typeList.clear();
        dataList.clear();
        HTTPRequery();
        // The near-shop object wins over the plain shop object. In either case a non-null
        // getDistributionPrice makes the threshold and the tips text come from
        // getStartDistributionPrice, and otherwise both are 0.
        if (mMateriaNearShop != null) {
            if (mMateriaNearShop.getDistributionPrice() != null) {
                distributionPrice = mMateriaNearShop.getStartDistributionPrice();
                tvTips.setText(mMateriaNearShop.getStartDistributionPrice() + "元起送");
            } else {
                distributionPrice = 0;
                tvTips.setText("0元起送");
            }
        } else {
            if (mTShopVo.getDistributionPrice() != null) {
                distributionPrice = mTShopVo.getStartDistributionPrice();
                tvTips.setText(mTShopVo.getStartDistributionPrice() + "元起送");
            } else {
                distributionPrice = 0;
                tvTips.setText("0元起送");
            }
        }
    }


    /**
     * Builds and shows the spec-selection popup for the product at list position i. Each call
     * makes a new ViewHolder1 and stores it in viewHolder1, which setProductdata and the button
     * handlers write into. Every series starts unchecked and isSelected is false, so the add
     * button refuses until a spec chip is tapped.
     */
    private void showPopupwindow(int i) {
        isSelected = false;
        speclist = new ArrayList<>();
        viewHolder1 = new ViewHolder1();
        final TShelveProductVo item = dataList.get(i);
        View view = minflater.inflate(R.layout.popupwindow_good, null);
        viewHolder1.txtDescription = (TextView) view.findViewById(R.id.txtDescription);
        viewHolder1.gridView = (HorizontalListView) view.findViewById(R.id.gridView);
        final List<ImageVos> mImageVosList = item.getImageVos();
        viewHolder1.img = (ImageView) view.findViewById(R.id.imgs);
        // Every pass loads the first image, so the popup shows that one image.
        if (mImageVosList != null) {
            for (int j = 0; j < mImageVosList.size(); j++) {
                ImageVos mImageVos = mImageVosList.get(0);
                mImageLoaderUtil.displayImage(new StringBuffer().append(Constant1.BASE_URL).append("/front/tshelve/downLoad/").append(mImageVos.getFileName()).toString(), viewHolder1.img);
            }
        }


        viewHolder1.poptvAdd = (TextView) view.findViewById(R.id.poptvAdd);
        viewHolder1.poptvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the series that setProductdata last showed, so the button adds
                // whichever spec is currently chosen.
                SeriesVos mySeriesVos = (SeriesVos) v.getTag();
                Log.e(TAG, mySeriesVos.toString());
                if (isSelected) {
                    if (mySeriesVos.getStock() == 0) {
                        Toast.makeText(getActivity(), "库存为0", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        int count = getSelectedItemCountById(mySeriesVos.getCountId());

                        // Going from zero to one reveals the minus button and the counter with the
                        // spin-in animation.
                        if (count < 1) {
                            viewHolder1.poptvMinus.setAnimation(getShowAnimation());
                            viewHolder1.poptvMinus.setVisibility(View.VISIBLE);
                            viewHolder1.popcount.setVisibility(View.VISIBLE);
                        }
                        count++;
                        // The new count must not exceed stock; for example, with stock 3 and 3
                        // already in the cart, 4 is rejected with a toast and nothing changes.
                        if (count > mySeriesVos.getStock()) {
                            count--;
                            Toast.makeText(getActivity(), "库存不足",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Passes false so that update leaves the goods list alone; it is
                            // refreshed once below, after the popup views are set.
                            add(mySeriesVos, false);
                            viewHolder1.popcount.setText(String.valueOf(count));


                            // Window coordinates of the tapped button are where the flying icon
                            // starts.
                            int[] loc = new int[2];
                            v.getLocationInWindow(loc);
                            playAnimation(loc);

                            if (mySeriesVos.count < 1) {
                                viewHolder1.popcount.setVisibility(View.GONE);
                                viewHolder1.poptvMinus.setVisibility(View.GONE);
                            } else {
                                viewHolder1.popcount.setVisibility(View.VISIBLE);
                                viewHolder1.poptvMinus.setVisibility(View.VISIBLE);
                            }
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "请选择规格", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });
        viewHolder1.rebate = (TextView) view.findViewById(R.id.rebate);
        viewHolder1.txtDetailName = (TextView) view.findViewById(R.id.txtDetailName);
        viewHolder1.txtDetailName.setText(item.getName());
        List<SeriesVos> mSeriesVosList = item.getSeriesVos();
        // Clears the checked state left from an earlier popup and copies the series into speclist,
        // which the spec grid shows.
        for (int j = 0; j < mSeriesVosList.size(); j++) {
            mSeriesVosList.get(j).setOnCheck(false);
            speclist.add(mSeriesVosList.get(j));
        }
        mySeriesVos = speclist.get(0);
        viewHolder1.moneyText = (TextView) view.findViewById(R.id.moneyText);
        viewHolder1.monthSa = (TextView) view.findViewById(R.id.monthSa);
        viewHolder1.stocktv = (TextView) view.findViewById(R.id.stock);
        viewHolder1.poptvMinus = (TextView) view.findViewById(R.id.poptvMinus);
        viewHolder1.poptvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on the series tagged by setProductdata, that is, the spec now shown.
                SeriesVos mSeriesVos = (SeriesVos) v.getTag();
                int count = getSelectedItemCountById(mSeriesVos.getCountId());
                Log.e("poptvMinus:", "" + count);
                // At a count of 1 the removal takes the quantity to 0, so the minus button and the
                // counter are hidden with the spin-out animation.
                if (count < 2) {
                    viewHolder1.poptvMinus
                            .setAnimation(getHiddenAnimation());
                    viewHolder1.poptvMinus.setVisibility(View.GONE);
                    viewHolder1.popcount.setVisibility(View.GONE);
                }
                count--;
                remove(mSeriesVos, false);
                viewHolder1.popcount.setText(String.valueOf(count));
                if (mSeriesVos.count < 1) {
                    viewHolder1.popcount.setVisibility(View.GONE);
                    viewHolder1.poptvMinus.setVisibility(View.GONE);
                } else {
                    viewHolder1.popcount.setVisibility(View.VISIBLE);
                    viewHolder1.poptvMinus.setVisibility(View.VISIBLE);
                }
                myAdapter.notifyDataSetChanged();
            }
        });
        viewHolder1.popcount = (TextView) view.findViewById(R.id.popcount);
        // The first series fills the price, stock and counter at first, although a chip must still
        // be tapped before adding.
        setProductdata(speclist.get(0), item);
        int[] location = new int[2];
        bottom.getLocationOnScreen(location);
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        Point outSize = new Point();
        d.getSize(outSize);
        // Full display width and the display height less 60 pixels; the popup is not focusable.
        mPopupWindow = new PopupWindow(view, outSize.x, outSize.y - 60, false);
        viewHolder1.btnBack = (TextView) view.findViewById(R.id.btnBack);
        viewHolder1.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        // A transparent background goes with the outside-touch setting so that taps outside the
        // popup can reach it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

        mMyGridAdapter = new MyGridAdapter(getActivity(), speclist);
        viewHolder1.gridView.setAdapter(mMyGridAdapter);
        mMyGridAdapter.notifyDataSetInvalidated();
        viewHolder1.gridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    // Tapping a chip checks only that series, marks a spec as chosen and shows its
                    // price, stock and count. item is null here, so the volume and description
                    // keep the product's values.
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long itemId) {
                        Log.e(TAG, position + "");
                        TextView tv = (TextView) v.findViewById(R.id.tv);
                        // Colours the tapped chip at once; the grid refresh below then applies the
                        // same red style from the checked flag.
                        tv.setTextColor(Color.rgb(255, 73, 32));
                        tv.setBackgroundResource(R.drawable.bg_fun_round_red1);
                        for (SeriesVos mySeriesVos : speclist) {
                            mySeriesVos.setOnCheck(false);
                        }
                        speclist.get(position).setOnCheck(true);
                        isSelected = true;
                        setProductdata(speclist.get(position), null);
                        mMyGridAdapter.notifyDataSetChanged();
                        viewHolder1.gridView.setSelection(position);
                    }
                });
        // Anchors the popup just below the bottom bar view.
        mPopupWindow.showAsDropDown(bottom);
    }

    /**
     * Fills the popup from one series and tags both count buttons with it, so add and minus act on
     * it. The product's volume and description are written only when item is non-null, which is
     * only when the popup is first built. A null stock or commission is shown as 0.
     */
    public void setProductdata(SeriesVos mySeriesVos1, TShelveProductVo item) {

        viewHolder1.moneyText.setText("" + mySeriesVos1.getPrice());
        viewHolder1.poptvMinus.setTag(mySeriesVos1);
        viewHolder1.poptvAdd.setTag(mySeriesVos1);
        if (mySeriesVos1.getStock() == null) {
            viewHolder1.stocktv.setText("剩余库存0");
        } else {
            viewHolder1.stocktv.setText("剩余库存" + mySeriesVos1.getStock());

        }
        if (mySeriesVos1.getCommissionPrice() == null) {
            viewHolder1.rebate.setText("返积分0分");
        } else {
            viewHolder1.rebate.setText("返积分" + mySeriesVos1.getCommissionPrice() + "分");
        }
        // The minus button and counter are shown only while this series has at least one unit in
        // the cart.
        if (mySeriesVos1.count < 1) {
            viewHolder1.popcount.setVisibility(View.GONE);
            viewHolder1.poptvMinus.setVisibility(View.GONE);
        } else {
            viewHolder1.popcount.setVisibility(View.VISIBLE);
            viewHolder1.poptvMinus.setVisibility(View.VISIBLE);
        }
        if (item != null) {
            if (item.getVolume() == null) {
                viewHolder1.monthSa.setText("0");
            } else {
                viewHolder1.monthSa.setText("" + item.getVolume());
            }
        }
        if (item != null) {
            if (item.getDescription() == null) {
                viewHolder1.txtDescription.setText("暂无描述");
            } else {
                viewHolder1.txtDescription.setText("   " + item.getDescription());

            }
        }
        viewHolder1.popcount.setText(String.valueOf(mySeriesVos1.count));

    }

    /**
     * Spin-in for a reveal: two full turns about the centre, a slide from two widths to the right
     * back into place and a fade in, all over 500 ms with one shared interpolator.
     */
    private Animation getShowAnimation() {
        AnimationSet set = new AnimationSet(true);
        RotateAnimation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        set.addAnimation(rotate);
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 2.0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        set.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        set.addAnimation(alpha);
        set.setDuration(500);
        return set;
    }

    /**
     * Mirror of getShowAnimation: two turns, a slide two widths to the right and a fade out over
     * 500 ms.
     */
    private Animation getHiddenAnimation() {
        AnimationSet set = new AnimationSet(true);
        RotateAnimation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        set.addAnimation(rotate);
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                2.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0);
        set.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        set.addAnimation(alpha);
        set.setDuration(500);
        return set;
    }

    /**
     * SparseIntArray.get returns 0 for a missing key, so categories with nothing recorded read as
     * 0.
     */
    public int getSelectedGroupCountByTypeId(int typeId) {
        return groupSelect.get(typeId);
    }

    @Override
    public void showProgressDialog() {
        dialogProgress = DialogUtil.showProgressDialog(getActivity(), "");
        dialogProgress.setCancelable(false);
        dialogProgress.setOnKeyListener(listener);
    }

    @Override
    public void UPdateUI(final ArrayList<ShopDetailEntity> List) {
        // Each category's list index becomes its typeId, so headers, the left list and the goods
        // list agree. Every series also gets a countId, numbered from 1 across the whole shop. For
        // example, a first product with two series gets 1 and 2, and the next product's single
        // series gets 3. Results are appended, so the lists must be cleared before each request.
        // This may run on the request thread, so the lists backing the adapters are filled on the
        // main thread through mHandler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int countid = 0;
                for (int i = 0; i < List.size(); i++) {
                    ShopDetailEntity mShopDetailEntity = List.get(i);
                    mShopDetailEntity.setTypeId(i);
                    typeList.add(List.get(i));
                    // getProductVos must hold an ArrayList for this cast, and a null list adds the
                    // category with no products.
                    ArrayList<TShelveProductVo> mList = (ArrayList<TShelveProductVo>) mShopDetailEntity.getProductVos();
                    Log.d("TShelveProductVo", "" + (mList == null ? 0 : mList.size()));
                    if (mList != null) {
                        for (int j = 0; j < mList.size(); j++) {
                            TShelveProductVo mTShelveProductVo = mList.get(j);
                            mTShelveProductVo.setTypeName(mShopDetailEntity.getName());
                            mTShelveProductVo.setTypeId(i);
                            // Each series gets a running id that keys it in the cart
                            for (int k = 0; k < mTShelveProductVo.getSeriesVos().size(); k++) {
                                countid++;
                                mTShelveProductVo.getSeriesVos().get(k).setCountId(countid);
                                mTShelveProductVo.getSeriesVos().get(k).setName(mTShelveProductVo.getName());

                            }
                            // Products are appended category by category, which keeps each
                            // category's rows together; getHeaderId and getSelectedPosition depend
                            // on that grouping.
                            dataList.add(mList.get(j));
                        }
                    }
                }
                // The adapter refresh and the dialog dismissal are handed to mHandler.
                mHandler.sendEmptyMessage(1);
            }
        });

    }

    /**
     * Jumps the goods list to the first product of the tapped category.
     */
    public void onTypeClicked(int typeId) {

        listView.setSelection(getSelectedPosition(typeId));
    }

    /**
     * Returns the index of the first product whose typeId matches, or 0 when none does, so a
     * category without products jumps to the top.
     */
    private int getSelectedPosition(int typeId) {
        int selectedPosition = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).typeId == typeId) {
                selectedPosition = i;
                break;
            }
        }
        return selectedPosition;
    }

    /**
     * Cart quantity of the series with this countId, or 0 when it is not in the cart.
     */
    public int getSelectedItemCountById(int id) {
        SeriesVos item = selectedList.get(id);
        return item == null ? 0 : item.count;
    }

    /**
     * Sets every cart entry's quantity to 0 and copies that 0 to the matching series in dataList,
     * matched by product id and series id. Entries with count 1 are also taken out of
     * selectedList, and entries with higher counts stay with count 0; clearCart then clears the
     * array. The loop runs from the end so that removals don't shift the entries still to be
     * visited.
     */
    public void removeAll(boolean refreshGoodList) {
        for (int j = selectedList.size() - 1; j >= 0; j--) {

            SeriesVos key = selectedList.valueAt(j);
            SeriesVos item = selectedList.get(key.getCountId());
            if (item != null) {
                if (item.count < 2) {
                    selectedList.remove(key.getCountId());
                    key.count = 0;

                    for (TShelveProductVo mTShelveProductVo : dataList) {

                        for (SeriesVos mSeriesVos : mTShelveProductVo.getSeriesVos()) {

                            if (mSeriesVos.getProductId() == key.getProductId()) {
                                Log.e("count:", key.count + "");
                                if (mSeriesVos.getId() == key.getId()) {
                                    mSeriesVos.count = key.count;
                                    mSeriesVos.countId = key.countId;
                                }

                            }
                        }
                    }

                } else {

                    key.count = 0;
                    for (TShelveProductVo mTShelveProductVo : dataList) {

                        for (SeriesVos mSeriesVos : mTShelveProductVo.getSeriesVos()) {

                            if (mSeriesVos.getProductId() == key.getProductId()) {
                                Log.e("count:", key.count + "");
                                if (mSeriesVos.getId() == key.getId()) {
                                    mSeriesVos.count = key.count;
                                    mSeriesVos.countId = key.countId;
                                }

                            }
                        }
                    }

                }
            }
        }

        update(refreshGoodList);
    }

    /**
     * Takes one unit of a series out of the cart and mirrors the new count into the matching
     * series in dataList. At count 1 the entry leaves selectedList and drops to 0; above that, for
     * example from 3, the count drops to 2 and the entry stays. A series that is not in the cart
     * changes nothing, but update still runs.
     */
    public void remove(SeriesVos key, boolean refreshGoodList) {
        SeriesVos item = selectedList.get(key.getCountId());
        if (item != null) {
            if (item.count < 2) {
                selectedList.remove(key.getCountId());
                key.count--;
                for (TShelveProductVo mTShelveProductVo : dataList) {
                    for (SeriesVos mSeriesVos : mTShelveProductVo.getSeriesVos()) {
                        if (mSeriesVos.getProductId() == key.getProductId()) {
                            Log.e("count:", key.count + "");
                            if (mSeriesVos.getId() == key.getId()) {
                                mSeriesVos.count = key.count;
                                mSeriesVos.countId = key.countId;
                            }
                        }
                    }
                }
            } else {
                key.count--;
                for (TShelveProductVo mTShelveProductVo : dataList) {
                    for (SeriesVos mSeriesVos : mTShelveProductVo.getSeriesVos()) {
                        if (mSeriesVos.getProductId() == key.getProductId()) {
                            Log.e("count:", key.count + "");
                            if (mSeriesVos.getId() == key.getId()) {
                                mSeriesVos.count = key.count;
                                mSeriesVos.countId = key.countId;
                            }
                        }
                    }
                }
            }
        }
        update(refreshGoodList);
    }

    /**
     * Adds one unit of a series to the cart and mirrors the count into the matching series in
     * dataList, matched by product id and series id. A countId already in the cart simply goes up
     * by one. Otherwise the cart is searched for another entry with the same product and series
     * ids; if one exists it is incremented instead of appending a duplicate, and if none does, the
     * series is stored under its countId with count 1.
     */
    public void add(SeriesVos key, boolean refreshGoodList) {
        SeriesVos item = selectedList.get(key.getCountId());
        if (item == null) {
            Log.e(TAG, "1");
            key.count = 1;

            if (selectedList.size() > 0) {

                Boolean isNew = true;
                for (int j = 0; j < selectedList.size(); j++) {
                    SeriesVos ms = selectedList.valueAt(j);
                    if (key.getProductId() == ms.getProductId()) {

                        if (key.getId() == ms.getId()) {
                            ms.count++;
                            key.count = ms.count;
                            isNew = false;
                        }
                        for (TShelveProductVo mTShelveProductVo : dataList) {
                            for (SeriesVos mSeriesVos : mTShelveProductVo.getSeriesVos()) {
                                if (mSeriesVos.getProductId() == ms.getProductId() && ms.getId() == mSeriesVos.getId()) {
                                    mSeriesVos.count = ms.count;
                                }

                            }
                        }
                    }
                }
                if (isNew) {
                    selectedList.append(key.getCountId(), key);
                    for (TShelveProductVo mTShelveProductVo : dataList) {
                        for (SeriesVos mSeriesVos : mTShelveProductVo.getSeriesVos()) {
                            if (key.getProductId() == mSeriesVos.getProductId() && key.getId() == mSeriesVos.getId()) {
                                mSeriesVos.count = key.count;
                            }
                        }
                    }

                }
            } else {
                selectedList.append(key.getCountId(), key);
                for (TShelveProductVo mTShelveProductVo : dataList) {
                    for (SeriesVos mSeriesVos : mTShelveProductVo.getSeriesVos()) {
                        if (key.getProductId() == mSeriesVos.getProductId() && key.getId() == mSeriesVos.getId()) {
                            mSeriesVos.count = key.count;
                        }
                    }
                }
            }
        } else {
            // For example, a second tap on a series already in the cart with count 1 leaves it
            // with count 2.
            item.count++;
            for (TShelveProductVo mTShelveProductVo : dataList) {
                for (SeriesVos mSeriesVos : mTShelveProductVo.getSeriesVos()) {
                    if (item.getProductId() == mSeriesVos.getProductId() && item.getId() == mSeriesVos.getId()) {
                        mSeriesVos.count = item.count;
                    }
                }
            }
        }

        update(refreshGoodList);

    }

    /**
     * Flies a new add-button icon from the tapped point to the cart image.
     */
    public void playAnimation(final int[] start_location) {
        ImageView img = new ImageView(getActivity());
        img.setImageResource(R.drawable.button_add);
        setAnim(img, start_location);
    }

    /**
     * Recomputes the bottom bar from the cart: total units and total cost as the sum of count
     * times price. For example, 2 units at 3.5 plus 1 at 10 give a count of 3 and a cost of 17.
     * Submit replaces the tips text once DoubleUtil.sub of cost and threshold is not negative.
     * Adapters are then refreshed, the goods list only when asked.
     */
    private void update(boolean refreshGoodList) {
        int size = selectedList.size();
        int count = 0;
        double cost = 0;
        for (int i = 0; i < size; i++) {
            SeriesVos item = selectedList.valueAt(i);
            count += item.count;
            cost += item.count * item.getPrice();
        }
        // The badge is hidden when the cart is empty.
        if (count < 1) {
            tvCount.setVisibility(View.GONE);
        } else {
            tvCount.setVisibility(View.VISIBLE);
        }
        tvCount.setText(String.valueOf(count));
        if (DoubleUtil.sub(cost, distributionPrice) >= 0) {
            tvTips.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.VISIBLE);
        } else {
            tvSubmit.setVisibility(View.GONE);
            tvTips.setVisibility(View.VISIBLE);
        }
        tvCost.setText(nf.format(cost));
        if (myAdapter != null && refreshGoodList) {
            myAdapter.notifyDataSetChanged();
        }
        if (selectAdapter != null) {
            selectAdapter.notifyDataSetChanged();
        }
        if (typeAdapter != null) {
            typeAdapter.notifyDataSetChanged();
        }
        // An open cart sheet is closed once its last entry is gone.
        if (bottomSheetLayout.isSheetShowing() && selectedList.size() < 1) {
            bottomSheetLayout.dismissSheet();
        }
    }

    /**
     * removeAll first sets every count to 0, which the goods list shows, and then empties the cart
     * and the per-category counts.
     */
    public void clearCart() {
        removeAll(true);
        selectedList.clear();
        groupSelect.clear();

    }


    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("clearCar");
        getActivity().registerReceiver(myBroadcastReceiver, myIntentFilter);
    }


    /**
     * Shared by the cart icon, the submit button and the bottom sheet's clear button, told apart
     * by view id.
     */
    private View.OnClickListener myOnclicklistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgCart:
                    showBottomSheet();
                    break;

                case R.id.tvSubmit:
                    setShopData();
                    break;

                case R.id.clear:
                    clearCart();
                    break;
            }

        }
    };

    /**
     * Builds the sheet view once, then toggles it; an empty cart never opens it.
     */
    private void showBottomSheet() {

        if (bottomSheet == null) {
            bottomSheet = createBottomSheetView();
        }
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (selectedList.size() != 0) {
                bottomSheetLayout.showWithSheetView(bottomSheet);
            }
        }

    }

    /**
     * Inflates with the decor view as parent only for layout params, without attaching it.
     * SelectAdapter wraps selectedList itself, so update's notify shows every cart change.
     */
    private View createBottomSheetView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_bottom_sheet,
                (ViewGroup) getActivity().getWindow().getDecorView(), false);
        rvSelected = (RecyclerView) view.findViewById(R.id.selectRecyclerView);
        rvSelected.setLayoutManager(new LinearLayoutManager(getActivity()));
        TextView clear = (TextView) view.findViewById(R.id.clear);
        clear.setOnClickListener(myOnclicklistener);
        selectAdapter = new SelectAdapter(getActivity(), selectedList);
        rvSelected.setAdapter(selectAdapter);
        return view;
    }

    /**
     * Views of the popup that is open now, rebuilt by each showPopupwindow call.
     */
    class ViewHolder1 {
        TextView txtDescription;
        TextView txtDetailName;
        TextView moneyText;
        TextView monthSa;
        TextView rebate;
        TextView stocktv;
        TextView poptvMinus;
        TextView popcount;
        TextView poptvAdd;
        TextView btnBack;
        HorizontalListView gridView;
        ImageView img;
    }

    private ViewHolder1 viewHolder1;

    /**
     * Sticky-header list of products. It wraps the fragment's dataList, so headers group
     * consecutive products that share a typeId. Each getView call inflates and binds a new row.
     */
    public class GoodsAdapter extends BaseAdapter implements
            StickyListHeadersAdapter {
        private ArrayList<TShelveProductVo> dataList;
        private Context mContext;
        private NumberFormat nf;
        private LayoutInflater mInflater;

        public GoodsAdapter(ArrayList<TShelveProductVo> dataList, Context mContext) {
            this.dataList = dataList;
            this.mContext = mContext;
            nf = NumberFormat.getCurrencyInstance();
            nf.setMaximumFractionDigits(2);
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public View getHeaderView(int position, View convertView,
                                  ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_header_view,
                        parent, false);
            }
            ((TextView) convertView).setText(dataList.get(position).typeName);
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            return dataList.get(position).typeId;
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TShelveProductVo item = dataList.get(position);
            Log.e("TShelveProductVo", item.getSeriesVos().toString());
            View view = mInflater.inflate(R.layout.item_goods, parent,
                    false);
            ItemViewHolder holder = new ItemViewHolder(view);
            view.setTag(holder);
            holder.bindData(item);
            return view;
        }

        private Animation getShowAnimation() {
            AnimationSet set = new AnimationSet(true);
            RotateAnimation rotate = new RotateAnimation(0, 720,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            set.addAnimation(rotate);
            TranslateAnimation translate = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 2.0f,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            set.addAnimation(translate);
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            set.addAnimation(alpha);
            set.setDuration(500);
            return set;
        }

        private Animation getHiddenAnimation() {
            AnimationSet set = new AnimationSet(true);
            RotateAnimation rotate = new RotateAnimation(0, 720,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            set.addAnimation(rotate);
            TranslateAnimation translate = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    2.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0);
            set.addAnimation(translate);
            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            set.addAnimation(alpha);
            set.setDuration(500);
            return set;
        }

        /**
         * Holds one goods row and handles its add and minus buttons. Those buttons act on the
         * product's first series, since bindData hides the add button for products with more than
         * one series.
         */
        class ItemViewHolder implements View.OnClickListener {
            private TShelveProductVo item;
            private TextView name;
            private TextView price;
            private TextView monthsc;
            private TextView rebate;
            private TextView tvCount;
            TShelveProductVo tShelveProductVo;
            private View main;
            private TextView tvMinus;
            private TextView tvAdd;
            private ImageView img;
            private TextView countNum;
            private LinearLayout specLinear;
            private RatingBar ratingBar;
            private TextView Stock1;

            public ItemViewHolder(View convertView) {
                Stock1 = (TextView) convertView.findViewById(R.id.Stock);
                main = convertView.findViewById(R.id.main);
                name = (TextView) convertView.findViewById(R.id.tvName);
                monthsc = (TextView) convertView.findViewById(R.id.monthsc);
                price = (TextView) convertView.findViewById(R.id.tvPrice);
                rebate = (TextView) convertView.findViewById(R.id.rebate);
                tvCount = (TextView) convertView.findViewById(R.id.count);
                tvMinus = (TextView) convertView.findViewById(R.id.tvMinus);
                tvAdd = (TextView) convertView.findViewById(R.id.tvAdd);
                img = (ImageView) convertView.findViewById(R.id.img);
                specLinear = (LinearLayout) convertView.findViewById(R.id.specLinear);
                countNum = (TextView) convertView.findViewById(R.id.countNum);
                tvMinus.setOnClickListener(this);
                tvAdd.setOnClickListener(this);

            }

            /**
             * Fills a row from a product. Stock is summed over all series, with null as 0, and
             * saved as stockNum for the row click check; 0 greys the row, shows the sold-out label
             * and hides add. The shown cart count is the sum of the series counts. The price is
             * the lowest series price, followed by the "from" suffix when there are several
             * series, and the points are the highest non-null commission. While scanning, the
             * fragment's mSeriesVos field is left pointing at the last series.
             */
            public void bindData(TShelveProductVo inItem) {
                item = inItem;
                if (item.getSeriesVos() != null) {
                    int count = 0;
                    for (SeriesVos mSeriesVos : item.getSeriesVos()) {
                        count = count + (mSeriesVos.getStock() == null ? 0 : mSeriesVos.getStock());
                    }
                    item.setStockNum(count);
                    if (count == 0) {
                        main.setBackgroundColor(Color.argb(17, 17, 17, 17));
                        Stock1.setVisibility(View.VISIBLE);
                        tvAdd.setVisibility(View.GONE);
                    }
                }
                name.setText(item.getName());
                List<SeriesVos> mSeriesVosList = item.getSeriesVos();
                int count = 0;
                for (int i = 0; i < mSeriesVosList.size(); i++) {
                    count += mSeriesVosList.get(i).count;
                }
                tvCount.setText(String.valueOf(count));
                double minp = mSeriesVosList.get(0).getPrice();
                double maxf = mSeriesVosList.get(0).getCommissionPrice() == null ? 0 : mSeriesVosList.get(0).getCommissionPrice();
                for (int i = 0; i < mSeriesVosList.size(); i++) {
                    mSeriesVos = mSeriesVosList.get(i);
                    if (minp > mSeriesVos.getPrice()) {
                        minp = mSeriesVos.getPrice();
                    }
                    if (mSeriesVosList.get(i).getCommissionPrice() != null && maxf < mSeriesVosList.get(i).getCommissionPrice()) {
                        maxf = mSeriesVosList.get(i).getCommissionPrice();
                    }
                }
                // Products with several series show the spec hint and no add button, so ordering
                // them goes through the popup.
                if (mSeriesVosList.size() > 1) {
                    specLinear.setVisibility(View.VISIBLE);
                    tvAdd.setVisibility(View.GONE);
                    price.setText(nf.format(minp) + "起");
                } else {
                    price.setText(nf.format(mSeriesVos.getPrice()));
                }
                if (item.getVolume() == null) {
                    monthsc.setText("月销:0");
                } else {
                    monthsc.setText("月销:" + item.getVolume());
                }
                // The zero-points text depends on the last series having no commission; otherwise
                // the highest commission is shown.
                if (mSeriesVos.getCommissionPrice() == null) {
                    rebate.setText("返0分");
                } else {
                    rebate.setText("返" + maxf + "分");
                }

                final List<ImageVos> mImageVosList = item.getImageVos();

                if (mImageVosList != null) {
                    // Each image is loaded into the same view, so the last one requested is what
                    // remains.
                    for (int j = 0; j < mImageVosList.size(); j++) {
                        ImageVos mImageVos = mImageVosList.get(j);
                        mImageLoaderUtil.displayImage(
                                new StringBuffer().append(Constant1.BASE_URL).append("/front/tshelve/downLoad/").append(mImageVos.getFileName()).toString(), img);
                    }
                }
                // Everything is hidden first, so a row shows only what the current count needs;
                // the count and minus button appear only for single-series products, and the badge
                // for any product with units in the cart.
                tvCount.setVisibility(View.GONE);
                tvMinus.setVisibility(View.GONE);
                countNum.setVisibility(View.GONE);
                if (count < 1) {
                    tvCount.setVisibility(View.GONE);
                    tvMinus.setVisibility(View.GONE);
                    countNum.setVisibility(View.GONE);
                } else {
                    if (mSeriesVosList.size() == 1) {
                        tvCount.setVisibility(View.VISIBLE);
                        tvMinus.setVisibility(View.VISIBLE);
                    }

                    countNum.setVisibility(View.VISIBLE);
                }
                countNum.setText(count + "");
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvMinus:
                        // Reads the quantity from the cart, not from the row, so the row can't go
                        // out of step with selectedList.
                        int count = getSelectedItemCountById(item.getSeriesVos().get(0).getCountId());
                        if (count < 2) {
                            tvMinus.setAnimation(getHiddenAnimation());
                            tvMinus.setVisibility(View.GONE);
                            tvCount.setVisibility(View.GONE);
                            countNum.setVisibility(View.GONE);

                        }
                        count--;
                        // Passes false so that the list isn't rebuilt under this row; the row's
                        // own texts are set here instead.
                        remove(item.getSeriesVos().get(0), false);
                        tvCount.setText(String.valueOf(count));
                        countNum.setText(count + "");
                        break;
                    case R.id.tvAdd:
                        if (item.getSeriesVos().get(0).getStock() == 0) {
                            Toast.makeText(getActivity(), "库存为0", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            count = getSelectedItemCountById(item.getSeriesVos().get(0).getCountId());
                            if (count < 1) {

                                tvMinus.setAnimation(getShowAnimation());
                                tvMinus.setVisibility(View.VISIBLE);
                                tvCount.setVisibility(View.VISIBLE);
                                countNum.setVisibility(View.VISIBLE);
                            }
                            count++;
                            // Same stock cap as the popup: a count above the first series' stock
                            // is undone and a toast shown.
                            if (count > item.getSeriesVos().get(0).getStock()) {
                                count--;
                                Toast.makeText(getActivity(), "库存不足",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                add(item.getSeriesVos().get(0), false);

                                tvCount.setText(String.valueOf(count));


                                int[] loc = new int[2];
                                v.getLocationInWindow(loc);
                                playAnimation(loc);

                                countNum.setText(count + "");

                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Left-hand category list over the fragment's typeList. The row whose typeId equals
     * selectTypeId gets a white background, and the goods-list scroll listener changes that id.
     */
    public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.ViewHolder> {
        public ArrayList<ShopDetailEntity> dataList;
        public Context activity;
        /**
         * typeId of the highlighted category; it starts at 0, the first category.
         */
        public int selectTypeId;

        public TypeAdapter(Context activity, ArrayList<ShopDetailEntity> dataList) {
            super();
            this.activity = activity;
            this.dataList = dataList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup pparent, int viewType) {
            View view = LayoutInflater.from(pparent.getContext()).inflate(R.layout.item_type, pparent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            ShopDetailEntity item = dataList.get(position);
            holder.bindData(item);

        }

        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView tvCount;
            TextView type;
            private ShopDetailEntity item;

            public ViewHolder(View itemView) {
                super(itemView);
                tvCount = (TextView) itemView.findViewById(R.id.tvCount);
                type = (TextView) itemView.findViewById(R.id.type);
                itemView.setOnClickListener(this);
            }

            public void bindData(ShopDetailEntity inItem) {
                item = inItem;
                type.setText(item.getName());
                // The badge is read by the category's own id, not its typeId index.
                int count = getSelectedGroupCountByTypeId(item.getId());
                tvCount.setText(String.valueOf(count));
                if (count < 1) {
                    tvCount.setVisibility(View.GONE);
                } else {
                    tvCount.setVisibility(View.VISIBLE);
                }
                if (item.getTypeId() == selectTypeId) {
                    itemView.setBackgroundColor(0xffffffff);

                } else {
                    itemView.setBackgroundColor(0x00000000);
                }
            }

            @Override
            public void onClick(View v) {
                // Always scrolls the goods list first. When the list is at its bottom the scroll
                // listener won't move the highlight, so the click sets selectTypeId and redraws
                // the rows itself.
                onTypeClicked(item.getTypeId());
                if (!isLastRow) {
                    if (item.getTypeId() == v.getId()) {
                        itemView.setBackgroundColor(0xffffffff);
                        Log.i("tttt", "1112222");
                    } else {
                        itemView.setBackgroundColor(0x00000000);
                        Log.i("tttt", "3333");
                    }
                } else {
                    selectTypeId = item.getTypeId();
                    itemView.setBackgroundColor(0xffffffff);
                    TypeAdapter.this.notifyDataSetChanged();
                }

            }
        }

    }

    /**
     * Cart rows in the bottom sheet, taken in the key order of selectedList, that is, ascending
     * countId. Add and minus pass true, so the goods list is refreshed as well.
     */
    public class SelectAdapter extends
            RecyclerView.Adapter<SelectAdapter.ViewHolder> {

        private LayoutInflater mInflater;
        private Context activity;
        private SparseArray<SeriesVos> dataList;
        private NumberFormat nf;

        public SelectAdapter(Context activity, SparseArray<SeriesVos> dataList) {
            super();
            this.activity = activity;
            this.dataList = dataList;
            nf = NumberFormat.getCurrencyInstance();
            nf.setMaximumFractionDigits(2);
            mInflater = LayoutInflater.from(activity);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup pparent, int viewType) {
            View view = mInflater.inflate(R.layout.item_selected_goods, pparent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            SeriesVos item = dataList.valueAt(position);
            holder.bindData(item);
        }

        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView tvName;
            private TextView tvCost;
            private TextView tvCount;
            private TextView tvMinus;
            private TextView tvAdd;
            private SeriesVos item;
            private TextView Specifications;

            public ViewHolder(View itemView) {
                super(itemView);
                Specifications = (TextView) itemView.findViewById(R.id.Specifications);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                tvCost = (TextView) itemView.findViewById(R.id.tvCost);
                tvCount = (TextView) itemView.findViewById(R.id.count);
                tvMinus = (TextView) itemView.findViewById(R.id.tvMinus);
                tvAdd = (TextView) itemView.findViewById(R.id.tvAdd);
                tvMinus.setOnClickListener(this);
                tvAdd.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvMinus:
                        remove(item, true);
                        break;
                    case R.id.tvAdd:

                        add(item, true);
                        break;
                }

            }

            public void bindData(SeriesVos inItem) {
                item = inItem;
                tvName.setText(item.getName());
                // Line cost is quantity times unit price; for example, 3 at 4.5 is formatted as
                // 13.5 in the local currency.
                tvCost.setText(nf.format(item.getCount() * item.getPrice()));
                tvCount.setText(String.valueOf(item.getCount()));
                Specifications.setText("规格：" + item.getSpecName());
            }
        }

    }

    /**
     * Puts the icon on the overlay at the start point and plays the fly animation. 100 ms after it
     * ends the icon is removed and the cart shakes; the delay is posted through mHanlder on the
     * main looper.
     */
    private void setAnim(final View v, int[] start_location) {
        addViewToAnimLayout(anim_mask_layout, v, start_location);
        Animation set = createAnim(start_location[0], start_location[1]);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHanlder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        anim_mask_layout.removeView(v);
                        Animation anim = AnimationUtils.loadAnimation(
                                getActivity(), R.anim.shake);
                        imgCart.startAnimation(anim);
                        imgCart.startAnimation(anim);

                    }
                }, 100);
            }
        });
        v.startAnimation(set);
    }

    /**
     * Places the view on the overlay. x is kept as a window coordinate, and y is made relative to
     * the overlay by subtracting the overlay's top; for example, a tap at y 900 with the overlay
     * at 75 gives 825.
     */
    private void addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];
        int[] loc = new int[2];
        vg.getLocationInWindow(loc);
        view.setX(x);
        view.setY(y - loc[1]);
        vg.addView(view);
    }

    /**
     * Builds the flight from the start point to the cart image. AnimationSet(false) keeps a linear
     * horizontal move and an accelerating vertical move, which together give a falling arc. For
     * example, a start at (100, 900) and the cart at (40, 1700) move by -60 and 800 while fading
     * to half opacity over 500 ms.
     */
    private Animation createAnim(int startX, int startY) {
        int[] des = new int[2];
        imgCart.getLocationInWindow(des);
        AnimationSet set = new AnimationSet(false);
        Animation translationX = new TranslateAnimation(0, des[0] - startX, 0,
                0);
        translationX.setInterpolator(new LinearInterpolator());
        Animation translationY = new TranslateAnimation(0, 0, 0, des[1]
                - startY);
        translationY.setInterpolator(new AccelerateInterpolator());
        Animation alpha = new AlphaAnimation(1, 0.5f);
        set.addAnimation(translationX);
        set.addAnimation(translationY);
        set.addAnimation(alpha);
        set.setDuration(500);
        return set;
    }

    /**
     * Turns each cart entry into a SelectShop line with its name, spec, quantity, formatted line
     * price and line commission, and sums raw price and commission over all lines. For example, 2
     * units at 15 with commission 1.5 add 30 and 3. These go to IndentDetailActivity with both
     * shop objects and the shop id; an empty cart starts nothing.
     */
    private void setShopData() {
        List = new ArrayList<SelectShop>();
        if (selectedList.size() != 0) {
            Intent intent = new Intent(getActivity(), IndentDetailActivity.class);
            double commission = 0;
            double price = 0;
            for (int j = 0; j < selectedList.size(); j++) {
                SelectShop mSelectShop = new SelectShop();
                SeriesVos ms = selectedList.valueAt(j);
                String msName = ms.getName();
                mSelectShop.setName(msName);
                mSelectShop.setCount(ms.getCount());
                Integer mid = ms.getId();
                mSelectShop.setId(mid);
                Integer productId = ms.getProductId();
                mSelectShop.setProductId(productId);
                String value = nf.format(ms.getCount() * ms.getPrice());
                mSelectShop.setPrice(value);
                mSelectShop.setSpecName(ms.getSpecName());
                mSelectShop.setCommissionPrice(ms.getCommissionPrice() * ms.getCount());
                commission += ms.getCommissionPrice()
                        * ms.getCount();
                price += ms.getCount()
                        * ms.getPrice();
                List.add(mSelectShop);
            }
            intent.putExtra("commission", commission);
            intent.putExtra("price", price);
            intent.putExtra("select", (Serializable) List);
            intent.putExtra("mTShopVo", mTShopVo);
            intent.putExtra("mMateriaNearShop", mMateriaNearShop);
            intent.putExtra("id", id);
            startActivity(intent);

        }


    }
    /**
     * Spec chips in the popup over speclist; the checked series is drawn red, the others grey with
     * a dark border. Views are reused through a tag holder.
     */
    class MyGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<SeriesVos> list;

        public MyGridAdapter(Context context,List<SeriesVos> list1) {
            inflater = LayoutInflater.from(context);
            list=list1;
        }
        @Override
        public int getCount() {
            return  list.size();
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
            ViewHolder vH = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_spec, null);
                vH.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(vH);
            } else {
                vH = (ViewHolder) convertView.getTag();
            }
            // Every reused chip is reset before styling, so a recycled view never keeps an old
            // check state.
            vH.tv.setBackgroundResource(R.drawable.bg_fun_round_red1);
            vH.tv.setTextColor(Color.rgb(153, 153, 153));
            String s = list.get(position).getSpecName();
            if (!list.get(position).getOnCheck()) {
                vH.tv.setBackgroundResource(R.drawable.bg_fun_round_black1);
                vH.tv.setTextColor(Color.rgb(153, 153, 153));
            } else {
                vH.tv.setBackgroundResource(R.drawable.bg_fun_round_red1);
                vH.tv.setTextColor(Color.rgb(255, 73, 32));
            }
            vH.tv.setText(s);
            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }

    }
    /**
     * Undoes the registration made in onCreateView and drops the static popup, so that it doesn't
     * outlive this fragment.
     */
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(myBroadcastReceiver);
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        super.onDestroy();
    }

}
