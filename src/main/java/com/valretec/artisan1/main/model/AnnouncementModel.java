/*
 * queryAnnouncements returns null rather than a list, so callers must check for null before
 * iterating.
 */
package com.valretec.artisan1.main.model;

import com.valretec.artisan1.main.been.Notification;
import com.valretec.artisan1.main.model.impl.IAnnouncementModel;

import java.util.List;

public class AnnouncementModel implements IAnnouncementModel {

    @Override
    public List<Notification> queryAnnouncements() {
        return null;
    }
}
