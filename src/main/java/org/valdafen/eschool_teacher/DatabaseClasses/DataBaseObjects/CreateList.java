/*
 * Holds one image list entry: an integer id plus name, title, subtitle and location strings. It
 * has no JSON annotations, and each accessor reads or writes just one field.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

public class CreateList {
    public Integer image_id;
    public String image_name;
    public String image_title;
    public String image_sub_title;
    public String image_location;

    public Integer getImage_ID() {
        return image_id;
    }
    public String getImage_location() {
        return image_location;
    }
    public String getImage_name() {
        return image_name;
    }
    public String getImage_title() {
        return image_title;
    }
    /**
     * Accessor names mix cases here and in setImage_Location, so callers must use these exact
     * spellings.
     */
    public String getimage_sub_title() {
        return image_sub_title;
    }

    public void setImage_ID(Integer image_id) {
        this.image_id = image_id;
    }
    public void setImage_Location(String image_location) {
        this.image_location = image_location;
    }
    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }
    public void setImage_title(String image_title) {
        this.image_title = image_title;
    }
    public void setimage_sub_title(String image_sub_title) {
        this.image_sub_title = image_sub_title;
    }
}
