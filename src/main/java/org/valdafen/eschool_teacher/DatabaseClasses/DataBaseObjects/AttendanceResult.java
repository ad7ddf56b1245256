/*
 * Carries one row of a per-date, per-class attendance summary with two counts, presenta and
 * absenta, keyed in JSON by the lowercase names in the annotations. Each getter and setter touches
 * only its matching field.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import com.google.gson.annotations.SerializedName;

public class AttendanceResult {
    @SerializedName("dateofattendance")
    public String dateofattendance;
    @SerializedName("classid")
    public Integer classid;
    /**
     * Integer, not int, so a missing key gives null instead of zero.
     */
    @SerializedName("presenta")
    public Integer presenta;
    @SerializedName("absenta")
    public Integer absenta;

    public Integer getAbsenta() {
        return absenta;
    }
    public Integer getClassid() {
        return classid;
    }
    public String getDateofattendance() {
        return dateofattendance;
    }
    public Integer getPresenta() {
        return presenta;
    }


    public void setAbsenta(Integer absenta) {
        this.absenta = absenta;
    }
    public void setClassid(Integer classid) {
        this.classid = classid;
    }
    public void setDateofattendance(String dateofattendance) {
        this.dateofattendance = dateofattendance;
    }
    public void setPresenta(Integer presenta) {
        this.presenta = presenta;
    }

}
