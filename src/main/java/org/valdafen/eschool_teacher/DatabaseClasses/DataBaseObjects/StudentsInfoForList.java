/*
 * Holds one student's name, roll number and numeric ID for list rows, converting the ID text once
 * in the constructor.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

/**
 * One student as the class lists show it. The third value is the student's ID.
 */
public class StudentsInfoForList {

    public String studentName;
    public String studentRollNo;
    public Integer studentId;

    public StudentsInfoForList(String studentName, String studentRollNo, String studentId) {
        this.studentName = studentName;
        this.studentRollNo = studentRollNo;
        // ID text that is null or not numeric throws NumberFormatException here, so the object is
        // never built with a bad ID.
        this.studentId = Integer.valueOf(studentId);
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentRollNo() {
        return studentRollNo;
    }

    /**
     * The student's ID.
     */
    public Integer getStudentId() {
        return studentId;
    }
}
