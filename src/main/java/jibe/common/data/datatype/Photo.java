/*
 * Mutable holder for an image shared with communities: a caption, raw bytes or a URL, a file name,
 * an optional Location, and the comId and cuserId of its owner. The getters and setters pass
 * references straight through. As a result, the byte array and the BitSet are shared with the
 * caller rather than copied.
 */
package jibe.common.data.datatype;

import java.util.BitSet;

public class Photo {

  private String caption;
  private byte[] imageBytes;
  private String imageUrlString;
  private String fileName;
  private Location location;

  private int comId;
  private String cuserId = "";

  /**
   * Starts empty rather than null, so callers can set bits straight away; getCommunityBitSet
   * returns this live object, so bits set through it change the Photo itself.
   */
  private BitSet communityBitSet = new BitSet();

  public Photo() {
  }

  /**
   * Leaves URL, file name and location null, comId at 0 and cuserId at "".
   */
  public Photo(String caption, byte[] imageBytes) {
    this.caption = caption;
    this.imageBytes = imageBytes;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getCaption() {
    return caption;
  }

  public void setCaption(String caption) {
    this.caption = caption;
  }

  public byte[] getImageBytes() {
    return imageBytes;
  }

  public void setImageBytes(byte[] imageBytes) {
    this.imageBytes = imageBytes;
  }

  public String getImageUrlString() {
    return imageUrlString;
  }

  public void setImageUrlString(String imageUrlString) {
    this.imageUrlString = imageUrlString;
  }

  public Location getLocation() {
    return location;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  public int getComId() {
    return comId;
  }

  public void setComId(int comId) {
    this.comId = comId;
  }

  public String getCuserId() {
    return cuserId;
  }

  public void setCuserId(String cuserId) {
    this.cuserId = cuserId;
  }

  public BitSet getCommunityBitSet() {
    return communityBitSet;
  }

  public void setCommunityBitSet(BitSet communityBitSet) {
    this.communityBitSet = communityBitSet;
  }
}
