/*
 * Fills a profile-editing view from local account data and sends the user's edits to the server.
 * setAccountDate reads an artisan record from AccountModel, and setCustomerAccountDate takes a
 * Customer; both turn null fields into empty strings for the view and load the portrait through
 * ImageLoaderUtil. The two save methods read the view, check required fields, copy the values onto
 * the object passed in, show a progress dialog and call AccountService. The OkHttp callbacks pack
 * each outcome into a Bundle under KEY_RESULT and KEY_MSG and post a numbered Message to a
 * main-looper Handler, which routes it to a receive method. That method writes the local records
 * and either finishes or continues with a portrait upload.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IPersonalInformationEditView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Category;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.PersonalGridView;
import com.valretec.artisan1.main.been.ProjectExperience;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.http.ExchangeService;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.service.UpdateService;
import com.valretec.artisan1.main.util.CategoryUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class PersonalInformationEditPresenter {
	
	private String TAG = "PersonalInformationEditPresenter";
	
	private IPersonalInformationEditView iPersonalInformationEditView = null;
	/**
	 * The Activity is used for string lookup, toasts, the profile broadcast, starting
	 * UpdateService and finishing in goBack.
	 */
	private Activity context = null;
	
	/** 与服务器数据访问接口 */
	private AccountService accountService = null;
	/** 本地数据库访问模块 */
	private AccountModel accountModel = null;
	
	/** 图像加载实体模块 */
	private ImageLoaderUtil imageLoaderUtil = null;
	
	private ExchangeService exchangeService = null;
	
	String categoryName = null;
	String theme = null;
	String content = null;
	
	/** 用户（工匠）信息 */
	private Artisan artisanUpdate = null;
	
	/** 用户（客户）信息 */
	private Customer customerUpdate = null;
	
	/** Json转为对象 */
	private Gson gson = null;
	
	/** 本地头像路径 */
	private String localImgPath = null;

	/** PersonalInformationGridView的资源 */
	private Integer[] pic = new Integer[] {
			R.drawable.img_vertical_titel,
			R.drawable.img_vertical_titel,
			R.drawable.img_vertical_titel,
			R.drawable.img_vertical_titel,
			R.drawable.img_vertical_titel,
			R.drawable.img_vertical_titel
	};

	
	/** 获取并设置PersonalInformationGridView的数据 
	 * @return */
	public List<PersonalGridView> setGridView() {
    	List<PersonalGridView> list = new ArrayList<PersonalGridView>();
    	for (int i = 0; i < pic.length; i++) {
    	}
    	return list;
	}
	
	/** 给PersonalInformationGridView设置数据 */
	public void setListData() {
    	// The cast holds because setGridView always builds an ArrayList.
    	iPersonalInformationEditView.setAdapterList((ArrayList<PersonalGridView>) setGridView());
	}
	
	/** 设置标题 */
	public void setTitle() {
		iPersonalInformationEditView.setTitle(context.getString(R.string.title_activity_personal_information_edit));
	}
	
	/** 设置右上按钮 */
	public void setRightBtn(boolean isArtisanStatus) {
		// A user in artisan status sees a "submit check" label on the top-right button; everyone
		// else sees "save".
		if (isArtisanStatus) {
			iPersonalInformationEditView.setRightBtn(context.getString(R.string.submit_check));
		} else {
			iPersonalInformationEditView.setRightBtn(context.getString(R.string.save));
		}
	}
	
	/** 加载工匠信息到view上 */
	public void setAccountDate(int accountId) {
		// A null result means there is no local artisan record for this account, so the else
		// branch fills blank defaults instead.
		Artisan artisan = accountModel.queryArtisan(accountId);
		
		if (artisan != null) {
			
			String realName = "";
			// Each null field is replaced with an empty string, so the view never receives null
			// for these text fields.
			if (artisan.getRealName() == null) {
				realName = "";
			} else {
				realName = artisan.getRealName();
			}
			iPersonalInformationEditView.setName(realName);
			
			String IDNum = "";
			if (artisan.getIdCard() == null) {
				IDNum = "";
			} else {
				IDNum = artisan.getIdCard();
			}
			iPersonalInformationEditView.setIDNum(IDNum);
			
			String sex = "";
			if (artisan.getSex() == null) {
				sex = "";
			} else {
				sex = artisan.getSex();
			}
			iPersonalInformationEditView.setSex(sex);
			
			List<Category> categoryList = null;
			if (artisan.getCategoryIds() == null) {
				categoryList = new ArrayList<Category>();
			} else {
				categoryList = artisan.getCategoryIds();
			}
			// The stored display string is preferred. Only when it is absent are names rebuilt
			// from the id list, which is empty when the record has no ids.
			if(artisan.getCategoryStr()!=null){
				iPersonalInformationEditView.setCategory(artisan.getCategoryStr());
			}else{
				iPersonalInformationEditView.setCategory(CategoryUtil.idList2NameSet(context, categoryList));
			}
			
			/** 工龄 */
			String period = "";
			// The period is unboxed here, so the record must carry a non-null period. A stored 0
			// is shown as an empty field, while 5 is shown as "5".
			if (artisan.getPeriod().intValue() == 0) {
				period = "";
			} else {
				period = String.valueOf(artisan.getPeriod());
			}
			iPersonalInformationEditView.setPeriod(period);
			
			
			String artisanCode = "";
			if (artisan.getArtisanCode() == null) {
				artisanCode = "";
			} else {
				artisanCode = artisan.getArtisanCode();
			}
			iPersonalInformationEditView.setArtisanCode(artisanCode);
			
			String address = "";
			if (artisan.getXjAddress() == null) {
				address = "";
			} else {
				address = artisan.getXjAddress();
			}
			iPersonalInformationEditView.setAddress(address);
			
			/** 籍贯地址 */
			String nativePlaceAddress = "";
			if (artisan.getJgAddress() == null) {
				nativePlaceAddress = "";
			} else {
				nativePlaceAddress = artisan.getJgAddress();
			}
			iPersonalInformationEditView.setNativePlaceAddress(nativePlaceAddress);
			
			/** 报价 */
			String wages = "";
			if (artisan.getWages() == null) {
				wages = "";
			} else {
				wages = String.valueOf(artisan.getWages());
			}
			iPersonalInformationEditView.setWages(wages);
			
			/** 介绍 */
			String description = "";
			if (artisan.getDescription() == null) {
				description = "";
			} else {
				description = artisan.getDescription();
			}
			iPersonalInformationEditView.setDescription(description);
			
			/** 兴趣 */
			String hobby = "";
			if (artisan.getNterest() == null) {
				hobby = "";
			} else {
				hobby = artisan.getNterest();
			}
			iPersonalInformationEditView.setHobby(hobby);
			
			/** 所在单位 */
			String unitName = "";
			if (artisan.getCompany() == null) {
				unitName = "";
			} else {
				unitName = artisan.getCompany();
			}
			iPersonalInformationEditView.setUnitName(unitName);
			
			/** 项目经历 */
			String needArtisan = "";
			if (artisan.getProjectResume() == null) {
				needArtisan = "";
			} else {
				needArtisan = artisan.getProjectResume();
			}
			// The project resume is stored as JSON array text. Gson turns it into a list of
			// ProjectExperience using this generic type token.
			Type listType = new TypeToken<ArrayList<ProjectExperience>>() {}.getType(); 
			List<ProjectExperience> demands = gson.fromJson(needArtisan, listType);
			System.out.println("---project->"+needArtisan);
			iPersonalInformationEditView.setNeedArtisan(demands);
			
			//显示头像图片
			String imgUrl;
			if(artisan != null && artisan.getHeadImg() != null){
				StringBuffer imgPathBuffer = new StringBuffer();
				imgPathBuffer.append(AccountService.URL_GET_PORTRAIT).append(artisan.getHeadImg());
				imgUrl = imgPathBuffer.toString();
			}else{
				StringBuffer imgPathBuffer = new StringBuffer();
				imgPathBuffer.append("drawable://").append(R.drawable.x_img_profile);
				imgUrl = imgPathBuffer.toString();
			}
			if(imgUrl != null) {
				imageLoaderUtil.loadImg(imgUrl, iPersonalInformationEditView.getImagePortrait(),
						ImageLoaderUtil.optionsBig);
			}
			
		} else {
			// 初始化
			iPersonalInformationEditView.setName("");
			// A new profile starts with sex preset to the localized "male" string; all other
			// fields start empty.
			iPersonalInformationEditView.setSex(context.getString(R.string.male));
			iPersonalInformationEditView.setCategory("");
			iPersonalInformationEditView.setPeriod("");
			iPersonalInformationEditView.setArtisanCode("");
			iPersonalInformationEditView.setAddress("");
		}
	}
	
	/** 加载客户信息到View上 */
	public void setCustomerAccountDate(Customer customer) {
		// Unlike setAccountDate, the customer is passed in by the caller rather than queried here.
		if (customer != null) {
			
			String realName = "";
			if (customer.getRealName() == null) {
				realName = "";
			} else {
				realName = customer.getRealName();
			}
			iPersonalInformationEditView.setName(realName);
			
			String sex = "";
			if (customer.getSex() == null) {
				sex = "";
			} else {
				sex = customer.getSex();
			}
			iPersonalInformationEditView.setSex(sex);
			
			String address = "";
			if (customer.getXjAddress() == null) {
				address = "";
			} else {
				address = customer.getXjAddress();
			}
			iPersonalInformationEditView.setAddress(address);
			
			/** 籍贯地址 */
			String nativePlaceAddress = "";
			if (customer.getJgAddress() == null) {
				nativePlaceAddress = "";
			} else {
				nativePlaceAddress = customer.getJgAddress();
			}
			iPersonalInformationEditView.setNativePlaceAddress(nativePlaceAddress);
			
			//显示头像图片
			String imgUrl;
			if(customer != null && customer.getHeadImg() != null){
				StringBuffer imgPathBuffer = new StringBuffer();
				imgPathBuffer.append(AccountService.URL_GET_PORTRAIT).append(customer.getHeadImg());
				imgUrl = imgPathBuffer.toString();
			}else{
				StringBuffer imgPathBuffer = new StringBuffer();
				imgPathBuffer.append("drawable://").append(R.drawable.x_img_profile);
				imgUrl = imgPathBuffer.toString();
			}
			if(imgUrl != null) {
				imageLoaderUtil.loadImg(imgUrl, iPersonalInformationEditView.getImagePortrait(),
						ImageLoaderUtil.optionsBig);
			}
			
		} else {
			// 初始化
			iPersonalInformationEditView.setName("");
			iPersonalInformationEditView.setSex(context.getString(R.string.male));
			iPersonalInformationEditView.setAddress("");
		}
	}

	/**
	 * Leaves the editor by finishing the hosting Activity; no unsaved changes are kept.
	 */
	public void goBack() {
		context.finish();
	}
	
	public void actionClickCategory() {
		
	}
	
	public void actionClickPeriod() {
		
	}
	
	/** 点击右上角的“保存”按钮，更新工匠信息 */
	public void actionClickSave(Artisan obj, String imgPathName) {
		// A null artisan makes the call do nothing: no toast, no dialog and no request.
		if (obj != null) {
			// Stored so that receiveUpdateArtisanData can start the portrait upload once the
			// profile update succeeds. A null path means the portrait was not changed.
			this.localImgPath = imgPathName;
			artisanUpdate = obj;
			String realName = iPersonalInformationEditView.getName();
			String sex = iPersonalInformationEditView.getSex();
			String categoryName = iPersonalInformationEditView.getCategory();
			String period = iPersonalInformationEditView.getPeriod();
			String address = iPersonalInformationEditView.getAddress();
			String nativePlaceAddress = iPersonalInformationEditView.getNativePlaceAddress();
			String wages = iPersonalInformationEditView.getWages();
			String description = iPersonalInformationEditView.getDescription();
			String idNum = iPersonalInformationEditView.getIDNum();
			String nterest = iPersonalInformationEditView.getHobby();
			String company = iPersonalInformationEditView.getUnitName();
			String projectResume = iPersonalInformationEditView.getNeedArtisan();
			theme = iPersonalInformationEditView.getName();
			content = iPersonalInformationEditView.getName();
			
			// 校验必填字段
			if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(sex) && !TextUtils.isEmpty(categoryName)) {
				
				// 开始修改
				Log.e(TAG, realName);
				
				// 更新字段
				artisanUpdate.setRealName(realName);
				artisanUpdate.setSex(sex);
				// The category names in the view are turned into an id list, then an id-set
				// string. The display string is also kept, so setAccountDate can show it directly
				// next time.
				artisanUpdate.setCategoryIds(CategoryUtil.nameSet2IdList(context, iPersonalInformationEditView.getCategory()));
				artisanUpdate.setCategoryIdsStr(CategoryUtil.idList2IdSet(artisanUpdate.getCategoryIds()));
				artisanUpdate.setCategoryStr(iPersonalInformationEditView.getCategory());
				
				// Only name, sex and category are required. The optional fields below overwrite
				// the stored value only when non-empty, so clearing one in the view keeps its old
				// value. A non-numeric period makes parseInt throw NumberFormatException out of
				// this method.
				if (!period.isEmpty()) {
					artisanUpdate.setPeriod(Integer.parseInt(period));
				}
				if (!address.isEmpty()) {
					artisanUpdate.setXjAddress(address);
				}
				if (!nativePlaceAddress.isEmpty()) {
					artisanUpdate.setJgAddress(nativePlaceAddress);
				}
				if (!idNum.isEmpty()) {
					artisanUpdate.setIdCard(idNum);
				}
				if (!wages.isEmpty()) {
					artisanUpdate.setWages(wages);
				}
				if (!description.isEmpty()) {
					artisanUpdate.setDescription(description);
				}
				if (!nterest.isEmpty()) {
					artisanUpdate.setNterest(nterest);
				}
				if (!company.isEmpty()) {
					artisanUpdate.setCompany(company);
				}
				// Unlike the optional fields above, the project resume is always overwritten, even
				// with an empty value.
				artisanUpdate.setProjectResume(projectResume);
				
				String accountId = String.valueOf(ArtisanApplication.getAccountId());
				// uploadImgs must run first, because it rebuilds the fileMap that the gallery
				// upload reads. The gallery upload and the profile update below are sent one after
				// the other without waiting, and their results arrive as separate messages (code 3
				// and 1112).
				uploadImgs(iPersonalInformationEditView.getPicMap());
				accountService.uploadWorkShowphoto(fileMap, accountId, uploadWorkshow);
				// 开始提交修改到服务器
				iPersonalInformationEditView.showProgressDialog();
				// The dialog shown just before this call is dismissed by receiveUpdateArtisanData,
				// or later by receiveUploadProtrait when a portrait upload follows.
				accountService.updateArtisan(artisanUpdate, updateCallback);
			} else { //必填字段没有填写
				// When a required field is missing, only this toast is shown; no dialog is opened
				// and no request is sent.
				Toast.makeText(context, context.getString(R.string.fill_all_information), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/** 显示指定的本地位图 */
	public void showImgLocal(String localPath, ImageView imgView) {
		imageLoaderUtil.loadImg("file://" + localPath, imgView, ImageLoaderUtil.optionsBig);
	}
	
	/** 上传头像到服务器 */
	public void uploadPortrait(String localArtisanPortraitPath) {
		File localPortraitFile = null;
		// A request is sent only when the path is non-empty and names an existing regular file;
		// otherwise the method returns without sending anything.
		if (!TextUtils.isEmpty(localArtisanPortraitPath)) {
			localPortraitFile = new File(localArtisanPortraitPath);
			if (localPortraitFile != null && localPortraitFile.exists() && localPortraitFile.isFile()) {
				//上传头像到服务器，会在回调中修改数据库
				accountService.uploadPortrait(localPortraitFile, ArtisanApplication.getAccountId(), uploadCallback);
			}
		}
	}
	
	/** 点击右上角的“保存”按钮，更新客户信息 */
	public void actionClickSaveCustomer(Customer obj, String imgPathName) {
		// For customers the required fields are name, sex and current address. The native-place
		// address is copied even when empty.
		if (obj != null) {
			this.localImgPath = imgPathName;
			customerUpdate = obj;
			String realName = iPersonalInformationEditView.getName();
			String sex = iPersonalInformationEditView.getSex();
			String address = iPersonalInformationEditView.getAddress();
			String nativePlaceAddress = iPersonalInformationEditView.getNativePlaceAddress();
			
			// 校验必填字段
			if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(sex)
					&& !TextUtils.isEmpty(address)) {
				
				// 更新字段
				customerUpdate.setRealName(realName);
				customerUpdate.setSex(sex);
				
				customerUpdate.setXjAddress(address);
				customerUpdate.setJgAddress(nativePlaceAddress);
				
				// 开始提交修改到服务器
				iPersonalInformationEditView.showProgressDialog();
				
				// This shares updateCallback with the artisan save. receiveUpdateArtisanData
				// therefore uses the application's artisan status to decide whether artisanUpdate
				// or customerUpdate is written locally.
				accountService.updateCustomer(customerUpdate, updateCallback);
				
			} else { //必填字段没有填写
				Toast.makeText(context, context.getString(R.string.fill_all_information), Toast.LENGTH_LONG).show();
			}
			
		}
	}

	/**上传作品图集*/
	private void uploadWorkshowphoto(Message msg) {
		// Runs on the main thread for every code 3 message, whether the gallery upload succeeded
		// or failed. It reads nothing from the message and only rebuilds fileMap from the view's
		// current picture map.
		Map<Integer, String> photo=iPersonalInformationEditView.getPicMap();
		uploadImgs(photo );
	}

	/**
	 * Filled only by uploadImgs, which runs before each save's upload and again when a code 3
	 * message is handled.
	 */
	private Map<String, File> fileMap ;
	private void uploadImgs(Map<Integer, String> photo) {
		// A fresh map replaces the previous one on each call. Paths that do not exist or are not
		// regular files are skipped. Entries are keyed by file name, so two paths ending in the
		// same name in different folders leave only the one iterated last.
		fileMap = new HashMap<String, File>();
		for (Map.Entry<Integer, String> entry : photo.entrySet()) {
			File projectPhotoFile=new File(entry.getValue());
			if (projectPhotoFile.exists() && projectPhotoFile.isFile()) {
				fileMap.put(projectPhotoFile.getName(), projectPhotoFile);
			}
		}
	}
	
	/** 上传头像回调接口 */
	private Callback uploadCallback = new Callback(){

		// A transport failure posts code 1139 with KEY_RESULT false and no KEY_MSG.
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 1139;
			Bundle data = new Bundle();
			data.putBoolean("KEY_RESULT", false);
			msg.setData(data);
			handler.sendMessage(msg);
		}

		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1139;
			Bundle data = new Bundle();
			// The response body is read once. On success the raw result text goes under KEY_MSG,
			// and receiveUploadProtrait parses it as a JSON map.
			String responseStr = response.body().string();
			ServerReturn serverReturn = HttpUtil.parseServerReturn(responseStr);
			if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
				data.putBoolean("KEY_RESULT", true);
				//parse进result中返回的数据
				data.putString("KEY_MSG", serverReturn.getResult());
			} else if (serverReturn != null && serverReturn.getResult() != null) {
				// KEY_MSG is also set on a server-side failure, but receiveUploadProtrait reads it
				// only when KEY_RESULT is true.
				data.putBoolean("KEY_RESULT", false);
				data.putString("KEY_MSG", serverReturn.getResult());
			} else {
				data.putBoolean("KEY_RESULT", false);
			}
			msg.setData(data);
			handler.sendMessage(msg);
		}
		
	};
	
	/** 上传作品图集回调接口 */
	private Callback uploadWorkshow = new Callback(){

		// Has the same shape as the portrait callback but posts code 3, which the handler routes
		// to uploadWorkshowphoto.
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 3;
			Bundle data = new Bundle();
			data.putBoolean("KEY_RESULT", false);
			msg.setData(data);
			handler.sendMessage(msg);
		}

		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 3;
			Bundle data = new Bundle();
			String responseStr = response.body().string();
			ServerReturn serverReturn = HttpUtil.parseServerReturn(responseStr);
			if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
				data.putBoolean("KEY_RESULT", true);
				//parse进result中返回的数据
				data.putString("KEY_MSG", serverReturn.getResult());
			} else if (serverReturn != null && serverReturn.getResult() != null) {
				data.putBoolean("KEY_RESULT", false);
				data.putString("KEY_MSG", serverReturn.getResult());
			} else {
				data.putBoolean("KEY_RESULT", false);
			}
			msg.setData(data);
			handler.sendMessage(msg);
		}
		
	};
	
	/** 服务器回调接口 */
	private Callback updateCallback = new Callback() {

		// A transport failure of either profile update posts code 1112 with KEY_RESULT false.
		public void onFailure(Request request, IOException e) {
			Message msg = Message.obtain();
			msg.what = 1112;
			Bundle data = new Bundle();
			data.putBoolean("KEY_RESULT", false);
			msg.setData(data);
			handler.sendMessage(msg);
		}

		public void onResponse(Response response) throws IOException {
			Message msg = Message.obtain();
			msg.what = 1112;
			Bundle data = new Bundle();
			String responseStr = response.body().string();
			//更新了工匠数据信息
			ServerReturn serverReturn = HttpUtil.parseServerReturn(responseStr);
			// Success needs both a success status and a result that HttpUtil accepts as true. Any
			// other parsed reply is logged with its result and reported as a failure.
			if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())
					&& HttpUtil.isResultTrue(serverReturn.getResult())) {
				data.putBoolean("KEY_RESULT", true);
			} else if (serverReturn != null) {
				data.putBoolean("KEY_RESULT", false);
				Log.d(TAG, "result结果:" + serverReturn.getResult());
			} else {
				data.putBoolean("KEY_RESULT", false);
			}
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	/** UI处理线程 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		// OkHttp runs callbacks off the UI thread. This handler moves each result onto the main
		// looper, so the receive methods can touch the view and show toasts.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1112: //修改用户信息
				receiveUpdateArtisanData(msg);
				break;
			case 1139: //上传头像
				receiveUploadProtrait(msg);
				break;
			case 3: //上传作品图集
				uploadWorkshowphoto(msg);
				break;
				
			default:
				break;
			}
		}
		
	};

	/** 修改用户数据回调 */
	private void receiveUpdateArtisanData(Message msg) {
		// Any exception inside the try is logged and dismisses the dialog. The code after the try
		// still runs, so the portrait upload or the success toast follows anyway.
		if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
			try {
				boolean isArtisan = ArtisanApplication.isArtisan();
				boolean isArtisanStatus = ArtisanApplication.isArtisanStatus();
				// On the artisan-status path, artisanUpdate is saved locally. Its address, native
				// place, name and sex are then copied into the stored customer record, and both
				// records are written.
				if (isArtisanStatus) {
					artisanUpdate.setStatus(1);
					accountModel.updateArtisan(artisanUpdate.getId(), artisanUpdate);
					
					Customer customer = accountModel.queryCustomer(ArtisanApplication.getAccountId());
					customer.setXjAddress(artisanUpdate.getXjAddress());
					customer.setJgAddress(artisanUpdate.getJgAddress());
					customer.setRealName(artisanUpdate.getRealName());
					customer.setSex(artisanUpdate.getSex());
					//修改客户数据库
					accountModel.updateCustomer(customer.getId(), customer);
					//修改工匠数据库
					accountModel.updateArtisan(artisanUpdate.getId(), artisanUpdate);
				} else {
					// On this path customerUpdate must have been set by actionClickSaveCustomer.
					// When the user is an artisan, the same four fields are mirrored into the
					// stored artisan record before the customer is written.
					if (isArtisan) {
						Artisan artisan = accountModel.queryArtisan(ArtisanApplication.getAccountId());
						if (artisan != null) {
							// 更新工匠数据
							artisan.setXjAddress(customerUpdate.getXjAddress());
							artisan.setRealName(customerUpdate.getRealName());
							artisan.setSex(customerUpdate.getSex());
							
							artisan.setJgAddress(customerUpdate.getJgAddress());
							
							// 更新到本地
							accountModel.updateArtisan(artisan.getId(), artisan);
							//同步客户数据
							accountModel.updateCustomer(customerUpdate.getId(), customerUpdate);
						}
					}
					
					// 更新本地客户数据
					accountModel.updateCustomer(customerUpdate.getId(), customerUpdate);
				}
				// Announces that the local profile changed, so registered receivers can refresh.
				context.sendBroadcast(new Intent("artisan.ACTION_UPDATE_PROFILE"));
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
				iPersonalInformationEditView.dismissProgressDialog();
			}
			
			// 如果头像有改动，上传头像
			if (localImgPath != null) {
				// The dialog stays open here; receiveUploadProtrait closes it after the portrait
				// upload answers. Without a new portrait, the save ends now with a toast and a
				// start of UpdateService.
				uploadPortrait(localImgPath);
			} else { 
				Toast.makeText(context, context.getString(R.string.update_success), Toast.LENGTH_LONG).show();
				iPersonalInformationEditView.dismissProgressDialog();
				Intent i = new Intent(context, UpdateService.class);
				context.startService(i);
			}
		} else {
			Toast.makeText(context, context.getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
			iPersonalInformationEditView.dismissProgressDialog();
		}
	}

	/** 上传头像回调 */
	private void receiveUploadProtrait(Message msg) {
		if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
			try {
				//服务器返回的结果
				String resultStr = msg.getData().getString("KEY_MSG");
				// The result is read as a plain map with the keys headImg and headImgSmall. If
				// either is present, both are written. For example {"headImg":"a.jpg"} stores
				// "a.jpg" and a null small image.
				Map<String, String> portraitMap = gson.fromJson(resultStr, HashMap.class);
				String headImg = null;
				String headImgSmall = null;
				if(portraitMap != null) {
					headImg = portraitMap.get("headImg");
					headImgSmall = portraitMap.get("headImgSmall");
				}
				if(headImg != null || headImgSmall != null) {
					//只是存入本地数据库
					boolean isArtisan = ArtisanApplication.isArtisan();
					// The artisan record is touched only for artisan users, while the customer
					// record is updated whenever one exists for the account.
					if(isArtisan) {
						Artisan artisan = accountModel.queryArtisan(ArtisanApplication.getAccountId());
						if(artisan != null) {
							artisan.setHeadImg(headImg);
							artisan.setHeadImgSmall(headImgSmall);
							accountModel.updateArtisan(artisan.getId(), artisan);
						}
					}
					//只是存入本地数据库
					Customer customer = accountModel.queryCustomer(ArtisanApplication.getAccountId());
					if(customer != null) {
						customer.setHeadImg(headImg);
						customer.setHeadImgSmall(headImgSmall);
						
						accountModel.updateCustomer(customer.getId(), customer);
					}
					context.sendBroadcast(new Intent("artisan.ACTION_UPDATE_PROFILE"));
				}
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
			} finally {
				// Running in finally, the success toast and the dismissal happen even when parsing
				// threw or the reply carried no image names.
				Toast.makeText(context, context.getString(R.string.update_success), Toast.LENGTH_LONG).show();
				iPersonalInformationEditView.dismissProgressDialog();
			}
		} else {
			// The failure toast here is shown with a long duration, unlike the short one used for
			// a failed profile update.
			Toast.makeText(context, context.getString(R.string.update_fail), Toast.LENGTH_LONG).show();
			iPersonalInformationEditView.dismissProgressDialog();
		}
	}
	
	/** 构造函数 */
	public PersonalInformationEditPresenter(IPersonalInformationEditView iPersonalInformationEditView, 
			Activity activity) {
		// Each presenter builds its own AccountService (given the activity), AccountModel,
		// ImageLoaderUtil and Gson. Every other method depends on these being set here.
		this.iPersonalInformationEditView = iPersonalInformationEditView;
		this.context = activity;
		imageLoaderUtil = new ImageLoaderUtil();
		exchangeService = new ExchangeService();
		accountService = new AccountService(activity);
		accountModel = new AccountModel();
		gson = new Gson();
	}

}
