/*
 * Holds one gallery image with its name, image data as a string, gallery title, expiry string,
 * class id, update counter and server id. The fields have capitalised names and no annotations,
 * and each getter and setter touches only its matching field.
 */
package org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects;

public class GalleryInfo {

    public String ImageName;
    /**
     * Image content is held as a single String; this class does no encoding or size check.
     */
    public String ImageData;
    public String GalleryTitle;
    public String GalleryExpiresOn;
    public Integer ClassID;
    public Integer UpdateNumber;
    public Integer ServerID;

    public String getGalleryExpiresOn() {
        return GalleryExpiresOn;
    }
    public String getGalleryTitle() {
        return GalleryTitle;
    }
    public Integer getServerID() {
        return ServerID;
    }
    public Integer getUpdateNumber() {
        return UpdateNumber;
    }
    public Integer getClassID() {
        return ClassID;
    }
    public String getImageData() {
        return ImageData;
    }
    public String getImageName() {
        return ImageName;
    }

    public void setGalleryExpiresOn(String GalleryExpiresOn) {
        this.GalleryExpiresOn = GalleryExpiresOn;
    }
    public void setGalleryTitle(String GalleryTitle) {
        this.GalleryTitle = GalleryTitle;
    }
    public void setServerID(Integer ServerID) {
        this.ServerID = ServerID;
    }
    public void setUpdateNumber(Integer UpdateNumber) {
        this.UpdateNumber = UpdateNumber;
    }
    /**
     * Takes a primitive int and autoboxes it, so this setter cannot store null, although the field
     * and its getter are Integer.
     */
    public void setClassID(int ClassID) {
        this.ClassID = ClassID;
    }
    public void setImageData(String ImageData) {
        this.ImageData = ImageData;
    }
    public void setImageName(String ImageName) {
        this.ImageName = ImageName;
    }

}
