/*
 * Declares a single query that returns all notifications as a list.
 */
package com.valretec.artisan1.main.model.impl;

import com.valretec.artisan1.main.been.Notification;

import java.util.List;

public interface IAnnouncementModel {
    List<Notification> queryAnnouncements();
}
