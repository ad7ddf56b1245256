/*
 * Describes a holiday entry: its date and description, a min and max date pair, the classes it
 * applies to, an all-classes flag, the user id and an update counter named updatid. When Gson maps
 * JSON to this class it uses the annotation keys, including the exact key "Updatid". Each accessor
 * reads or writes one field.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import com.google.gson.annotations.SerializedName;

public class HolidayInfo {
    @SerializedName("ID")
    public Integer iD;

    @SerializedName("DateOfHoliday")
    public String dateOfHoliday;

    @SerializedName("Description")
    public String description;

    /**
     * MinDate and MaxDate are plain strings next to dateOfHoliday; nothing here ties the three
     * together or validates their order.
     */
    @SerializedName("MinDate")
    public String minDate;

    @SerializedName("MaxDate")
    public String maxDate;

    /**
     * Several class ids arrive in one String; splitting or parsing it is left to callers.
     */
    @SerializedName("ClassIds")
    public String classIds;

    @SerializedName("UserId")
    public Integer userId;

    @SerializedName("AllClasses")
    public Boolean allClasses;

    @SerializedName("Updatid")
    public Integer updatid;

    public Boolean getAllClasses() {
        return allClasses;
    }
    public String getClassIds() {
        return classIds;
    }
    public String getDateOfHoliday() {
        return dateOfHoliday;
    }
    public String getDescription() {
        return description;
    }
    public Integer getID() {
        return iD;
    }
    public String getMaxDate() {
        return maxDate;
    }
    public String getMinDate() {
        return minDate;
    }
    public Integer getUpdatid() {
        return updatid;
    }
    public Integer getUserId() {
        return userId;
    }


    public void setAllClasses(Boolean allClasses) {
        this.allClasses = allClasses;
    }
    public void setClassIds(String classIds) {
        this.classIds = classIds;
    }
    public void setDateOfHoliday(String dateOfHoliday) {
        this.dateOfHoliday = dateOfHoliday;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setID(Integer recordId) {
        this.iD = recordId;
    }
    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }
    public void setMinDate(String minDate) {
        this.minDate = minDate;
    }
    public void setUpdatid(Integer updatid) {
        this.updatid = updatid;
    }
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

}
