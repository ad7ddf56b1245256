/*
 * Describes one class-and-section pairing with a numeric id and an update counter, filled from the
 * JSON keys given in the annotations. Getters and setters map straight onto the public fields, and
 * setID stores its argument into iD.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import com.google.gson.annotations.SerializedName;

public class ClassesAndSectionsInfo {
    @SerializedName("ID")
    public Integer iD;
    @SerializedName("ClassName")
    public String className;
    @SerializedName("SectionName")
    public String sectionName;
    /**
     * Boxed, so it is null when the JSON omits the key; no comparison logic lives in this class.
     */
    @SerializedName("UpdateNumber")
    public Integer updateNumber;

    public String getClassName() {
        return className;
    }
    public String getSectionName() {
        return sectionName;
    }
    public Integer getID() {
        return iD;
    }
    public Integer getUpdateNumber() {
        return updateNumber;
    }

    public void setClassName(String className) {
        this.className = className;
    }
    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
    public void setID(Integer recordId) {
        this.iD = recordId;
    }
    public void setUpdateNumber(Integer updateNumber) {
        this.updateNumber = updateNumber;
    }
}
