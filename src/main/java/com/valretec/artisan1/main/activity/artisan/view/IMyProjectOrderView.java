/*
 * Shows one ArtisanProject, takes a list of them, and receives two int counts for its header.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import com.valretec.artisan1.main.been.ArtisanProject;

import java.util.ArrayList;

public interface IMyProjectOrderView {
    void showProject( ArtisanProject project);
    void setAdapterList( ArrayList<ArtisanProject> adapterList);
    void setTopData(int count,int projectNum);
}
