package jibe.common.data.serializer.impl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import jibe.common.util.CommonStringUtil;

/**
 * Base class for serializers
 * providing some useful helper/utility methods for primitive readers and writers.
 */
public abstract class AbstractSerializer {

    //--------------------------------------------------------------------------------------------------------------------
    // Nullable Object Helper Methods
    //--------------------------------------------------------------------------------------------------------------------

    /**
     * Output a true flag followed by the target string, or a false flag if it's null or empty
     * @param target is the string to output
     * @param outStream the output stream to send the value to
     * @throws IOException if there is an error writing to the stream
     */
    public void setNullableString(final String target, final DataOutputStream outStream) throws IOException {
        // An empty string is written as absent, just like null, so it reads back as null rather
        // than as an empty string.
        if (CommonStringUtil.isEmpty(target)) {
            outStream.writeBoolean(false);
        } else {
            outStream.writeBoolean(true);
            // writeUTF uses modified UTF-8 behind a 2-byte length, so a string encoding to more
            // than 65535 bytes throws UTFDataFormatException.
            outStream.writeUTF(target);
        }
    }

    /**
     * Read the stored value from the input stream and returning null
     * or the string respectively
     * @param inStream the input stream to read the value from
     * @return null or a string with the value stored
     * @throws IOException if there is an error reading the stream
     */
    public String getNullableString(final DataInputStream inStream) throws IOException {
        // The flag byte must be read before the text, in the same order setNullableString writes
        // them.
        if (inStream.readBoolean()) {
            return inStream.readUTF();
        }
        return null;
    }

    /**
     * Output a true flag followed by the target date, or a false flag if it's null
     * @param target is the date to output
     * @param outStream the output stream to send the value to
     * @throws IOException if there is an error writing to the stream
     */
    public void setNullableDate(final Date target, final DataOutputStream outStream) throws IOException {
        if (target == null) {
            outStream.writeBoolean(false);
        } else {
            outStream.writeBoolean(true);
            // Stored as epoch milliseconds, so a Date round-trips exactly to the millisecond.
            outStream.writeLong(target.getTime());
        }
    }

    /**
     * Read the stored value from the input stream and returning null
     * or the date respectively
     * @param inStream the input stream to read the value from
     * @return null or a date with the value stored
     * @throws IOException if there is an error reading the stream
     */
    public Date getNullableDate(final DataInputStream inStream) throws IOException {
        if (inStream.readBoolean()) {
            return new Date(inStream.readLong());
        }
        return null;
    }

    /**
     * Output the target id as a value or 0 if it's null
     * @param target is the id to output
     * @param outStream the output stream to send the value to
     * @throws IOException if there is an error writing to the stream
     */
    public void setNullableId(final Long target, final DataOutputStream outStream) throws IOException {
        // Always 8 bytes with no flag: 0 stands for null, so a real id of 0 reads back as null.
        outStream.writeLong((target == null ? 0 : target));
    }

    /**
     * Read the stored value from the input stream and returning null
     * if it is 0, or the id otherwise
     * @param inStream the input stream to read the value from
     * @return null or a Long with the value stored
     * @throws IOException if there is an error reading  the stream
     */
    public Long getNullableId(final DataInputStream inStream) throws IOException {
        long nullableId =  inStream.readLong();

        // Any nonzero value, negatives included, comes back as an id.
        if (nullableId == 0) {
            return null;
        } else {
            return nullableId;
        }
    }

}
