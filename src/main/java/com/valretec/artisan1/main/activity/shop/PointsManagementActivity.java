/*
 * Lets the user exchange wallet points. On creation the activity binds the views and creates a
 * PointsManagementPrsesenter with itself as both context and view. It then asks the presenter to
 * check the balance. getTxtPoint receives the wallet data, stores it and returns the balance
 * TextView. Pressing the change button runs exchangePoint, which checks the typed amount against
 * that stored balance before asking the presenter to exchange it.
 */
package com.valretec.artisan1.main.activity.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.KeyBoardUtil;
import com.valretec.artisan1.main.util.NumberUtil;

public class PointsManagementActivity extends Activity implements IActivity ,IPointsManagementView{
    private ProgressDialog dialogProgress = null;
    private TextView txtPoint;
    private EditText edPoint;
    /**
     * Null until getTxtPoint is called; exchangePoint does nothing while it is null.
     */
    private WalletBeen walletBeen;
    private PointsManagementPrsesenter pointsManagementPrsesenter;
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.change:
                    exchangePoint();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_management);
        initView();
        initData();
        // The keyboard is hidden only after the views, including the input field, are set up.
        KeyBoardUtil.hideKeyboard(this);
    }

    @Override
    public void initView() {
        View change = findViewById(R.id.change);
        change.setOnClickListener(myOnClickListener);
        txtPoint = (TextView) findViewById(R.id.txtPoint);
        edPoint = (EditText) findViewById(R.id.edPoint);
        NumberUtil.setPricePoint(edPoint);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        pointsManagementPrsesenter = new PointsManagementPrsesenter(this, this);
        pointsManagementPrsesenter.checkPoint();
    }

    public void exchangePoint() {
        // Without wallet data there is no balance to compare against, so the press is silently
        // ignored.
        if (walletBeen == null) return;
        if (edPoint.getText().toString() != null && !edPoint.getText().toString().isEmpty()) {
            // The typed text is parsed as a decimal, so fractional amounts such as 12.5 are
            // compared as entered.
            double point = Double.parseDouble(edPoint.getText().toString());
            // The comparison allows equality. With a balance of 100, entering 100 goes through,
            // while 100.5 is refused with the insufficient-points toast.
            if (walletBeen.getIntegral() >= point) {
                // The exchange request is sent before the progress dialog appears. The dialog is
                // created on the first exchange and reused after that.
                pointsManagementPrsesenter.exchangePoint(point);
                showProgressDialog("正在兑换");
            } else {
                Toast.makeText(this, "积分不足无法兑换", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请输入要兑换的积分", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressDialog(String s) {
        if (dialogProgress == null) {
            dialogProgress = DialogUtil.showProgressDialog(this, s);
            dialogProgress.setCancelable(false);
        } else {
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        DialogUtil.dismissDialog(dialogProgress);
    }

    @Override
    public TextView getTxtPoint(WalletBeen walletBeen) {
        // This is the only place walletBeen is assigned, so exchangePoint stays disabled until
        // this method has been called.
        this.walletBeen=walletBeen;
        return txtPoint;
    }
}
