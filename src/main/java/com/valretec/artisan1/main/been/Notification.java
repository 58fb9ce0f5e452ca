package com.valretec.artisan1.main.been;

/**
 * 一条公告。
 */
public class Notification {
}
