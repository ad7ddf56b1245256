/*
 * A plain holder for one selectable list entry: an integer id, name, title and subtitle strings,
 * three spare string slots and a selection flag. It has no JSON annotations, so whoever builds it
 * uses the setters or writes the public fields directly. The getters and setters map one-to-one
 * onto the fields.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

public class ClassListInfo {

    //Primary Key
    public Integer field_id;
    //Simple Values
    public String field_name;
    public String field_title;
    public String field_sub_title;

    //Misc
    public String field_extended_3;
    public String field_extended_4;
    public String field_extended_5;

    //SelectedFlage
    public boolean field_selected;

    public Integer get_field_ID(){ return this.field_id; }

    public String get_field_extended_3(){ return this.field_extended_3; }
    public String get_field_extended_4(){ return this.field_extended_4; }
    public String get_field_extended_5(){ return this.field_extended_5; }
    public String get_field_name(){ return this.field_name; }
    /**
     * Returns a primitive boolean, so an entry whose flag was never set reports false, while the
     * boxed and String fields start as null.
     */
    public boolean get_field_selected(){ return this.field_selected; }
    public String get_field_sub_title(){ return this.field_sub_title; }
    public String get_field_title(){ return this.field_title; }


    /**
     * Writes the same field_id that the primary-key comment marks; nothing here checks for null or
     * duplicate ids.
     */
    public void set_field_ID(Integer value){ this.field_id = value; }

    public void set_field_extended_3(String value){ this.field_extended_3 = value; }
    public void set_field_extended_4(String value){ this.field_extended_4 = value; }
    public void set_field_extended_5(String value){ this.field_extended_5 = value; }
    public void set_field_name(String value){ this.field_name = value; }
    public void set_field_selected(boolean value){ this.field_selected = value; }
    public void set_field_sub_title(String value){ this.field_sub_title = value; }
    public void set_field_title(String value){ this.field_title = value; }

}
