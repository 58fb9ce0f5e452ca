/*
 * Groups three ArrayList fields of ReturnTeam, one for each team state given in their comments,
 * each stored and returned by reference.
 */
package com.valretec.artisan1.main.been;

import java.util.ArrayList;

public class ListVo {
    /**
     * These fields have package access, so classes in this package can read or replace the lists
     * without the accessors; each list is null until set.
     */
    ArrayList<ReturnTeam> listBidVo;//中标的
    ArrayList<ReturnTeam> listApplyVo;//申请中的
    ArrayList<ReturnTeam> listRejectVo;//未通过的

    public ArrayList<ReturnTeam> getListBidVo() {
        return listBidVo;
    }

    public void setListBidVo(ArrayList<ReturnTeam> listBidVo) {
        this.listBidVo = listBidVo;
    }

    public ArrayList<ReturnTeam> getListApplyVo() {
        return listApplyVo;
    }

    public void setListApplyVo(ArrayList<ReturnTeam> listApplyVo) {
        this.listApplyVo = listApplyVo;
    }

    public ArrayList<ReturnTeam> getListRejectVo() {
        return listRejectVo;
    }

    public void setListRejectVo(ArrayList<ReturnTeam> listRejectVo) {
        this.listRejectVo = listRejectVo;
    }
}
