/*
 * Holds one attendance record: whether a student in a class was present on a given date, plus a
 * roll number, the user who recorded it and an update counter. When Gson maps JSON to this class
 * it uses the @SerializedName keys, so incoming keys such as "IsPresent" must match those strings
 * exactly. The getters and setters only read and write the same public fields.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import com.google.gson.annotations.SerializedName;

public class AttendanceInfo {
    @SerializedName("ID")
    public Integer iD;
    @SerializedName("ClassID")
    public Integer classID;
    @SerializedName("StudentID")
    public Integer studentID;
    /**
     * Kept as the raw string from the JSON; no date parsing or format check happens here.
     */
    @SerializedName("DateOfAttendance")
    public String dateOfAttendance;
    /**
     * Boxed Boolean, so a record whose JSON lacks this key leaves it null rather than false, and
     * callers must handle three states.
     */
    @SerializedName("IsPresent")
    public Boolean isPresent;
    @SerializedName("RollNumber")
    public Integer rollNumber;
    @SerializedName("UserID")
    public Integer userID;
    @SerializedName("UpdateNumber")
    public Integer updateNumber;


    public Integer getClassID() {
        return classID;
    }
    public String getDateOfAttendance() {
        return dateOfAttendance;
    }
    public Integer getID() {
        return iD;
    }
    public Boolean getIsPresent() {
        return isPresent;
    }
    public Integer getRollNumber() {
        return rollNumber;
    }
    public Integer getStudentID() {
        return studentID;
    }
    public Integer getUpdateNumber() {
        return updateNumber;
    }
    public Integer getUserID() {
        return userID;
    }

    public void setClassID(Integer classID) {
        this.classID = classID;
    }
    public void setDateOfAttendance(String dateOfAttendance) {
        this.dateOfAttendance = dateOfAttendance;
    }
    public void setID(Integer recordId) {
        this.iD = recordId;
    }
    public void setIsPresent(Boolean isPresent) {
        this.isPresent = isPresent;
    }
    public void setRollNumber(Integer rollNumber) {
        this.rollNumber = rollNumber;
    }
    public void setStudentID(Integer studentID) {
        this.studentID = studentID;
    }
    public void setUpdateNumber(Integer updateNumber) {
        this.updateNumber = updateNumber;
    }
    public void setUserID(Integer userID) {
        this.userID = userID;
    }
}
