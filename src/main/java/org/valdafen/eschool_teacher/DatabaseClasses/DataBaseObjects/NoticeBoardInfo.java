package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

/**
 * Every field is a String, even flags such as IsVisible and counters such as
 * UpdateNumber.
 */
public class NoticeBoardInfo {
    public String id;
    public String thumbnail;
    public String NoticeTitle;
    public String IsVisible;
    public String NoticeExpiresOn;
    public String NoticeCreatedOn;
    public String Userid;
    public String NoticeDescription;
    public String Standard;
    public String Section;
    public String RollNumbers;
    public String UpdateNumber;
    public String NoticeStartsOn;
    public String NoticeSubTitle;
    public String ForAll;
}
