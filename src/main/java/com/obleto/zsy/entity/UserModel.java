/*
 * Mirrors a user response in which data holds the profile, the current application record, the
 * roles that can be applied for, and four page URLs. Userinfo and Applyinfo are static classes
 * beside DataBean, not inside it, and the role list reuses UserTypeModel.DataBean.ListBean. Only
 * logisticsDec has a setter, so it is the one profile field that can change after loading.
 */
package com.obleto.zsy.entity;

import java.util.List;

/**
 * user.index.main 的返回 (保存为 userinfo)
 */
public class UserModel {

    /**
     * Null when the response has no data; getData().getUserinfo() then throws
     * NullPointerException.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private Userinfo userinfo;
        private Applyinfo applyinfo;
        /**
         * Reuses the role entry type, so enable, name and typeid can also be changed through its
         * setters.
         */
        private List<UserTypeModel.DataBean.ListBean> applyrolelist;
        private String centerUrl;
        private String healthUrl;
        private String contactusUrl;
        private String tipsUrl;

        public Userinfo getUserinfo() {
            return userinfo;
        }

        public Applyinfo getApplyinfo() {
            return applyinfo;
        }

        public List<UserTypeModel.DataBean.ListBean> getApplyrolelist() {
            return applyrolelist;
        }

        public String getCenterUrl() {
            return centerUrl;
        }

        public String getHealthUrl() {
            return healthUrl;
        }

        public String getContactusUrl() {
            return contactusUrl;
        }

        public String getTipsUrl() {
            return tipsUrl;
        }
    }

    /**
     * Profile fields as text: nickname, role name and code, avatar, auth flag, username and full
     * mobile.
     */
    public static class Userinfo {
        private String nickname;
        private String rolename;
        private String headerpic;
        private String role;
        private String isnameauth;
        private String username;
        private String completemobile;
        private String logisticsDec;

        public String getNickname() {
            return nickname;
        }

        public String getRolename() {
            return rolename;
        }

        public String getHeaderpic() {
            return headerpic;
        }

        public String getRole() {
            return role;
        }

        public String getIsnameauth() {
            return isnameauth;
        }

        public String getUsername() {
            return username;
        }

        public String getCompletemobile() {
            return completemobile;
        }

        public String getLogisticsDec() {
            return logisticsDec;
        }

        public void setLogisticsDec(String logisticsDec) {
            this.logisticsDec = logisticsDec;
        }
    }

    /**
     * Current application record holding status, type, application id and reason, all as read-only
     * text.
     */
    public static class Applyinfo {
        private String status;
        private String type;
        private String applyid;
        private String reason;

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getApplyid() {
            return applyid;
        }

        public String getReason() {
            return reason;
        }
    }
}
