/*
 * Builds and sends the app's HTTP POST requests for login and registration, artisan and customer
 * profiles, projects and their teams, likes, recommendations and photo uploads. Each request
 * method copies its arguments into a string parameter map, joins a base URL constant with one
 * endpoint path constant, and passes the URL, the map and the caller's okhttp3 Callback to the one
 * HttpUtil held by the instance. The methods return nothing; the Callback is handed on to HttpUtil
 * for the response. Most requests use Constant.BASE_URL, but login uses Constant1.BASE_URL. Photo
 * uploads go through HttpUtil.postFile with a map of files. Some methods send nothing when the
 * callback or a required argument is null, while others send whatever they are given.
 */
package com.valretec.artisan1.main.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.http.impl.IAccountService;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.NumFormatUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

/**
 * Implements IAccountService, but also adds many public request methods that are not marked as
 * overrides. Those extra methods can only be reached through an AccountService reference, not
 * through the interface.
 */
public class AccountService implements IAccountService {
    /**
     * Public paths are relative and are appended unchanged to a base URL. Some end with '?' and
     * some do not, and that trailing '?' stays in the posted URL because nothing strips it.
     */
    public static final String UPDATE_ARTISAN = "/front/category/list.do";// 工种
    public static final String FIND_WORKSHOWPHOTOPATh = "/photoAlbum/findPhotoAlbum.do";// 作品秀相册
    public static final String UPLOAD_WORKSHOWPHOTO = "/uploadfile/upload/customer/uploadArtisanPhotoAlbum.do";// 作品秀图

    public static final String URL_BINDING_PHONE = "/front/customer/updatePhone.do"; //绑定手机
    public static final String URL_RELEASE_PROJECT = "/front/fightOrder/addFightOrder.do?"; //发布项目
    public static final String URL_QUERY_PROJECT = "/front/fightOrder/selectFightOrder.do?"; //查询项目
    public static final String URL_QUERY_TEAM_DATA = "/front/fightTeam/findByTeamId.do?"; //项目信息
    public static final String URL_QUERY_JOIN_TEAM_DATA = "/front/fightOrder/findMyFightOrder.do?"; //项目信息
    public static final String URL_JOIN_PROJECT = "/front/fightTeam/updateByApply.do?"; //加入项目
    public static final String URL_QUERY_MAIN_MIDDLE = "/front/fightNum/selectNum.do"; //首页顶部数据
    public static final String URL_JOIN_REJECT = "/front/fightTeam/updateByReject.do?"; //拒绝加入项目
    public static final String URL_JOIN_AGREE = "/front/fightTeam/updateByBid.do?"; //同意加入项目
    public static final String URL_QUERY_ARTISAN = "/front/fightTeam/findArtisan.do?"; //查找项目经理的信息
    public static final String URL_CHECK_VERSIONCODE = "/front/versionArtisan/findVersion.do?"; //获取版本号
    public static final String URL_FIND_FIGHTNO = "/front/fightTeam/findByFightNo.do?"; //按工程编号查询队伍
    public static final String URL_VALICATION_CODE = "/front/sms/send.do?"; //验证码
    public static final String URL_SEND_PHONES = "/front/sms/sendPhones.do?"; //短信功能
    public static final String URL_START_PROJECT = "/front/fightOrder/updateOrderStateTwo.do?"; //开始项目
    public static final String URL_END_PROJECT = "/front/fightOrder/updateOrderStateThree.do?"; //结束一个项目
    public static final String URL_REFRESH_PROJECT = "/front/fightOrder/findVoByFightNo?"; //刷新项目
    public static final String URL_QUERY_LASTDAY = "/front/artisan/luck/yesterday.do"; //幸运匠人
    /**
     * Unlike the other paths, these two constants already hold a full address. Constant.BASE_URL
     * is joined in once, when the class is initialised, so callers must not prepend a base URL
     * again. Both constants hold the same string.
     */
    public static final String URL_HEAD_TOP_3 = Constant.BASE_URL + "/uploadfile/customer/head/"; //头像目录
    public static final String URL_GET_PORTRAIT = Constant.BASE_URL + "/uploadfile/customer/head/"; //获取头像
    public static final String URL_ADD_LIKES = "/front/fightLikes/addLikes.do?"; //增加赞
    public static final String URL_ADD_NOLIKES = "/front/fightLikes/addNoLikes.do?"; //不增加赞
    public static final String URL_SELECT_BY_CUSTOMER = "/front/fightLikes/selectByCustomerId.do?"; //查询赞的人
    /**
     * Also a full address, but built on Constant.BASE_URL1 instead of Constant.BASE_URL, so it can
     * point to a different host than the portrait paths above.
     */
    public static final String URL_LUCK_IMG = Constant.BASE_URL1 + "/uploadfile/luck/"; //幸运匠人图片
    public static final String URL_ADD_RECOMMEND = "/front/fightRecommend/addFightRecommend.do?"; //添加推荐
    public static final String URL_RECOMMEND = "/front/fightRecommend/selectFightRecommend.do?"; //查询推荐列表
    public static final String URL_MODIFY_PASSWORD = "/front/customer/forgotPassword.do?"; //修改密码
    public static final String URL_FIND_FEEL = "/front/free/find.do?"; //查看寄语
    public static final String URL_QUERY_CAN_ZAN = "/front/fightLikes/selectCan.do?"; //查看有没有赞过
    public static final String URL_TEST = "/front/information/findInformation.do?"; //资讯信息

    /**
     * These private paths are used only by the request methods below. ACCOUNT_LOGIN is the only
     * path here that is paired with Constant1.BASE_URL.
     */
    private static final String ACCOUNT_LOGIN = "/front/customer/login.do";
    private static final String ARTISAN_REGISTER = "/front/customer/registerArtisan.do?";
    private static final String CUSTOMER_REGISTER = "/front/customer/registerCustomer.do?";
    private static final String UPDATE_PASSWORD = "/front/customer/updatePassword.do?";
    private static final String ARTISAN_UPDATE = "/front/customer/updateArtisan.do";
    private static final String CUSTOMER_UPDATE = "/front/customer/updateCustomer.do?";
    private static final String UPLOAD_LOCATION = "/front/customer/updateLocation.do?";
    private static final String GET_ARTISAN_DETAIL = "/front/artisan/getArtisanDetail.do";
    private static final String GET_CUSTOMER_DETAIL = "/front/customer/getCustomerDetail.do";
    private static final String QUERY_LUCKY_ARTISAN = "/front/artisan/luck/today.do";
    private static final String CUSTOMER_APPLY_TO_ARTISAN = "/front/customer/applyArtisan.do";
    private static final String SWITCH_ARTISAN_STATUS = "/front/artisan/workStatus.do?";
    private static final String QUERY_ARTISANS = "/front/artisan/list.do";
    private static final String GET_ARTISAN_ASSESSMENT = "/front/assessment/list.do?";
    private static final String QUERY_ARTISANS_I_SAW = "/front/artisan/haveseen/findMyWxSee.do?";
    private static final String QUERY_ARTISANS_SAW_ME = "/front/artisan/haveseen/findHaveSeenMeArtisan.do?";
    private static final String QUERY_ARTISANS_I_INTRODUCE = "/front/artisan/introduction/getMyIntroductionArtisan.do";
    private static final String ARTISAN_SIGN_IN = "/front/artisan/signIn.do";
    private static final String UPLOAD_PORTRAIT = "/uploadfile/upload/customer/uploadCustomerHead.do?";
    private static final String GET_ARTISAN_SIGN_STATUS = "/front/artisan/isSignIn.do";
    private static final String SEARCH_ARTISANS = "/front/artisan/soList.do";
    private static final String QUERY_LUCKY_HISTROY_ARTISAN = "/front/artisan/luck/topList.do";
    private static final String QUERY_ARTISANS_I_INTRODUCE2 = "/front/fightRecommend/selectMyRecommend.do?";
    /**
     * The one HttpUtil used by every request method. It is set only in the constructor, so every
     * call on an instance goes through the same helper.
     */
    private HttpUtil httpUtil = null;

    public AccountService(Context context) {
        // Every request method dereferences httpUtil without a check, so it is created here before
        // any method can run.
        httpUtil = new HttpUtil();
    }

    @Override
    public void login(String phone, String password, Callback callback) {
        // Phone and password go in as given, with no null or empty check. A null value ends up in
        // the map as a null entry, and HttpUtil decides what happens to it.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("password", password);
        StringBuffer stringBuffer = new StringBuffer();
        // Login is the only request built on Constant1.BASE_URL. Changing it to Constant.BASE_URL
        // would send login to whatever host that constant names.
        stringBuffer.append(Constant1.BASE_URL);
        stringBuffer.append(ACCOUNT_LOGIN);
        httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
    }

    /**
     * 微信登录
     *
     * @param unionid
     * @param callback
     */
    public void wxLogin(String unionid, Callback callback) {
        // The endpoint path is written inline instead of taken from a constant, so searching the
        // path constants will not find it.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(Constant.BASE_URL);
        stringBuffer.append("/front/customer/wxLogin.do");
        Map<String, String> paramsMap = new HashMap<>();
        // The server key is spelled "unionId", with a capital I, even though the parameter is
        // "unionid".
        paramsMap.put("unionId", unionid);
        httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
    }

    /**
     * Only customerId goes into the parameter map for the recommendation list.
     */
    public void queryRecommend(String customerId, String phone, Callback callback) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(Constant.BASE_URL);
        stringBuffer.append(URL_RECOMMEND);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("customerId", customerId);

        httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
    }

    /**
     * Sends both customerId and phone to the add-recommendation endpoint. Unlike queryRecommend,
     * the phone value is part of the request.
     */
    public void addRecommend(String customerId, String phone, Callback callback) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(Constant.BASE_URL);
        stringBuffer.append(URL_ADD_RECOMMEND);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("customerId", customerId);
        paramsMap.put("phone", phone);

        httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
    }

    /**
     * 获取匠人详情
     *
     * @param customerId
     * @param callback
     */
    public void wxLogin1(String customerId, Callback callback) {
        // Posts to the same path as GET_ARTISAN_DETAIL, written inline. It differs from
        // getArtisanDetail in two ways: it takes the id as a String, and it has no null-callback
        // guard, so it always sends.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(Constant.BASE_URL);
        stringBuffer.append("/front/artisan/getArtisanDetail.do");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("customerId", customerId);
        httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
    }

    @Override
    public void registerArtisan(String realName, String phone, String password, String sex, String categoryIds,
                                String period, String idCard, String validationCode, String artisanCode, String wages, Callback callback) {
        // All ten registration fields are put in unconditionally, so a null or empty argument is
        // still sent as a key. Compare applyToArtisan, which leaves out blank fields.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("realName", realName);
        paramsMap.put("sex", sex);
        paramsMap.put("idCard", idCard);
        paramsMap.put("phone", phone);
        paramsMap.put("password", password);
        paramsMap.put("categoryIds", categoryIds);
        paramsMap.put("period", period);
        paramsMap.put("validationCode", validationCode);
        paramsMap.put("artisanCode", artisanCode);
        paramsMap.put("wages", wages);

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(Constant.BASE_URL);
        stringBuffer.append(ARTISAN_REGISTER);
        httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
    }

    @Override
    public void registerCustomer(String realName, String phone, String password, String sex, String validationCode, String productModel, String city, String lat, String lng, Callback callback) {
        // Coordinates are taken as already formatted strings under "lat" and "lng". uploadLocation
        // formats doubles itself and uses the key "lon", so each endpoint expects its own key
        // name.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("realName", realName);
        paramsMap.put("sex", sex);
        paramsMap.put("phone", phone);
        paramsMap.put("password", password);
        paramsMap.put("validationCode", validationCode);
        paramsMap.put("productModel", productModel);
        paramsMap.put("city", city);
        paramsMap.put("lat", lat);
        paramsMap.put("lng", lng);

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(Constant.BASE_URL);
        stringBuffer.append(CUSTOMER_REGISTER);
        httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
    }

    @Override
    public void updateArtisan(Artisan artisan, Callback callback) {
        // Returns without sending when either argument is null. The callback is then never called,
        // so a caller waiting on it gets no response at all.
        if (artisan == null || callback == null)
            return;

        Map<String, String> paramsMap = new HashMap<>();
        // Text fields are added only when TextUtils.isEmpty is false. A null or "" value is left
        // out of the request rather than sent as an empty value.
        if (!TextUtils.isEmpty(artisan.getSex()))
            paramsMap.put("sex", artisan.getSex());
        if (!TextUtils.isEmpty(artisan.getRealName()))
            paramsMap.put("realName", artisan.getRealName());
        if (!TextUtils.isEmpty(artisan.getJgAddress()))
            paramsMap.put("jgAddress", artisan.getJgAddress());
        if (!TextUtils.isEmpty(artisan.getXjAddress()))
            paramsMap.put("xjAddress", artisan.getXjAddress());
        if (!TextUtils.isEmpty(artisan.getDescription()))
            paramsMap.put("description", artisan.getDescription());

        // These fields skip the emptiness checks and are always sent through String.valueOf. For
        // example, an unset numeric age still produces a key, such as "0".
        paramsMap.put("age", String.valueOf(artisan.getAge()));
        // categoryIds comes from getCategoryStr with no check, so it is always a key, even when
        // its value is null.
        paramsMap.put("categoryIds", artisan.getCategoryStr());
        paramsMap.put("period", String.valueOf(artisan.getPeriod()));
        paramsMap.put("wages", String.valueOf(artisan.getWages()));
        paramsMap.put("idCard", String.valueOf(artisan.getIdCard()));

        // These three fields are checked only for null, so an empty string is still sent. The
        // fields above also drop empty strings.
        if (artisan.getCompany() != null)
            paramsMap.put("company", artisan.getCompany());
        if (artisan.getNterest() != null)
            paramsMap.put("nterest", artisan.getNterest());
        if (artisan.getProjectResume() != null)
            paramsMap.put("projectResume", artisan.getProjectResume());

        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(ARTISAN_UPDATE);
        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }

    @Override
    public void updateCustomer(Customer customer, Callback callback) {
        // Same guard as updateArtisan: a null customer or callback sends nothing and never calls
        // back.
        if (customer == null || callback == null)
            return;
        Map<String, String> paramsMap = new HashMap<>();

        // Blank text fields are omitted, exactly as in updateArtisan. The customer update sends
        // fewer fields: there is no category, period, wages or id card.
        if (!TextUtils.isEmpty(customer.getSex()))
            paramsMap.put("sex", customer.getSex());
        if (!TextUtils.isEmpty(customer.getRealName()))
            paramsMap.put("realName", customer.getRealName());
        if (!TextUtils.isEmpty(customer.getJgAddress()))
            paramsMap.put("jgAddress", customer.getJgAddress());
        if (!TextUtils.isEmpty(customer.getXjAddress()))
            paramsMap.put("xjAddress", customer.getXjAddress());
        if (!TextUtils.isEmpty(customer.getDescription()))
            paramsMap.put("description", customer.getDescription());

        // Age is always included, even when the text fields above are all omitted, so the map is
        // never empty.
        paramsMap.put("age", String.valueOf(customer.getAge()));

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(Constant.BASE_URL);
        stringBuffer.append(CUSTOMER_UPDATE);
        httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
    }

    @Override
    public void uploadLocation(double lat, double lon, String city, Callback callback) {
        // The whole request is skipped when there is no callback to receive the result.
        if (callback != null) {
            Map<String, String> paramsMap = new HashMap<>();
            // The coordinates are formatted with NumFormatUtil.DF_DOUBLE_6 instead of
            // String.valueOf. The server therefore receives that format's text, not the raw double
            // text that getArtisanList sends.
            paramsMap.put("lon", NumFormatUtil.DF_DOUBLE_6.format(lon));
            paramsMap.put("lat", NumFormatUtil.DF_DOUBLE_6.format(lat));
            paramsMap.put("city", city);

            StringBuffer buffer = new StringBuffer();
            buffer.append(Constant.BASE_URL);
            buffer.append(UPLOAD_LOCATION);
            httpUtil.postData(buffer.toString(), paramsMap, callback);
        }
    }

    @Override
    public void updatePassword(String oldPassword, String newPassword, String validationCode, Callback callback) {
        // All three of callback, oldPassword and newPassword must be non-null, or nothing is sent.
        // validationCode is not checked and may go into the map as null.
        if (callback != null && oldPassword != null && newPassword != null) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("oldPassword", oldPassword);
            paramsMap.put("newPassword", newPassword);
            paramsMap.put("validationCode", validationCode);
            StringBuffer buffer = new StringBuffer();
            buffer.append(Constant.BASE_URL);
            buffer.append(UPDATE_PASSWORD);
            httpUtil.postData(buffer.toString(), paramsMap, callback);
        }
    }

    @Override
    public void uploadPortrait(File file, int accountId, Callback callback) {
        // The file must be non-null and must exist on disk before an upload is attempted. If
        // either check fails, the method returns without calling back.
        if (file != null && file.exists() && callback != null) {
            Map<String, File> fileMap = new HashMap<>();
            // The map holds one entry keyed by the file's own name. Two uploads of files with the
            // same name therefore use the same key.
            fileMap.put(file.getName(), file);
            Map<String, String> paramsMap = new HashMap<>();
            // The int account id is sent as decimal text under "customerId". For example, 42
            // becomes "42".
            paramsMap.put("customerId", String.valueOf(accountId));
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(Constant.BASE_URL);
            stringBuffer.append(UPLOAD_PORTRAIT);
            httpUtil.postFile(stringBuffer.toString(), paramsMap, fileMap, null, callback);
        }
    }

    @Override
    public void setArtisanStatus(int workStatus, Callback callback) {
        if (callback != null) {
            Map<String, String> paramsMap = new HashMap<>();
            // The int status is sent as its decimal text, for example 1 becomes "1". No range
            // check is done here.
            paramsMap.put("workStatus", String.valueOf(workStatus));

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(Constant.BASE_URL);
            stringBuffer.append(SWITCH_ARTISAN_STATUS);
            httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
        }
    }

    @Override
    public void getArtisanList(Integer categoryId, int pageNum, int dataLen, double lon, double lat, Callback callback) {
        if (callback != null) {
            Map<String, String> paramsMap = new HashMap<>();
            // When categoryId is null the key is left out entirely, rather than sent as the text
            // "null".
            if (categoryId != null)
                paramsMap.put("categoryId", String.valueOf(categoryId));
            paramsMap.put("pageNum", String.valueOf(pageNum));
            paramsMap.put("dataLen", String.valueOf(dataLen));
            // String.valueOf writes the double's shortest text form, so 114.5 is sent as "114.5".
            // This differs from the fixed formatting in uploadLocation.
            paramsMap.put("lon", String.valueOf(lon));
            paramsMap.put("lat", String.valueOf(lat));

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(Constant.BASE_URL);
            stringBuffer.append(QUERY_ARTISANS);
            httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
        }
    }

    /**
     * A search variant of getArtisanList: the search text replaces the category id and goes to
     * SEARCH_ARTISANS under the key "categorySoName".
     */
    public void getArtisanList1(String searchArtisan, int pageNum, int dataLen, double lon, double lat, Callback callback) {
        if (callback != null) {
            Map<String, String> paramsMap = new HashMap<>();
            // The search term is omitted when null. An empty string is still sent, because only
            // null is checked.
            if (searchArtisan != null)
                paramsMap.put("categorySoName", String.valueOf(searchArtisan));
            paramsMap.put("pageNum", String.valueOf(pageNum));
            paramsMap.put("dataLen", String.valueOf(dataLen));
            paramsMap.put("lon", String.valueOf(lon));
            paramsMap.put("lat", String.valueOf(lat));

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(Constant.BASE_URL);
            stringBuffer.append(SEARCH_ARTISANS);
            httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
        }
    }

    @Override
    public void getArtisanDetail(int customerId, Callback callback) {
        if (callback != null) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("customerId", String.valueOf(customerId));
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(Constant.BASE_URL);
            stringBuffer.append(GET_ARTISAN_DETAIL);
            httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
        }
    }

    @Override
    public void getCustomerDetail(int customerId, Callback callback) {
        if (callback != null) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("customerId", String.valueOf(customerId));

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(Constant.BASE_URL);
            stringBuffer.append(GET_CUSTOMER_DETAIL);
            httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
        }
    }

    @Override
    public void getArtisanAssessment(int artisanId, int pageNum, int dataLen, Callback callback) {
        if (callback != null) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("artisanId", String.valueOf(artisanId));
            paramsMap.put("pageNum", String.valueOf(pageNum));
            paramsMap.put("dataLen", String.valueOf(dataLen));

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(Constant.BASE_URL);
            stringBuffer.append(GET_ARTISAN_ASSESSMENT);
            httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
        }
    }

    @Override
    public void getArtisansISaw(int pageNum, int dataLen, String customerId, Callback callback) {
        if (callback != null) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("pageNum", String.valueOf(pageNum));
            paramsMap.put("dataLen", String.valueOf(dataLen));
            paramsMap.put("customerId", String.valueOf(customerId));

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(Constant.BASE_URL);
            stringBuffer.append(QUERY_ARTISANS_I_SAW);
            httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
        }
    }

    @Override
    public void getArtisansSawMe(int pageNum, int dataLen, Callback callback) {
        if (callback != null) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("pageNum", String.valueOf(pageNum));
            paramsMap.put("dataLen", String.valueOf(dataLen));

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(Constant.BASE_URL);
            stringBuffer.append(QUERY_ARTISANS_SAW_ME);
            httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
        }
    }

    @Override
    public void getArtisansIIntroduce(int pageNum, int dataLen, Callback callback) {
        if (callback != null) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("pageNum", String.valueOf(pageNum));
            paramsMap.put("dataLen", String.valueOf(dataLen));

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(Constant.BASE_URL);
            stringBuffer.append(QUERY_ARTISANS_I_INTRODUCE);
            httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
        }
    }

    /**
     * No callback guard and no paging: it posts only customerId to QUERY_ARTISANS_I_INTRODUCE2.
     */
    public void queryArtisansIIntroduce(String customerId, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("customerId", customerId);

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(Constant.BASE_URL);
        stringBuffer.append(QUERY_ARTISANS_I_INTRODUCE2);
        httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
    }

    @Override
    public void artisanSignIn(Callback callback) {
        if (callback != null) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(Constant.BASE_URL);
            stringBuffer.append(ARTISAN_SIGN_IN);
            httpUtil.postData(stringBuffer.toString(), null, callback);
        }
    }

    @Override
    public void getArtisanSignStatus(Callback callback) {
        if (callback != null) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(Constant.BASE_URL);
            stringBuffer.append(GET_ARTISAN_SIGN_STATUS);
            httpUtil.postData(stringBuffer.toString(), null, callback);
        }
    }

    @Override
    public void getLuckyArtisan(String customerId, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("customerId", customerId);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(Constant.BASE_URL);
        stringBuffer.append(QUERY_LUCKY_ARTISAN);
        httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
    }

    /**
     * Posts with a null parameter map and has no callback guard.
     */
    public void getLuckyHistroyArtisan(Callback callback) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(Constant.BASE_URL);
        stringBuffer.append(QUERY_LUCKY_HISTROY_ARTISAN);
        httpUtil.postData(stringBuffer.toString(), null, callback);
    }

    @Override
    public void applyToArtisan(String realName, String phone, String sex, String categoryIds,
                               String period, String xjAddress, String jgAddress, String IDNum,
                               String description, String wages, String rPhone, Callback callback) {
        // Each optional field is added only when it is non-null and non-empty. For example, rPhone
        // "" leaves "recommendPhone" out of the request completely.
        Map<String, String> paramsMap = new HashMap<>();
        if (realName != null && !realName.isEmpty())
            paramsMap.put("realName", realName);
        if (phone != null && !phone.isEmpty())
            paramsMap.put("phone", phone);
        // The IDNum argument is sent under the server key "idCard", matching registerArtisan and
        // updateArtisan.
        if (IDNum != null && !IDNum.isEmpty())
            paramsMap.put("idCard", IDNum);
        if (description != null && !description.isEmpty())
            paramsMap.put("description", description);
        if (sex != null && !sex.isEmpty())
            paramsMap.put("sex", sex);
        if (categoryIds != null && !categoryIds.isEmpty())
            paramsMap.put("categoryIds", categoryIds);
        if (period != null && !period.isEmpty())
            paramsMap.put("period", period);
        if (xjAddress != null && !xjAddress.isEmpty())
            paramsMap.put("xjAddress", xjAddress);
        if (jgAddress != null && !jgAddress.isEmpty())
            paramsMap.put("jgAddress", jgAddress);
        if (wages != null && !wages.isEmpty())
            paramsMap.put("wages", wages);
        // The recommender's phone is renamed to "recommendPhone" for this endpoint.
        if (rPhone != null && !rPhone.isEmpty())
            paramsMap.put("recommendPhone", rPhone);
        Log.e("recommendPhone", String.valueOf(wages));
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(Constant.BASE_URL);
        stringBuffer.append(CUSTOMER_APPLY_TO_ARTISAN);
        httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
    }

    /**
     * 发送验证码
     *
     * @param phone
     * @param callback
     */
    @Override
    public void sendValicationCode(String phone, Callback callback) {
        // Sends only the phone number, with no null checks on it or on the callback.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_VALICATION_CODE);
        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }

    /**
     * 绑定手机
     *
     * @param phone
     * @param validationCode 发到该手机的验证码
     * @param callback
     */
    public void setPhone(String phone, String validationCode, Callback callback) {
        // Sends the new phone number together with its validation code to the binding endpoint,
        // with no checks on either value.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("validationCode", validationCode);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_BINDING_PHONE);
        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }

    /**
     * 发布新项目
     *
     * @param title        工程名称
     * @param describe     工程描述
     * @param cycle        周期
     * @param address      地址
     * @param lon          经度
     * @param lat          纬度
     * @param welfareNames 福利
     * @param customerId   客户ID
     * @param neeed        需要的人员
     * @param callback     回调
     */
    public void releaseProject(String title, String describe, String cycle, String address,
                               String lon, String lat, String welfareNames,
                               String customerId, String neeed, Callback callback) {
        // All nine values are sent as given, including nulls. The team-needs string goes under the
        // key "fightTeamList", not under a key named after the parameter.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("title", title);
        paramsMap.put("describe", describe);
        paramsMap.put("cycle", cycle);
        paramsMap.put("address", address);
        paramsMap.put("lon", lon);
        paramsMap.put("lat", lat);
        paramsMap.put("welfareNames", welfareNames);
        paramsMap.put("customerId", customerId);
        paramsMap.put("fightTeamList", neeed);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_RELEASE_PROJECT);
        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }

    /**
     * queryProject, queryStatuProject and queryRecruit all post to URL_QUERY_PROJECT. They differ
     * only in which keys they put in the map.
     */
    public void queryProject(String customerId, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("customerId", customerId);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_QUERY_PROJECT);
        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }

    /**
     * Adds fightState to the customerId filter that queryProject sends.
     */
    public void queryStatuProject(String customerId, String fightState, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("customerId", customerId);
        paramsMap.put("fightState", fightState);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_QUERY_PROJECT);
        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }

    /**
     * 加入项目
     *
     * @param callback
     */
    public void joinProject(String id, String fightNo, String applyCustomerId, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("fightNo", fightNo);
        paramsMap.put("applyCustomerId", applyCustomerId);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_JOIN_PROJECT);
        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }

    /**
     * 查询招工信息
     *
     * @param fightState   项目状态
     * @param lon          经度
     * @param lat          纬度
     * @param pageNum      当前页数
     * @param dataLen      每页数据大小（未提交）
     * @param myCustomerId 当前客户ID
     * @param callback     回调
     */
    public void queryRecruit(String fightState, String lon, String lat, String pageNum
            , String dataLen, String myCustomerId, Callback callback) {
        // Sends state, location, page number and the viewer's customer id. Each value is passed
        // through as a string without conversion.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("fightState", fightState);
        Log.e("lon", lon);
        Log.e("lat", lat);
        paramsMap.put("lon", lon);
        paramsMap.put("lat", lat);
        paramsMap.put("pageNum", pageNum);
        paramsMap.put("myCustomerId", myCustomerId);

        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_QUERY_PROJECT);

        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }

    /**
     * Posts with a null parameter map. The URL is the only thing this request carries.
     */
    public void queryMiddleData( Callback callback) {


        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_QUERY_MAIN_MIDDLE);

        httpUtil.postData(buffer.toString(), null, callback);
    }

    public void addDemand(  Callback callback) {


        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_QUERY_MAIN_MIDDLE);

        httpUtil.postData(buffer.toString(), null, callback);
    }

    /**
     * 同意加入队伍
     *
     * @param id              队伍ID
     * @param fightNo         工程编号
     * @param bidCustomerId   申请人员ID
     * @param callback        回调
     */
    public void argeeJoin(String id, String fightNo, String bidCustomerId, Callback callback) {
        // Approval uses the key "bidCustomerId" for the applicant. joinProject uses
        // "applyCustomerId" and rejectJoin uses "rejectCustomerId", so the key must match the
        // endpoint it is sent to.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("fightNo", fightNo);
        paramsMap.put("bidCustomerId", bidCustomerId);

        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_JOIN_AGREE);

        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }

    /**
     * 驳回人员加入队伍
     *
     * @param id               队伍ID
     * @param fightNo          工程编号
     * @param rejectCustomerId 申请人员ID
     * @param callback         回调
     */
    public void rejectJoin(String id, String fightNo, String rejectCustomerId, Callback callback) {
        // The same team id and project number pair as argeeJoin. Only the applicant key and the
        // endpoint differ.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("fightNo", fightNo);
        paramsMap.put("rejectCustomerId", rejectCustomerId);

        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_JOIN_REJECT);

        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }

    /**
     * 查询项目经理的信息
     *
     * @param customerId
     * @param callback
     */
    public void queryArtisan(String customerId, Callback callback) {
        // Posts customerId to URL_QUERY_ARTISAN with no null checks.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("customerId", customerId);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_QUERY_ARTISAN);
        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }

    /**
     * The value is sent under "versionCode", with a capital C, whatever the parameter is called.
     */
    public void checkVersioncode(String versioncode, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("versionCode", versioncode);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_CHECK_VERSIONCODE);
        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }

    /**
     * The team id is sent under the plain key "id" to URL_QUERY_TEAM_DATA.
     */
    public void queryData(String id, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_QUERY_TEAM_DATA);
        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }

    /**
     * 招工信息
     */
    public void queryJoinData(String fightState, String lon, String lat, String pageNum
            , String dataLen, String myCustomerId, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("fightState", "1");

        Log.e("lon", lon);
        Log.e("lat", lat);
        paramsMap.put("lon", "114.456428");
        paramsMap.put("lat", "23.094849");
        paramsMap.put("pageNum", "1");
        paramsMap.put("myCustomerId", myCustomerId);

        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_QUERY_JOIN_TEAM_DATA);

        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }

    /**
     * Sends only the project number. endProject has exactly the same map and differs only in its
     * endpoint.
     */
    public void startProject(String fightNo, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("fightNo", fightNo);

        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_START_PROJECT);

        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }

    /**
     * The counterpart of startProject: the same "fightNo" parameter, posted to URL_END_PROJECT.
     */
    public void endProject(String fightNo, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("fightNo", fightNo);

        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_END_PROJECT);

        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }

    /**
     * Looks up a team by project number, using the same "fightNo" key as the start and end
     * requests.
     */
    public void findFightno(String fightNo, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("fightNo", fightNo);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_FIND_FIGHTNO);
        httpUtil.postData(buffer.toString(), paramsMap, callback);

    }

    /**
     * customerIds is sent as one string. Any list format inside it is built by the caller, not
     * here.
     */
    public void sendPhone(String phone, String customerIds, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("customerIds", customerIds);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_SEND_PHONES);
        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }


    /**
     * Posts only customerId to the endpoint that lists who gave likes.
     */
    public void selectByCustomer(String customerId, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("customerId", customerId);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_SELECT_BY_CUSTOMER);
        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }

    /**
     * The same customerId and likesId pair is sent by queryZan to URL_QUERY_CAN_ZAN, so both
     * requests identify a like the same way.
     */
    public void addLike(String customerId, String likesId, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("customerId", customerId);
        paramsMap.put("likesId", likesId);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_ADD_LIKES);
        httpUtil.postData(buffer.toString(), paramsMap, callback);
    }

    /**
     * Mirrors addLike, but the second id goes under "noLikesId" to the no-like endpoint.
     */
    public void addNolike(String customerId, String noLikesId, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("customerId", customerId);
        paramsMap.put("noLikesId", noLikesId);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_ADD_NOLIKES);
        httpUtil.postData(buffer.toString(), paramsMap, callback);

    }

    /**
     * Sends a single "type" value, passed through unchanged.
     */
    public void findFeel(String type, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", type);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_FIND_FEEL);
        httpUtil.postData(buffer.toString(), paramsMap, callback);

    }

    /**
     * Identifies the account by phone and validation code. Unlike updatePassword, no old password
     * is sent and none of the values is null-checked.
     */
    public void modifyPassword(String phone, String password, String validationCode, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("password", password);
        paramsMap.put("validationCode", validationCode);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_MODIFY_PASSWORD);
        httpUtil.postData(buffer.toString(), paramsMap, callback);

    }

    /**
     * Uses the same key names as addLike, so the value pair passed to addLike can be passed here
     * unchanged.
     */
    public void queryZan(String customerId, String likesId, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("customerId", customerId);
        paramsMap.put("likesId", likesId);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_QUERY_CAN_ZAN);
        httpUtil.postData(buffer.toString(), paramsMap, callback);

    }

    /**
     * Sends the project number together with the viewer's location and customer id, all as
     * caller-supplied strings.
     */
    public void refreshProject(String fightNo, String lon, String lat,
                               String myCustomerId, Callback callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("fightNo", fightNo);
        paramsMap.put("lon", lon);
        paramsMap.put("lat", lat);
        paramsMap.put("myCustomerId", myCustomerId);
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constant.BASE_URL);
        buffer.append(URL_REFRESH_PROJECT);
        httpUtil.postData(buffer.toString(), paramsMap, callback);

    }

    public void queryLastDay(Callback callback) {
        // Passes an empty map instead of null, unlike queryMiddleData and getLuckyHistroyArtisan.
        // HttpUtil therefore receives a map with no entries.
        Map<String, String> paramsMap = new HashMap<>();

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(Constant.BASE_URL);
        stringBuffer.append(URL_QUERY_LASTDAY);
        httpUtil.postData(stringBuffer.toString(), paramsMap, callback);

    }

    public void testUrl(Callback callback) {
        // Also passes an empty map, to URL_TEST.
        Map<String, String> paramsMap = new HashMap<>();

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(Constant.BASE_URL);
        stringBuffer.append(URL_TEST);
        httpUtil.postData(stringBuffer.toString(), paramsMap, callback);

    }

    /**
     * The caller builds the file map, so nothing here checks that the files exist. uploadPortrait
     * does check for its single file.
     */
    public void uploadWorkShowphoto(Map<String, File> fileMap, String customerId, Callback callback) {

        Map<String, String> paramsMap = new HashMap<>();
        // The id is already a String, so String.valueOf returns it unchanged, except that a null
        // id becomes the text "null".
        paramsMap.put("customerId", String.valueOf(customerId));
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(Constant.BASE_URL);
        stringBuffer.append(UPLOAD_WORKSHOWPHOTO);
        httpUtil.postFile(stringBuffer.toString(), paramsMap, fileMap, null, callback);
    }

    public void findShowphoto(String customerId, Callback callback) {

        Map<String, String> paramsMap = new HashMap<>();
        // As in uploadWorkShowphoto, String.valueOf turns a null customerId into the text "null"
        // rather than leaving the key out.
        paramsMap.put("customerId", String.valueOf(customerId));
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(Constant.BASE_URL);
        stringBuffer.append(FIND_WORKSHOWPHOTOPATh);
        httpUtil.postData(stringBuffer.toString(), paramsMap, callback);
    }
}
