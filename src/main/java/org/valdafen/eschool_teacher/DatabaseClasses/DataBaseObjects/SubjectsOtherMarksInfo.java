package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import c.b.c.b0.b_2;

/**
 * Names its subject by SubjectName text rather than by a numeric ID as SubjectInfo does. Every
 * field is null until set.
 */
public class SubjectsOtherMarksInfo {
    @b_2("ID")
    public Integer iD;
    @b_2("MarksDescription")
    public String marksDescription;
    @b_2("SubjectName")
    public String subjectName;
    @b_2("UpdateNumber")
    public Integer updateNumber;

    public Integer getID() {
        return iD;
    }

    public void setID(Integer iD) {
        this.iD = iD;
    }

    public String getMarksDescription() {
        return marksDescription;
    }

    public void setMarksDescription(String marksDescription) {
        this.marksDescription = marksDescription;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public Integer getUpdateNumber() {
        return updateNumber;
    }

    public void setUpdateNumber(Integer updateNumber) {
        this.updateNumber = updateNumber;
    }

}
