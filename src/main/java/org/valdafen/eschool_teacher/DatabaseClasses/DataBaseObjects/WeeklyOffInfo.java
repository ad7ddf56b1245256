/*
 * Holds one weekly-off record read from JSON by Gson, which fills each public field from the key
 * in its @SerializedName annotation. The getters and setters only read and write those fields.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import com.google.gson.annotations.SerializedName;

public class WeeklyOffInfo {
    /**
     * This Boolean wrapper is null when the key "AllClasses" is absent. Nothing here ties it to
     * ClassIds, so a record can have both set at once.
     */
    @SerializedName("AllClasses")
    public Boolean allClasses;
    @SerializedName("ClassIds")
    public String classIds;
    @SerializedName("DayOfHoliday")
    public String dayOfHoliday;
    @SerializedName("Description")
    public String description;
    @SerializedName("ID")
    public Integer iD;
    /**
     * The key is spelled "Updatid", and Gson matches it exactly. Changing the annotation value to
     * any other spelling would leave this field null on every read.
     */
    @SerializedName("Updatid")
    public Integer updatid;
    @SerializedName("UserId")
    public Integer userId;

    public Boolean getAllClasses() {
        return allClasses;
    }

    public void setAllClasses(Boolean allClasses) {
        this.allClasses = allClasses;
    }

    public String getClassIds() {
        return classIds;
    }

    public void setClassIds(String classIds) {
        this.classIds = classIds;
    }

    public String getDayOfHoliday() {
        return dayOfHoliday;
    }

    public void setDayOfHoliday(String dayOfHoliday) {
        this.dayOfHoliday = dayOfHoliday;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getID() {
        return iD;
    }

    public void setID(Integer iD) {
        this.iD = iD;
    }

    public Integer getUpdatid() {
        return updatid;
    }

    public void setUpdatid(Integer updatid) {
        this.updatid = updatid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

}
