/*
 * Namespace for ListBean, a mutable role entry with an enable flag, a name and a typeid. Neither
 * outer class has fields, and UserModel reuses ListBean for its role list.
 */
package com.obleto.zsy.entity;

public class UserTypeModel {

    public static class DataBean {

        public static class ListBean {
            /**
             * Text flag, not boolean; setEnable stores any string without checking it.
             */
            private String enable;
            private String name;
            /**
             * Type id as text, paired with name.
             */
            private String typeid;

            public String getEnable() {
                return enable;
            }

            public void setEnable(String enable) {
                this.enable = enable;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTypeid() {
                return typeid;
            }

            public void setTypeid(String typeid) {
                this.typeid = typeid;
            }
        }
    }
}
