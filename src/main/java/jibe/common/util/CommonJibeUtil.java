package jibe.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import jibe.common.data.model.Message;
import jibe.common.notifications.RpgNotification;

/**
 * 
 * Common utility operations shared by the Java components.
 *
 */
public class CommonJibeUtil {

	// invitation related
	public static final String EMAIL_SUBJECT = "em_s";
	public static final String EMAIL_TO = "em_to";
	
	
	
	//***********************
	//*
	//*  Methods
	//*
	//***********************
	
    
    /**
     * Returns if the server url is on a private address block
     * 
     * @param serverUrl
     * @return
     */
    public static boolean isNattedAddress(String serverUrl) {
    	boolean result = false;
    	if (serverUrl != null) {
             if ("localhost".equals(serverUrl)) result = true;                            //lookup name
             else if (serverUrl.startsWith("127.0.0.1")) result = true;                   //lookup name
             else if (serverUrl.startsWith("10.")) result = true;                         //10.0.0.0 - 10.255.255.255
             else if (serverUrl.startsWith("192.168")) result = true;                     //192.168.0.0 - 192.168.255.255
             else if (serverUrl.startsWith("172.")) {                                     //172.16.0.0 - 172.31.255.255 
            	 String secondOctet = serverUrl.substring(4, 6);
            	 try {
            		 int octet = Integer.parseInt(secondOctet);
            		 if (octet >= 16 && octet <= 31) {
            			 result = true;
            		 }
            	 } catch(Exception e) {
            		 //do nothing
            	 }
             }
    	}
    	
    	return result;
    }
    
    
    /**
     * Generates a unique guid for a new user
     * 
     * @return
     */
    public static String generateJibeUserDisplayName() {
        // Random (version 4) UUID in its 36-character hyphenated form, e.g.
        // "xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx".
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }
    
    
    /**
     * checks if displayname is a generated one (a UUID)
     * 
     * @param value 
     * @return true if string is a generated display name
     */
    public static boolean isGeneratedJibeUserDisplayName (String value) {
    	boolean isGenerated = false;
    	try {
    		// Any string UUID.fromString accepts counts as generated, not only values produced by
    		// generateJibeUserDisplayName.
    		UUID.fromString(value);
    		isGenerated = true;
    	} catch (IllegalArgumentException e) {}
    	return isGenerated;
    }
    
    
    
    /**
     * Normalize MSISDN.  Starts with a + and strips out all non-numerals
     * 
     * @param msisdn
     * @return
     */
    public static String normalizeMsisdn(String msisdn) {
    	// "(555) 123-4567" becomes "+5551234567". An input with no digits becomes just "+".
    	return (msisdn == null) ? null : "+" + stripNonNumeric(msisdn);
    }
    
    
    /**
     * Normalize MSISDN.  Starts with a + and strips out all non-numerals
     * Also takes in country code and prepend the number
     * 
     * @param countryCode  can be null
     * @param msisdn  assumed to already have the country code if countryCode is null or empty
     * @return
     */
    public static String normalizeMsisdn(String countryCode, String msisdn) {
    	// countryCode is used only when it is non-empty and msisdn has no leading "+". For example
    	// "1" and "555-1234" give "+15551234", while "+44 20" ignores the country code and gives
    	// "+4420".
    	return (msisdn == null) ? null : 
    		(CommonStringUtil.isEmpty(countryCode) || msisdn.startsWith("+") ) ? 
    				normalizeMsisdn(msisdn) : 
	    			"+" + stripNonNumeric(countryCode) + stripNonNumeric(msisdn);
    }
    	   
    /**
     * Strip non-numeric characters
     * 
     * @param value
     * @return
     */
    public static String stripNonNumeric(String value) {
    	// Removes every character outside 0-9, including a leading "+".
    	return (value == null) ? null : value.replaceAll("[^0-9]+", "");
    }
    
    
    public static String parseForServerUrl(String uriString) throws MalformedURLException {
	if(uriString == null) {
		throw new MalformedURLException("string passed in was null");
	}
    	
        //  Extract from http
        
        int index;
        String serverUrl;
        
        if (uriString.contains("http://")) {
            index = uriString.indexOf("http://");
                serverUrl = uriString.substring(index);
        } else if (uriString.contains("https://")) {
            index = uriString.indexOf("https://");
                serverUrl = uriString.substring(index);
        } else {
            throw new MalformedURLException("string passed in did not contain http or https");
        }
                    
        URL url = new URL(serverUrl);
        String protocol = url.getProtocol();
        String host = url.getHost();
        int port = (url.getPort() == -1) ? url.getDefaultPort() : url.getPort();
        return protocol + "://" + host + ":" + port;
    }	

    
    /**
     * Converts a string with locale format (language + "_" + country + "_" + variant)
     * to Locale object.
     * <p/>
     * If string provided is empty or null then default locale for system is returned.
     * @param localeStr string with locale format (language + "_" + country + "_" + variant)
     * @return Locale
     */
    public static Locale getLocaleFromString(String localeStr) {
		Locale locale;
        if(CommonStringUtil.isEmpty(localeStr)) {
	       locale = Locale.getDefault();
        } else {
        	// Trimming happens after the empty check, so a whitespace-only string reaches the
        	// parsing below with an empty language.
        	localeStr = localeStr.trim();
    	    String language;
    	    String country = "";
    	    String variant = "";
    	    
    	    // "default" in any case also maps to the system default locale.
    	    if (localeStr.toLowerCase().equals("default")) {
    	    	locale = Locale.getDefault();
    	    } else {
    	    	int index;
	    	    // "en_US_POSIX" gives language "en", country "US" and variant "POSIX". "en" alone
	    	    // leaves country and variant empty. Everything after the second underscore is kept
	    	    // in the variant.
	    	    if((index = localeStr.indexOf('_')) == -1) {
	    	    	language = localeStr;
	    	    } else {
	    	    	language = localeStr.substring(0, index);
	    	    	
	    	    	int index2;
	    	    	if((index2 = localeStr.indexOf('_', index + 1)) == -1) {
	    	            	country = localeStr.substring(index + 1);
	    	        } else {
	    	        	country = localeStr.substring(index + 1, index2);
	    	        	variant = localeStr.substring(index2 + 1);
	    	        }
	    	    }
	
	    	    locale = new Locale(language , country, variant);
    	    }
        }
        
        return locale;
    }
    
    
    /**
     * returns true when all rpg message codes are success, false otherwise
     * @param messages
     * @return true when all rpg message codes are success, false otherwise
     */
    public static boolean isSuccess(List<Message> messages) {
    	// A null list is not a success, but an empty list is, because no element fails the check.
    	if (messages != null) {
    		for (Iterator<Message> it = messages.iterator(); it.hasNext();) {
    			Message msg = it.next();
    			if (msg.getCode() != RpgNotification.SUCCESS.getCode())
    				return false;
    		}
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * 
     * @param message
     * @return true when the rpg message code is success, false otherwise
     */
    public static boolean isSuccess(Message message) {
        // A null message is treated as not successful.
        return (message != null && message.getCode() == RpgNotification.SUCCESS.getCode());
    }
    
    
    /**
     * Turn a null into a blank string. Anything else will be left untouched
     */
    public static String denull(String string){
    	return ((string == null) ? "" : string);
    }
    
    /**
     * Turn a sip address string to long
     * @param sipAddress
     * @return long representing the phone number - -1 if there is a problem
     */
    public static long convertSipAddressToLong(String sipAddress) {
    	// Returns -1 when the conversion yields null or the remaining text does not parse as a
    	// long.
    	String val = convertSipAddressToMsisdn(sipAddress);
    	
    	//remove any leading "+" sign if present
    	if (val != null && val.startsWith("+")) {
    		val = val.substring(1);
    	}
    	
    	try {
    		return (val != null) ? Long.parseLong(val) : -1;
    	} catch (NumberFormatException e) {
    		return -1;
    	}
    }
    
    /**
     * Turn a sip address string to MSISDN
     * @param sipAddress
     * @return
     */
    public static String convertSipAddressToMsisdn(String sipAddress) {
    	String val;
    	try {
    		// Strips a "sip:" or "tel:" prefix and anything from "@" on, so "sip:+15551234@host"
    		// gives "+15551234". A null address throws here and is returned as null.
    		int chopStart = (sipAddress.startsWith("sip:")) ? 4 : 0;
    		      chopStart = (sipAddress.startsWith("tel:")) ? 4 : chopStart;
    		
    		int chopEnd = sipAddress.indexOf("@");
    		chopEnd = (chopEnd == -1) ? sipAddress.length() : chopEnd;
    		
    		val = sipAddress.substring(chopStart, chopEnd);
    	} catch (Exception e) {
    		//do nothing.. any error here is because of improper sip address
    		val = null;
    	}
    	
    	return val;
    }

    
    /**
     * Two nulls are equal; one null and one non-null are not.
     */
    public static boolean nullHandlingEquals(Object o1, Object o2) {
    	boolean result = false;
    	if (o1 != null && o2 != null) {
    		result = o1.equals(o2);
    	} else if (o2 == null && o1 == null) {
    		result = true;
    	}
    	return result;
    }
    
    
    /**
     * unzips gzipped bytes.  Assumes that the byte array is compressed.
     * 
     * @param compressed
     * @return
     * @throws IOException
     */
    public static byte[] gunzipBytes( byte[] compressed ) throws IOException {
    	// Stays null for null input, for an invalid gzip header, and when available() reports 0.
    	byte[] uncompressedData = null;
    	
    	if( compressed != null && ! "".equals(compressed)) {
        	ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
    	    GZIPInputStream zipStream = null;
    	    try {
    	    	// The GZIP header is read in this constructor, so a non-gzip array fails here and
    	    	// the method returns null.
    	    	zipStream = new GZIPInputStream( new ByteArrayInputStream(compressed) );
    	    } catch (IOException e) {
    	        e.printStackTrace();
    	        return uncompressedData;
    	    }
    	    
    	    if ( zipStream.available() != 0 ) { 
    	        try {
    	           int value=0; 
    	           // Reads one byte at a time until end of stream. A read error is only printed,
    	           // and whatever was inflated before it is still returned.
    	           while ((value=zipStream.read()) != -1){
    	              byteOutputStream.write(value);
    	           }
     	        } catch (EOFException eofe) {
    	        	eofe.printStackTrace();
    	          } catch (IOException e){
    	        	  e.printStackTrace();
    	          } finally {
    	        	  zipStream.close();
    	        	  byteOutputStream.close();
    	        	  // Taken in finally, so partial output is kept. ByteArrayOutputStream still
    	        	  // returns its contents after close.
    	        	  uncompressedData = byteOutputStream.toByteArray();
    	          }
    	    }
    	}
        return uncompressedData;
    }
    
    
    /**
     * gzips a string into byte array
     * 
     * @param uncompressedString
     * @return  a byte array compressed
     * @throws IOException
     */
    public static byte[] gzip(String uncompressedString) throws IOException {
    	// Encodes with the platform default charset, so the compressed bytes depend on the JVM's
    	// default encoding.
    	return (uncompressedString == null) ? null : gzip(uncompressedString.getBytes());
    }
    
    
    /**
     * gzips a byte array
     * 
     * @param uncompressedBytes
     * @return
     * @throws IOException
     */
    public static byte[] gzip(byte[] uncompressedBytes) throws IOException {
    	ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream zipStream = new GZIPOutputStream(byteOutputStream);
        zipStream.write(uncompressedBytes, 0, uncompressedBytes.length);
        
        // finish() writes the remaining deflate data and the gzip trailer. Without it the array
        // below would be truncated and could not be inflated.
        zipStream.finish();
        zipStream.flush();
        zipStream.close();
        
        byteOutputStream.close();
        return byteOutputStream.toByteArray();
    }
    
    
    
    /**
     * returns true or false based on the string being boolean values
     * return values accepted to be considered true
     * true, yes, 1
     * 
     * @param value
     * @return
     */
    public static boolean isTrue(String value) {
    	boolean isTrue = false;
    	if (value != null) {
    		// Case-insensitive and ignores surrounding whitespace, so " YES " is true. Anything
    		// else, including "on", is false.
    		value = value.toLowerCase().trim();
    		isTrue = ("true".equals(value) || "yes".equals(value) || "1".equals(value));
    	}
    	return (isTrue);
    }
}
