/*
 * Gson fills each public field from the JSON key named in its @SerializedName annotation, not from
 * the field name. The getter and setter pairs read and write those same fields, so a value set
 * through either path is seen by the other. Every numeric field is an Integer rather than an int,
 * so a key missing from the JSON leaves that field null.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import com.google.gson.annotations.SerializedName;

public class MarksRemarksInfo {
    @SerializedName("ExamDate")
    public String examDate;
    @SerializedName("ExamDescription")
    public String examDescription;
    @SerializedName("ExamID")
    public Integer examID;
    /**
     * Gson matches the key "ID" case-sensitively, so a record that spells it "Id" or "id" leaves
     * this field null.
     */
    @SerializedName("ID")
    public Integer iD;
    @SerializedName("Remarks")
    public String remarks;
    @SerializedName("StudentID")
    public Integer studentID;
    @SerializedName("UpdateNumber")
    public Integer updateNumber;
    @SerializedName("UserID")
    public Integer userID;

    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public String getExamDescription() {
        return examDescription;
    }

    public void setExamDescription(String examDescription) {
        this.examDescription = examDescription;
    }

    public Integer getExamID() {
        return examID;
    }

    public void setExamID(Integer examID) {
        this.examID = examID;
    }

    /**
     * Returns the boxed value as stored. Assigning it to an int when the record had no "ID" key
     * throws a NullPointerException on unboxing.
     */
    public Integer getID() {
        return iD;
    }

    public void setID(Integer iD) {
        this.iD = iD;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Integer getStudentID() {
        return studentID;
    }

    public void setStudentID(Integer studentID) {
        this.studentID = studentID;
    }

    public Integer getUpdateNumber() {
        return updateNumber;
    }

    public void setUpdateNumber(Integer updateNumber) {
        this.updateNumber = updateNumber;
    }

    public Integer getUserID() {
        return userID;
    }

    public void setUserID(Integer userID) {
        this.userID = userID;
    }

}
