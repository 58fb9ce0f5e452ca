/*
 * Loads a team list for a project id and shows it in the view's adapter. It then asks the server
 * for the current account's like status toward each listed customer and updates entries as the
 * answers arrive. It also opens an artisan detail screen from a queried artisan and sends like and
 * dislike requests. Each OkHttp callback posts a Message, with the body under data, to a
 * main-looper Handler that sends 6 to the artisan detail, 1201 to setData, 1205 to setZanData, and
 * 1 and 2 to zan and cai. setData stores the parsed list in listVo, which setZanData later
 * updates, so status replies rely on a list having been loaded first.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valretec.artisan1.main.activity.artisan.ArtisanDetailActivity;
import com.valretec.artisan1.main.activity.artisan.view.IEndProjectView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.ListVo;
import com.valretec.artisan1.main.been.ReturnTeam;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

public class EndProjectPresenter {
	private final IEndProjectView iEndProjectView;
	private final AccountService accountService;
	/**
	 * This class never adds to it; it is what the statu 1 and 3 branches, and a missing bid list,
	 * hand to the adapter.
	 */
	private final ArrayList<ReturnTeam> list;
	/**
	 * Last parsed team reply. setZanData changes its entries in place, so setData must set it
	 * before any status reply is handled.
	 */
	private ListVo listVo;
	private ArrayList<Integer> zanList;
	private ArrayList<Integer> caiList;
	private final Gson gson = new Gson();
	private final Activity context;
	/**
	 * Selects the branch setData takes; queryData sets it to 2, the only value assigned in this
	 * class.
	 */
	private int statu;

	public EndProjectPresenter(Activity context, IEndProjectView iEndProjectView) {
		this.accountService = new AccountService(context);
		this.iEndProjectView = iEndProjectView;
		this.list = new ArrayList<ReturnTeam>();
		this.context = context;
	}

	public void queryArtisan(String cId) {
		this.accountService.queryArtisan(cId, this.queryArtisanCb);
	}

	/**
	 * Sets statu before the request so setData takes the branch that also fetches like status.
	 * Every setData path dismisses the dialog shown here except a statu outside 1 to 3.
	 */
	public void queryData(String id, String fightNo) {
		Log.e("id", id);
		statu = 2;
		iEndProjectView.showProgressDialog();
		this.accountService.queryData(id, this.queryTeamCb);
	}

	/**
	 * Sends one status query per entry, all sharing queryZanCb; replies may come back in any
	 * order, and setZanData matches each one back by customer id.
	 */
	public void queryStatu(ArrayList<ReturnTeam> arrayList){
		if(arrayList.size()>0){
			for(ReturnTeam returnTeam:arrayList){
				this.accountService.queryZan(String.valueOf(returnTeam.getCustomerId())
						,String.valueOf(ArtisanApplication.getAccountId()),this.queryZanCb);
			}
		}
	}

	/**
	 * Runs on the main thread with the raw artisan reply. Only an unparsable body is rejected;
	 * otherwise the result is mapped to Artisan and handed to ArtisanDetailActivity under
	 * KEY_ARTISAN.
	 */
	public void actionShowArtisanDetail(String string) {
		ServerReturn serverReturn = HttpUtil.parseServerReturn(string);
		if (serverReturn == null) {
			iEndProjectView.showToast("暂无数据，请稍后再试");
			return;
		}
		Artisan artisan = gson.fromJson(serverReturn.getResult(), Artisan.class);
		Intent intent = new Intent(context, ArtisanDetailActivity.class);
		intent.putExtra("KEY_ARTISAN", artisan);
		context.startActivity(intent);
	}

	public void setZanData(Message msg) {
		if (msg.getData().getBoolean("KEY_RESULT")) {
			ServerReturn serverReturn = HttpUtil.parseServerReturn(msg.getData().getString("data"));
			if (serverReturn == null) {
				iEndProjectView.showToast("暂无数据，请稍后再试");
				return;
			}
			// The result is taken as two comma-separated integers, status then customer id. For
			// 1,57, the entry with customer id 57 gets status 1, and the adapter is refreshed once
			// for each matching entry.
			String[] strings = serverReturn.getResult().split(",");
			int zanStatu = Integer.valueOf(strings[0]);
			int cId = Integer.valueOf(strings[1]);
			for (ReturnTeam returnTeam : listVo.getListBidVo()) {
				if (cId == returnTeam.getCustomerId()){
					returnTeam.setStatu(zanStatu);
					iEndProjectView.setAdapterList(listVo.getListBidVo(), statu);
				}
			}
		} else {
			iEndProjectView.showToast("暂无数据，请稍后再试");
		}
	}

	public void zan(Message msg) {
		if (!msg.getData().getBoolean("KEY_RESULT")) {
			iEndProjectView.showToast("暂无数据，请稍后再试");
		}
	}

	public void cai(Message msg) {
		if (!msg.getData().getBoolean("KEY_RESULT")) {
			iEndProjectView.showToast("暂无数据，请稍后再试");
		}
	}

	/**
	 * Handles message 1201. A fixed placeholder result, or one of two characters or fewer such as
	 * [], gives the adapter a fresh empty list, while longer results are parsed into ListVo. Only
	 * statu 2 shows the parsed bid list and starts the status queries; statu 1 and 3 show the list
	 * field.
	 */
	public void setData(Message msg) {
		if (msg.getData().getBoolean("KEY_RESULT")) {
			ServerReturn serverReturn = HttpUtil.parseServerReturn(msg.getData().getString("data"));
			if (serverReturn != null && serverReturn.getResult() != null) {
				if(serverReturn.getResult().equals("暂未工匠报名")){
					ArrayList<ReturnTeam> list = new ArrayList<ReturnTeam>();
					iEndProjectView.setAdapterList(list, statu);
					iEndProjectView.dismissProgressDialog();
				}else{
					if(serverReturn.getResult().length()>2){
						listVo = gson.fromJson(serverReturn.getResult(), ListVo.class);
						switch (statu) {
							case 1:
								iEndProjectView.setAdapterList(list, statu);
								iEndProjectView.dismissProgressDialog();
								break;
							case 2:
								if(listVo.getListBidVo()!=null){
									iEndProjectView.setAdapterList(listVo.getListBidVo(), statu);
									// Status queries go out after the list is shown, so their
									// replies update entries already held in listVo.
									queryStatu(listVo.getListBidVo());
									iEndProjectView.dismissProgressDialog();
								}else{
									iEndProjectView.setAdapterList(list, statu);
									iEndProjectView.dismissProgressDialog();
								}
								break;
							case 3:
								iEndProjectView.setAdapterList(list, statu);
								iEndProjectView.dismissProgressDialog();
								break;
							default:
								break;
						}
					}else{
						ArrayList<ReturnTeam> list = new ArrayList<ReturnTeam>();
						iEndProjectView.setAdapterList(list, statu);
						iEndProjectView.dismissProgressDialog();
					}
				}

			} else {
				iEndProjectView.showToast("暂无数据，请稍后再试");
				iEndProjectView.dismissProgressDialog();
			}

		} else {
			iEndProjectView.showToast("暂无数据，请稍后再试");
			iEndProjectView.dismissProgressDialog();
		}
	}

	public void onZan(String cId, String tId) {
		this.accountService.addLike(cId, tId, this.zanCb);
	}

	public void onCai(String cId, String tId) {
		this.accountService.addNolike(cId, tId, this.caiCb);
	}

	/**
	 * Passes the raw body on message 1205; a network failure sends 1205 with KEY_RESULT false,
	 * which setZanData turns into a toast.
	 */
	private okhttp3.Callback queryZanCb =new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 1205;
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_RESULT", false);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1205;
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_RESULT", true);
			bundle.putString("data",response.body().string());
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};

	/**
	 * A failure only logs, so the detail screen never opens; a reply goes out as message 0X6,
	 * handled by case 6.
	 */
	private okhttp3.Callback queryArtisanCb = new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Log.e("data", "没网");

		}

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			Bundle data = new Bundle();
			msg.what = 0X6;
			data.putString("data", response.body().string());
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	private okhttp3.Callback queryTeamCb = new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 1201;
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_RESULT", false);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1201;
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_RESULT", true);
			bundle.putString("data", response.body().string());
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};
	/**
	 * The like and dislike callbacks post 1 and 2 with the body attached, but zan and cai check
	 * only KEY_RESULT and toast when the request failed.
	 */
	private okhttp3.Callback zanCb = new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_RESULT", false);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_RESULT", true);
			bundle.putString("data",response.body().string());
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};
	private okhttp3.Callback caiCb = new okhttp3.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_RESULT", false);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_RESULT", true);
			bundle.putString("data", response.body().string());
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};
	/**
	 * Routes each callback's message by its what code on the main thread; codes not listed here
	 * are ignored.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 6:
					String response = msg.getData().getString("data");
					actionShowArtisanDetail(response);
					break;
				case 1201:
					setData(msg);
					break;
				case 1205:
					setZanData(msg);
					break;
				case 1:
					zan(msg);
					break;
				case 2:
					cai(msg);
					break;
			}
		}
	};

}
