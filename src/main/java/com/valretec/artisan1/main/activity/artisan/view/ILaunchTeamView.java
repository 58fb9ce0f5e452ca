/*
 * Contract for a team list that can set or add ArtisanProject lists, add one FightTeamVo, or set a
 * single ArtisanProject; unlike IJoinProjectView, it passes no size.
 */
package com.valretec.artisan1.main.activity.artisan.view;

import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.been.FightTeamVo;

import java.util.ArrayList;

/**
 * 匠人列表
 */

public interface ILaunchTeamView {

    void setAdapterList(ArrayList<ArtisanProject> artisanProjectArrayList);
    void addAdapterList(ArrayList<ArtisanProject> artisanProjectArrayList);
    void setTest(String test);
    void addArtisan(FightTeamVo fightTeamVo);
    void setArtisanData(ArtisanProject artisanProject);
}
