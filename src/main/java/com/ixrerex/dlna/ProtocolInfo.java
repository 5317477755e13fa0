/*
 * Holds the parts of a protocol description: transfer type, MIME type, profile name and space,
 * operation parameters and conversion indicator. It also keeps a raw flag string, which the full
 * constructor parses into DlnaFlags. toString prints a header line, then every stored part except
 * the parsed flags on one labelled line.
 */
package com.ixrerex.dlna;

public class ProtocolInfo {

	public static final int TYPE_STREAMING = 1;
	public static final int TYPE_INTERACTIVE = 2;
	public static final String TEMP_TYPE = "temp";
	
	int transferType;
	String mimeType;
	String profileName;
	String profileSpace;
	int operationParams;
	int conversionIndicator;
	private String flagString;

	boolean flagged = false;
	
	/**
	 * Null after the no-arg constructor, or when flagString is null or empty.
	 */
	DlnaFlags flags;

	public ProtocolInfo() {
		transferType = 0;
		mimeType = "";
		profileName = "";
		profileSpace = "";
		operationParams = 0;
		conversionIndicator = 0;
		flagString = "";
	}

	public ProtocolInfo(String mimeType, String profileName, String profileSpace, String flagString, int transferType, int operationParams, int conversionIndicator) {

		this.transferType = transferType;
		this.mimeType = mimeType;
		this.profileName = profileName;
		this.profileSpace = profileSpace;
		this.operationParams = operationParams;
		this.conversionIndicator = conversionIndicator;
		this.flagString = flagString;

		flags = parseFlags(this.flagString);
	}

	@Override
	public String toString() {

		return "<<protocolInfo>>\n" +
				"transferType : [" + Integer.toString(transferType) + "]" +
				"mimeType : [" + mimeType + "] " +
				"PN : [" + profileName + "] " +
				"OP : [" + Integer.toString(operationParams) + "] " +
				"PS : [" + profileSpace + "]" +
				"CI : [" + Integer.toString(conversionIndicator) + "] " +
				"FLAGS : [" + flagString + "]";
	}
	
	/**
	 * Returns null for a null or empty string. Any other string goes to DlnaFlags, which needs at
	 * least 17 characters and digits at positions 4 and 5, so a shorter or malformed string makes
	 * the constructor throw.
	 */
	public DlnaFlags parseFlags (String flagString) {

		return (flagString == null || flagString.length() == 0) ? null : new DlnaFlags(flagString);

	}

	public String getMimeType() {
		return this.mimeType;
	}


}
