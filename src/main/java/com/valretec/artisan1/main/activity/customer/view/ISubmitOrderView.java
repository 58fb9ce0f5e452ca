/*
 * Order-submission contract. The caller fills in project, contact and address, then reads back the
 * description, pictures keyed by Integer and a voice-recording flag. Three record methods show the
 * prepare, recording and finished states.
 */
package com.valretec.artisan1.main.activity.customer.view;

import java.util.Map;

public interface ISubmitOrderView {
    public void setTitle(String title);
    public String getProjectName();
    public void setProjectName(String project);
    public void setContactId(Integer contactId);
    public void setContactName(String contactName);
    public void setAddress(String address);
    public void setContactPhone(String phone);
    public String getOrderDescribe();
    public Map<Integer, String> getPicMap();
    public boolean isRecordVoice();
    public void showProgressDialog();
    public void dismissProgressDialog();
    public void showSelectPicDialog();
    public void showRecording();
    public void showRecordFinish();
    public void showRecordPrepare();

}
