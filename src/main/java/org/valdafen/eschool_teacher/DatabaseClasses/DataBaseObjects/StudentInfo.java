package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import c.b.c.b0.b_2;

/**
 * Holds one student row. Fields are public and setters store values unchecked.
 */
public class StudentInfo {
    @b_2("AdmissionID")
    public String admissionID;
    @b_2("CurrentClassID")
    public Integer currentClassID;
    @b_2("DateOfCreation")
    public String dateOfCreation;
    /**
     * This key spells "of" in lowercase, unlike "DateOfCreation". Both dates are kept as raw
     * strings.
     */
    @b_2("DateofLastUpdate")
    public String dateofLastUpdate;
    @b_2("EmailID")
    public String emailID;
    @b_2("GuardianName")
    public String guardianName;
    @b_2("ID")
    public Integer iD;
    /**
     * IsPromoted and NotPromoted are independent Booleans. Nothing here keeps them opposite, so
     * both may be true, false or null at the same time.
     */
    @b_2("IsPromoted")
    public Boolean isPromoted;
    @b_2("MobileNumber")
    public String mobileNumber;
    @b_2("NotPromoted")
    public Boolean notPromoted;
    @b_2("StudentName")
    public String studentName;
    @b_2("StudentRollNumber")
    public Integer studentRollNumber;
    /**
     * UpdateID and UpdateNumber are separate fields with separate keys. Setting one does not
     * change the other.
     */
    @b_2("UpdateID")
    public Integer updateID;
    @b_2("UpdateNumber")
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
