/*
 * Holds an expert's application details, reached through getData: real name, head picture, title,
 * hospital, area of expertise and certificate images. It differs from the doctor form by carrying
 * a hospital id and having no department fields. Images come in pairs of similarly named fields,
 * each with its own getter. Only getters are defined, so values are never changed here.
 */
package com.obleto.zsy.entity;

/**
 * 专家认证申请资料 (auth.role.getmyapplyinfo, type 6)
 */
public class AuthProfModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Every field is a String, and any of them may be null when it is absent.
     */
    public static class DataBean {

        private String realname;
        private String headerpic;
        private String headerpicImg;
        /**
         * professsName and professid pair a title's display name with its id; hospitalid and
         * hospital_name pair the hospital the same way.
         */
        private String professsName;
        private String professid;
        private String hospitalid;
        private String hospital_name;
        private String expert_in_area;
        /**
         * qualification_image and qualificationImage, like profess_image and professImage, are
         * distinct fields read through separate getters.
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

        public String getProfesssName() {
            return professsName;
        }

        public String getProfessid() {
            return professid;
        }

        public String getHospitalid() {
            return hospitalid;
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
