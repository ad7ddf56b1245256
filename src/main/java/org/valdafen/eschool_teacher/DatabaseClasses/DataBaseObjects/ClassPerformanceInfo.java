/*
 * Holds pass, distinction and fail counts for one exam subject, read from the JSON keys named in
 * the annotations. The counts are primitive ints, so a key that is absent from the JSON leaves its
 * count at 0 rather than null.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

import com.google.gson.annotations.SerializedName;

public class ClassPerformanceInfo {

    @SerializedName("Passes")
    public int passes;
    @SerializedName("Distinctions")
    public int distinctions;
    @SerializedName("Fails")
    public int fails;
    /**
     * Lowercase JSON key, unlike the capitalised keys on the count fields above.
     */
    @SerializedName("examsubject")
    public String examsubject;


    public int getDistinctions() {
        return distinctions;
    }
    public String getExamSubject() {
        return examsubject;
    }
    public int getFails() {
        return fails;
    }
    public int getPasses() {
        return passes;
    }


    public void setDistinctions(int distinctions) {
        this.distinctions = distinctions;
    }
    public void setExamSubject(String examsubject) {
        this.examsubject = examsubject;
    }
    public void setFails(int fails) {
        this.fails = fails;
    }
    public void setPasses(int passes) {
        this.passes = passes;
    }

}
