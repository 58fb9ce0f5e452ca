/*
 * Fragment that shows an order's trade images in a grid and opens PicActivity with the address of
 * the tapped image, like the in-service fragment but with its own layout. newInstance stores the
 * OrderVo under param1 in the arguments, and onCreate reads it back. onCreateView runs initView
 * before initData, since the adapter needs the grid. The images come from getOrderTradeImage, and
 * null is replaced by an empty list.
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

public class OrderIsFailFragment extends Fragment implements IFragment {

    private GridView gridView = null;

    private OrderVo orderVo;
    private List<OrderImg> orderImgList = null;
    private OrderPicAdapter orderPicAdapter = null;

    public OrderIsFailFragment() {
        // Required empty public constructor
    }

    /**
     * Argument key shared by newInstance and onCreate; both must use the same value or orderVo
     * stays null.
     */
    private static final String ARG_PARAM1 = "param1";

    public static OrderIsFailFragment newInstance(OrderVo orderVo) {
        OrderIsFailFragment fragment = new OrderIsFailFragment();
        Bundle args = new Bundle();
        // The order travels in the arguments Bundle, which the framework keeps when it re-creates
        // the fragment through the empty constructor.
        args.putSerializable(ARG_PARAM1, orderVo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments orderVo stays null, and initData attaches the adapter without setting
        // any items.
        if (getArguments() != null) {
            orderVo = (OrderVo) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_is_fail, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(myOnItemClickListener);
    }

    @Override
    public void initData() {
        // Built from the application context and the number 1, the same as the in-service
        // fragment.
        orderPicAdapter = new OrderPicAdapter(getActivity().getApplicationContext(), 1);
        gridView.setAdapter(orderPicAdapter);
        if (orderVo != null) {
            // A null image list becomes an empty list, so the adapter and later taps work on an
            // empty list rather than null.
            orderImgList = orderVo.getOrderTradeImage() == null ? new ArrayList<OrderImg>() : orderVo.getOrderTradeImage();
            orderPicAdapter.setItemList(orderImgList);
            orderPicAdapter.notifyDataSetChanged();
        }
    }

    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                Intent intent = new Intent(getActivity(), PicActivity.class);
                // KEY_PATH is URL_GET_TRADE_IMG with the tapped image's file name appended
                // directly, so trade images here use the same address prefix as the in-service
                // fragment.
                intent.putExtra("KEY_PATH", new StringBuffer().append(MessageService.URL_GET_TRADE_IMG).append(orderImgList.get(position).getFileName()).toString());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
