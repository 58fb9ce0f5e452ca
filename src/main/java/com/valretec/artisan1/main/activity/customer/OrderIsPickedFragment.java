/*
 * Shows an order that is still in the grab-order trade: the customer name, artisan code, order
 * text and a grid of trade images. The order arrives as a serialized OrderVo in the fragment
 * arguments, is read back in onCreate, and onCreateView then runs initView before initData,
 * because initData writes into the views that initView looks up. Tapping an image opens
 * PicActivity with that image's full URL. The position button opens Nav2CustomerActivity with the
 * same order.
 */
package com.valretec.artisan1.main.activity.customer;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.Nav2CustomerActivity;
import com.valretec.artisan1.main.activity.artisan.view.IFragment;
import com.valretec.artisan1.main.adapter.OrderPicAdapter;
import com.valretec.artisan1.main.been.OrderImg;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.http.MessageService;

import java.util.ArrayList;
import java.util.List;

/**
 * 还在抢单交易中的fragment
 */
public class OrderIsPickedFragment extends Fragment implements IFragment {
    private static final String ARG_PARAM1 = "param1";

    private OrderVo orderVo;
    private TextView txtName, txtArtisanCode = null, txtOrderDescribe = null;
    private GridView gridView = null;
    private List<OrderImg> orderImgList = null;
    private OrderPicAdapter orderPicAdapter = null;

    public OrderIsPickedFragment() {
        // Required empty public constructor
    }

    /**
     * The order goes into the arguments Bundle rather than a field, so it is still there when the
     * framework recreates the fragment through the empty constructor.
     */
    public static OrderIsPickedFragment newInstance(OrderVo orderVo) {
        OrderIsPickedFragment fragment = new OrderIsPickedFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, orderVo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments orderVo stays null, and initData then leaves every text and the grid
        // empty.
        if (getArguments() != null) {
            orderVo = (OrderVo) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_is_picked, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View view) {
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtArtisanCode = (TextView) view.findViewById(R.id.txtArtisanCode);
        txtOrderDescribe = (TextView) view.findViewById(R.id.txtOrderDescribe);

        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(myOnItemClickListener);

        Button btnCheckPosition = (Button)view.findViewById(R.id.btnCheckPosition);
        btnCheckPosition.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        // The adapter is attached before any data is known, so the grid is never without an
        // adapter, even when orderVo is null.
        orderPicAdapter = new OrderPicAdapter(getActivity().getApplicationContext(), 1);
        gridView.setAdapter(orderPicAdapter);

        if (orderVo != null) {
            // Each missing value is shown as an empty string, so a partly filled order still
            // renders.
            String name = orderVo.getCustomerName()==null? "":orderVo.getCustomerName();
            txtName.setText(name);

            String artisanCode = orderVo.getArtisanCode()==null?"":orderVo.getArtisanCode();
            txtArtisanCode.setText(artisanCode);

            // The description is the nested order's content, and it falls back to "" when either
            // the order or its content is null.
            String describe = (orderVo.getOrder() == null || orderVo.getOrder().getContent() == null)? "":orderVo.getOrder().getContent();
            txtOrderDescribe.setText(describe);

            // A missing image list is replaced by an empty list, so the adapter and the click
            // handler always get a non-null list once an order exists.
            orderImgList = orderVo.getOrderTradeImage() == null ? new ArrayList<OrderImg>() : orderVo.getOrderTradeImage();
            orderPicAdapter.setItemList(orderImgList);
            orderPicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The listener is built when the fragment is constructed, so it already exists when initView
     * registers it on the grid.
     */
    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any failure, such as a position with no matching list entry, is caught and only
            // printed, so a bad tap cannot crash the screen.
            try{
                Intent intent = new Intent(getActivity(),PicActivity.class);
                // The path is the trade-image base URL followed by the file name, so for the file
                // name "a.jpg" it is URL_GET_TRADE_IMG + "a.jpg".
                intent.putExtra("KEY_PATH",new StringBuffer().append(MessageService.URL_GET_TRADE_IMG).append(orderImgList.get(position).getFileName()).toString());
                startActivity(intent);
            }catch(Exception exception){
                exception.printStackTrace();
            }
        }
    };

    private void actionCheckPosition(){
        // The whole order is handed over as an extra, and KEY_IS_NAV is set to false for this
        // screen.
        Intent intent = new Intent(getActivity(),Nav2CustomerActivity.class);
        intent.putExtra("KEY_ORDER",orderVo);
        intent.putExtra("KEY_IS_NAV",false);
        startActivity(intent);
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the position button is wired to this listener; any other id falls through and
            // nothing happens.
            switch(v.getId()){
                case R.id.btnCheckPosition:
                    actionCheckPosition();
                    break;
            }
        }
    };
}
