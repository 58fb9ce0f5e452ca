package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.ILuckyArtisanView;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.CategoryUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.google.gson.Gson;

/**
 * 幸运工匠Presenter
 *
 */
public class LuckyArtisanPresenter {
    private ILuckyArtisanView iLuckyArtisanView = null;
    private Activity context = null;
    private ImageLoaderUtil imageLoaderUtil = null;
    private AccountService accountService = null;
    private Gson gson = null;
    public LuckyArtisanPresenter(ILuckyArtisanView iLuckyArtisanView, Activity context){
        this.iLuckyArtisanView = iLuckyArtisanView;
        this.context = context;
        this.imageLoaderUtil = new ImageLoaderUtil();
        this.accountService = new AccountService(context);
        this.gson = new Gson();
    }
    /**
     * 设置标题
     */
    public void setTitle(){
        iLuckyArtisanView.setTitle(context.getString(R.string.title_activity_lucky_artisan));
    }
    /**
     * 返回
     */
    public void goBack(){
        context.finish();
    }
    /**
     * 设置背景图
     */
    public void setImgBG(){
        imageLoaderUtil.loadImg(new StringBuffer().append("drawable://").append(R.drawable.bg_fun).toString(), iLuckyArtisanView.getImgBG(), ImageLoaderUtil.optionsBig);
    }
    /**
     * 设置幸运工匠信息，为空时显示默认值
     */
    public void setArtisanData(Artisan artisan){
        if(artisan != null){
            // text and number are reused for each field in turn; both branches assign them before
            // use, so a value never carries over from one field to the next.
            String text;
            int number;
            if(artisan.getRealName() == null){
                text = "";
            }else{
                text = artisan.getRealName();
            }
            // The real name feeds both the lucky-artisan heading and the name field.
            iLuckyArtisanView.setLuckyArtisan(text);
            iLuckyArtisanView.setName(text);
            if(artisan.getHeadImg() != null){
                // The portrait URL is the server prefix followed by the stored head-image path;
                // without one, the bundled profile drawable is shown.
                imageLoaderUtil.loadImg(new StringBuffer().append(AccountService.URL_GET_PORTRAIT).append(artisan.getHeadImg()).toString(), iLuckyArtisanView.getPortrait(), ImageLoaderUtil.optionsBig);
            }else{
                imageLoaderUtil.loadImg(new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString(), iLuckyArtisanView.getPortrait(), ImageLoaderUtil.optionsBig);
            }
            // Prize cash and, further down, the testimonials come from the nested luck object.
            double money = artisan.getLuck().getCash();
            iLuckyArtisanView.setLuckyMoney(money);
            if(artisan.getHonesty() == null){
                number = 0;
            }else{
                number = artisan.getHonesty();
            }
            iLuckyArtisanView.setHonesty(number);
            if(artisan.getArtisanCode() == null){
                text = "";
            }else{
                text = artisan.getArtisanCode();
            }
            iLuckyArtisanView.setArtisanCode(text);
            String category;
            if(artisan.getCategoryIds() == null){
                category = "";
            }else{
                // Category ids are turned into display names by CategoryUtil, with the activity as
                // context.
                category = CategoryUtil.idList2NameSet(context, artisan.getCategoryIds());
            }
            iLuckyArtisanView.setCategory(category);
            if(artisan.getServiceTimes() == null){
                number = 0;
            }else{
               number = artisan.getServiceTimes();
            }
            iLuckyArtisanView.setServiceTimes(number);
            if(artisan.getPeriod() == null){
                number = 0;
            }else{
                number = artisan.getPeriod();
            }
            iLuckyArtisanView.setWorkYears(number);
            if(artisan.getCertificate() == null){
                number = 0;
            }else{
                number = artisan.getCertificate();
            }
            iLuckyArtisanView.setCertification(number);
            String luckyWords;
            if(artisan.getLuck().getTestimonials() == null){
                luckyWords = "";
            }else{
                luckyWords = artisan.getLuck().getTestimonials();
            }
            iLuckyArtisanView.setLuckyWords(luckyWords);
        }else{
            // No artisan: every text and number field is reset to empty text or zero, and the
            // portrait and background are left as they are.
            iLuckyArtisanView.setLuckyArtisan("");
            iLuckyArtisanView.setName("");
            iLuckyArtisanView.setLuckyMoney(0d);
            iLuckyArtisanView.setHonesty(0);
            iLuckyArtisanView.setArtisanCode("");
            iLuckyArtisanView.setCategory("");
            iLuckyArtisanView.setServiceTimes(0);
            iLuckyArtisanView.setWorkYears(0);
            iLuckyArtisanView.setCertification(0);
            iLuckyArtisanView.setLuckyWords("");
        }
    }
}
