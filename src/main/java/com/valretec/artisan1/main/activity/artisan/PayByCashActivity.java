/*
 * The cash collection screen for an order: it reads the order's price, shows it before the artisan
 * commits, and after commit inflates a second section with the cash amounts and follow-up buttons.
 * PayByCashPresenter is built in initData and drives the screen through the setter and show/hide
 * methods. The after-commit text fields and buttons exist only after showViewAfterCommit inflates
 * the ViewStub, so setCashAfterCommit and setCashGot need that call to have run first.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IPayByCashView;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.presenter.artisan.PayByCashPresenter;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

/**
 * 现金收款页面
 */
public class PayByCashActivity extends Activity implements IActivity, IPayByCashView {

    private TextView txtTitle = null;

    private ImageView imgBg = null;

    private View viewBeforeCommit = null;

    private TextView txtCashBeforeCommit = null;

    private TextView txtCashAfterCommit = null;

    private TextView txtCashGot = null;

    private Bitmap bitmap = null;

    private ImageLoaderUtil imageLoaderUtil = null;

    private PayByCashPresenter payByCashPresenter = null;

    private OrderVo orderVo = null;

    /**
     * The amount to collect, taken from the order's price; it stays 0 when the order or its inner
     * order is missing.
     */
    private double money = 0d;

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnBack:
                    payByCashPresenter.goBack();
                    break;
                case R.id.btnCommit:
                    // Commit hands the presenter the same amount that was shown before commit.
                    payByCashPresenter.showViewAfterCommit(money);
                    break;
                case R.id.btnCommentCustomer:
                    payByCashPresenter.goToCommentCustomer(orderVo);
                    break;
                case R.id.btnGoToArtisanFun:
                    payByCashPresenter.goToArtisanFun();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_by_cash);

        initView();
        initData();
        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the background bitmap that initData loaded synchronously, once the screen goes
        // away.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);

        imgBg = (ImageView) findViewById(R.id.imgBG);

        viewBeforeCommit = findViewById(R.id.viewBeforeCommit);
        txtCashBeforeCommit = (TextView) findViewById(R.id.txtCashBeforeCommit);

        Button btnCommit = (Button) findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {
        orderVo = (OrderVo) getIntent().getSerializableExtra("KEY_ORDER");

        imageLoaderUtil = new ImageLoaderUtil();
        // Loads the background image synchronously from a drawable resource. If loading returns
        // null, the ImageView keeps its layout default.
        bitmap = imageLoaderUtil.loadImgSync("drawable://" + R.drawable.icon_trans_bg, ImageLoaderUtil.optionsBig);
        if (bitmap != null) {
            imgBg.setImageBitmap(bitmap);
        }

        if (orderVo != null && orderVo.getOrder() != null) {
            money = orderVo.getOrder().getPrice();
        }

        payByCashPresenter = new PayByCashPresenter(this, this);
        payByCashPresenter.setTitle();
        payByCashPresenter.initPayCashBeforeCommit(money);
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public void setCashBeforeCommit(double cash) {
        // The amount is shown with String.valueOf, so a price of 12.5 displays as 12.5 and a whole
        // 30 as 30.0.
        txtCashBeforeCommit.setText(String.valueOf(cash));
    }

    @Override
    public void setCashAfterCommit(double cash) {
        txtCashAfterCommit.setText(String.valueOf(cash));
    }

    @Override
    public void setCashGot(double cash) {
        txtCashGot.setText(String.valueOf(cash));
    }

    @Override
    public void hideViewBeforeCommit() {
        viewBeforeCommit.setVisibility(View.GONE);
    }

    @Override
    public void showViewAfterCommit() {
        // A ViewStub can be inflated only once, after which it is replaced in the hierarchy. The
        // after-commit fields assigned here stay null until this runs.
        ViewStub viewAfterCommit = (ViewStub) findViewById(R.id.viewAfterCommit);
        View view = viewAfterCommit.inflate();
        txtCashAfterCommit = (TextView) view.findViewById(R.id.txtCashAfterCommit);
        txtCashGot = (TextView) view.findViewById(R.id.txtCashGot);

        Button btnCommentCustomer = (Button) view.findViewById(R.id.btnCommentCustomer);
        btnCommentCustomer.setOnClickListener(myOnClickListener);
        Button btnGo2ArtisanFun = (Button) view.findViewById(R.id.btnGoToArtisanFun);
        btnGo2ArtisanFun.setOnClickListener(myOnClickListener);
    }
}
