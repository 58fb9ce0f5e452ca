/*
 * Search start screen: a grid of hot terms, a list of past searches kept in the local database
 * through Base, and a text box. setData runs SearchPresenter.getHotSearch on a new thread.
 * UpdateUIhot wraps each hot term and posts it to myhandler, which adds it to the grid's list on
 * the main thread. getHistoryword reloads history in onResume, which runs after onCreate, so both
 * adapters exist by then. The keyboard search action saves the typed text to history and opens
 * SearchNewActivity. Tapping a hot term opens the same screen with that term. Both pass along the
 * lat and lon that came with the starting intent.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.Isearch;
import com.valretec.artisan1.main.been.ActiveVo;
import com.valretec.artisan1.main.been.MateriaNearShop;
import com.valretec.artisan1.main.been.SearchEntity;
import com.valretec.artisan1.main.database.Base;
import com.valretec.artisan1.main.presenter.artisan.SearchPresenter;
import com.valretec.artisan1.main.view.MylistView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the Isearch view for SearchPresenter; its own onClick handles only imageView9, while
 * back and clear go through myclickListener.
 */
public class SearchActivity extends Activity implements Isearch, View.OnClickListener {

	private EditText editText;
	private RelativeLayout clear;
	private MylistView listview1;
	private GridView search_gv;

	/**
	 * Created in setData with this activity as both the context and the Isearch view.
	 */
	private SearchPresenter serchPresenter;
	private myListviewadapter adapters;
	/**
	 * Backs the hot-term grid. The grid adapter holds this same list, so the items that
	 * UpdateUIhot hands to myhandler are added and shown there, on the main thread.
	 */
	private List<SearchEntity> list = new ArrayList<SearchEntity>();
	/**
	 * History terms read from the database. getHistoryword gives this same list to the history
	 * adapter through setList, so clearing it here empties the shown list.
	 */
	private List<String> lists = new ArrayList<String>();
	private mGridViewAdapter adapter;
	private ImageView imageView9;
	/**
	 * Both coordinates come from the starting intent and default to 0 when missing. They are
	 * forwarded to SearchNewActivity and returned by getLat and getlon.
	 */
	private double lat;
	private double lon;
	private View.OnClickListener myclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clear:
				// Clears the on-screen history first, then deletes the stored table, so the list
				// is empty even before the database call returns.
				lists.clear();
				adapters.notifyDataSetChanged();
				Base base = new Base(SearchActivity.this);
				base.openDatabase();
				base.deleteTableSearchHistory();
				break;
			case R.id.back:
				finish();
				break;
			}

		}
	};
	private AdapterView.OnItemClickListener myOnItemClickListenergridview = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
				long l) {
			// Reads the term from the tapped cell's text view, so exactly the displayed name is
			// searched; it is not saved to history.
			TextView content = (TextView) view.findViewById(R.id.content);
			String ed = content.getText().toString();
			Intent intent = new Intent(SearchActivity.this,
					SearchNewActivity.class);
			intent.putExtra("search", ed);
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		intiView();
		setData();
	}

	private void setData() {
		serchPresenter = new SearchPresenter(this, this);
		// getHotSearch runs off the main thread, so any view change it leads to must go through a
		// main-thread Handler, as UpdateUIhot does with myhandler.
		new Thread() {
			public void run() {
				super.run();
				serchPresenter.getHotSearch();
			};
		}.start();

		// Handler messages are handled only after onCreate returns, so adapter is assigned before
		// any item is added, even if the thread has already sent items.
		adapter = new mGridViewAdapter(SearchActivity.this, list);
		search_gv.setAdapter(adapter);
		// Starts with its own empty list until getHistoryword swaps in lists through setList.
		adapters = new myListviewadapter(SearchActivity.this);
		listview1.setAdapter(adapters);
	}

	class mGridViewAdapter extends BaseAdapter {
		private List<SearchEntity> mlist;
		private LayoutInflater inflater;

		public mGridViewAdapter(Context context, List<SearchEntity> list) {
			inflater = LayoutInflater.from(context);
			mlist = list;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int i) {
			return mlist.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A fresh cell is inflated on every call, and the passed-in view is ignored; each cell
			// shows the term's name.
			View view1 = inflater.inflate(R.layout.inflate_search_gv, null);
			TextView content = (TextView) view1.findViewById(R.id.content);
			content.setText(mlist.get(i).getName());
			return view1;
		}
	}

	class myListviewadapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> mList;

		public myListviewadapter(Context context) {
			inflater = LayoutInflater.from(context);
			mList = new ArrayList<String>();
		}

		public void setList(List<String> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int i) {
			return mList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		class ViewHolder {
			TextView tv1;
			ImageView ig1;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder vh;
			// Inflates and caches the row's views only for new rows; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (view == null) {
				vh = new ViewHolder();
				view = inflater.inflate(R.layout.item_search_history, null);
				vh.tv1 = (TextView) view.findViewById(R.id.Textview1);
				vh.ig1 = (ImageView) view.findViewById(R.id.imageView10);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			vh.tv1.setText(mList.get(i));
			vh.ig1.setImageResource(R.drawable.clock);
			return view;
		}

	}

	private TextView.OnEditorActionListener myEditorListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// 隐藏软键盘
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// Only the keyboard search action is handled; any other action returns false and
				// keeps its default behaviour.
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);

				}
				// Saves the typed text to history before opening results; onResume later reloads
				// history, so the term appears when the user comes back.
				Base db = new Base(SearchActivity.this);
				db.openDatabase();
				db.insert_search_history(editText.getText().toString());
				db.closeDatabase();
				Intent intent = new Intent(SearchActivity.this,
						SearchNewActivity.class);
				String ed = editText.getText().toString();
				intent.putExtra("search", ed);
				intent.putExtra("lat", lat);
				intent.putExtra("lon", lon);
				startActivity(intent);
				// Returning true consumes the search action.
				return true;
			}
			return false;
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// A second way to close the screen, besides the back view handled by myclickListener.
		case R.id.imageView9:
			finish();
			break;
		}

	}

	private void intiView() {
		View back = findViewById(R.id.back);
		back.setOnClickListener(myclickListener);
		Intent intent = getIntent();
		lat = intent.getDoubleExtra("lat", 0d);
		lon = intent.getDoubleExtra("lon", 0d);
		search_gv = (GridView) findViewById(R.id.search_gv);
		search_gv.setOnItemClickListener(myOnItemClickListenergridview);
		editText = (EditText) findViewById(R.id.editText);
		editText.setOnEditorActionListener(myEditorListener);
		listview1 = (MylistView) findViewById(R.id.listview1);
		clear = (RelativeLayout) findViewById(R.id.clear);
		clear.setOnClickListener(myclickListener);
		imageView9 = (ImageView) findViewById(R.id.imageView9);
		imageView9.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads history every time the screen comes to the front, including after returning from
		// SearchNewActivity.
		getHistoryword();
	}

	@Override
	public void UpdateHistory1(List<ActiveVo> mylist) {

	}

	@Override
	public String getSearchKey() {
		return editText.getText().toString();
	}

	/**
	 * This and the following getters give the presenter fixed query settings: page 1, 10 items,
	 * distance 1000, order "1", desc 0, feature 1 and type id 1. Only the key and the coordinates
	 * come from the screen.
	 */
	@Override
	public Integer getPageNumber() {
		return 1;
	}

	@Override
	public Integer getPageLenght() {
		return 10;
	}

	@Override
	public Double getLat() {
		return lat;
	}

	@Override
	public Double getlon() {
		return lon;
	}

	@Override
	public Double getdistance() {
		return 1000d;
	}

	@Override
	public String getOrder() {
		return String.valueOf(1);
	}

	@Override
	public Integer desc() {
		return 0;
	}

	@Override
	public Integer getfeature() {
		return 1;
	}

	@Override
	public Integer getTypeId() {
		return 1;

	}

	@Override
	public void UpdateHistory(List<MateriaNearShop> mylist) {
		for (int i = 0; i < mylist.size(); i++) {

		}
	}

	/**
	 * Created on the main thread, so a hot term sent from the hot-search thread is added to list
	 * and shown on the main thread.
	 */
	private Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				list.add((SearchEntity) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};
	/**
	 * what 1 redraws the hot-term grid and what 2 redraws the history list; getHistoryword sends
	 * what 2.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				adapters.notifyDataSetChanged();
				break;
			}
		};
	};

	/**
	 * Can be called off the main thread because only myhandler, on the main thread, touches list
	 * and the grid adapter; each call adds one term.
	 */
	@Override
	public void UpdateUIhot(Integer id, String name, Integer count) {
		SearchEntity mSearchEntity = new SearchEntity();
		mSearchEntity.setName(name);
		mSearchEntity.setCount(count);
		mSearchEntity.setId(id);
		myhandler.obtainMessage(1, mSearchEntity).sendToTarget();
	}

	/**
	 * Reads the first column of every row from the history query into lists. With a null cursor,
	 * lists and the adapter stay as they were.
	 */
	public void getHistoryword() {
		Base base = new Base(this);
		base.openDatabase();
		Cursor mCursor = base.query_search_history();
		if (mCursor != null) {
			lists.clear();
			// The cleared list is redrawn at once. The refilled list is redrawn only when mHandler
			// receives what 2, 2000 ms after setList.
			adapters.notifyDataSetChanged();
			while (mCursor.moveToNext()) {
				String va = mCursor.getString(0);
				lists.add(va);
			}
			adapters.setList(lists);
			mHandler.sendEmptyMessageDelayed(2, 2000);
		}
	}

}
