/*
 * Fills a consultation screen from an order object and sends the user on to a result screen.
 * setOrderData stores the order in a field and pushes customer name, phone, order number, project,
 * address and creation time into the view, using "" for any missing piece. The two navigation
 * methods then forward that same stored order under "KEY_ORDER" to the success or failure screen
 * and close this one. setOrderData should therefore run before either navigation call, or a null
 * order is forwarded.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ConsultFailActivity;
import com.valretec.artisan1.main.activity.artisan.ConsultSuccessActivity;
import com.valretec.artisan1.main.activity.artisan.view.IConsultView;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.util.DateUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;

public class ConsultPresenter {

    private IConsultView iConsultView = null;
    private Activity context = null;

    private ImageLoaderUtil imageLoaderUtil = null;

    private OrderVo orderVo = null;

    public ConsultPresenter(IConsultView view, Activity act){
        this.iConsultView = view;
        this.context = act;
        imageLoaderUtil = new ImageLoaderUtil();
    }

    /**
     * 设置标题
     */
    public void setTitle(){
        iConsultView.setTitle(context.getString(R.string.title_activity_consult));
    }

    public void setImgBG(){
        imageLoaderUtil.loadImg("drawable://" + R.drawable.bg_consult, iConsultView.getImgBG(), ImageLoaderUtil.optionsBig);
    }

    /**
     * 设置数据
     * @param orderVo 订单VO
     */
    public void setOrderData(OrderVo orderVo){
        // Stored even when null, so a later navigation call forwards whatever was set last.
        this.orderVo = orderVo;
        if(orderVo != null){
            iConsultView.setCustomerName(orderVo.getCustomerName() == null ? "" : orderVo.getCustomerName());
            String phone = "";
            // Order and contacts are each checked before use, so a missing level yields "" instead
            // of a NullPointerException.
            if(orderVo.getOrder() != null){
                if(orderVo.getOrder().getCustomerContacts() != null){
                    phone = orderVo.getOrder().getCustomerContacts().getPhone() == null ? "" :
                            orderVo.getOrder().getCustomerContacts().getPhone();
                }
            }
            iConsultView.setCustomerTel(phone);

            String orderSNo = "";
            if(orderVo.getOrder() != null){
                orderSNo = orderVo.getOrder().getOrderSNo() == null ? "" : orderVo.getOrder().getOrderSNo();
            }
            iConsultView.setOrderNum(orderSNo);

            String orderName = "";
            if(orderVo.getOrder() != null){
                orderName = orderVo.getOrder().getProject() == null ? "" : orderVo.getOrder().getProject();
            }
            iConsultView.setOrderName(orderName);

            String address = "";
            if(orderVo.getOrder() != null){
                if(orderVo.getOrder().getCustomerContacts() != null) {
                    address = orderVo.getOrder().getCustomerContacts().getAddress() == null ? "" :
                            orderVo.getOrder().getCustomerContacts().getAddress();
                }
            }
            iConsultView.setOrderAddress(address);

            // When the order part or its creation date is missing, the time shown is formatted from 0.
            long createTime = 0;
            if(orderVo.getOrder() != null){
                // The boxed creation date is unboxed only after the null check, so a missing date
                // becomes 0 rather than throwing.
                createTime = orderVo.getOrder().getCreateDate() == null ? 0 : orderVo.getOrder().getCreateDate();
            }
            iConsultView.setOrderTime(DateUtil.utc2FormatDate(createTime, DateUtil.SDF_YYYYMMDDHHMMSS));
        }else{
            // Every field is cleared, so text from an earlier order does not stay on screen.
            iConsultView.setCustomerName("");
            iConsultView.setCustomerTel("");
            iConsultView.setOrderNum("");
            iConsultView.setOrderName("");
            iConsultView.setOrderAddress("");
            iConsultView.setOrderTime("");
        }
    }

    public void goBack(){
        context.finish();
    }

    /**
     * 跳转到咨询成功页面
     */
    public void goToConsultSuccess(){
        Intent in = new Intent(context, ConsultSuccessActivity.class);
        // The receiving screen must read the order back under this same "KEY_ORDER" key.
        in.putExtra("KEY_ORDER", orderVo);
        context.startActivity(in);
        // Finishing after the start removes this screen from the back stack, so going back from
        // the result screen skips it.
        context.finish();
    }

    /**
     * 跳转到咨询失败页面
     */
    public void goToConsultFail(){
        Intent in = new Intent(context, ConsultFailActivity.class);
        in.putExtra("KEY_ORDER", orderVo);
        context.startActivity(in);
        context.finish();
    }
}
