/*
 * Shows the trade images of an order that no artisan has grabbed yet, as a grid. The order is
 * passed in a serialized OrderVo argument, read in onCreate, and then onCreateView runs initView,
 * which finds the grid and sets its click listener, before initData, which fills the grid. Tapping
 * an image opens PicActivity with the image's URL.
 */
package com.valretec.artisan1.main.activity.customer;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IFragment;
import com.valretec.artisan1.main.adapter.OrderPicAdapter;
import com.valretec.artisan1.main.been.OrderImg;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.http.MessageService;

import java.util.ArrayList;
import java.util.List;

/**
 * 还未抢单的fragment
 */
public class OrderNotPickedFragment extends Fragment implements IFragment{
    private static final String ARG_PARAM1 = "param1";

    private OrderVo orderVo;
    private GridView gridView = null;
    private List<OrderImg> orderImgList = null;
    private OrderPicAdapter orderPicAdapter = null;

    public OrderNotPickedFragment() {
        // Required empty public constructor
    }

    /**
     * Putting the order in the arguments lets the framework restore it when it rebuilds the
     * fragment with the no-argument constructor.
     */
    public static OrderNotPickedFragment newInstance(OrderVo orderVo) {
        OrderNotPickedFragment fragment = new OrderNotPickedFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, orderVo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no arguments were set, orderVo stays null and the grid stays empty.
        if (getArguments() != null) {
            orderVo = (OrderVo) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_not_picked, container, false);
        // initView must come first, since initData uses the gridView field that it assigns.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View view) {
        gridView = (GridView)view.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(myOnItemClickListener);
    }

    @Override
    public void initData() {
        // The adapter is set even when there is no order, so the grid always has one.
        orderPicAdapter = new OrderPicAdapter(getActivity().getApplicationContext(), 1);
        gridView.setAdapter(orderPicAdapter);

        if(orderVo != null){
            // A null image list becomes an empty list, keeping orderImgList non-null whenever an
            // order exists.
            orderImgList = orderVo.getOrderTradeImage() == null? new ArrayList<OrderImg>():orderVo.getOrderTradeImage();
            orderPicAdapter.setItemList(orderImgList);
            orderPicAdapter.notifyDataSetChanged();
        }
    }

    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Errors such as an out-of-range position are caught and printed instead of crashing.
            try{
                Intent intent = new Intent(getActivity(),PicActivity.class);
                // The image URL is the trade-image base URL with the item's file name appended.
                intent.putExtra("KEY_PATH",new StringBuffer().append(MessageService.URL_GET_TRADE_IMG).append(orderImgList.get(position).getFileName()).toString());
                startActivity(intent);
            }catch(Exception exception){
                exception.printStackTrace();
            }
        }
    };
}
