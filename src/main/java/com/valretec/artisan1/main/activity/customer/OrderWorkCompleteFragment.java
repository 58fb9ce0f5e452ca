/*
 * Shows a finished order: customer name, artisan code, price, and a grid of the completion images.
 * The order arrives as a Serializable argument through newInstance and is read in onCreate.
 * onCreateView then binds it to the views. Tapping an image opens PicActivity with the image's
 * full server URL. Pressing the commit button passes the order to the host activity through
 * OnFragmentInteractionListener. The host must implement that interface, or onAttach throws.
 */
package com.valretec.artisan1.main.activity.customer;

import android.app.Activity;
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
import com.valretec.artisan1.main.activity.artisan.view.IFragment;
import com.valretec.artisan1.main.adapter.OrderPicAdapter;
import com.valretec.artisan1.main.been.OrderImg;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.http.MessageService;

import java.util.ArrayList;
import java.util.List;

/**
 * 工匠已完工的页面：显示完工图片，由用户确认完工后进入支付
 */
public class OrderWorkCompleteFragment extends Fragment implements IFragment {
    /**
     * Bundle key under which newInstance stores the order and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Stays null if the fragment was created without arguments. initData then shows empty text, a
     * price of 0.0 and no images.
     */
    private OrderVo orderVo;
    /**
     * Set in onAttach from the host activity and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    private TextView txtName, txtArtisanCode, txtPrice = null;
    private GridView gridView = null;
    private List<OrderImg> orderImgList = null;
    private OrderPicAdapter orderPicAdapter = null;

    public OrderWorkCompleteFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the order in the fragment's arguments rather than a field, so it is still there when
     * Android recreates the fragment through the empty constructor.
     */
    public static OrderWorkCompleteFragment newInstance(OrderVo orderVo) {
        OrderWorkCompleteFragment fragment = new OrderWorkCompleteFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, orderVo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderVo = (OrderVo) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_order_work_complete, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * 确认完工，交给宿主页面进入支付
     */
    public void actionClickCommit(OrderVo orderVo) {
        // Between onDetach and the next onAttach the listener is null, and a commit click is
        // silently ignored.
        if (mListener != null) {
            mListener.onOrderCompleteCommit(orderVo);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails at attach time if the host does not implement the interface. The rethrown
        // exception names the host activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void initView(View view) {
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtArtisanCode = (TextView) view.findViewById(R.id.txtArtisanCode);
        txtPrice = (TextView) view.findViewById(R.id.txtPrice);

        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(myOnItemClickListener);

        Button btnCommit = (Button) view.findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        // Defaults used when orderVo or one of its fields is null.
        String name = "", artsianCode = "";
        double price = 0.0;
        if (orderVo != null) {
            name = orderVo.getCustomerName() == null ? "" : orderVo.getCustomerName();
            artsianCode = orderVo.getArtisanCode() == null ? "" : orderVo.getArtisanCode();
            // Either a missing order or a missing price gives 0.0, which String.valueOf shows as
            // "0.0". A price of 128.5 shows as "128.5".
            price = (orderVo.getOrder() == null || orderVo.getOrder().getPrice() == null) ? 0.0 : orderVo.getOrder().getPrice();
        }
        txtName.setText(name);
        txtArtisanCode.setText(artsianCode);
        txtPrice.setText(String.valueOf(price));

        // 完工图片，2 表示完工图片
        orderPicAdapter = new OrderPicAdapter(getActivity().getApplicationContext(), 2);
        gridView.setAdapter(orderPicAdapter);
        // With no order, setItemList is never called and orderImgList stays null.
        if (orderVo != null) {
            // A null image list is replaced by an empty one, so the adapter is never handed null.
            orderImgList = orderVo.getOrderFinishImages() == null ? new ArrayList<OrderImg>() : orderVo.getOrderFinishImages();
            orderPicAdapter.setItemList(orderImgList);
            orderPicAdapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnCommit:
                    // Passes the field set in onCreate, which may be null, on to the host.
                    actionClickCommit(orderVo);
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // If orderImgList is null, or the position has no image, the exception is caught and
            // printed, and no viewer opens.
            try {
                Intent intent = new Intent(getActivity(), PicActivity.class);
                // The URL is URL_GET_FINISH_IMG followed directly by the image's file name, with
                // no separator added.
                intent.putExtra("KEY_PATH", new StringBuffer().append(MessageService.URL_GET_FINISH_IMG).append(orderImgList.get(position).getFileName()).toString());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Implemented by the host activity, which moves on to payment once the work is confirmed.
     */
    public interface OnFragmentInteractionListener {

        /**
         * Receives the same OrderVo the fragment was created with, which can be null.
         */
        public void onOrderCompleteCommit(OrderVo orderVo);

    }
}
