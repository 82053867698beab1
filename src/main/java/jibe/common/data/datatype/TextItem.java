/*
 * Immutable piece of text tied to a comId and a cuserId, with value equality over all three
 * fields. The two-argument constructor passes "" as cuserId.
 */
package jibe.common.data.datatype;

import jibe.common.util.CommonJibeUtil;

public class TextItem {

  private String cuserId = "";
  private int comId;
  private String text;

  public TextItem(int comId, String text) {
    this(comId, "", text);
  }

  public TextItem(int comId, String cuserId, String text) {
    this.comId = comId;
    this.cuserId = CommonJibeUtil.denull(cuserId);
    this.text = text;
  }

  public int getComId() {
    return comId;
  }

  public String getCuserId() {
    return cuserId;
  }

  public String getText() {
    return text;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (this.getClass() != o.getClass())) {
      return false;
    }

    TextItem textItem = (TextItem) o;

    // Text is compared null-safely, because the constructor accepts null text.
    return (this.comId == textItem.comId)
        && (this.cuserId != null ? this.cuserId.equals(textItem.cuserId)
            : textItem.cuserId == null)
        && (this.text != null ? this.text.equals(textItem.text)
            : textItem.text == null);
  }

  @Override
  public int hashCode() {
    // Built from the same fields as equals in the 31-multiplier pattern, e.g. comId 2 with cuserId
    // "a" (hash 97) gives 31 * 2 + 97 = 159, which is then multiplied by 31 before the text hash
    // is added.
    int result = comId;
    result = (31 * result) + (this.cuserId != null ? this.cuserId.hashCode()
        : 0);
    result = (31 * result) + (this.text != null ? this.text.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TextItem [comId=" + comId + ", cuserId=" + cuserId + ", text="
        + text + "]";
  }
}
