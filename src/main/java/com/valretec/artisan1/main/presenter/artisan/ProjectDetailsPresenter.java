/*
 * Drives the project details screen: it fills the screen's views from one ArtisanProject, loads a
 * project list, signs the user up for a project and opens an artisan's profile. Each request goes
 * through AccountService with one of the okhttp3 callbacks below. The callback reads the body on
 * OkHttp's thread and posts it to the main-looper handler. The handler hands it to successJoinin,
 * actionShowArtisanDetail or setListData, so views and Toasts are only touched on the UI thread.
 * pageNum is the state that queryListviewTop and setListData share.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ArtisanDetailActivity;
import com.valretec.artisan1.main.activity.artisan.view.IProjectDetailsView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.been.FightTeamVo;
import com.valretec.artisan1.main.been.MaterialItem;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.model.MaterialModel;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.valretec.artisan1.main.util.TimeDifferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Presenter for the project details screen. OkHttp callbacks run off the main thread and post a
 * Message to the main-looper handler: what 1 is a join reply, 2 is artisan details, 3 is the
 * project list, 4 is artisan details that failed on the network, 5 is a join that failed on it.
 */
public class ProjectDetailsPresenter {
	/**
	 * Page number sent with the list request. queryListviewTop resets it to 1, and setListData
	 * applies a result only while it is 1.
	 */
	private int pageNum = 1;
	private com.google.gson.Gson gson;
    private Activity context = null;
    private AccountService accountService = null;
    private IProjectDetailsView iProjectDetailsView;
	private ImageLoaderUtil imageLoaderUtil;

	public ProjectDetailsPresenter(Activity context,
			IProjectDetailsView iProjectDetailsView) {
		super();
        this.context = context;
        gson = new Gson();
        // Built with the Activity as its context; the list, join, artisan and demand requests all
        // go through it.
        accountService = new AccountService(context);
		this.iProjectDetailsView = iProjectDetailsView;
		imageLoaderUtil = new ImageLoaderUtil();
	}

	/**
	 * 向服务端请求刷新列表
	 */
	public void queryListviewTop(String latgps, String longps) {
		// Paging is reset before the request so that setListData applies the reply. Longitude is
		// passed ahead of latitude, the reverse of this method's parameter order.
		pageNum = 1;
		String customerId = String.valueOf(ArtisanApplication.getAccountId());
		accountService.queryRecruit("1",// 招募
				longps,
				latgps,
				String.valueOf(pageNum),
				"3",//项目广场
				customerId,
				queryCallback);
	}

	public void gotoMap(ArtisanProject artisanProject) {
	}

	public void serBottonImg() {
		MaterialModel model = new MaterialModel();
		setData(iProjectDetailsView.getLinearLayout1(),
				model.queryMaterials().get(0));
		setData(iProjectDetailsView.getLinearLayout2(),
				model.queryMaterials().get(1));
	}

	public void setData(LinearLayout l, MaterialItem m) {
	}

	/**
	 * 传入 项目Id, 艺人ID,applyCustomerId=自己ID 报名参加项目 applyCustomerId=参加Id
	 */
	public void joinProject(String id,
			String fightNo, String applyCustomerId) {
		// The reply reaches successJoinin through handler case 1. If the request fails at network
		// level, case 5 handles it instead.
		accountService.joinProject(id,
				fightNo, 
				applyCustomerId,
				joinCallback);
	}

	/**
	 * 查看艺人
	 */
	public void queryArtisan( String customerId) {
		// The dialog is dismissed in actionShowArtisanDetail once a response arrives, or by
		// handler what 4 when the request fails.
		iProjectDetailsView.showProgressDialog1();
		accountService.queryArtisan(customerId,
				artisanDetailCallback);
	}

	/**
	 * 查看艺人详情
	 */
	public void actionShowArtisanDetail(String sReturn) {
		Log.e("sReturn", sReturn);
		// The dialog is dismissed before parsing, so it closes even when the reply cannot be used.
		iProjectDetailsView.dismissProgressDialog();
		ServerReturn serverReturn = HttpUtil.parseServerReturn(sReturn);
		if (serverReturn == null) {
			Toast.makeText(context, "暂无数据，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		// The result field is itself JSON for an Artisan, and Gson throws here if it is malformed.
		Artisan artisan = gson.fromJson(serverReturn.getResult(),
				Artisan.class);
		Intent intent = new Intent();
		intent.setClass(context, ArtisanDetailActivity.class);
		// putExtra with an object argument requires Artisan to be Serializable or Parcelable.
		intent.putExtra("KEY_ARTISAN", artisan);
		context.startActivity(intent);
	}

	public void successJoinin(String respon) {
		// A join counts as accepted only when the raw text contains "success" and the parsed
		// result reads as true. Boolean.parseBoolean gives false for anything but "true" in any
		// letter case, so a result of "false", "1" or null takes the refusal branch.
		Boolean sucessStatu = false;
		if (respon.contains("success")) {
			ServerReturn serverReturn = HttpUtil.parseServerReturn(respon);
			sucessStatu = Boolean.parseBoolean(serverReturn.getResult());
		}
		if (sucessStatu) {
			iProjectDetailsView.showSuccessWindow();
		} else {
			// A refusal shows the backend's message and puts the slots back as the screen got them.
			ServerReturn serverReturn = HttpUtil.parseServerReturn(respon);
			Toast.makeText(context, serverReturn == null ? "暂无数据，请稍后再试" : serverReturn.getMessage(), Toast.LENGTH_SHORT).show();
			iProjectDetailsView.setViewData();
		}
	}

	/**
	 * 加载项目详情到界面
	 */
	public ArtisanProject setProjectDetails(ArtisanProject mArtisanProject) {
		// The team rows are cleared before addView adds them again further down, so loading a
		// project a second time does not duplicate them.
		iProjectDetailsView.getLayoutView().removeAllViews();
		Log.e("ArtisanProject", mArtisanProject.toString());
		if (mArtisanProject.getFightTitle() != null) {
			iProjectDetailsView.setProjectName(mArtisanProject.getFightTitle());
		}
		if (mArtisanProject.getFightDescribe() != null) {
			iProjectDetailsView
					.setDetails(mArtisanProject.getFightDescribe());
		}
		if (mArtisanProject.getAddress() != null) {
			iProjectDetailsView.setAddress(mArtisanProject.getAddress());
		}
		if (mArtisanProject.getCustomerName() != null) {
			iProjectDetailsView.setArtisanName(mArtisanProject
					.getCustomerName());
		}
		if (mArtisanProject.getCycle() != null) {
			// Cycle is two numbers joined by "-". The text uses the last four digits of each, as
			// month*100+day: a part ending in 0512 gives 512, shown as 5月12日. A missing part or
			// non-numeric text throws, and nothing here catches it.
			String[] time = mArtisanProject.getCycle().split("-");
			String timeString = "";
			int monthDaySTime = (Integer.valueOf(time[0]) % 10000);// 开始时间
			int monthDayETime = (Integer.valueOf(time[1]) % 10000);// 结束时间
			timeString = monthDaySTime / 100 + "月" + (monthDaySTime % 100)
					+ "日-" + monthDayETime / 100 + "月" + (monthDayETime % 100)
					+ "日";

			iProjectDetailsView.setCycle(timeString);

			//计算两个时间相差的天数
			new TimeDifferenceUtil();
			// The day count is dateInterval on the full start and end numbers plus one; for
			// example, a dateInterval of 2 is shown as 3天.
			timeString = TimeDifferenceUtil.dateInterval(Integer.valueOf(time[0]), Integer.valueOf(time[1])) + 1 + "天";

			iProjectDetailsView.setNumtime(timeString);
		}
		// A null image name or the default head file falls back to the bundled profile drawable.
		// Any other name is appended to the portrait URL base.
		if (mArtisanProject.getCustomerImg() != null) {
			if (!mArtisanProject.getCustomerImg().equals("defaultHead.png")) {
				imageLoaderUtil.loadImg(AccountService.URL_GET_PORTRAIT
						+ mArtisanProject.getCustomerImg(),
						iProjectDetailsView.getIcon(),
						ImageLoaderUtil.optionsBig);
			} else {
				imageLoaderUtil.loadImg("drawable://"
						+ R.drawable.x_img_profile,
						iProjectDetailsView.getIcon(),
						ImageLoaderUtil.optionsBig);
			}
		} else {
			imageLoaderUtil.loadImg("drawable://" + R.drawable.x_img_profile,
					iProjectDetailsView.getIcon(), ImageLoaderUtil.optionsBig);
		}
		if (mArtisanProject.getWelfareIds() != null) {
			// Welfare ids are comma-separated integers. Each id from 1 to 4 makes one welfare
			// layout visible, other numbers are ignored, and non-numeric text throws
			// NumberFormatException. This method only ever sets layouts visible.
			String[] welfareids = mArtisanProject.getWelfareIds().split(",");

			for (String welfareId : welfareids) {
				switch (Integer.valueOf(welfareId)) {
				case 1:
					iProjectDetailsView.getLayoutEat().setVisibility(View.VISIBLE);
					break;
				case 2:
					iProjectDetailsView.getLayoutWrap().setVisibility(View.VISIBLE);
					break;
				case 3:
					iProjectDetailsView.getLayoutInsurance().setVisibility(View.VISIBLE);
					break;
				case 4:
					iProjectDetailsView.getLayoutJiesong().setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		if (mArtisanProject.getTreamLists() != null) {
			for (FightTeamVo treamList : mArtisanProject.getTreamLists()) {
				iProjectDetailsView.addView(treamList);
			}
		}
		// Returns the same object it was given, once the views are filled.
		return mArtisanProject;
	}

	/**
	 * 刷新请求回调 type
	 */

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cases 1 and 2 pass on the body stored under "data". Case 3 passes the whole Message,
			// because setListData reads both "key" and KEY_RESULT from it.
			switch (msg.what) {
			case 1:
				Log.e("response", msg.getData().getString("data"));
				successJoinin(msg.getData().getString("data"));
				break;
			case 2:
				actionShowArtisanDetail(msg.getData().getString("data"));
				break;
			case 3:
				setListData(msg);
				break;
			case 4:
				iProjectDetailsView.dismissProgressDialog();
				Toast.makeText(context, "请检查网络或重新连接网络", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				// As a refusal does, the slots go back to how the screen got them.
				Toast.makeText(context, "请检查网络或重新连接网络", Toast.LENGTH_SHORT).show();
				iProjectDetailsView.setViewData();
				break;
			}
		}
	};

	/**
	 * Both paths post what 3. KEY_RESULT tells setListData whether "key" holds a response body or
	 * only a placeholder.
	 */
	private okhttp3.Callback queryCallback = new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 3;
			Bundle date = new Bundle();
			date.putString("key", "错误");
			date.putBoolean("KEY_RESULT", false);
			msg.setData(date);
			handler.sendMessage(msg);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 3;
			Bundle date = new Bundle();
			date.putBoolean("KEY_RESULT", true);
			// The body is read here on OkHttp's thread because it is a blocking read; only the
			// resulting string crosses over to the handler.
			date.putString("key", response.body().string());
			msg.setData(date);
			handler.sendMessage(msg);
		}
	};

	public void addDemand() {
		accountService.addDemand(callback);
	}

	private okhttp3.Callback callback = new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
		}

		@Override
		public void onResponse(Response response) throws IOException {

		}
	};

	private okhttp3.Callback artisanDetailCallback = new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Log.e("data", "没网");
			// No Bundle is attached, since case 4 needs only the what code.
			handler.sendEmptyMessage(4);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			Bundle date = new Bundle();
			msg.what = 2;
			date.putString("data", response.body().string());
			msg.setData(date);
			handler.sendMessage(msg);
		}
	};

	private okhttp3.Callback joinCallback = new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Log.e("data", "没网");
			handler.sendEmptyMessage(5);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			Bundle date = new Bundle();
			msg.what = 1;
			// The body is read off the main thread and handed to successJoinin as text.
			date.putString("data", response.body().string());
			msg.setData(date);
			handler.sendMessage(msg);
		}
	};

	public void setListData(Message m) {
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<ArtisanProject>>() {
			}.getType();
			Log.e("msg.getData()", m.getData().getString("key") + "*");
			// On a failed request the list is replaced with an empty one before the Toast is
			// shown.
			if (m.getData().getBoolean("KEY_RESULT")) {
				ArrayList<ArtisanProject> data1;
				// A reply containing "result" is treated as the server envelope and unwrapped.
				// Otherwise the whole body is parsed directly as a project array.
				if (m.getData().getString("key").contains("result")) {
					ServerReturn serverReturn = HttpUtil.parseServerReturn(m
							.getData().getString("key"));
					data1 = (ArrayList<ArtisanProject>) gson.fromJson(
							serverReturn.getResult(), type);
				} else {
					data1 = (ArrayList<ArtisanProject>) gson.fromJson(m
							.getData().getString("key"), type);
				}
				Log.e("a1", data1.size() + "*");
				Log.e("a1", gson.toJson(data1));
				// A reply is only applied while pageNum is 1.
				if (pageNum == 1) {// 初次加载
					iProjectDetailsView.setAdapterList(data1);
				}
			} else {
				ArrayList<ArtisanProject> data1 = new ArrayList<ArtisanProject>();
				iProjectDetailsView.setAdapterList(data1);
				Toast.makeText(context, "请检查网络或重新连接网络", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e1) {
			// Any exception, such as a malformed body or an envelope that did not parse, is caught
			// here. It is reported with a Toast, and the list is left as it was.
			Log.e("Exception", e1.toString());
			Toast.makeText(context, "暂无数据，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

}
