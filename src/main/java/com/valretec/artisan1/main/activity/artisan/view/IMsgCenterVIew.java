package com.valretec.artisan1.main.activity.artisan.view;

/**
 * 消息中心
 */
public interface IMsgCenterVIew {
}
