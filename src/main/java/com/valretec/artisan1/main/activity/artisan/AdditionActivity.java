/*
 * Shows the same address form as the sibling screen but posts the data itself, calling
 * HttpUtil.postData on a background thread. onResume fills the location, latitude and longitude
 * from the "Mapactivity" preferences, or shows a hint when no location is stored. A confirm click
 * runs setData, which checks the fields in the same order and, if the phone has 11 characters,
 * starts a thread that builds the form parameters and posts them to the add endpoint. The reply is
 * turned into message 1 or 2 for mHandler, which shows the outcome on the main thread and closes
 * the screen on success.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.AdditionEntity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/*地址添加界面*/
public class AdditionActivity extends Activity {
    private EditText edName;
    private ImageView option, option1;
    private EditText edphone;
    private TextView LocationTv;
    private RelativeLayout relativeLo;
    private EditText ednumber;
    private Button IgConfirm;
    private AdditionEntity additionEntity;
    private List<AdditionEntity> list;
    /**
     * Set in iniView during onCreate. Both the posting thread and the reply callback use it, so it
     * must exist before any confirm click.
     */
    private HttpUtil httpUtil = null;
    private TextView lonTV;
    private TextView latTV;
    /**
     * Path appended to Constant1.BASE_URL to form the full address of the add request.
     */
    public static final String ADDLOCATION = "/front/customercontacts/add.do";

    /**
     * Gender label appended to the posted name; it starts as the male value, the same value
     * option1 sets.
     */
    String six = "男";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addittion);
        // Only the views are set up here; the stored location and coordinates are loaded later in
        // onResume.
        iniView();
    }

    private void iniView() {
        httpUtil = new HttpUtil();
        edName = (EditText) findViewById(R.id.edName);
        option = (ImageView) findViewById(R.id.option);
        option.setOnClickListener(onclick);
        option1 = (ImageView) findViewById(R.id.option1);
        option1.setOnClickListener(onclick);
        edphone = (EditText) findViewById(R.id.edphone);
        LocationTv = (TextView) findViewById(R.id.LocationTv);
        relativeLo = (RelativeLayout) findViewById(R.id.relativeLo);
        relativeLo.setOnClickListener(onclick);
        ednumber = (EditText) findViewById(R.id.ednumber);
        IgConfirm = (Button) findViewById(R.id.IgConfirm);
        IgConfirm.setOnClickListener(onclick);
        lonTV = (TextView) findViewById(R.id.lon);
        latTV = (TextView) findViewById(R.id.lat);

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored location, the view shows a prompt hint and its text stays empty.
        if (getSharedPreferences("Mapactivity", Context.MODE_PRIVATE)
                .getString("location", "").equals("")) {
            LocationTv.setHint("点击选择位置");
        } else {
            // The preference is read a second time here, with the same "" default as the check
            // above.
            LocationTv.setText(getSharedPreferences("Mapactivity", Context.MODE_PRIVATE)
                    .getString("location", ""));
        }
        SharedPreferences shared = getSharedPreferences("Mapactivity", Context.MODE_PRIVATE);
        // Coordinates default to null when nothing is stored, and the views then show no text.
        // setData sends whatever these views hold, so the last resume decides the posted lat and
        // lon.
        String lat = shared.getString("lat", null);
        String lon = shared.getString("lon", null);
        latTV.setText(lat);
        lonTV.setText(lon);
    }

    private void setData() {
        // A new entity and list are created on each confirm click, so values from a rejected
        // attempt are not carried over.
        list = new ArrayList<>();
        additionEntity = new AdditionEntity();
        // Proceeds only when all four views were found; otherwise the click does nothing.
        if (edName != null && edphone != null && LocationTv != null && ednumber != null) {
            String name = edName.getText().toString();
            String phone = edphone.getText().toString();
            String Location = LocationTv.getText().toString();
            String number = ednumber.getText().toString();
            if (name != null) {
                // The checks run in a fixed order: name, phone, location, door number, then phone
                // length. The first failing check shows its toast and no thread is started.
                if (name.equals("")) {
                    Toast.makeText(AdditionActivity.this, "姓名不能为空", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (phone == null) {
                    Toast.makeText(AdditionActivity.this, "请输入手机号码", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (Location != null) {
                        // An empty location view means no place was stored in the preferences, so
                        // the submit stops here.
                        if (Location == null || Location.equals("")) {
                            Toast.makeText(AdditionActivity.this, "请选择收货地址", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        // An empty door number shows a toast and skips the submit branch below.
                        if (number == null || number.equals("")) {
                            Toast.makeText(AdditionActivity.this, "请选择门牌号", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            if (name != null || (!name.equals("") && phone != null && Location != null)
                                    || (!Location.equals("") && number != null) || !number.equals("")) {
                                additionEntity.setName(name);
                                char[] numberarray = phone.toCharArray();
                                // Only the character count is checked. A 10-character entry is
                                // rejected, and any 11-character entry passes.
                                if (numberarray.length == 11) {
                                    additionEntity.setPhone(phone);
                                    additionEntity.setLocation(Location);
                                    additionEntity.setNumber(number);
                                    // Taken from the views rather than the preferences, so they
                                    // match what the screen shows at the moment of the click.
                                    String lat = latTV.getText().toString();
                                    String lon = lonTV.getText().toString();
                                    additionEntity.setLat(lat);
                                    additionEntity.setLon(lon);
                                    additionEntity.setSix(six);
                                    list.add(additionEntity);
                                    // The POST runs off the UI thread so the network call does not
                                    // block input. The thread uses the entity captured when it is
                                    // started, so a later click cannot change what it sends.
                                    final AdditionEntity postEntity = additionEntity;
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            // As shop.AddAddressActivity: the name with the gender,
                                            // and the address as place "####" place + door number.
                                            Map<String, String> paramsMap = new HashMap<String, String>();
                                            // For a name "Ann" with the female option selected,
                                            // this sends "Ann", a space and the female label.
                                            paramsMap.put("name", postEntity.getName() + " " + postEntity.getSix());
                                            paramsMap.put("phone", postEntity.getPhone());
                                            // The location fills both sides of the marker.
                                            // Location "B" with door number "3" gives "B####B3".
                                            paramsMap.put("address", postEntity.getLocation() + "####" + postEntity.getLocation() + postEntity.getNumber());
                                            paramsMap.put("lon", postEntity.getLon());
                                            paramsMap.put("lat", postEntity.getLat());
                                            // The full URL is BASE_URL followed by ADDLOCATION,
                                            // and the reply arrives in callback.
                                            httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(ADDLOCATION).toString(),paramsMap,callback);
                                        }
                                    }.start();
                                } else {
                                    // Shown on the UI thread, because the length check runs in the
                                    // click handler before any thread starts.
                                    Toast.makeText(AdditionActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        // Reached when the location text is null. This is the same prompt as the
                        // empty-location case above.
                        Toast.makeText(AdditionActivity.this, "请选择收货地址", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
    }

    /**
     * One listener serves the two gender options, the location row and the confirm button,
     * dispatching on the view id.
     */
    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.option1:
                    // Selecting option1 gives it the other drawable and resets option, so only one
                    // option shows as selected.
                    option.setImageResource(R.drawable.bg_uncheckbox_salary02);
                    option1.setImageResource(R.drawable.bg_backbox_salary02);
                    six = "男";
                    break;

                case R.id.option:
                    option.setImageResource(R.drawable.bg_backbox_salary02);
                    option1.setImageResource(R.drawable.bg_uncheckbox_salary02);
                    six = "女";
                    break;

                case R.id.relativeLo:
                    // Opens the map screen without asking for a result. A location chosen there
                    // reaches this form only through the preferences read in onResume.
                    startActivity(new Intent(AdditionActivity.this, MapActivity.class));
                    break;

                case R.id.IgConfirm:
                    setData();
                    break;
            }
        }
    };

    /**
     * A failed request shows a failure message, and the form stays open for another try.
     */
    private okhttp3.Callback callback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // Network failures are reported through the handler, because this callback does not
            // run on the main thread.
            mHandler.sendEmptyMessage(2);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // The body can be read only once, so it is kept as a string before parsing.
            String json = response.body().string();
            final ServerReturn serverReturn = httpUtil.parseServerReturn(json);
            // Logs "null" when parsing gave no object, so the log line cannot throw on a missing
            // reply.
            Log.d("ServerReturn", serverReturn == null ? "null" : String.valueOf(serverReturn.getResult()));
            // Success needs both a success status and a non-null result. Only then is message 1
            // posted to the main-thread handler; otherwise message 2.
            if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())
                    && serverReturn.getResult() != null){
                mHandler.sendEmptyMessage(1);
            } else {
                mHandler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * Created during field initialisation, while the activity is built on the main thread, so
     * handleMessage runs there. This lets the toasts and finish work when posted from the network
     * callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            super.handleMessage(msg);
            switch (msg.what){
                // Message 1 confirms the address was added and closes the screen; message 2
                // reports that it was not.
                case 1:
                    Toast.makeText(AdditionActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 2:
                    Toast.makeText(AdditionActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
