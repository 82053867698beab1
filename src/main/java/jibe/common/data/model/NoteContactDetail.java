package jibe.common.data.model;

import jibe.common.data.datatype.ContactDetailType;
import jibe.common.util.Length;

/**
 * POJO class that has some details about a note.
 */
public class NoteContactDetail extends ContactDetail {

    private String content;

    /**
     * Fixes the detail type to NOTE for every instance.
     */
    public NoteContactDetail() {
        super();
        this.type = ContactDetailType.NOTE;
    }

    @Length(MAX_COLUMN_SIZE)
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean isSame(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        NoteContactDetail noteCD = (NoteContactDetail) obj;
        // this w/o Id and date fields
        return content != null ? content.equals(noteCD.content) : noteCD.content == null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("NoteContactDetail").append("{");
        sb.append("content='").append(content).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
