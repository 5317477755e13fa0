/*
 * Decodes a positional character string into on/off options plus a version and revision number.
 * Each boolean reads one fixed index and counts any character other than '0' as true. The no-arg
 * constructor turns everything off.
 */
package com.ixrerex.dlna;

class DlnaFlags {

	boolean senderPaced;
	
	boolean timeSeekSupported;
	boolean byteSeekSupported;
	
	boolean playContainer;
	int version;
	int revision;
	
	boolean streamingMode;
	boolean interactiveMode;
	boolean backgroundMode;
	boolean connectionStalling;
	boolean dlnaVersion15;
	
	boolean lsoSupported;
	boolean cleartextUnknown;
	boolean sharedRange;
	boolean livePlayback;

	DlnaFlags() {
		
		senderPaced = false;
		timeSeekSupported = false;
		byteSeekSupported = false;
	    
		playContainer = false;
		version = 0;
		revision = 0;
		
		streamingMode = false;
		interactiveMode = false;
		backgroundMode = false;
		connectionStalling = false;
		dlnaVersion15 = false;
		
		lsoSupported = false;
		cleartextUnknown = false;
		sharedRange = false;
		livePlayback = false;
	}
	
	/**
	 * flagString must be non-null and at least 17 characters long, since index 16 is read; a
	 * shorter string throws StringIndexOutOfBoundsException. Indexes 14 and 15 are never read.
	 * Example: a string starting "110010" sets senderPaced and timeSeekSupported true,
	 * byteSeekSupported and playContainer false, version 1 and revision 0.
	 */
	public DlnaFlags (String flagString) {

                senderPaced = (flagString.charAt(0) == '0') ? false : true;
                
		timeSeekSupported = (flagString.charAt(1) == '0') ? false : true;
                byteSeekSupported = (flagString.charAt(2) == '0') ? false : true;
                
		playContainer = (flagString.charAt(3) == '0') ? false : true;
		// Characters 4 and 5 must be decimal digits or Integer.parseInt throws
		// NumberFormatException, so each value lies between 0 and 9.
		version = Integer.parseInt(String.valueOf(flagString.charAt(4)));
		revision = Integer.parseInt(String.valueOf(flagString.charAt(5)));
		
		streamingMode = (flagString.charAt(6) == '0') ? false : true;
		interactiveMode = (flagString.charAt(7) == '0') ? false : true;
                backgroundMode = (flagString.charAt(8) == '0') ? false : true;
		connectionStalling = (flagString.charAt(9) == '0') ? false : true;
		dlnaVersion15 = (flagString.charAt(10) == '0') ? false : true;
		
		lsoSupported = (flagString.charAt(11) == '0') ? false : true;
		cleartextUnknown = (flagString.charAt(16) == '0') ? false : true;
		sharedRange = (flagString.charAt(12) == '0') ? false : true;
		livePlayback = (flagString.charAt(13) == '0') ? false : true;
	}
 
    
}
