/*
 * Holds one student record deserialized by Gson, with each field filled from the JSON key named in
 * its @SerializedName annotation. Callers can use the public fields directly or the getter and
 * setter pairs, which read and write those same fields. Every numeric and flag field uses a
 * wrapper type, so a key missing from the JSON leaves that field null rather than 0 or false.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import com.google.gson.annotations.SerializedName;

public class StudentInfo {
    @SerializedName("AdmissionID")
    public String admissionID;
    @SerializedName("CurrentClassID")
    public Integer currentClassID;
    @SerializedName("DateOfCreation")
    public String dateOfCreation;
    /**
     * The key "DateofLastUpdate" has a lower-case o, unlike "DateOfCreation". Gson matches keys
     * case-sensitively, so the annotation must keep this spelling.
     */
    @SerializedName("DateofLastUpdate")
    public String dateofLastUpdate;
    @SerializedName("EmailID")
    public String emailID;
    @SerializedName("GuardianName")
    public String guardianName;
    @SerializedName("ID")
    public Integer iD;
    /**
     * IsPromoted and NotPromoted are two separate flags. Nothing in this class keeps them
     * opposite, so a record may have both true, both false, or either one null.
     */
    @SerializedName("IsPromoted")
    public Boolean isPromoted;
    @SerializedName("MobileNumber")
    public String mobileNumber;
    @SerializedName("NotPromoted")
    public Boolean notPromoted;
    @SerializedName("StudentName")
    public String studentName;
    /**
     * This is an Integer, so JSON such as {"StudentRollNumber": "12A"} makes Gson fail with a
     * JsonSyntaxException instead of storing the text.
     */
    @SerializedName("StudentRollNumber")
    public Integer studentRollNumber;
    /**
     * UpdateID and UpdateNumber come from two distinct keys and are stored independently, so
     * setting one leaves the other unchanged.
     */
    @SerializedName("UpdateID")
    public Integer updateID;
    @SerializedName("UpdateNumber")
    public Integer updateNumber;

    public String getAdmissionID() {
        return admissionID;
    }

    public void setAdmissionID(String admissionID) {
        this.admissionID = admissionID;
    }

    public Integer getCurrentClassID() {
        return currentClassID;
    }

    public void setCurrentClassID(Integer currentClassID) {
        this.currentClassID = currentClassID;
    }

    public String getDateOfCreation() {
        return dateOfCreation;
    }

    public void setDateOfCreation(String dateOfCreation) {
        this.dateOfCreation = dateOfCreation;
    }

    public String getDateofLastUpdate() {
        return dateofLastUpdate;
    }

    public void setDateofLastUpdate(String dateofLastUpdate) {
        this.dateofLastUpdate = dateofLastUpdate;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getGuardianName() {
        return guardianName;
    }

    public void setGuardianName(String guardianName) {
        this.guardianName = guardianName;
    }

    public Integer getID() {
        return iD;
    }

    public void setID(Integer iD) {
        this.iD = iD;
    }

    public Boolean getIsPromoted() {
        return isPromoted;
    }

    public void setIsPromoted(Boolean isPromoted) {
        this.isPromoted = isPromoted;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public Boolean getNotPromoted() {
        return notPromoted;
    }

    public void setNotPromoted(Boolean notPromoted) {
        this.notPromoted = notPromoted;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public Integer getStudentRollNumber() {
        return studentRollNumber;
    }

    public void setStudentRollNumber(Integer studentRollNumber) {
        this.studentRollNumber = studentRollNumber;
    }

    public Integer getUpdateID() {
        return updateID;
    }

    public void setUpdateID(Integer updateID) {
        this.updateID = updateID;
    }

    public Integer getUpdateNumber() {
        return updateNumber;
    }

    public void setUpdateNumber(Integer updateNumber) {
        this.updateNumber = updateNumber;
    }

}
