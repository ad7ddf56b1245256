/*
 * Maps one teacher record from JSON through Gson, filling each public field from the key in its
 * @SerializedName annotation, with getter and setter pairs over the same fields. Only ID and
 * UpdateNumber are numeric; everything else is held as text, including the phone number and
 * ClassTeacherOf.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import com.google.gson.annotations.SerializedName;

public class TeacherInfo {
    @SerializedName("ClassTeacherOf")
    public String classTeacherOf;
    @SerializedName("EmailID")
    public String emailID;
    @SerializedName("ID")
    public Integer iD;
    /**
     * The number is kept as text, so leading zeros or a plus sign in the JSON value stay
     * unchanged.
     */
    @SerializedName("PhoneNumber")
    public String phoneNumber;
    @SerializedName("SchoolKey")
    public String schoolKey;
    @SerializedName("TeachersName")
    public String teachersName;
    @SerializedName("UpdateNumber")
    public Integer updateNumber;

    public String getClassTeacherOf() {
        return classTeacherOf;
    }

    public void setClassTeacherOf(String classTeacherOf) {
        this.classTeacherOf = classTeacherOf;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public Integer getID() {
        return iD;
    }

    public void setID(Integer iD) {
        this.iD = iD;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSchoolKey() {
        return schoolKey;
    }

    public void setSchoolKey(String schoolKey) {
        this.schoolKey = schoolKey;
    }

    public String getTeachersName() {
        return teachersName;
    }

    public void setTeachersName(String teachersName) {
        this.teachersName = teachersName;
    }

    public Integer getUpdateNumber() {
        return updateNumber;
    }

    public void setUpdateNumber(Integer updateNumber) {
        this.updateNumber = updateNumber;
    }

}
