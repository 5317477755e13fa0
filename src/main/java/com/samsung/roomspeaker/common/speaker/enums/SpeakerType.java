/*
 * Classifies speaker models by matching the model string against each constant's regular
 * expression. Predicates then group the types into room speakers, the R series and other feature
 * sets. fromModel returns M5 for a null, empty or unmatched model.
 */
package com.samsung.roomspeaker.common.speaker.enums;

import java.util.regex.Pattern;

public enum SpeakerType {
    R1("Speaker","^SPK-WAM1..."),R3("Speaker","^SPK-WAM35.."),M3("Speaker","^SPK-WAM3.*"),R5("Speaker","^SPK-WAM55.."),M5("Speaker","^SPK-WAM5.*")
    ,AMB_SOLO("Speaker","^SPK-WAM75.."),M7("Speaker","^SPK-WAM7.*"), M9("Speaker","^SPK-WAM9.*"),
    AMB_MOVABLE("Speaker","^SPK-WAM65.*"),
    SOUND_BAR("Soundbar", "^(HW-H|HW-J|HW-K|HW-MS|MW).*"), LINK_MATE("Link Mate", "^SPK-WAM2.*"),HTS("bdhts","bdhts"), NULL("Unknown","Unknown");

    private SpeakerType(String name, String modelRegex) {
        this.typeName = name;
        this.modelRegex = modelRegex;
    }
    public static SpeakerType fromModel(String model) {
        SpeakerType type = M5;
        if(model != null && model.length() != 0) {
	        // Constants are tried in declaration order, NULL is skipped, and the first
	        // whole-string match wins. Because R3 precedes M3, "SPK-WAM3500" gives R3, while
	        // "SPK-WAM3000" and "SPK-WAM35001" fall through to M3.
	        for (SpeakerType t : values()) {
	            if (t != NULL && Pattern.matches(t.modelRegex, model)) {
	                type = t;
	                break;
	            }
	        }
        }
        
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    private String typeName;
    private String modelRegex;
    
    public boolean isMaxVolume50(){
    	return this == SOUND_BAR || this == HTS || this == AMB_SOLO || this == R5;
    }
    
    public boolean isRoomSpeaker(){
        return this == M3 || this == M5 || this == M7 || this == M9 || isRSpeaker();

    }
    
    public boolean isSupportedAUX() {
        // Works out to true only for SOUND_BAR, LINK_MATE, M7 and M9.
        return (!isRoomSpeaker() && (this != HTS && this != NULL && this != R5)) || this == M7 || this == M9;
    }
    
    public boolean isRSpeaker(){
    	return this == AMB_MOVABLE || this == AMB_SOLO || this == R5 || this == R3 || this == R1;
    }
  
}
