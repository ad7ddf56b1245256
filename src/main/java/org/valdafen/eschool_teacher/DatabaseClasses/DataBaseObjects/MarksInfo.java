/*
 * Holds one mark entry for a student in an exam: the class, exam id and subject, date and
 * description, an attendance flag, numeric marks or a text description, the user and an update
 * counter. When Gson maps JSON to this class it uses the annotation keys. Besides the empty
 * constructor, two shorthand constructors build a subject row: one with numeric marks parsed from
 * a string, and one with a text description instead.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import com.google.gson.annotations.SerializedName;

public class MarksInfo {
    @SerializedName("ID")
    public Integer iD;
    @SerializedName("ClassID")
    public Integer classID;
    @SerializedName("IsSubject")
    public Boolean isSubject;

    @SerializedName("ExamDate")
    public String examDate;

    /**
     * The exam id is a String here, while the other ids in this class are Integers.
     */
    @SerializedName("ExamID")
    public String examID;

    @SerializedName("ExamSubject")
    public String examSubject;

    @SerializedName("ExamDescription")
    public String examDescription;

    @SerializedName("StudentID")
    public Integer studentID;

    @SerializedName("IsPresent")
    public Boolean isPresent;

    @SerializedName("Marks")
    public Integer marks;

    @SerializedName("MarksDescription")
    public String marksDescription;

    @SerializedName("UserID")
    public Integer userID;

    @SerializedName("UpdateNumber")
    public Integer updateNumber;


    /**
     * Keeps a no-argument way to create an empty instance next to the other constructors, so both
     * code and Gson can build an instance with every field null.
     */
    public MarksInfo() {}

    /**
     * Parses marks with Integer.valueOf, so "75" becomes 75, while a non-numeric, empty or null
     * string throws NumberFormatException. Every field other than examSubject and marks stays
     * null.
     */
    public MarksInfo(String subject,String marks) {
        setExamSubject(subject);
        setMarks(Integer.valueOf(marks));
    }
    /**
     * Sets only the subject and the marks description, so marks stays null for rows built this
     * way.
     */
    public MarksInfo(String subject,String marksDescription, int isSubject) {
        setExamSubject(subject);
        setMarksDescription(marksDescription);
    }
    public Integer getClassID() {
        return classID;
    }
    public String getExamDate() {
        return examDate;
    }
    public String getExamDescription() {
        return examDescription;
    }
    public String getExamID() {
        return examID;
    }
    public String getExamSubject() {
        return examSubject;
    }
    public Integer getID() {
        return iD;
    }
    public Boolean getIsPresent() {
        return isPresent;
    }
    public Boolean getIsSubject() {
        return isSubject;
    }
    public Integer getMarks() {
        return marks;
    }
    public String getMarksDescription() {
        return marksDescription;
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
    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }
    public void setExamDescription(String examDescription) {
        this.examDescription = examDescription;
    }
    public void setExamID(String examID) {
        this.examID = examID;
    }
    public void setExamSubject(String examSubject) {
        this.examSubject = examSubject;
    }
    public void setID(Integer recordId) {
        this.iD = recordId;
    }
    public void setIsPresent(Boolean isPresent) {
        this.isPresent = isPresent;
    }
    public void setIsSubject(Boolean isSubject) {
        this.isSubject = isSubject;
    }
    public void setMarks(Integer marks) {
        this.marks = marks;
    }
    public void setMarksDescription(String marksDescription) {
        this.marksDescription = marksDescription;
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
