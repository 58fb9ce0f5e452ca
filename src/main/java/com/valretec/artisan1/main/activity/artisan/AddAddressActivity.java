/*
 * Collects a contact's name, gender, phone number, picked location and door number, and submits
 * them as a new address through AddressService. onResume reloads the location text, latitude,
 * longitude and an address label from the "Mapactivity" preferences, so values written there while
 * the screen was in the background appear when it returns. A confirm click runs setData, which
 * checks the fields in order and calls addAddress with addcallback only when every check passes
 * and the phone has exactly 11 characters. The callback parses the reply and, on the UI thread,
 * either closes the screen or shows a failure toast.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.customer.SearchLocActivity;
import com.valretec.artisan1.main.activity.shop.AddressService;
import com.valretec.artisan1.main.been.AdditionEntity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class AddAddressActivity extends Activity {
    private EditText edName;
    private ImageView option, option1;
    private EditText edphone;
    private TextView LocationTv;
    private RelativeLayout relativeLo;
    private EditText ednumber;
    private Button IgConfirm;
    /**
     * A new entity and a new list are created on each confirm click, so an earlier rejected try
     * leaves nothing behind.
     */
    private AdditionEntity additionEntity;
    private List<AdditionEntity> list;
    private TextView lonTV;
    private TextView latTV;
    private AddressService addressService;
    /**
     * Holds the "address" preference read in each onResume. setData puts it before the "####"
     * marker, and if the key is absent it stays null, so the concatenation writes the text "null"
     * there.
     */
    private String name;

    /**
     * Gender label appended to the submitted name; it starts as the male value, the same value a
     * click on option1 sets.
     */
    String six = "男";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addittion);
        iniView();
        initData();
    }

    private void initData() {
        // setData calls addAddress on this object. Creating it in onCreate means it exists before
        // the user can press confirm.
        addressService = new AddressService();
    }

    private void iniView() {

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
        // The "" default means an empty or missing preference clears the location view. setData
        // later treats an empty view as no location picked.
        LocationTv.setText(getSharedPreferences("Mapactivity", Context.MODE_PRIVATE)
                .getString("location", ""));
        SharedPreferences shared = getSharedPreferences("Mapactivity", Context.MODE_PRIVATE);
        // Latitude and longitude stay as text. setData reads them back from these views, so the
        // submitted coordinates are whatever was loaded on the last resume.
        String lat = shared.getString("lat", null);
        String lon = shared.getString("lon", null);
        name = shared.getString("address", null);
        latTV.setText(lat);
        lonTV.setText(lon);

    }

    private void setData() {
        // The checks run in a fixed order: name, phone, location, door number, then phone length.
        // The first failing check shows its own toast and nothing is sent.
        list = new ArrayList<>();
        additionEntity = new AdditionEntity();
        // Proceeds only when all four views were found in the layout; otherwise the click does
        // nothing.
        if (edName != null && edphone != null && LocationTv != null && ednumber != null) {
            String name = edName.getText().toString();
            String phone = edphone.getText().toString();
            String Location = LocationTv.getText().toString();
            String number = ednumber.getText().toString();
            if (name != null) {
                // An empty name stops the submit here, before any other field is looked at.
                if (name.equals("")) {
                    Toast.makeText(AddAddressActivity.this, "姓名不能为空", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (phone == null) {
                    Toast.makeText(AddAddressActivity.this, "请输入手机号码", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (Location != null) {
                        // An empty location means no place has been loaded from the preferences,
                        // so the submit stops here.
                        if (Location == null || Location.equals("")) {
                            Toast.makeText(AddAddressActivity.this, "请选择收货地址", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        // An empty door number shows a toast and skips the whole submit branch
                        // below.
                        if (number == null || number.equals("")) {
                            Toast.makeText(AddAddressActivity.this, "请选择门牌号", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            if (name != null || (!name.equals("") && phone != null && Location != null)
                                    || (!Location.equals("") && number != null) || !number.equals("")) {
                                additionEntity.setName(name);
                                char[] numberarray = phone.toCharArray();
                                // The length check counts characters only. A 10- or 12-character
                                // entry gets the wrong-number toast, and an 11-character entry
                                // passes even if it holds letters.
                                if (numberarray.length == 11) {
                                    additionEntity.setPhone(phone);
                                    additionEntity.setLocation(Location);
                                    additionEntity.setNumber(number);
                                    additionEntity.setSix(six);
                                    list.add(additionEntity);
                                    // The gender follows the name after one space. For a name
                                    // "Ann" with the female option selected, the result is "Ann"
                                    // followed by a space and the female label.
                                    String name1 = new StringBuffer().append(additionEntity.getName()).append(" ").append(additionEntity.getSix()).toString();
                                    // Built as label + "####" + location + door number. For
                                    // example, label "A", location "B" and number "3" give
                                    // "A####B3".
                                    String address = new StringBuffer().append(this.name + "####").append(additionEntity.getLocation()).append(additionEntity.getNumber()).toString();
                                    // The request is asynchronous. The screen stays open until
                                    // addcallback reports a success.
                                    addressService.addAddress(name1, phone, lonTV.getText().toString(), latTV.getText().toString(), address, addcallback);
                                } else {
                                    Toast.makeText(AddAddressActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(AddAddressActivity.this, "请选择收货地址", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
    }

    /**
     * One listener serves the two gender options, the location row and the confirm button,
     * dispatching on the clicked view's id.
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
                    // No result is awaited. The form learns of a newly chosen location only
                    // through the preferences reread in onResume.
                    Intent intent = new Intent(AddAddressActivity.this, SearchLocActivity.class);
                    intent.putExtra("code",1);
                    startActivity(intent);
                    break;

                case R.id.IgConfirm:
                    setData();
                    break;
            }
        }
    };

    /**
     * Handles the addAddress reply. The "result" field is parsed as an integer, and only a value
     * above 0 shows success and closes the screen. A failed request or a non-positive result shows
     * a failure message, and the form stays open.
     */
    private Callback addcallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // The exception is not logged; only a fixed message is written before the failure
            // toast.
            Log.e("AddAddressActivity","错误");
            showAddFailed();
        }
        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn serverReturn;
            int isSucess;
            // A non-numeric result or an unparsable body is reported as a failure.
            try {
                serverReturn = HttpUtil.parseServerReturn(response.body().string());
                isSucess = Integer.valueOf(serverReturn.getResult());
            } catch (Exception ex) {
                showAddFailed();
                return;
            }
            // Reached only after the result parsed as an integer, so the logged value is numeric
            // text.
            Log.e("AddAddressActivity",serverReturn.getResult());
            if (isSucess>0) {
                // OkHttp answers off the main thread, so the toast and finish run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AddAddressActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            } else {
                showAddFailed();
            }
        }
    };

    /**
     * Used by the failure and non-positive-result paths of addcallback. Posting through
     * runOnUiThread lets it be called from the network thread.
     */
    private void showAddFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AddAddressActivity.this,"添加失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
