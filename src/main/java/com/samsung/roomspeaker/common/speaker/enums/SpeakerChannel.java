/*
 * Speaker channel positions, each with a short code and a human-readable label that getDisplayName
 * picks through a switch.
 */
package com.samsung.roomspeaker.common.speaker.enums;

public enum SpeakerChannel {
    /**
     * Center and C share the code "c" and the label "Center", so neither the code nor the label
     * tells them apart.
     */
    NONE("none"), FL("fl"), FR("fr"), Center("c"), RL("rl"), RR("rr"), SOUNDBAR("front"), C("c");
    protected String code;
    
    public String getDisplayName() {
		
    	String displayName;
		
		switch (this) {
		case NONE:
			displayName = "None";
			break;
		case FL:
			displayName = "Front L";
			break;
		case FR:
			displayName = "Front R";
			break;
		case RL:
			displayName = "Surround L";
			break;
		case RR:
			displayName = "Surround R";
			break;
		case SOUNDBAR:
			displayName = "Soundbar";
			break;
		case C:
			displayName = "Center";
			break;
		case Center:
			displayName = "Center";
			break;
		default:
			displayName = "Unknown";
			break;
		}

		return displayName;
	}
    
    private SpeakerChannel(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
