/*
 * Shows one bound bank card, passed as the serializable "CardsBean" extra, and unbinds it when the
 * button is pressed. The card's fields are used only for display; the id sent to the server comes
 * separately from the int extra "bank". WalletService.cancel is started from a new thread. Its
 * callback either shows a network toast through runOnUiThread, or packs the parsed reply into a
 * Message for mHandler on the main looper. rListResult then shows a dialog whose button closes the
 * screen, or a toast.
 */
package com.valretec.artisan1.main.activity.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.util.HttpUtil;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class UnbandBankcardAcitivity extends Activity implements IActivity {

    private TextView bankcardId;
    private Button btnAdd;
    private TextView bankName;
    /**
     * Read once in onCreate; initView needs it to fill both text views.
     */
    private WalletBeen.CardsBean bank;
    private WalletService walletService;

    private String TAG = "UnbandBankcardAcitivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unband_bandcard);
        bank = (WalletBeen.CardsBean) getIntent().getSerializableExtra("CardsBean");
        initView();
        initData();
    }

    @Override
    public void initView() {
        bankcardId = (TextView) findViewById(R.id.bankcardId);
        btnAdd = (Button) findViewById(R.id.btnUnband);
        btnAdd.setOnClickListener(myOnClickListener);
        bankcardId.setText(bank.getAccount());
        bankName = (TextView) findViewById(R.id.bankName);
        bankName.setText(bank.getBankName());
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnbandBankcardAcitivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        walletService = new WalletService();
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnUnband:
                    bandBankcard();
                    break;
            }
        }
    };

    /**
     * Each press starts a new thread and a new request, so repeated presses send repeated
     * requests.
     */
    public void bandBankcard() {

        new Thread() {
            @Override
            public void run() {
                super.run();
                // A missing "bank" extra sends the id "0".
                String bankId = String.valueOf(getIntent().getIntExtra("bank", 0));
                Log.d("walletService", bankId);
                walletService.cancel(bankId, callback);
            }
        }.start();

    }

    private okhttp3.Callback callback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // The callback runs off the main thread; the toast has to be shown on it
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UnbandBankcardAcitivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle data = new Bundle();
            // The three-way split matches the presenter's callbacks: success with result text,
            // failure with server text, or failure with no message.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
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
     * Runs on the main looper so the dialog and toasts are shown on the UI thread; only what = 1
     * is handled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    rListResult(msg);
                    break;

            }
        }
    };

    private void rListResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            Log.e(TAG, String.valueOf(message));
            if (result) {
                // Only the text "true" (any letter case) counts as unbound. Any other text, for
                // example "false", falls to the failure toast below.
                Boolean boo = Boolean.valueOf(message);
                if (boo) {
                    new AlertDialog.Builder(this).
                            setTitle("取消绑定成功").
                            setMessage("点击确定返回").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The screen closes only from this dialog button, not when the
                                    // dialog first appears.
                                    UnbandBankcardAcitivity.this.finish();
                                }
                            }).
                            show();
                } else {
                    Toast.makeText(this, "绑定失败，请稍后再试", Toast.LENGTH_LONG).show();
                }


            } else if (message != null) {
                Log.d(TAG, message);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            } else {
                // Reached when the reply could not be parsed or carried no result text.
                Toast.makeText(this, "请求失败", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Unlike the presenter, nothing here needs closing on an exception, because this
            // screen shows no progress dialog.
            e.printStackTrace();
        }

    }
}
