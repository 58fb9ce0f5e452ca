/*
 * Shows a list of Protect items that MyProtectPresenter loads and pushes back through setTitle and
 * setItemList. onCreate must call initView before initData, because initData attaches the adapter
 * to the ListView that initView finds. A tap on a row hands the matching Protect to the
 * presenter's showProtectDetail, and the back button goes to the presenter's goBack.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IMyProtectView;
import com.valretec.artisan1.main.adapter.MyProtectAdapter;
import com.valretec.artisan1.main.been.Protect;
import com.valretec.artisan1.main.presenter.artisan.MyProtectPresenter;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import java.util.List;

/*
 * 我的保障
 */
public class MyProtectActivity extends Activity implements IActivity,
		IMyProtectView {

	private TextView txtTitle = null;
	private ListView listView = null;
	private MyProtectPresenter myProtectPresenter = null;
	private List<Protect> protectList = null;

	private MyProtectAdapter myProtectAdapter = null;

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// viewMore also uses this listener, but only the btnBack id has a case here.
			switch (v.getId()) {
			case R.id.btnBack:
				myProtectPresenter.goBack();
				break;
			}
		}
	};
	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// protectList stays null until the presenter first calls setItemList. The size check
			// also skips positions past the end. For example, with 3 items, a position of 3 is
			// ignored.
			if (protectList != null && protectList.size() > position) {
				myProtectPresenter.showProtectDetail(protectList.get(position));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_protect);
		initView();
		initData();

		SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(
				this);
		systemBarTintManagerUtil.setSystemBarTin();
	}

	@Override
	public void initView() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnClickListener);

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(myOnItemClickListener);

		View viewMore = findViewById(R.id.viewMore);
		viewMore.setOnClickListener(myOnClickListener);

	}

	@Override
	public void initData() {
		myProtectAdapter = new MyProtectAdapter(this);
		// The adapter is attached empty here. Rows appear only once setItemList fills it.
		listView.setAdapter(myProtectAdapter);

		// The presenter is built only after the adapter exists, so a callback from
		// queryMyProtectTop can reach myProtectAdapter.
		myProtectPresenter = new MyProtectPresenter(this, this);
		myProtectPresenter.queryMyProtectTop();
	}

	@Override
	public void setTitle(String title) {
		txtTitle.setText(title);
	}

	@Override
	public void setItemList(List itemList) {
		// The same list is kept here and given to the adapter, so a click position indexes the
		// same items the rows were drawn from.
		protectList = itemList;
		myProtectAdapter.setItemList(protectList);
		myProtectAdapter.notifyDataSetChanged();
	}

	
}
