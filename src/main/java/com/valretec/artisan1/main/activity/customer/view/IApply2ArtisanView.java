/*
 * Declares the screen contract for an application form. Paired getters and setters let a caller
 * read and prefill each field as a plain string. Three methods open pickers for period, category
 * and gender, and the progress-dialog pair marks work in progress.
 */
package com.valretec.artisan1.main.activity.customer.view;

public interface IApply2ArtisanView {
    public void setTitle(String title);
    public String getName();
    public void setName(String name);
    public String getGender();
    public void setGender(String gender);
    public String getIDNum();
    public void setIDNum(String IDNum);
    public String getPhone();
    public void setPhone(String phone);
    public String getCategory();
    public void setCategory(String category);
    public String getPeriod();
    public void setPeriod(String period);
    public String getWages();
    public void setWages(String wages);
    public String getDecription();
    public void setDecription(String decription);
    public String getXJAddress();
    public void setXJAddress(String XJAddress);
    public String getJG();
    public void setJG(String JG);
    public void showSelectPeriodDialog();
    public void showSelectCategoryDialog();
    public void showSelectGenderDialog();
    public void showProgressDialog();
    public void dismissProgressDialog();
}
