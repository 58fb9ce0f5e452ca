/*
 * Shows the customer name, artisan code and price of an order waiting for payment, and lets the
 * user choose cash or online payment. The host activity must implement
 * OnFragmentInteractionListener. onAttach stores it, and both pay buttons hand the fragment's
 * OrderVo to it. onDetach clears it again. The order comes from the serialized arguments set by
 * newInstance and read in onCreate, and onCreateView runs initView before initData, which fills
 * the text views.
 */
package com.valretec.artisan1.main.activity.customer;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IFragment;
import com.valretec.artisan1.main.been.OrderVo;

/**
 * 等待支付的页面
 */
public class OrderPayFragment extends Fragment implements IFragment{
    private static final String ARG_PARAM1 = "param1";

    private OrderVo orderVo;
    private OnFragmentInteractionListener mListener;

    private TextView txtName,txtArtisanCode,txtPrice = null;

    public OrderPayFragment() {
        // Required empty public constructor
    }

    /**
     * The order is kept in the arguments Bundle, so it survives the framework recreating the
     * fragment.
     */
    public static OrderPayFragment newInstance(OrderVo orderVo) {
        OrderPayFragment fragment = new OrderPayFragment();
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
        View view = inflater.inflate(R.layout.fragment_order_pay, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * The click is silently dropped when no listener is attached, for example after onDetach.
     */
    public void actionClickPayOnline(OrderVo orderVo){
        if(mListener != null){
            mListener.onPayOnline(orderVo);
        }
    }

    public void actionClickPayCash(OrderVo orderVo){
        if(mListener != null){
            mListener.onPayCash(orderVo);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host activity does not implement the callback interface, attaching fails at
            // once with a ClassCastException naming the activity, rather than failing later on a
            // click.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the fragment from calling into a detached activity; the pay
        // actions check for null.
        mListener = null;
    }

    @Override
    public void initView(View view) {
        txtName = (TextView)view.findViewById(R.id.txtName);
        txtArtisanCode = (TextView)view.findViewById(R.id.txtArtisanCode);
        txtPrice = (TextView)view.findViewById(R.id.txtPrice);

        Button btnPayCash = (Button)view.findViewById(R.id.btnPayCash);
        btnPayCash.setOnClickListener(myOnClickListener);

        Button btnPayOnline = (Button)view.findViewById(R.id.btnPayOnline);
        btnPayOnline.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        // Defaults are used when orderVo is null, so the views still get text.
        String name = "",artsianCode = "";
        double price = 0.0;
        if(orderVo != null){
            name = orderVo.getCustomerName()==null?"":orderVo.getCustomerName();
            artsianCode = orderVo.getArtisanCode() == null? "":orderVo.getArtisanCode();
            // The price is read as an object and unboxed only after the null check; a missing
            // order or price shows as "0.0".
            price = (orderVo.getOrder() == null || orderVo.getOrder().getPrice() == null)? 0.0:orderVo.getOrder().getPrice();
        }
        txtName.setText(name);
        txtArtisanCode.setText(artsianCode);
        // String.valueOf prints the double as-is, so a price of 12.5 is shown as "12.5" with no
        // currency formatting.
        txtPrice.setText(String.valueOf(price));
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons share one listener and are told apart by view id, and each passes the
            // same orderVo, which may be null.
            switch(v.getId()){
                case R.id.btnPayCash:
                    actionClickPayCash(orderVo);
                    break;
                case R.id.btnPayOnline:
                    actionClickPayOnline(orderVo);
                    break;
            }
        }
    };

    /**
     * The host activity implements this interface to carry out the payment the user chose; the
     * fragment only reports the choice.
     */
    public interface OnFragmentInteractionListener {

        public void onPayCash(OrderVo orderVo);

        public void onPayOnline(OrderVo orderVo);

    }

}
