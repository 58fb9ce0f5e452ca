/*
 * Bank-card binding screen. The add button reads the holder name, card number and bank name and
 * passes them to WalletService.bind from a new thread. callback condenses the reply into a Bundle
 * with KEY_RESULT and KEY_MSG and sends it as message 1 to mHandler on the main looper. There
 * rListResult shows either a confirmation dialog that closes the screen or a toast.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 个人银行卡绑定
 */
public class AddBankAcitivity extends Activity implements IActivity {
    private EditText editName;
    private EditText bankNum;
    private EditText bankName;
    private Button btnAdd;
    private WalletService walletService;
    private String TAG = "AddBankAcitivity";
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_addbankcard);
        this.initView();
        this.initData();
    }

    /**
     * Public because IActivity declares it. onCreate calls it before initData, and no click can
     * arrive before onCreate returns, so walletService exists by the first tap.
     */
    @Override
    public void initView() {
        editName = (EditText) findViewById(R.id.editName);
        bankNum = (EditText) findViewById(R.id.bankNum);
        bankName = (EditText) findViewById(R.id.bankName);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(myOnClickListener);
         Button btnBack = (Button) findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddBankAcitivity.this.finish();
                }
            });
    }

    @Override
    public void initData() {
        walletService = new WalletService();
    }

    /**
     * Dispatches by view id. Only btnAdd uses this listener, so any other id falls through the
     * switch.
     */
    private OnClickListener myOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnAdd:
                    bandBankcard();
                    break;
            }
        }
    };
    /**
     * 绑定银行卡
     */
    public void bandBankcard(){
        // The bind call starts from a new thread, not from the click handler; its reply still
        // returns through callback and mHandler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (AddBankAcitivity.this.editName.getText().toString() != null) {
                    String name = editName.getText().toString();
                    if (bankNum.getText().toString() != null) {
                        String bankcard = bankNum.getText().toString();
                        if (bankName.getText().toString() != null) {
                        	String bandName = bankName.getText().toString();
                            // Argument order is card number, holder name, bank name, then
                            // callback.
                            walletService.bind(bankcard, name,bandName,
                                    callback);
                        } else {
                            Toast.makeText(AddBankAcitivity.this, "请输入银行名称",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AddBankAcitivity.this, "请输入卡号",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddBankAcitivity.this, "请输入姓名",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }.start();

    }

    /**
     * Neither method touches views. onResponse sends a Message and onFailure posts a Runnable,
     * both to mHandler, which runs them on the UI thread.
     */
    private Callback callback = new Callback() {


        @Override
        public void onResponse(final Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response
                    .body().string());
            // There are three outcomes. A success status gives KEY_RESULT true with the result
            // text. Any other status with a result gives false with that text. A null parse or a
            // null result gives false and no KEY_MSG, which rListResult turns into the generic
            // request-failed toast.
            if (serverReturn != null
                    && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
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
            // what is 1, so handleMessage routes it to rListResult.
            mHandler.sendMessage(msg);

        }

        @Override
        public void onFailure(final Request request, IOException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AddBankAcitivity.this, "请检查网络", Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    };

    /**
     * Bound to the main looper, so its messages and posted Runnables run on the UI thread
     * whichever thread sends them. Any what other than 1 is ignored.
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

    /**
     * Success needs KEY_RESULT true and a KEY_MSG equal to true ignoring case, because
     * Boolean.valueOf returns false for null or any other text. For example, a success status with
     * result false shows the bind-failed toast, while a failed status with result card exists
     * toasts that text.
     */
    private void rListResult(Message msg) {
       try{
    	   boolean result = msg.getData().getBoolean("KEY_RESULT");
           String message = msg.getData().getString("KEY_MSG");
           if (message != null) {
               Log.e(TAG,message );
           }
           if (result) {	
		       Boolean boo = Boolean.valueOf(message);
		       if(boo){
		        // The screen closes only when the dialog's confirm button is pressed.
		        new AlertDialog.Builder(this)
		        .setTitle("绑定成功")
		        .setMessage("点击确定返回")
		        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	AddBankAcitivity.this.finish();
		            }
		        })
		       .show();	            
	         }            
		      else{
		          Toast.makeText(this, "绑定失败，请稍后再试", Toast.LENGTH_LONG).show();
		      } 
    	    } else {
		      if(message!=null){
		      Log.d(TAG,message);
		      Toast.makeText(this,message, Toast.LENGTH_LONG).show();
		      }else{
		      Toast.makeText(this,"请求失败", Toast.LENGTH_LONG).show();
		      }
	        }  		   	   
       }catch ( Exception e){
		  e.printStackTrace();
      }
    }
}
