package jibe.common.data.model;

import java.util.Arrays;

import jibe.common.data.datatype.ContactDetailType;
import jibe.common.util.Length;

/**
 * POJO class that has some details about a photo: its URL, its bytes, or both. PHOTO has no
 * subtype.
 */
public class PhotoContactDetail extends ContactDetail {

    private String imgUrl;

    /**
     * Stored and returned as given, not copied.
     */
    private byte[] imgData;

    /**
     * Fixes the detail type to PHOTO for every instance.
     */
    public PhotoContactDetail() {
        super();
        this.type = ContactDetailType.PHOTO;
    }

    @Length(MAX_COLUMN_SIZE)
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public byte[] getImgData() {
        return imgData;
    }

    public void setImgData(byte[] imgData) {
        this.imgData = imgData;
    }

    @Override
    public boolean isSame(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        PhotoContactDetail photoCD = (PhotoContactDetail) obj;
        // this w/o Id and date fields; the image bytes are compared by content
        return (imgUrl != null ? imgUrl.equals(photoCD.imgUrl) : photoCD.imgUrl == null)
                && Arrays.equals(imgData, photoCD.imgData);
    }

    @Override
    public String toString() {
        // Prints the byte count, not the bytes.
        return "PhotoContactDetail [imgUrl=" + imgUrl + ", imgData=" + (imgData == null ? "null" : imgData.length + " bytes")
                + ", ccdId=" + ccdId + ", label=" + label + ", rawContactId=" + rawContactId + ", type=" + type + "]";
    }
}
