/*
 * Describes one homework entry by class, section and subject names rather than numeric ids, plus a
 * date string, a description, an id and an update counter. When Gson maps JSON to this class it
 * uses the annotation keys. Each accessor reads or writes a single field.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import com.google.gson.annotations.SerializedName;

public class HomeWorkInfo {
    @SerializedName("ID")
    public Integer iD;
    /**
     * Class and section come as names, the same pair of strings that ClassesAndSectionsInfo
     * carries, not as a numeric class id.
     */
    @SerializedName("ClassName")
    public String className;
    @SerializedName("SectionName")
    public String sectionName;
    @SerializedName("SubjectName")
    public String subjectName;
    /**
     * The homework date stays the raw JSON string, with no parsing or format check.
     */
    @SerializedName("HomeWorkDate")
    public String homeWorkDate;
    @SerializedName("HomeWorkDescription")
    public String homeWorkDescription;
    @SerializedName("UpdateNumber")
    public Integer updateNumber;

    public String getClassName() {
        return className;
    }
    public String getHomeWorkDate() {
        return homeWorkDate;
    }
    public String getHomeWorkDescription() {
        return homeWorkDescription;
    }
    public Integer getID() {
        return iD;
    }
    public String getSectionName() {
        return sectionName;
    }
    public String getSubjectName() {
        return subjectName;
    }
    public Integer getUpdateNumber() {
        return updateNumber;
    }


    public void setClassName(String className) {
        this.className = className;
    }
    public void setHomeWorkDate(String homeWorkDate) {
        this.homeWorkDate = homeWorkDate;
    }
    public void setHomeWorkDescription(String homeWorkDescription) {
        this.homeWorkDescription = homeWorkDescription;
    }
    public void setID(Integer recordId) {
        this.iD = recordId;
    }
    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
    public void setUpdateNumber(Integer updateNumber) {
        this.updateNumber = updateNumber;
    }

}
