/*
 * Static helpers for moving stream data: copying one stream into another, reading a whole stream
 * or a fixed number of bytes into an array, loading a whole file, and closing streams while
 * ignoring close errors.
 */
package jibe.common.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtil {

    public static int transfer(OutputStream output, InputStream input) throws IOException {
        if ((output == null) || (input == null)) {
            throw new NullPointerException();
        }
        int totalRead = 0;
        byte[] buffer = new byte[8 * 1024];
        int read = 0;
        // The first pass writes zero bytes because read starts at 0; after that each write sends
        // the chunk from the previous loop test, and the loop ends when read returns -1. For a
        // 10,000-byte input that fills the buffer, the chunks are 8192 and 1808, and the total
        // returned is 10000.
        do {
            output.write(buffer, 0, read);
            totalRead += read;
        } while ((read = input.read(buffer, 0, buffer.length)) != -1);
        return totalRead;
    }

    public static void safeClose(InputStream input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                // Swallow.
            }
        }
    }

    public static void safeClose(DataOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // Swallow
            }
       }
    }
    /**
     * Reads one byte at a time until end of stream and leaves the stream open.
     */
    public static byte[] read(InputStream input) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
	
		int value;
		while ((value = input.read()) != -1) {
			bos.write(value);
		}
		return bos.toByteArray();
    }
    
    public static byte[] read(int len, InputStream input) throws IOException {

		byte[] buffer = null;
		// Returns null when len is zero or less; otherwise it loops, because one read may return
		// fewer bytes than were asked for.
		if (len > 0) {
			buffer = new byte[len];
			int count = 0, index = 0;
			do {
				count = input.read(buffer, index, buffer.length - index);
				index += count;
			} while (index < len && count != -1);
		}
		return buffer;
	}
    
    /**
     * Uses the same loop as the InputStream version, but reads through the wrapper, so these bytes
     * are added to its running count.
     */
    public static byte[] read(int len, DataInputStreamWrapper inputWrapper) throws IOException {

		byte[] buffer = null;
		buffer = new byte[len];
		int count = 0, index = 0;
		do {
			count = inputWrapper.read(buffer, index, buffer.length - index);
			index += count;
		} while (index < len && count != -1);

		return buffer;
	}
    
    private StreamUtil() {
        // Unused, private to prevent direct instantiation.
    }
    
    /**
	 * Returns the contents of the file in a byte array.
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static byte[] getBytesFromFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		try {
	
	    // Get the size of the file
	    long length = file.length();
	
	    // Array indexes are ints, so a file longer than Integer.MAX_VALUE bytes cannot be held in
	    // one array.
	    if (length > Integer.MAX_VALUE) {
	        throw new IOException("File is too large to read into memory "+file.getName());
	    }
	
	    // Create the byte array to hold the data
	    byte[] bytes = new byte[(int)length];
	
	    // Read in the bytes
	    int offset = 0;
	    int numRead = 0;
	    while (offset < bytes.length
	           && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
	        offset += numRead;
	    }
	
	    // Ensure all the bytes have been read in
	    if (offset < bytes.length) {
	        // Reached when the stream ends before the length the file reported has been filled.
	        throw new IOException("Could not completely read file "+file.getName());
	    }
	
	    // Close the input stream and return bytes
	    is.close();
	    return bytes;
		} finally {
			// Runs whether or not reading threw; closing the FileInputStream a second time has no
			// effect.
			safeClose(is);
		}
	}
}
