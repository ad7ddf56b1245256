/*
 * Maps one notice JSON object through Gson, with each field taking the value under the key given
 * in its @SerializedName annotation. The fields are public and are also reached through getter and
 * setter pairs over the same storage. NoticeDate, ShowFrom and ShowUpTo are kept as raw strings,
 * and nothing here parses or compares them.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import com.google.gson.annotations.SerializedName;

public class NoticeInfo {
    @SerializedName("Classid")
    public String classid;
    /**
     * This is a Boolean wrapper, so a record without "CurrentVisibility" leaves it null. A caller
     * writing if (getCurrentVisibility()) would then get a NullPointerException on unboxing.
     */
    @SerializedName("CurrentVisibility")
    public Boolean currentVisibility;
    @SerializedName("ID")
    public Integer iD;
    @SerializedName("Notice")
    public String notice;
    @SerializedName("NoticeDate")
    public String noticeDate;
    @SerializedName("NoticeHeader")
    public String noticeHeader;
    @SerializedName("NoticeSubTitle")
    public String noticeSubTitle;
    @SerializedName("ShowFrom")
    public String showFrom;
    @SerializedName("ShowUpTo")
    public String showUpTo;
    /**
     * All roll numbers arrive as one string, and this class never splits it, so breaking it into
     * separate rolls is left to the caller.
     */
    @SerializedName("StudentRolls")
    public String studentRolls;
    /**
     * The key "thumbNailImage" starts in lower case, unlike the other keys here. The annotation
     * must keep that exact spelling for Gson to fill the field.
     */
    @SerializedName("thumbNailImage")
    public String thumbNailImage;
    @SerializedName("UpdateNumber")
    public Integer updateNumber;
    /**
     * This is typed as a String, so a numeric JSON value is kept as text, for example 42 becomes
     * "42". The UserID in MarksRemarksInfo is an Integer, so comparing the two needs a conversion
     * first.
     */
    @SerializedName("UserID")
    public String userID;

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public Boolean getCurrentVisibility() {
        return currentVisibility;
    }

    public void setCurrentVisibility(Boolean currentVisibility) {
        this.currentVisibility = currentVisibility;
    }

    public Integer getID() {
        return iD;
    }

    public void setID(Integer iD) {
        this.iD = iD;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNoticeDate() {
        return noticeDate;
    }

    public void setNoticeDate(String noticeDate) {
        this.noticeDate = noticeDate;
    }

    public String getNoticeHeader() {
        return noticeHeader;
    }

    public void setNoticeHeader(String noticeHeader) {
        this.noticeHeader = noticeHeader;
    }

    public String getNoticeSubTitle() {
        return noticeSubTitle;
    }

    public void setNoticeSubTitle(String noticeSubTitle) {
        this.noticeSubTitle = noticeSubTitle;
    }

    public String getShowFrom() {
        return showFrom;
    }

    public void setShowFrom(String showFrom) {
        this.showFrom = showFrom;
    }

    public String getShowUpTo() {
        return showUpTo;
    }

    public void setShowUpTo(String showUpTo) {
        this.showUpTo = showUpTo;
    }

    public String getStudentRolls() {
        return studentRolls;
    }

    public void setStudentRolls(String studentRolls) {
        this.studentRolls = studentRolls;
    }

    public String getThumbNailImage() {
        return thumbNailImage;
    }

    public void setThumbNailImage(String thumbNailImage) {
        this.thumbNailImage = thumbNailImage;
    }

    public Integer getUpdateNumber() {
        return updateNumber;
    }

    public void setUpdateNumber(Integer updateNumber) {
        this.updateNumber = updateNumber;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

}
