/*
 * Callbacks EvaluatePresenter drives: progress, review submitted, review details loaded.
 */
package com.valretec.artisan1.main.activity.shop;

public interface IEvaluateView {
    void showProgressDialog(String s);
    void dismissProgressDialog();
    void  comit();
    void comitpic(EvaluateVo evaluateVo);
}
