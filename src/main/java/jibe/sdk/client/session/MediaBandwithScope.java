/*
 * Names the two bandwidth scopes, each tied to a short code, and maps a code back to its scope.
 */
package jibe.sdk.client.session;

public enum MediaBandwithScope {
	/**
	 * Bandwith only for the media.
	 */
	APPLICATION_SPECIFIC("AS"),
	/**
	 * Bandwith for the whole session.
	 */
	CONFERENCE_TOTAL("CT");
	
	private final String shortName;
    
    private MediaBandwithScope(String shortName){
    	this.shortName = shortName;
    }
    
    public final String getShortName(){
    	return shortName;
    }
    
    /**
     * An unmatched code, including null, falls back to APPLICATION_SPECIFIC instead of failing.
     */
    public static MediaBandwithScope fromShortName(String shortName){
    	for(int i = 0 ; i < values().length ; i++)
    		if(values()[i].shortName.equals(shortName))
    			return values()[i];
    	return APPLICATION_SPECIFIC;
    }
}
