package com.brasavik.rcs.rtp.format;

public class VideoFormat extends MediaFormat {

    private int clockRate = 90000;

	private String[] formatParameters;
		
    /**
     * Constructor for the VideoFormat class.
     */
    private VideoFormat(String encoding, int payloadType) {
    	// Always passes 96, whatever payloadType is, so every video format uses dynamic type 96.
    	super(encoding, 96);
        // Starts as an empty array rather than null.
        this.formatParameters = new String[0];
    }

    public VideoFormat(String encoding){
    	this(encoding, 96);
    }

    public final int getClockRate() {
		return clockRate;
	}
    
    /**
     * Return the format parameters for this video codec.
     *
     * @return Format parameters
     */
    @Override
    public final String[] getFormatParameters() {
        // Returns the internal array itself, so changes made by callers affect this format.
        return formatParameters;
    }

    public final void setFormatParameters(String[] formatParameters) {
        this.formatParameters = formatParameters;
    }
}
