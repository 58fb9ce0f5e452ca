/*
 * Backs the cash-payment screen. It sets the title, fills the amounts shown before and after
 * commit, and moves to the customer-rating or main function screen. showViewAfterCommit swaps the
 * view's two sections, then writes the total and the received amount, which is the total
 * multiplied by 0.9.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ArtisanFunActivity;
import com.valretec.artisan1.main.activity.artisan.CommentCustomerActivity;
import com.valretec.artisan1.main.activity.artisan.view.IPayByCashView;
import com.valretec.artisan1.main.been.OrderVo;

/**
 * 现金支付页面中的presenter
 */
public class PayByCashPresenter {

    private IPayByCashView iPayByCashView = null;
    private Activity context = null;

    public PayByCashPresenter(IPayByCashView iPayByCashView, Activity context) {
        this.iPayByCashView = iPayByCashView;
        this.context = context;
    }

    public void setTitle() {
        iPayByCashView.setTitle(context.getString(R.string.title_activity_pay_by_cash));
    }

    /**
     * 设置支付前价格
     *
     * @param totalCash
     */
    public void initPayCashBeforeCommit(double totalCash) {
        iPayByCashView.setCashBeforeCommit(totalCash);
    }

    /**
     * 初始化现金支付的结束总金额
     *
     * @param orderTotalPrice
     */
    public void initPayCashAfterCommit(double orderTotalPrice) {
        iPayByCashView.setCashAfterCommit(orderTotalPrice);
    }

    /**
     * 设置实际收到的支付金额
     *
     * @param cash
     */
    public void setMoneyGot(double cash) {
        // For example, 200.0 gives 180.0; this is double arithmetic, so some amounts may show tiny
        // rounding error.
        double actualMoney = cash * 0.9;
        iPayByCashView.setCashGot(actualMoney);
    }

    /**
     * 切换到支付结束后
     *
     * @param cashOfTotal
     */
    public void showViewAfterCommit(double cashOfTotal) {
        // 隐藏支付前，显示支付后
        iPayByCashView.hideViewBeforeCommit();
        // The sections are switched before the amounts are written into the after-commit view.
        iPayByCashView.showViewAfterCommit();
        // 设置总支付
        initPayCashAfterCommit(cashOfTotal);
        // 设置实际到账
        setMoneyGot(cashOfTotal);
    }

    public void goBack() {
        context.finish();
    }

    /**
     * 去评价用户界面
     * @param orderVo
     */
    public void goToCommentCustomer(OrderVo orderVo){
        Intent intent = new Intent(context,CommentCustomerActivity.class);
        // The order goes to the rating screen under the same "KEY_ORDER" key, and this screen
        // stays open.
        intent.putExtra("KEY_ORDER",orderVo);
        context.startActivity(intent);
    }

    /**
     * 返回功能主界面
     */
    public void goToArtisanFun() {
        Intent intent = new Intent(context, ArtisanFunActivity.class);
        context.startActivity(intent);
        // This screen closes after the main screen starts, so going back does not return to it.
        context.finish();
    }
}
