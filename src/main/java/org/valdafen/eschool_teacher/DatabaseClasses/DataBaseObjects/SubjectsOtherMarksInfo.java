/*
 * Holds one JSON record mapped by Gson through its @SerializedName keys, pairing a subject name
 * with a marks description, both stored as plain strings. The getters and setters read and write
 * the public fields directly.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import com.google.gson.annotations.SerializedName;

public class SubjectsOtherMarksInfo {
    @SerializedName("ID")
    public Integer iD;
    @SerializedName("MarksDescription")
    public String marksDescription;
    /**
     * The subject is held only as a name string; this class has no subject ID field.
     */
    @SerializedName("SubjectName")
    public String subjectName;
    @SerializedName("UpdateNumber")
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
