/*
 * Static helpers that format speaker command strings and send them through the remote controller
 * from MultiRoomUtil. Single-speaker helpers take an IP; others look up the connected speaker or
 * every speaker in SpeakerList. The search helpers validate their inputs and build XML parameter
 * lists by concatenation, escaping only the user's query.
 */
package com.samsung.roomspeaker.common.remote;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.List;

/**
 * Collection of formatted remote commands.
 * 
 *
 */
public class RemoteCommands {
	
	public static void sendCommand(String deviceIp, String command){
		MultiRoomUtil.getRemoteController().sendToSpeaker(deviceIp, command);
	}
	
    public static void sendFormattedCommand(String deviceIp, String format, Object... args) {
    	MultiRoomUtil.getRemoteController().sendToSpeaker(deviceIp, String.format(format, args));
    }
    
    /**
     * Does nothing when no speaker is connected.
     */
    public static void sendFormattedSpeakerCommand(String format, Object... args) {
    	SpeakerList speakerlist = SpeakerList.getInstance();
    	SpeakerInfo currentSpeaker = speakerlist.getConnectedSpeaker();
    	if(currentSpeaker != null){
    		MultiRoomUtil.getRemoteController().sendToSpeaker(currentSpeaker.getIpAddress(), String.format(format, args));
    	}
    }
    
    public static void sendToCurrentSpeaker(String command){
        SpeakerInfo currentSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if(currentSpeaker != null){
        	MultiRoomUtil.getRemoteController().sendToSpeaker(currentSpeaker.getIpAddress(), command);
        }
    }
    
    /**
     * The same command is formatted again for each speaker and sent in the order getAllSpeakers
     * returns.
     */
    public static void sendToAllSpeakers(String format, Object... args){
    	SpeakerList speakerlist = SpeakerList.getInstance();
    	for(SpeakerInfo speaker : speakerlist.getAllSpeakers()){
    		MultiRoomUtil.getRemoteController().sendToSpeaker(speaker.getIpAddress(), String.format(format, args));
    	}
    }
    
    public static void sendUniversalSearch(
            String deviceIp,
            List<String> deviceUdns,
            String query,
            String timeStamp) {
    	
    	// A missing IP, an empty UDN list or an empty query returns without sending anything.
    	if (deviceIp == null || deviceIp.isEmpty() ||
    	        deviceUdns == null || deviceUdns.isEmpty() ||
    	        query == null || query.isEmpty()) {
    	    return;
    	}
    	 // p는 디바이스 수 만큼 생성
        String xmlString = String.format("UIC?cmd=<name>SearchUniversalQuery</name>" +
                    "<p type=\"dec\" name=\"devicecount\" val=\"%s\"/>", deviceUdns.size());
        
        // One device_udn parameter per UDN in list order, matching devicecount; with two UDNs,
        // devicecount is 2 followed by two device_udn entries.
        for(String udn : deviceUdns) {
            xmlString += String.format("<p type=\"str\" name=\"device_udn\" val=\"%s\"/>",  udn);
        }
        
        // Filter, category and paging are fixed: folders, all categories, first 30 results from
        // index 0. Only the query is escaped; UDNs and timestamp go in unchanged.
        xmlString += String.format(
                "<p type=\"str\" name=\"filter\" val=\"folder\"/>" +
                "<p type=\"str\" name=\"category\" val=\"all\"/>" +
                "<p type=\"str\" name=\"query\" val=\"%s\"/>" +
                "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>" +
                "<p type=\"dec\" name=\"listcount\" val=\"30\"/>" +
                "<p type=\"str\" name=\"timestamp\" val=\"%s\"/>",
                RemoteProtocol.escapeXml(query), timeStamp);
        
        sendCommand(deviceIp, xmlString);
    }
    
    public static void sendGlobalSearch(String deviceIp, String searchType, List<String> cpNameList,
            String keyword, int startIndex, int listCount, String timeStamp) {
    	// A missing IP, no provider names or an empty keyword returns without sending.
    	if (deviceIp == null || deviceIp.isEmpty() ||
    	        cpNameList == null || cpNameList.isEmpty() ||
    	        keyword == null || keyword.isEmpty()) {
    	    return;
    	}
        String cpList = "";
        // Provider names become <item> elements of the cpnames string array, inserted without
        // escaping.
        for(String cpName : cpNameList) {
            cpList += String.format("<item>%s</item>", cpName);
        }
        
        // Integers go through %s, which yields plain decimal text, e.g. startIndex 20 becomes
        // val="20".
        String xmlString = String.format("CPM?cmd=<name>GlobalSearch</name>"
                + "<p type=\"str_arr\" name=\"cpnames\">%s</p>"
                + "<p type=\"str\" name=\"query\" val=\"%s\"/>"
                + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>"
                + "<p type=\"str\" name=\"type\" val=\"%s\"/>"
                + "<p type=\"str\" name=\"timestamp\" val=\"%s\"/>", cpList, RemoteProtocol.escapeXml(keyword), startIndex,
                listCount, searchType, timeStamp);
        sendCommand(deviceIp, xmlString);
    }
    
    public static void sendBrowse(String deviceIp, String browseType,
            String cpName, String contentId, int startIndex, int listCount, String timeStamp) {
        // No input checks here; browseType, the second method argument, fills the type slot after
        // listcount.
        sendFormattedCommand(deviceIp, 
                "CPM?cmd=<name>Browse</name>"
                + "<p type=\"str\" name=\"cpname\" val=\"%s\"/>"
                + "<p type=\"str\" name=\"contentid\" val=\"%s\"/>"
                + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>"
                + "<p type=\"str\" name=\"type\" val=\"%s\"/>"
                + "<p type=\"str\" name=\"timestamp\" val=\"%s\"/>", 
                cpName, contentId, startIndex, listCount, browseType, timeStamp);
    }

    public static void sendPlayById(String deviceIp, String cpName, String mediaId) {
        sendFormattedCommand(deviceIp, "CPM?cmd=<name>PlayById</name>"
                +"<p type=\"str\" name=\"cpname\" val=\"%s\"/>"
                + "<p type=\"str\" name=\"mediaid\" val=\"%s\"/>", cpName, mediaId);
    }

    public static void sendGetWheel(String host) {
        // Fixed command with no parameters.
        sendCommand(host, "CPM?cmd=<name>GetWheel</name>");
        
    }
    

}
