package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;

import java.util.HashMap;
import java.util.Map;

public class VolumeHandler implements ResponseProcessor
{
    /**
     * Keys are speaker IPs for VolumeLevel and HTS MACs for HtsVolumeLevel. The map is static, so
     * all instances share it.
     */
    public static final Map<String, Boolean> pendingVolumeChanges = new HashMap<>();
    
    /**
     * Used for keeping the track of already performed actions
     * Action is considered to be already performed if we previously put its IP with boolean true
     * 
     * @param ip of the speaker that will be uses as a key
     */
    public static void markVolumeHandled(String ip)
    {
        //We are removing before putting so we know that there is only a single mark for
        //one ip no matter how much actions were performed
        clearVolumeMark(ip);
        pendingVolumeChanges.put(ip, true);
    }

    /**
     * Used for keeping the track of already performed actions, when action is performed we are cleaning
     * ip's mark so it is possible to perform more actions with the same ip
     * 
     * @param ip of the speaker that will be uses as a key
     */
    private static void clearVolumeMark(String ip)
    {
        // Removing an absent key is a no-op, so clearing an unmarked IP is harmless.
        if (pendingVolumeChanges.containsKey(ip)) {
            pendingVolumeChanges.remove(ip);
        }
    }
    
    @Override
    public int process(SpeakerInfo speaker, DataHolder holder)
    {
        if (MessageNames.isNamedAndEnabled(holder, "VolumeLevel")) {
            UicPage uicPage = (UicPage) holder;
            
            String ownUUID = MultiRoomUtil.getRemoteController().getUuid();
            try {
                boolean isActionPerformed = false;
                // An echo of our own change is applied only while a mark is pending for this IP. A
                // change from another sender is always applied.
                Boolean val = pendingVolumeChanges.get(uicPage.getSpeakerIp());
                if (val != null) {
                    isActionPerformed = val.booleanValue();
                }
                
                //when senderId of message is different from ours, it means the volume 
                //was changed from other remote controller
                if (!uicPage.getUserIdentifier().equals(ownUUID) || isActionPerformed) {
                    // The mark is cleared before the level is parsed, so a malformed level still
                    // consumes it.
                    clearVolumeMark(uicPage.getSpeakerIp());
                    
                    SpeakerDataSetter.getInstance().setVolume(speaker, (float) Integer.parseInt(uicPage.getVolume()), false);

                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        } else if (MessageNames.isNamedAndEnabled(holder, "HtsVolumeLevel")) {
            UicPage uicPage = (UicPage) holder;
            
            try {
                String safeKey = uicPage.getHtsMacAddress();
                
                boolean isActionPerformed = false;
                Boolean val = pendingVolumeChanges.get(safeKey);
                if (val != null) {
                    isActionPerformed = val.booleanValue();
                }
                
                // The HTS branch compares the sender with TvRemoconApi.GetUUID(), not the remote
                // controller UUID used in the branch above.
                if (!uicPage.getUserIdentifier().equals(TvRemoconApi.GetUUID()) || isActionPerformed) {
                    clearVolumeMark(uicPage.getHtsMacAddress());
                    
                    // If the HTS MAC matches no known speaker, the mark is still cleared but no
                    // volume is set.
                    SpeakerInfo subSpeaker = SpeakerList.getInstance()
                            .getSpeakerByMac(safeKey);
    
                    if (subSpeaker != null) {
                        SpeakerDataSetter.getInstance().setVolume(subSpeaker, (float) Integer.parseInt(uicPage.getVolume()), false);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    @Override
    public boolean accepts(DataHolder holder)
    {
        return MessageNames.matchesName(holder, "VolumeLevel") ||
               MessageNames.matchesName(holder, "HtsVolumeLevel");
    }

}
