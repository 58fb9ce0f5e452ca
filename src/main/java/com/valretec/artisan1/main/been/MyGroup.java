/*
 * Team summary read through getters. It holds the join date as text, the member count and rank as
 * ints, and a list of FtlListBean entries, each describing one leader with text fields only.
 */
package com.valretec.artisan1.main.been;

import java.util.List;

/**
 * 我的团队：加入日期、成员数、排名，以及推荐人（队长）列表。
 */
public class MyGroup {
    /**
     * Kept as text, unlike the long times in the message and review classes.
     */
    private String joinTeamDate;
    private int customerMember;
    private int customerRank;
    private List<FtlListBean> ftlList;

    public String getJoinTeamDate() {
        return joinTeamDate;
    }

    public int getCustomerMember() {
        return customerMember;
    }

    public int getCustomerRank() {
        return customerRank;
    }

    public List<FtlListBean> getFtlList() {
        return ftlList;
    }

    /**
     * Static, so entries can be made without a MyGroup instance.
     */
    public static class FtlListBean {
        private String leaderCustomerId;
        private String leaderName;
        private String leaderPhone;
        /**
         * A count kept as text, unlike customerMember.
         */
        private String leaderMember;
        private String leaderImgSmall;
        private String leaderJoinTeamDate;

        public String getLeaderCustomerId() {
            return leaderCustomerId;
        }

        public String getLeaderName() {
            return leaderName;
        }

        public String getLeaderPhone() {
            return leaderPhone;
        }

        public String getLeaderMember() {
            return leaderMember;
        }

        public String getLeaderImgSmall() {
            return leaderImgSmall;
        }

        public String getLeaderJoinTeamDate() {
            return leaderJoinTeamDate;
        }
    }

}
