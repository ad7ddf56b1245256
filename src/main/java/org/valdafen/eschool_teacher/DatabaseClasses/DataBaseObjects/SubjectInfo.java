/*
 * Holds one subject record that Gson fills from JSON, with each field taking the value under its
 * @SerializedName key. The public fields and the getter and setter pairs share the same storage.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import com.google.gson.annotations.SerializedName;

public class SubjectInfo {
    @SerializedName("ID")
    public Integer iD;
    /**
     * This is a Boolean wrapper, so a record without "IsSubject" leaves it null, and
     * getIsSubject() then returns null rather than false.
     */
    @SerializedName("IsSubject")
    public Boolean isSubject;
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

    public Boolean getIsSubject() {
        return isSubject;
    }

    public void setIsSubject(Boolean isSubject) {
        this.isSubject = isSubject;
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
