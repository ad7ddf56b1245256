package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import c.b.c.b0.b_2;

/**
 * Holds one teacher row. Setters store values as given, and the fields are public.
 */
public class TeacherInfo {
    /**
     * ClassTeacherOf is a String, while StudentInfo keeps CurrentClassID as an Integer, so
     * comparing the two needs a conversion.
     */
    @b_2("ClassTeacherOf")
    public String classTeacherOf;
    @b_2("EmailID")
    public String emailID;
    @b_2("ID")
    public Integer iD;
    @b_2("PhoneNumber")
    public String phoneNumber;
    /**
     * SchoolKey is held as a plain String field with a public getter and setter.
     */
    @b_2("SchoolKey")
    public String schoolKey;
    @b_2("TeachersName")
    public String teachersName;
    @b_2("UpdateNumber")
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
