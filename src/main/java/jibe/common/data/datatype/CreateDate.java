package jibe.common.data.datatype;

import java.util.Date;

/**
 * Interface for Create Date
 * 
 */
public interface CreateDate {

    /**
     * Obtain the date of creation
     */
    Date getCreateDate();

}
