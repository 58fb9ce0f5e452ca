package com.valretec.artisan1.main.activity.artisan.view;

//提交接口
public interface Isubmit {
}
