/*
 * Lets the user withdraw money from the wallet to a bound bank card. The WalletBeen arrives in the
 * launching Intent under "walletBeen". initData preselects its first card, and a popup list filled
 * by WindowAdapter lets the user pick another; both store the card id in bankNum. The withdraw
 * button runs bandBankcard, which checks the amount against availableMoney and requires a chosen
 * card before calling WalletService.apply on a new thread. The reply is posted to a main-looper
 * Handler whose rListResult shows a success dialog that closes the screen, or a toast.
 */
package com.valretec.artisan1.main.activity.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class WithdrawalsAcitivity extends Activity implements IActivity {
    private String TAG="WithdrawalsAcitivity";
    /**
     * Set in initData from the Intent extra and read by the card picker and the balance check.
     */
    private WalletBeen walletBeen;
    private WalletService walletService;
    //金钱数量
    private EditText money;
    //银行卡
    private TextView onBank;
    //银行卡编号
    private String bankNum;
    //提现
    private Button btnAdd;
    /**
     * Amount text as typed, stored before the background thread starts so the thread sends the
     * value that was checked.
     */
    private String smoney;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        // initView has to run first because initData writes into onBank, which initView looks up.
        initView();
        initData();
    }
    @Override
    public void initView() {
        onBank= (TextView) findViewById(R.id.onBank);
        money= (EditText) findViewById(R.id.money);
        btnAdd= (Button) findViewById(R.id.withdrawals);
        btnAdd.setOnClickListener(myOnClickListener);
        onBank.setOnClickListener(myOnClickListener);
        Button btnBack= (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        walletService=new WalletService();
        walletBeen= (WalletBeen) getIntent().getSerializableExtra("walletBeen");
        // With no cards bankNum stays null, and bandBankcard then asks the user to choose a card.
        if (walletBeen.getCards()!=null&&walletBeen.getCards().size()>0) {
            // The label shows only the last four characters of the account; for a 16-character
            // account that is substring(12, 16).
            onBank.setText(
                    "卡号" +
                            (walletBeen.getCards().get(0).getAccount()).substring
                                    (walletBeen.getCards().get(0).getAccount().length() - 4,
                                            walletBeen.getCards().get(0).getAccount().length()));
            // The card's id, not its account, is what apply sends as "id".
            bankNum=String.valueOf(walletBeen.getCards().get(0).getId());
        }
    }

    private void showMoreWindow(Activity context) {
        //获取ListWindow布局
        View popupView = context.getLayoutInflater().inflate(
                R.layout.view_withdrawals_bank, null);
        // The last argument makes the popup focusable, so it takes touches while it is open.
        final PopupWindow popWinWorkYears = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        /* 设置背景显示 */
        popWinWorkYears.setTouchable(true);
        // Lets a touch outside the popup dismiss it.
        popWinWorkYears.setOutsideTouchable(true);
        popWinWorkYears.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        final ListView listView2 = (ListView) popupView.findViewById(R.id.listView2);
        final WindowAdapter windowAdapter = new WindowAdapter(context);
        // The adapter is given the same card list, so a row position matches the index in
        // walletBeen.getCards().
        windowAdapter.setList(walletBeen.getCards());
        listView2.setAdapter(windowAdapter);
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same selection as in initData, applied to the tapped row, after which the popup
                // closes.
                bankNum=String.valueOf(walletBeen.getCards().get(position).getId());
                onBank.setText("卡号"+
                        (walletBeen.getCards().get(position).getAccount()).substring
                                (walletBeen.getCards().get(position).getAccount().length()-4,
                                        walletBeen.getCards().get(position).getAccount().length()));
                popWinWorkYears.dismiss();
            }
        });

        windowAdapter.notifyDataSetInvalidated();
        // The popup opens directly below the card label.
        popWinWorkYears.showAsDropDown(onBank);
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves both the withdraw button and the card label, told apart by view
            // id.
            switch (v.getId()) {
                //申请提现
                case R.id.withdrawals:
                    bandBankcard();
                    break;
                //选择银行卡
                case R.id.onBank:
                    showMoreWindow(WithdrawalsAcitivity.this);
                    break;
            }
        }
    };

    public void bandBankcard() {
        //检查输入完整
        Log.e(TAG,"进来没");
        // Blank input skips the checks and falls to the prompt toast in the else branch.
        if(money.getText().toString()!=null&&!money.getText().toString().isEmpty()){
            smoney=money.getText().toString();
            //检查金钱不能大于余额
            double tmoney;
            try {
                // Text that does not parse, such as "1.2.3", gets the same prompt as empty input.
                tmoney=Double.valueOf(smoney);
            } catch (NumberFormatException e) {
                Toast.makeText(this,"请输入提现金额",Toast.LENGTH_SHORT).show();
                return;
            }
            // An amount equal to the balance passes: with availableMoney 100, an entry of 100 is
            // allowed and 100.01 is refused.
            if(tmoney>walletBeen.getAvailableMoney()){
                Toast.makeText(this,"可用余额不足",Toast.LENGTH_SHORT).show();
            }else{
                if (bankNum==null){
                    Toast.makeText(this,"请选择银行卡",Toast.LENGTH_SHORT).show();
                }else{
                    // apply is started from a plain Thread, and its result still comes back
                    // through callback.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            walletService.apply(bankNum,smoney,callback);
                        }
                    }.start();
                }
            }
        }else{
            Toast.makeText(this,"请输入提现金额",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * okhttp calls these methods off the main thread.
     */
    private okhttp3.Callback callback = new okhttp3.Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            //回调不在主线程，Toast需切回主线程
            WithdrawalsAcitivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WithdrawalsAcitivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle data = new Bundle();
            // The body is read once into s, then logged and parsed from that string.
            String s=response.body().string();
            Log.e(TAG, "serverReturn:" + s);
            ServerReturn serverReturn = HttpUtil.parseServerReturn(s);
            // Same three-way mapping as the wallet presenter: success with the result text,
            // failure with a message, or failure with no message.
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                //请求正常
                Log.e(TAG, "serverReturn:" + serverReturn.toString());
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null && serverReturn.getResult() != null) {
                data.putBoolean("KEY_RESULT", false);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Bound to the main looper so the dialogs and toasts in rListResult run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    rListResult(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Renders each card as a bare TextView showing "卡号" followed by the last four characters of
     * the account.
     */
    public class WindowAdapter extends BaseAdapter {

        private Activity context;
        private List<WalletBeen.CardsBean> list;

        public WindowAdapter(Activity context) {
            this.context = context;
            this.list = new ArrayList<>();
        }

        /**
         * Keeps the caller's list reference instead of copying it, so later changes to that list
         * show up in the popup.
         */
        public void setList(List list) {
            this.list = list;
        }

        /**
         * Appends to whichever list is current, which after setList is the caller's own list.
         */
        public void addList(List list) {
            this.list.addAll(list);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused as is, because every view this adapter makes is a
            // TextView.
            if (convertView == null) {
                convertView = new TextView(context);
            }
            // The tag holds the card object for the row.
            convertView.setTag(list.get(position));
            TextView textView = (TextView) convertView;
            textView.setText("卡号"+
                    (list.get(position).getAccount()).substring
                            (list.get(position).getAccount().length()-4,
                                    list.get(position).getAccount().length()));
            return convertView;
        }
    }

    private void rListResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            Log.e(TAG, String.valueOf(message));
            if (result) {
                // On success the result text has to read "true", with case ignored; any other
                // text, including null, counts as false and shows the failure toast.
                Boolean boo=Boolean.valueOf(message);
                if (boo){
                    // Confirming the dialog finishes the activity.
                    new AlertDialog.Builder(this).setTitle("申请提现成功").setMessage("金额将在24小时内到账").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
                }else {
                    Toast.makeText(this,"提现失败，请稍后再试",Toast.LENGTH_LONG).show();
                }
            } else if (message != null) {
                Log.d(TAG, message);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "请求失败", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Errors are only printed, and no dialog or toast follows.
            e.printStackTrace();
            return;
        }
    }

}
