/*
 * Fragment that shows an order's finish images in a grid and opens PicActivity with the address of
 * the tapped image. newInstance stores the OrderVo under KEY_ORDER in the arguments, and onCreate
 * reads it back. onCreateView then runs initView before initData, because the adapter needs the
 * grid to exist. The image list comes from getOrderFinishImages, and null is replaced by an empty
 * list.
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

public class OrderFinishPayFragment extends Fragment implements IFragment {

    private GridView gridView = null;

    private OrderVo orderVo;
    private List<OrderImg> orderImgList = null;
    private OrderPicAdapter orderPicAdapter = null;

    /**
     * The order travels in the arguments Bundle, which the framework keeps when it re-creates the
     * fragment through the empty constructor.
     */
    public static OrderFinishPayFragment newInstance(OrderVo orderVo) {
        OrderFinishPayFragment fragment = new OrderFinishPayFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_ORDER", orderVo);
        fragment.setArguments(args);
        return fragment;
    }

    public OrderFinishPayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments orderVo stays null, and initData attaches the adapter without setting
        // any items.
        if (getArguments() != null) {
            orderVo = (OrderVo) getArguments().getSerializable("KEY_ORDER");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_finish_pay, container, false);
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
        // Built from the application context and the number 2; the in-service and failed fragments
        // pass 1 here instead.
        orderPicAdapter = new OrderPicAdapter(getActivity().getApplicationContext(), 2);
        gridView.setAdapter(orderPicAdapter);
        if (orderVo != null) {
            // A null image list becomes an empty list, so the adapter and later taps work on an
            // empty list rather than null.
            orderImgList = orderVo.getOrderFinishImages() == null ? new ArrayList<OrderImg>() : orderVo.getOrderFinishImages();
            orderPicAdapter.setItemList(orderImgList);
            orderPicAdapter.notifyDataSetChanged();
        }
    }

    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                Intent intent = new Intent(getActivity(), PicActivity.class);
                // KEY_PATH is URL_GET_FINISH_IMG with the tapped image's file name appended
                // directly, with no separator added here; for example, a file name a.jpg is simply
                // concatenated.
                intent.putExtra("KEY_PATH", new StringBuffer().append(MessageService.URL_GET_FINISH_IMG).append(orderImgList.get(position).getFileName()).toString());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
