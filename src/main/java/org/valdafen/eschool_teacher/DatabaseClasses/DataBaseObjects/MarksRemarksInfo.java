package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import c.b.c.b0.b_2;

/**
 * Plain holder for one marks-remarks row. Setters store whatever they are given without checks,
 * and the fields are public, so they can also be written directly.
 */
public class MarksRemarksInfo {
    @b_2("ExamDate")
    public String examDate;
    @b_2("ExamDescription")
    public String examDescription;
    @b_2("ExamID")
    public Integer examID;
    @b_2("ID")
    public Integer iD;
    @b_2("Remarks")
    public String remarks;
    @b_2("StudentID")
    public Integer studentID;
    /**
     * This is a boxed Integer, so it stays null until set. Unboxing it into an int while it is
     * null throws NullPointerException.
     */
    @b_2("UpdateNumber")
    public Integer updateNumber;
    @b_2("UserID")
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
