/*
 * Fills the screen shown after a cash payment from an OrderVo and opens any listed picture full
 * size. The presenter keeps the activity it was built with and calls that activity's setters
 * directly. setOrderData turns each missing value into an empty string or zero before handing it
 * over. The two picture methods build an image address by appending the file name to a
 * MessageService base URL, then open PicActivity with that address under "KEY_PATH".
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.content.Intent;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.OrderFinishPayActivity;
import com.valretec.artisan1.main.activity.customer.PicActivity;
import com.valretec.artisan1.main.been.Order;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.util.DateUtil;

/**
 * 现金支付完成后页面中的presenter
 */
public class OrderFinishPayPresenter {
    /**
     * The activity every method writes into or starts screens from; it is set once by the
     * constructor and never checked for null.
     */
    private OrderFinishPayActivity orderFinishPayActivity = null;

    public OrderFinishPayPresenter(OrderFinishPayActivity orderFinishPayActivity) {
        this.orderFinishPayActivity = orderFinishPayActivity;
    }

    /**
     * 设置标题栏
     */
    public void setTitle() {
        orderFinishPayActivity.setTitle(orderFinishPayActivity.getString(R.string.title_activity_order_finish_pay));
    }

    /**
     * 设置标题栏
     */
    public void setFailOrderTitle() {
        // Alternative to setTitle for an order that failed; whichever of the two runs last decides
        // the title.
        orderFinishPayActivity.setTitle(orderFinishPayActivity.getString(R.string.title_activity_order_fail));
    }

    /**
     * 返回按钮
     */
    public void goBack() {
        orderFinishPayActivity.finish();
    }

    /**
     * 初始化页面信息
     *
     * @param orderVo
     */
    public void setOrderData(OrderVo orderVo) {
        // Both the wrapper and its inner Order must be present. Otherwise the else branch blanks
        // every text field and sets the price to 0, and neither picture setter is called.
        if (orderVo != null && orderVo.getOrder() != null) {
            Order order = orderVo.getOrder();

            String customerName = null;
            String customerTel = null;
            String orderNo = null;
            String orderProject = null;
            String orderAddress = null;
            String orderTime = null;
            String orderFinishTime = null;
            double orderPrice = 0;

            // 客户姓名
            if (orderVo.getCustomerName() == null) {
                customerName = "";
            } else {
                customerName = orderVo.getCustomerName();
            }
            orderFinishPayActivity.setCustomerName(customerName);
            // 客户电话
            if (order.getCustomerContacts() == null || order.getCustomerContacts().getPhone() == null) {
                customerTel = "";
            } else {
                customerTel = order.getCustomerContacts().getPhone();
            }
            orderFinishPayActivity.setCustomerTel(customerTel);
            // 订单编号
            if (order.getOrderNo() == null) {
                orderNo = "";
            } else {
                orderNo = order.getOrderNo();
            }
            orderFinishPayActivity.setOrderNo(orderNo);
            // 订单类型
            if (order.getProject() == null) {
                orderProject = "";
            } else {
                orderProject = order.getProject();
            }
            orderFinishPayActivity.setOrderProject(orderProject);
            // 订单地址
            if (order.getCustomerContacts() == null) {
                orderAddress = "";
            } else {
                // Only the contacts object is checked here, so the address getter's own result is
                // passed on as is.
                orderAddress = order.getCustomerContacts().getAddress();
            }
            orderFinishPayActivity.setOrderAddress(orderAddress);
            // 订单下单时间
            if (order.getCreateDate() != null) {
                orderTime = DateUtil.utc2FormatDate(order.getCreateDate(), DateUtil.SDF_YYYYMMDDHHMMSS);
                orderFinishPayActivity.setOrderTime(orderTime);
            }
            // 订单结束时间
            if (order.getFinishDate() != null) {
                orderFinishTime = DateUtil.utc2FormatDate(order.getFinishDate(), DateUtil.SDF_YYYYMMDDHHMMSS);
                orderFinishPayActivity.setOrderFinishTime(orderFinishTime);
            }
            // 订单总价
            if (order.getPrice() != null) {
                orderPrice = order.getPrice().doubleValue();
            }
            orderFinishPayActivity.setOrderPrice(orderPrice);

            // 交易凭证图片
            orderFinishPayActivity.setTradePics(orderVo.getOrderTradeImage());

            // 施工后图片
            orderFinishPayActivity.setFinishPics(orderVo.getOrderFinishImages());
        } else {
            // 客户姓名
            orderFinishPayActivity.setCustomerName("");
            // 客户电话
            orderFinishPayActivity.setCustomerTel("");
            // 订单编号
            orderFinishPayActivity.setOrderNo("");
            // 订单类型
            orderFinishPayActivity.setOrderProject("");
            // 订单地址
            orderFinishPayActivity.setOrderAddress("");
            // 订单下单时间
            orderFinishPayActivity.setOrderTime("");
            // 订单结束时间
            orderFinishPayActivity.setOrderFinishTime("");
            // 订单总价
            orderFinishPayActivity.setOrderPrice(0);
        }
    }

    /**
     * 查看交易的大图
     *
     * @param fileName
     */
    public void showTradePic(String fileName) {
        Intent i = new Intent(orderFinishPayActivity, PicActivity.class);
        // The name is appended with no separator, so the base URL followed by "a.jpg" gives
        // exactly that base plus "a.jpg".
        i.putExtra("KEY_PATH", new StringBuffer().append(MessageService.URL_GET_TRADE_IMG).append(fileName).toString());
        orderFinishPayActivity.startActivity(i);
    }

    /**
     * 查看工匠施工后的大图
     *
     * @param fileName
     */
    public void showFinishPic(String fileName) {
        Intent i = new Intent(orderFinishPayActivity, PicActivity.class);
        // Same scheme as showTradePic, but built on the finish-image base URL.
        i.putExtra("KEY_PATH", new StringBuffer().append(MessageService.URL_GET_FINISH_IMG).append(fileName).toString());
        orderFinishPayActivity.startActivity(i);
    }
}
