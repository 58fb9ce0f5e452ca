/*
 * Shows the wallet's balance and bound bank cards, and opens the withdraw, add-card and
 * unbind-card screens. onResume creates WelletPrsesenter on first use and calls checkPoint on
 * every resume, so returning from those screens refreshes the data. The presenter hands back the
 * wallet through setWalletBeen and the cards through setItemList, and writes the balance into the
 * TextView that getbalance returns.
 */
package com.valretec.artisan1.main.activity.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.util.DialogUtil;

import java.util.List;

public class WalletActivity extends Activity implements IActivity, IWalletView {
    private ProgressDialog dialogProgress = null;
    /**
     * Cards shown in the list; the item click reads list.get(position), so it must stay in step
     * with the adapter's rows.
     */
    private  List<WalletBeen.CardsBean> list;
    private BankCardAdapter bankCardAdapter;
    private ListView listView;
    private TextView balance;
    /**
     * Null until the presenter calls setWalletBeen; withdraw clicks are ignored until then.
     */
    private WalletBeen walletBeen;
    private WelletPrsesenter welletPrsesenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        initView();
        initData();
    }

    @Override
    public void initView() {
        View btnBack=findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);
        listView= (ListView) findViewById(R.id.listView);
        bankCardAdapter=new BankCardAdapter(this);
        listView.setAdapter(bankCardAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(WalletActivity.this,UnbandBankcardAcitivity.class);
                // The whole wallet, the tapped card and that card's id all go to the unbind
                // screen.
                intent.putExtra("walletBeen",walletBeen);
                intent.putExtra("CardsBean", list.get(position));
                intent.putExtra("bank",list.get(position).getId());
                startActivity(intent);
            }
        });
        balance= (TextView) findViewById(R.id.balance);
        View addBank=findViewById(R.id.addBank);
        addBank.setOnClickListener(myOnClickListener);
        View withdrawals=findViewById(R.id.withdrawals);
        withdrawals.setOnClickListener(myOnClickListener);
    }

    @Override
    public void initData() {

    }



    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is built once and reused; checkPoint reloads the wallet on every return to
        // this screen.
        if(welletPrsesenter!=null){
            welletPrsesenter.checkPoint();
        }else {
            welletPrsesenter=new WelletPrsesenter(WalletActivity.this,WalletActivity.this);
            welletPrsesenter.checkPoint();
        }

    }
    private View.OnClickListener myOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnBack:
                    finish();
                    break;
                case R.id.withdrawals:
                    if(walletBeen==null) break;
                    // Withdrawal needs at least one bound card and available money above 0; with 0
                    // available, a toast appears instead.
                    if(walletBeen.getCards()!=null&&walletBeen.getCards().size()>0){
                        if(walletBeen.getAvailableMoney()>0) {
                            Intent intent = new Intent(WalletActivity.this, WithdrawalsAcitivity.class);
                            intent.putExtra("walletBeen", walletBeen);
                            startActivity(intent);
                        }else {
                            Toast.makeText(WalletActivity.this,"无可用余额",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(WalletActivity.this,"请绑定银行卡",Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.addBank:
                    Intent intent=new Intent(WalletActivity.this,AddBankAcitivity.class);
                    // walletBeen is passed even if the presenter has not set it yet.
                    intent.putExtra("walletBeen",walletBeen);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void setItemList(List itemList) {
        list=itemList;
        bankCardAdapter.setList(list);
        bankCardAdapter.notifyDataSetChanged();
    }

    @Override
    public void addItemList(List itemList) {
        // Appends to both list and the adapter so positions keep matching; setItemList must have
        // run first.
        list.addAll(itemList);
        bankCardAdapter.addList(itemList);
        bankCardAdapter.notifyDataSetChanged();
    }

    @Override
    public void showProgressDialog(String message) {
        // One dialog is created on the first call and shown again on later calls.
        if (dialogProgress == null) {
            dialogProgress = DialogUtil.showProgressDialog(this, message);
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
    public TextView getbalance() {
        return balance;
    }

    @Override
    public void setWalletBeen(WalletBeen walletBeen) {
        this.walletBeen=walletBeen;
    }
}
