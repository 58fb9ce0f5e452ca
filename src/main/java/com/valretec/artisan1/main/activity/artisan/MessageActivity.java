/*
 * Shows a paged list of order messages with pull-to-refresh and load-more, and lets each row be
 * opened, marked read or deleted. getMsg posts the current pagenum and pageLeng on a worker
 * thread. callback parses the reply into rlist and mlist, then sends message 1 to mHandler, which
 * binds mlist to the adapter on the main thread. Delete, read-mark and profile requests use their
 * own callbacks, and the delete and profile replies report back through other mHandler message
 * codes. pagenum is shared state that the refresh, load-more and failure paths all move.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.MyCollectionView;
import com.valretec.artisan1.main.been.MessageEntity;
import com.valretec.artisan1.main.been.Personalentity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.presenter.artisan.MyCollectionPresenter;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.LoadMoreUtil;
import com.valretec.artisan1.main.util.LoadMoresHandler;
import com.valretec.artisan1.main.util.PtrClassicDefaultHeader;
import com.valretec.artisan1.main.view.SlideListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageActivity extends Activity implements View.OnClickListener,MyCollectionView {

	// 消息列表接口
	public static final String MESSAGE = "/front/tordermessage/list.do?";
	
	private ImageView img;
	
	private HttpUtil httpUtil = null;
	private MyCollectionPresenter myCollectionPresenter=null;
	// 时间格式
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * 1-based page to request next: refresh sets it to 1, load-more increments it and a failed
	 * page load rolls it back.
	 */
	private int pagenum;
	/**
	 * Page size sent as pageLeng, fixed at 10 in initview.
	 */
	private int pageLeng;
	// 获取所有的网络返回的集合
	private List<MessageEntity> mlist;

	/**
	 * Items from the latest reply only; handler case 1 passes it to LoadMoreUtil together with
	 * pagenum.
	 */
	private List<MessageEntity> rlist;

	private PtrFrameLayout mPtrFrameLayout = null;

	private LoadMoreListViewContainer loadMoreListViewContainer = null;

	private ProgressDialog dialogProgress = null;

	private SlideListView slidelistview;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		



		initview();
	}


	/**
	 * Created by handler case 1 on the first successful load and null until then; later loads only
	 * swap its list.
	 */
	myadapter adapter;

	private void initview() {
		
		pagenum = 1;
		pageLeng = 10;
		myCollectionPresenter=new MyCollectionPresenter(this,this);
		mlist = new ArrayList<MessageEntity>();

		httpUtil = new HttpUtil();
		slidelistview = (SlideListView) findViewById(R.id.slidelistview);
		
		img = (ImageView) findViewById(R.id.img);
		img.setOnClickListener(this);

		mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrame);
		// 设置下拉最小时间
		mPtrFrameLayout.setLoadingMinTime(500);
		//实例化刷新的头视图
		PtrClassicDefaultHeader materialHeader = new PtrClassicDefaultHeader(this);
		mPtrFrameLayout.setHeaderView(materialHeader);
		mPtrFrameLayout.addPtrUIHandler(materialHeader);

		//设置下拉刷新的处理
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {

			/**
			 * 判断内部是否可以下拉
			 */
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Tests slidelistview rather than the content view, so a pull only starts when the
				// list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, slidelistview, header);
			}
			
			//下拉刷新的方法：
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				showProgressDialog("1");
				// Refresh restarts at page 1 so the reply replaces mlist instead of being appended
				// to it.
				pagenum = 1;
				getMsg();
			}
		});
		
		//设置redListView头部的上边界
		View headerMarginView = new View(this);
		headerMarginView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,LocalDisplay.dp2px(20)));
		// A blank 20dp header view gives the list its top spacing.
		slidelistview.addHeaderView(headerMarginView);
		
		// 实例化加载更多的容器
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);

		//设置显示加载更多的View
		LoadMoresHandler customMoreView = new LoadMoresHandler(this) {
			@Override
			public void onLoading(LoadMoreContainer container) {
				//页码+1
				pagenum++;
				// The page number is raised before the request. If the request fails,
				// callback.onFailure lowers it again, so the next load-more asks for the same
				// page.
				getMsg();
                setVisibility(View.VISIBLE);
			}
		};
		
		//重新设置paras
		android.widget.AbsListView.LayoutParams lp=new android.widget.AbsListView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, LocalDisplay.dp2px(80));
		customMoreView.setLayoutParams(lp);
		loadMoreListViewContainer.setLoadMoreView(customMoreView);
		loadMoreListViewContainer.setLoadMoreUIHandler(customMoreView);

		// 第一次进入页面 自动刷新
		mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// autoRefresh leads to onRefreshBegin, which resets pagenum and calls getMsg, so
				// together with the direct call below the first page is requested on entry from
				// two places.
				mPtrFrameLayout.autoRefresh(false);
			}
		}, 150);
		
		getMsg();
		
		// 请求用户详情
		new Thread() {
			public void run() {
				super.run();
				Map<String, String> paramsMap = new HashMap<String, String>();
				// Profile request with no parameters. personalcallback stores the result, and
				// message 4 derives isShops from it, which decides where a tapped row opens.
				httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(PERSONAL).toString(), paramsMap, personalcallback);
			};
		}.start();
		

	}
	@Override
	public void showProgressDialog(String message) {
		// The dialog is built once with a fixed text and then reused; later calls only show it
		// again. It cannot be cancelled by touch, only by the back key through onKeyListener.
		if(dialogProgress == null) {
			dialogProgress = DialogUtil.showProgressDialog(this, "正在获取您的位置");
			dialogProgress.setCancelable(false);
			dialogProgress.setOnKeyListener(onKeyListener);
		} else {
			dialogProgress.show();
		}
	}

	@Override
	public void dismissProgressDialog() {
		DialogUtil.dismissDialog(dialogProgress);
	}
	
	/**
	 * Reads pagenum and pageLeng when the thread runs and hands the reply to callback.
	 */
	public void getMsg(){
		
		new Thread(){
			public void run() {
				
				super.run();
				Map<String, String> map = new HashMap<String, String>();
				map.put("pageNum", String.valueOf(pagenum));
				map.put("pageLeng", String.valueOf(pageLeng));
				httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(MESSAGE).toString(), map, callback);
			};
		}.start();
	}
	
	
	
	
	/**
	 * Runs on an OkHttp thread, so views are touched only through mHandler.
	 */
	private okhttp3.Callback callback = new okhttp3.Callback() {

		@Override
		public void onFailure(Request arg0, IOException arg1) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mPtrFrameLayout.refreshComplete();
					dismissProgressDialog();
					// Only load-more pages roll back. For example, a failure while fetching page 3
					// sets pagenum to 2 and reports the load-more as finished with an error, so
					// the next scroll retries page 3. A failed refresh keeps pagenum at 1.
					if (pagenum > 1) {
						pagenum--;
						loadMoreListViewContainer.loadMoreFinish(false, true);
					}
				}
			});
		}

		@Override
		public void onResponse(okhttp3.Response arg0) throws IOException {
			ServerReturn serverReturn = httpUtil.parseServerReturn(arg0.body().string());
			Log.e("serverReturn", String.valueOf(serverReturn));
			if (serverReturn != null) {
				if (httpUtil.isStatusSuccess(serverReturn.getStatus()) && serverReturn.getResult() != null) {
					Gson gson = new Gson();
				
					try {
						// 校验返回结果是否为JSON数组
						new JSONArray(serverReturn.getResult());
						// The JSONArray above only checks that the result is an array. If it
						// isn't, JSONException skips both list updates, and message 1 still
						// follows with the earlier lists.
						Type type = new TypeToken<ArrayList<MessageEntity>>() {
						}.getType();
						rlist = gson.fromJson(serverReturn.getResult(), type);
						// The list the adapter holds is never changed on this thread: mlist becomes
						// a new list, which handler case 1 hands to the adapter through setMylist.
						if (pagenum == 1) {
							// Page 1 replaces the list: after a refresh returning 10 items, mlist
							// holds those 10, and a second page of 10 brings it to 20.
							mlist = rlist;
						} else {
							mlist = new ArrayList<MessageEntity>(mlist);
							mlist.addAll(rlist);
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Sent on every success status, so the adapter and the load-more state update
					// on the main thread.
					mHandler.sendEmptyMessage(1);
				} else {
					// An error reply ends the refresh as a network failure does.
					onFailure(arg0.request(), null);
				}
			} else {
				// A body that cannot be parsed is handled as a failure too.
				onFailure(arg0.request(), null);
			}

		}
	};


	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Updates the pull and load-more views from the page just received, before the
				// adapter binds mlist.
				LoadMoreUtil.setLoadMoreStatus2(mPtrFrameLayout, loadMoreListViewContainer,rlist,pagenum);
				if (adapter == null) {
					adapter = new myadapter(MessageActivity.this, mlist);
					slidelistview.setAdapter(adapter);
				}else{
					adapter.setMylist(mlist);
					adapter.notifyDataSetChanged();
				}
				dismissProgressDialog();
				break;
			case 2:
				// value is the delete endpoint's result text, and only the exact string true
				// counts as success. On success page 1 is fetched through mycallback, which leads
				// on to case 3.
				if(msg.getData().getString("value").equals("true")){
					Toast.makeText(MessageActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					new Thread(){
						public void run() {
							super.run();
							Map<String, String> map = new HashMap<String, String>();
							map.put("pageNum","1");
							map.put("pageLeng", "10");
							httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append(MESSAGE).toString(), map,
									mycallback);
						};
					}.start();
				}else{
					Toast.makeText(MessageActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				// Reached after the post-delete fetch succeeds. It resets paging and reloads
				// through the normal callback, so the list is rebuilt from page 1.
				pagenum=1;
				getMsg();
				break;
				case 4:
					// isShops becomes false for null or 0 and true for 1; any other value leaves
					// the previous setting.
					if(mPersonalEntity.getIsShopAuthority() == null) {
						isShops  = false;
					} else if(mPersonalEntity.getIsShopAuthority() == null || mPersonalEntity.getIsShopAuthority() == 0) {
						isShops = false;
					} else if(mPersonalEntity.getIsShopAuthority() == 1) {
						isShops = true;
					}
					break;
			}
		};
	};
	
	/**
	 * Read-mark reply. Success is only logged and the list is not reloaded, so a row's unread
	 * badge stays until the next page load; a failure shows a toast.
	 */
	private okhttp3.Callback mCallback=new okhttp3.Callback() {
		
		@Override
		public void onResponse(Response response) throws IOException {
			ServerReturn serverReturn = httpUtil.parseServerReturn(response.body().string());
			Log.e("serverReturn", String.valueOf(serverReturn));
			
		}
		
		@Override
		public void onFailure(Request request, IOException arg1) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MessageActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			});
		}
	};
	
	
	/**
	 * Post-delete page-1 reply. On success it sends message 3; a failure or an error status is
	 * ignored.
	 */
	private okhttp3.Callback mycallback=new okhttp3.Callback() {
		
		@Override
		public void onResponse(Response arg0) throws IOException {
			ServerReturn serverReturn = httpUtil.parseServerReturn(arg0.body().string());
			if (serverReturn != null) {
				if(httpUtil.isStatusSuccess(serverReturn.getStatus()) && serverReturn.getResult() != null) {
					String value = serverReturn.getResult();
					Message message = new Message();
					Bundle mBundle = new Bundle();
					mBundle.putString("value", value);
					message.setData(mBundle);
					message.what = 3;		
					mHandler.sendMessage(message);	
				}
			}
		}
		
		@Override
		public void onFailure(Request arg0, IOException arg1) {
			
		}
	};
	
	/**
	 * Delete reply. A success status with a result sends message 2 carrying the result text;
	 * otherwise nothing happens.
	 */
	private okhttp3.Callback deletecallback=new okhttp3.Callback() {
		
		@Override
		public void onResponse(Response arg0) throws IOException {
			ServerReturn serverReturn = httpUtil.parseServerReturn(arg0.body().string());
			if (serverReturn != null) {
				if(httpUtil.isStatusSuccess(serverReturn.getStatus()) && serverReturn.getResult() != null) {
					String value = serverReturn.getResult();
					Message message = new Message();
					Bundle mBundle = new Bundle();
					mBundle.putString("value", value);
					message.setData(mBundle);
					message.what = 2;		
					mHandler.sendMessage(message);	
				}
			}
		}
		
		@Override
		public void onFailure(Request arg0, IOException arg1) {
			
		}
	};
	
	
	
	
	
	/**
	 * Filled by personalcallback; it stays null if the profile request fails or comes back empty.
	 */
	Personalentity mPersonalEntity;
	private static final String PERSONAL = "/front/customer/getCustomerDetail.do";
	
	
	private okhttp3.Callback personalcallback = new okhttp3.Callback() {

		@Override
		public void onResponse(Response arg0) throws IOException {

			ServerReturn serverReturn = httpUtil.parseServerReturn(arg0.body().string());

			if (serverReturn != null) {
				if (httpUtil.isStatusSuccess(serverReturn.getStatus()) && serverReturn.getResult() != null) {
					// An empty result or "[]" means there is no profile. mPersonalEntity then
					// stays null and message 4 is never sent.
					if (!serverReturn.getResult().equals("[]") && !serverReturn.getResult().isEmpty()) {
						Gson gson = new Gson();
						mPersonalEntity = gson.fromJson(serverReturn.getResult(), Personalentity.class);
						mHandler.sendEmptyMessage(4);
						// 跳入处理逻辑
					}
				}
			}
		}
    
		@Override
		public void onFailure(Request arg0, IOException arg1) {
		}
	};
	/**
	 * Defaults to false, so rows open ReceiverActivity until message 4 says otherwise.
	 */
	private  boolean isShops = false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img:
			finish();
			break;

		default:
			break;
		}
	}

	
	// 按返回键关闭进度框
			private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Dismisses on back-key down, then returns false so the key event is not
					// consumed.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						dialogProgress.dismiss();
					}
					return false;
				}
			};



	/**
	 * Renders mlist rows. setMylist only swaps the list reference, so the caller must then call
	 * notifyDataSetChanged, as handler case 1 does.
	 */
	class myadapter extends BaseAdapter {
		private LayoutInflater inflater;

		public void setMylist(List<MessageEntity> mylist) {
			this.mylist = mylist;
		}

		private List<MessageEntity> mylist;

		public myadapter(Context mcontext, List<MessageEntity> elist) {
			inflater = LayoutInflater.from(mcontext);
			this.mylist = elist;
		}

		@Override
		public int getCount() {
			return this.mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return this.mylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			convertView = inflater.inflate(R.layout.item_message, null);

			TextView textView33 = (TextView) convertView.findViewById(R.id.textView33);
			TextView contentv = (TextView) convertView.findViewById(R.id.contentv);
			TextView cancelCollection = (TextView) convertView.findViewById(R.id.cancelCollection);
			TextView time = (TextView) convertView.findViewById(R.id.time);
			
			final TextView isRead = (TextView) convertView.findViewById(R.id.isRead);
			final MessageEntity mMessageEntity=mylist.get(position);
			int InteisRead = mMessageEntity.getIsRead();
			// isRead 0 marks an unread message with a visible badge; any other value hides it.
			if(InteisRead== 0){
				
				isRead.setVisibility(View.VISIBLE);
			}else{
				isRead.setVisibility(View.GONE);
			}
			textView33.setText(mMessageEntity.getTitle());
			contentv.setText(mMessageEntity.getContent());
			
			View goOn = convertView.findViewById(R.id.goOn);
			// The entity travels in the view's tag, so the listener reads the row it was bound to.
			goOn.setTag(mMessageEntity);
			goOn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					MessageEntity mMessageEntity1 = (MessageEntity)v.getTag();
					// Only orders with a status below 4 open; a null status, or 4 and above, shows
					// a toast. Non-shop users get the order id saved under orderId and passed as
					// extra orde to ReceiverActivity, and shop users go to MarketContent. In every
					// case setRead then marks the message.
					if(mMessageEntity1.getOrderStatus() != null && mMessageEntity1.getOrderStatus() < 4) {
						if(!isShops) {
							SharedPreferences sharedPreferences = getSharedPreferences("orderId", Context.MODE_PRIVATE);
							sharedPreferences.edit().putInt("orderId",mMessageEntity1.getOrderId()).commit();
							Intent intent1 = new Intent(MessageActivity.this, ReceiverActivity.class);
							intent1.putExtra("orde", mMessageEntity1.getOrderId());
							startActivity(intent1);
						} else if (isShops) {
							Intent intent1 = new Intent(MessageActivity.this, MarketContent.class);
							startActivity(intent1);
						}
					} else {
						Toast.makeText(MessageActivity.this, "订单不存在或已取消", Toast.LENGTH_SHORT).show();
					}
					setRead(mMessageEntity1.getId());
				}
			});
			

			cancelCollection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final int va = position;
					// The row is looked up by position at click time. The reply goes to
					// deletecallback and from there to handler case 2.
					final MessageEntity mMessageEntity=mylist.get(va);
					new Thread() {
						public void run() {
							super.run();
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", String.valueOf(mMessageEntity.getId()));
							
							httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append("/front/tordermessage/delete.do?").toString(), map,
									deletecallback);
						};
					}.start();

				}
			});

			time.setText(sdf.format(mMessageEntity.getCreateDate()));
			return convertView;
		}

	}


	@Override
	public void setItemList(List itemList, int pageNum) {
		
	}


	@Override
	public void addItemList(List itemList, int pageNum) {
		
	}


	@Override
	public void cancelCollection(int id) {
		// Delegates to MyCollectionPresenter; the row delete button sends its own request instead.
		myCollectionPresenter.cancelCollection(id);
	}
	
	
	/**
	 * Posts the message id to the update-status endpoint; the reply goes to mCallback.
	 */
	public void setRead(final int id){
		new Thread() {
			public void run() {
				super.run();
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", String.valueOf(id));
			
				httpUtil.postData(new StringBuffer().append(Constant1.BASE_URL).append("/front/tordermessage/updateStatus.do?").toString(), map,
						mCallback);
			};
		}.start();

	}
}
