/*
 * Collects a contact name, phone, picked location and house number, then registers them as an
 * address through AddressService. Each onResume reloads a location label, coordinates and a stored
 * address from the Mapactivity preferences, and tapping the location row opens SearchLocActivity.
 * On confirm, setData validates the fields, builds a name with the gender label and an address
 * string, and sends them with the coordinates. addcallback parses the numeric reply off the main
 * thread and closes the screen only on success.
 */
package com.valretec.artisan1.main.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.customer.SearchLocActivity;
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
	private AdditionEntity additionEntity;
	private AddressService addressService;
	private List<AdditionEntity> list;
	private TextView lonTV, latTV;
	/**
	 * Stored address from the preferences, reloaded in onResume. In setData a local name shadows
	 * it, which is why that method uses this.name.
	 */
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addittion);
		iniView();
		initData();
	}

	private void initData() {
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
		btnBack.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				AddAddressActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, not once in onCreate, so values stored while another screen was on
		// top show when the user returns. Missing keys give an empty label and null coordinates.
		LocationTv.setText(getSharedPreferences("Mapactivity",
				Context.MODE_PRIVATE).getString("location", ""));
		SharedPreferences sh = getSharedPreferences("Mapactivity",
				Context.MODE_PRIVATE);
		String lat = sh.getString("lat", null);
		String lon = sh.getString("lon", null);
		name = sh.getString("address", null);
		latTV.setText(lat);
		lonTV.setText(lon);

	}

	private OnClickListener onclick = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relativeLo:
				Intent intent = new Intent(AddAddressActivity.this,SearchLocActivity.class);
				// Started with startActivity, not for a result, so nothing is handed back to this
				// activity directly. The code extra is set to 1.
				intent.putExtra("code", 1);
				startActivity(intent);
				break;
			case R.id.IgConfirm:
				setData();
				break;
			// The two images act as a pair: a tap checks one, unchecks the other and sets six to
			// that option's label.
			case R.id.option:
				option.setImageResource(R.drawable.bg_backbox_salary02);
				option1.setImageResource(R.drawable.bg_uncheckbox_salary02);
				six = "女";
				break;
			case R.id.option1:
				option.setImageResource(R.drawable.bg_uncheckbox_salary02);
				option1.setImageResource(R.drawable.bg_backbox_salary02);
				six = "男";
				break;
			}

		}
	};
	/**
	 * Gender label added to the name. It keeps the option1 label until option is tapped.
	 */
	String six = "男";

	private void setData() {
		list = new ArrayList<AdditionEntity>();
		additionEntity = new AdditionEntity();
		if (edName == null || edphone == null || LocationTv == null
				|| ednumber == null) {
			return;
		}
		String name = edName.getText().toString();
		String phone = edphone.getText().toString();
		String Location = LocationTv.getText().toString();
		String number = ednumber.getText().toString();
		// Checks run in order, and only the first failure is toasted. An empty phone is not null,
		// so it reaches the 11-character test below.
		if (name == null || name.equals("")) {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if (phone == null) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else if (Location == null || Location.equals("")) {
			Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
		} else if (number == null || number.equals("")) {
			Toast.makeText(this, "请选择门牌号", Toast.LENGTH_SHORT).show();
		} else if ((name == null || name.equals("")) && phone == null
				&& Location == null || Location.equals("") && number == null
				|| number.equals("")) {
			return;
		} else {
				additionEntity.setName(name);
				char c[] = phone.toCharArray();
				int length = c.length;
				// Only the character count is checked: 13800138000 passes, while a 10-digit entry
				// or an empty field gets the re-entry toast.
				if (length == 11) {
					additionEntity.setPhone(phone);
					additionEntity.setLocation(Location);
					additionEntity.setNumber(number);
					additionEntity.setSix(six);
					list.add(additionEntity);
					String realname = additionEntity.getName()+" "+additionEntity.getSix();
					// the stored map address, then the picked location and house number
					String address = this.name+"####"+additionEntity.getLocation()
							+additionEntity.getNumber();
					// Longitude goes before latitude, each taken as the text its TextView shows.
					addressService.addAddress(realname, phone, lonTV.getText().toString(),
							latTV.getText().toString(), address, addcallback);
				}else{
					Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
				}

		}
	}
	/**
	 * Posts the failure toast with runOnUiThread, so both callback methods can call it from their
	 * worker thread.
	 */
	private void showAddFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AddAddressActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private Callback addcallback = new Callback() {
		@Override
		public void onResponse(Response response) throws IOException {
			ServerReturn serverReturn;
			int result;
			// The result must be a numeric string; a non-numeric value or an unparsable body is
			// reported to the user as a failure.
			try {
				serverReturn = HttpUtil
						.parseServerReturn(response.body().string());
				result = Integer.valueOf(serverReturn.getResult());
			} catch (Exception ex) {
				showAddFailed();
				return;
			}
			Log.e("AddAddressActivity", serverReturn.getResult());
			// Only a positive result closes the form. A result of zero or less leaves the screen
			// open with a failure message.
			if(result>0){
				// 回调不在主线程，Toast需切回主线程
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddAddressActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
						// The toast is queued before finish, and a toast stays visible after its
						// activity closes.
						finish();
					}
				});
			} else {
				showAddFailed();
			}
			
		}
		@Override
		public void onFailure(Request request, IOException e) {
			// On a network failure the error is logged and the user is told.
			Log.e("AddAddressActivity", "错误");
			showAddFailed();
		}
		
	};
}
