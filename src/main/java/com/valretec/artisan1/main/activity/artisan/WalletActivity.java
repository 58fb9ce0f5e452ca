/*
 * Shows the wallet screen, with a title and two balance fields, available and not available, whose
 * values WalletPresenter writes and reads through the IWalletView methods. The activity builds the
 * presenter with itself as context and view, asks it for the title and forwards the back button to
 * it.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IWalletView;
import com.valretec.artisan1.main.presenter.artisan.WalletPresenter;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

public class WalletActivity extends Activity implements IActivity,IWalletView {
    private TextView txtTitle=null;
    private TextView txtAvailableBalance;
    private TextView txtNonAvailableBalance=null;
    private WalletPresenter presenterWallet=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        initView();
        // initView binds the text views before initData creates the presenter that fills them.
        initData();
        SystemBarTintManagerUtil systemBarTintManagerUtil=new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    public void initView() {
        txtTitle=(TextView)findViewById(R.id.txtTitle);
        Button btn=(Button)findViewById(R.id.btnBack);
        btn.setOnClickListener(myOnClickListener);
        txtAvailableBalance =(TextView)findViewById(R.id.txtBalanceAvailable);
        txtNonAvailableBalance =(TextView)findViewById(R.id.txtBalanceNonAvailable);
    }

    @Override
    public void initData() {
        presenterWallet=new WalletPresenter(this,this);
        presenterWallet.setTitle();
    }
    public void setTitle(String title){
        txtTitle.setText(title);
    }

    @Override
    public String getAvailableBalance() {
        // Returns the text currently displayed, which is the last value set, not a separately
        // stored number.
        return txtAvailableBalance.getText().toString();
    }

    @Override
    public void setAvailableBalance(double balance) {
        // String.valueOf on a double always gives a decimal form, so 10 shows as 10.0 and 12.5 as
        // 12.5.
        txtAvailableBalance.setText(String.valueOf(balance));
    }

    @Override
    public String getNonAvailableBalance() {
        return txtNonAvailableBalance.getText().toString();
    }

    @Override
    public void setNonAvailableBalance(double balance) {
        txtNonAvailableBalance.setText(String.valueOf(balance));
    }
    private View.OnClickListener myOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnBack:
                    presenterWallet.goBack();
                    break;
            }
        }
    };
}
