/*
 * Describes one exam: a description, start and end date strings, the class it belongs to, disabled
 * and all-classes flags, the recording user and an update counter. When Gson maps JSON to this
 * class it uses the annotation keys. Every getter and setter reads or writes exactly one field.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import com.google.gson.annotations.SerializedName;

public class ExamInfo {
    @SerializedName("ID")
    public Integer iD;
    @SerializedName("ClassID")
    public Integer classID;
    @SerializedName("ExamDescription")
    public String examDescription;
    /**
     * Start and end dates stay raw strings; nothing here parses them or checks that the start
     * comes before the end.
     */
    @SerializedName("StartDate")
    public String startDate;
    @SerializedName("EndDate")
    public String endDate;
    @SerializedName("IsDisabled")
    public Boolean isDisabled;
    @SerializedName("UserID")
    public Integer userID;
    @SerializedName("UpdateNumber")
    public Integer updateNumber;
    /**
     * Boxed Boolean like isDisabled, so either flag can be null when its key is missing; this
     * class does not reconcile allClasses with classID.
     */
    @SerializedName("AllClasses")
    public Boolean allClasses;

    public Boolean getAllClasses() {
        return allClasses;
    }
    public Integer getClassID() {
        return classID;
    }
    public String getEndDate() {
        return endDate;
    }
    public String getExamDescription() {
        return examDescription;
    }
    public Integer getID() {
        return iD;
    }
    public Boolean getIsDisabled() {
        return isDisabled;
    }
    public String getStartDate() {
        return startDate;
    }
    public Integer getUpdateNumber() {
        return updateNumber;
    }
    public Integer getUserID() {
        return userID;
    }



    public void setAllClasses(Boolean allClasses) {
        this.allClasses = allClasses;
    }
    public void setClassID(Integer classID) {
        this.classID = classID;
    }
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
    public void setExamDescription(String examDescription) {
        this.examDescription = examDescription;
    }
    public void setID(Integer recordId) {
        this.iD = recordId;
    }
    public void setIsDisabled(Boolean isDisabled) {
        this.isDisabled = isDisabled;
    }
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
    public void setUpdateNumber(Integer updateNumber) {
        this.updateNumber = updateNumber;
    }
    public void setUserID(Integer userID) {
        this.userID = userID;
    }

}
