/*
 * Holds a doctor's application details, reached through getData: real name, head picture,
 * department, title, hospital name, area of expertise and two kinds of certificate image. Several
 * values come in two similarly named fields, such as headerpic and headerpicImg or
 * qualification_image and qualificationImage, each with its own getter. The classes have only
 * getters, so nothing here changes the values once they are set.
 */
package com.obleto.zsy.entity;

/**
 * 医生认证申请资料 (auth.role.getmyapplyinfo, type 2)
 */
public class AuthDoctorModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Every field is a String, and any of them is null when it is absent from the data.
     */
    public static class DataBean {

        /**
         * Departments and titles each have an id field and a name field; a screen that shows them
         * uses the names and keeps the ids alongside.
         */
        private String realname;
        private String headerpic;
        private String headerpicImg;
        private String departid;
        private String departmentName;
        private String professid;
        private String professsName;
        private String hospital_name;
        private String expert_in_area;
        /**
         * qualification_image and qualificationImage, like profess_image and professImage, are
         * separate fields; code reading them must use whichever getter matches what it needs.
         */
        private String qualification_image;
        private String qualificationImage;
        private String profess_image;
        private String professImage;

        public String getRealname() {
            return realname;
        }

        public String getHeaderpic() {
            return headerpic;
        }

        public String getHeaderpicImg() {
            return headerpicImg;
        }

        public String getDepartid() {
            return departid;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getProfessid() {
            return professid;
        }

        public String getProfesssName() {
            return professsName;
        }

        public String getHospital_name() {
            return hospital_name;
        }

        public String getExpert_in_area() {
            return expert_in_area;
        }

        public String getQualification_image() {
            return qualification_image;
        }

        public String getQualificationImage() {
            return qualificationImage;
        }

        public String getProfess_image() {
            return profess_image;
        }

        public String getProfessImage() {
            return professImage;
        }
    }
}
