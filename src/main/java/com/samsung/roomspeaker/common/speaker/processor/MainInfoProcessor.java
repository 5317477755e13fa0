/*
 * Applies speaker notifications of three kinds to the speaker model. A MainInfo message addressed
 * to this controller (its user identifier equals the controller's uuid) fills in the given
 * SpeakerInfo's model, type, volume limit, ACM mode, volume, link, group zone, protocol and
 * platform fields, and returns 256. An HtsMainInfo message updates the zone of a different
 * speaker, found by MAC. A Feature message copies account, sound and firmware fields with no
 * identifier check. A MainInfo that is valid but not enabled makes the processor ask the speaker
 * for MainInfo again after two seconds, and the static MultiRoomUtil.autoConnect flag is read and
 * cleared here.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import android.os.Handler;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

public class MainInfoProcessor implements ResponseProcessor {
    /**
     * Created with the Looper of the thread that constructs the processor, so the delayed
     * GetMainInfo request in requestMainInfo runs on that thread; constructing it on a thread
     * without a Looper fails.
     */
    Handler handler = new Handler();

    @Override
    public int process(SpeakerInfo speakerInfo, DataHolder dataHolder) {
        int status = 0;
        // Read before any branch check, but only the MainInfo and HtsMainInfo branches compare
        // against it; Feature messages are applied whatever their user identifier.
        String currentUdn = MultiRoomUtil.getRemoteController().getUuid();
        if (MessageNames.isNamedAndEnabled(dataHolder, "MainInfo")) {
            Logger.debug("ProtocolVer", "Handle MAIN_INFO");
            SpeakerDataSetter setter = SpeakerDataSetter.getInstance();
            UicPage data = (UicPage) dataHolder;
            // Messages meant for another controller are skipped and leave status at 0.
            if (data.getUserIdentifier().equals(currentUdn)) {
                String whoAmI = data.getGroupIndex();
                String zoneType = data.getGroupType();
                String inputSource = data.getSpeakerIp();

                // One-shot flag: it is cleared before GetAvSourceAll is sent, so only the first
                // matching MainInfo after the flag is set triggers the request. inputSource holds
                // the speaker IP, not a source name.
                if (MultiRoomUtil.autoConnect) {
                    MultiRoomUtil.autoConnect = false;
                    RemoteCommands.sendCommand(inputSource, "UIC?cmd=<name>GetAvSourceAll</name>");
                }
                // The model name is stored through setSongTitle and read back as modelName below
                // for the volume-limit check.
                speakerInfo.setSongTitle(data.getAvSpeakerModelName());
                SpeakerType spType = SpeakerType.fromModel(data.getAvSpeakerModelName());

                speakerInfo.setDeviceId(data.getDeviceUdn());
                speakerInfo.setDeviceModel(data.getDeviceName());
                speakerInfo.setSpeakerType(spType);
                String modelName = speakerInfo.getSongTitle();
                // Volume limit order: the tizen30 platform always gets LIMIT_100. Otherwise a
                // model name containing one of the three listed model strings gets LIMIT_100, and
                // any other name, or a null one, gets LIMIT_50 or LIMIT_30 depending on the
                // speaker type. Example: a speaker on another platform with a null model name
                // takes the type-based branch.
                if (data.getPlatformInfo() != null && data.getPlatformInfo().equals("tizen30")) {
                    speakerInfo.setMaxVolumeLimit(SpeakerInfo.LIMIT_100);
                } else {
                    if (modelName == null ||
                        (!modelName.contains("HW-K950") && !modelName.contains("HW-K850") && !modelName.contains("HW-K650"))) {
                        speakerInfo.setMaxVolumeLimit(spType.isMaxVolume50() ? SpeakerInfo.LIMIT_50 : SpeakerInfo.LIMIT_30);
                    } else {
                        speakerInfo.setMaxVolumeLimit(SpeakerInfo.LIMIT_100);
                    }
                }


                //bring ACMmode
                String acmMode = data.getAvMode();
                // A null or empty AV mode defaults to aasync, so setAcmMode never receives an
                // empty value; the AcmMode block in ModeProcessor applies the same default.
                if (acmMode == null || acmMode.isEmpty()) {
                    acmMode = "aasync";
                }
                setter.setAcmMode(speakerInfo, acmMode, null, false);


                // The channel type is stored as the now-playing title.
                speakerInfo.setNowPlayingTitle(data.getAvChannelType());
                speakerInfo.setDfsMode(data.getDfsStatus());
                // A null or non-numeric volume string throws NumberFormatException. It is caught,
                // so the position keeps its old value and the rest of the message is still
                // applied.
                try {
                    speakerInfo.setPosition(Integer.valueOf(data.getAvChannelVolume()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Link-mate speakers get a follow-up GetLinkMateOutput query.
                if (spType == SpeakerType.LINK_MATE) {
                    RemoteCommands.sendCommand(data.getSpeakerIp(), "UIC?cmd=<name>GetLinkMateOutput</name>");
                }
                //groupPlay linkenable availability
                String linkEnabled = data.getLinkEnabled();
                // The link flag changes only when the message carries a non-empty value: on gives
                // true, any other text gives false.
                if (linkEnabled != null && linkEnabled.length() > 0) {
                    speakerInfo.setLinkEnabled(linkEnabled.equals("on"));
                }


                // The zone is updated only for group type M or S; any other or empty type leaves
                // zone, group and sort order as they were.
                char zone = 'N';
                if (!TextUtils.isEmpty(zoneType)) {
                    if (zoneType.equals("M") || zoneType.equals("S")) {
                        // M uses this speaker's own device id, set above, as the source of the
                        // group index. S needs a non-empty group index; an S without one is stored
                        // as N with an empty index. Example: type S with an empty index reaches
                        // the last branch, and setZone receives N.
                        if (zoneType.equals("M")) {
                            whoAmI = speakerInfo.getDeviceId();
                            zone = 'M';
                        } else if (zoneType.equals("S") && whoAmI != null && whoAmI.length() > 0) {
                            zone = 'S';
                        } else {
                            whoAmI = "";
                            zone = 'N';
                        }
                        // The group name falls back to the display name when the speaker has none
                        // yet.
                        setter.setZone(speakerInfo, MultiRoomUtil.getGroupIndex(whoAmI), zone, speakerInfo.getGroupName() == null ? speakerInfo.getDisplayName() : speakerInfo.getGroupName());
                        speakerInfo.sortOrder = data.getSortOrder();
                    }
                }
                Logger.debug("ProtocolVer", "setProtocolVersion() is called : " + inputSource);
                // The protocol version is stored via setTitle and the platform info via setArtist.
                // Connection is true only for the exact value on, so a null connection gives
                // false.
                speakerInfo.setTitle(data.getProtocolVersion());
                speakerInfo.setConnected("on".equals(data.getConnection()));
                speakerInfo.setArtist(data.getPlatformInfo());
                // Only a vvip master flag of exactly on adds the speaker to the list's vvip
                // masters; other values remove nothing.
                if (data.getVvipMasterSpeaker() != null && data.getVvipMasterSpeaker().equals("on")) {
                    SpeakerList.getInstance().addVvipMaster(speakerInfo);
                }
                // 256 is returned only from this branch, after every field above has been applied.
                status = 256;
            }

        } else if (MessageNames.isNamedAndEnabled(dataHolder, "HtsMainInfo")) {
            // The speakerInfo argument is not changed here; the speaker that is updated is looked
            // up by the AV speaker MAC in the message.
            UicPage data = (UicPage) dataHolder;
            if (data.getUserIdentifier().equals(currentUdn)) {
                String whoAmI = data.getGroupIndex();
                String mac = data.getAvSpeakerMacAddress();
                String type = data.getGroupType();
                SpeakerInfo avSpeaker = SpeakerList.getInstance().getSpeakerByMac(mac);
                // An unknown MAC ends processing with status 0.
                if (avSpeaker == null) return status;
                // Type S with a non-empty group index adds the speaker to the units at that index
                // and marks it S. Anything else resets it to zone N with index 0, keeping its
                // group name.
                if (type != null && type.equals("S") && whoAmI != null && whoAmI.length() > 0) {
                    int groupIndex = MultiRoomUtil.getGroupIndex(whoAmI);
                    SpeakerList.getInstance().addToSpeakerUnits(avSpeaker, groupIndex);
                    SpeakerDataSetter.getInstance().setZone(avSpeaker, groupIndex, 'S', avSpeaker.getGroupName());
                } else {
                    SpeakerDataSetter.getInstance().setZone(avSpeaker, 0, 'N', avSpeaker.getGroupName());
                }

            }
        } else if (MessageNames.isNamedAndEnabled(dataHolder, "Feature")) {
            UicPage data = (UicPage) dataHolder;
            // Every field is copied as received, including nulls, with no user-identifier check,
            // and status stays 0.
            speakerInfo.setServerUrl(data.getServerUrl());
            speakerInfo.setServerPort(data.getServerPort());
            speakerInfo.setUserId(data.getUserId());
            speakerInfo.setAuthToken(data.getAuthToken());
            speakerInfo.setSessionId(data.getSessionId());
            speakerInfo.setLanguage(data.getLanguage());
            speakerInfo.setCountry(data.getCountry());
            speakerInfo.setTimezone(data.getTimezone());
            speakerInfo.setRegion(data.getRegion());
            speakerInfo.setProfileName(data.getProfileName());
            speakerInfo.setAvatarUrl(data.getAvatarUrl());

            speakerInfo.setEqPreset(data.getEqPreset());
            speakerInfo.setSoundMode(data.getSoundMode());
            speakerInfo.setSubwooferLevel(data.getSubwooferLevel());
            speakerInfo.setSurroundMode(data.getSurroundMode());
            speakerInfo.setInputName(data.getInputName());

            speakerInfo.setFirmwareUrl(data.getFirmwareUrl());
            speakerInfo.setFirmwareVersion(data.getFirmwareVersion());
            speakerInfo.setUpdateChannel(data.getUpdateChannel());
            speakerInfo.setBuildNumber(data.getBuildNumber());
            speakerInfo.setHardwareId(data.getHardwareId());
            speakerInfo.setSerialCode(data.getSerialCode());
            speakerInfo.setDeviceToken(data.getDeviceToken());
            speakerInfo.setPushToken(data.getPushToken());

        } else if (MessageNames.isNamedAndValid(dataHolder, "MainInfo")) {
            UicPage data = (UicPage) dataHolder;
            requestMainInfo(data.getSpeakerIp());
        }


        return status;
    }

    /**
     * Each call posts its own Runnable with a 2000 ms delay. Earlier pending requests are not
     * cancelled, so repeated calls send repeated commands.
     */
    private void requestMainInfo(final String ipAddress) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RemoteCommands.sendCommand(ipAddress, "UIC?cmd=<name>GetMainInfo</name>");
            }
        }, 2 * 1000);
    }

    /**
     * Matches names only. process still applies its own enabled and valid checks, so an accepted
     * message can end with no change and status 0.
     */
    @Override
    public boolean accepts(DataHolder dataHolder) {
        return MessageNames.matchesName(dataHolder, "MainInfo") ||
               MessageNames.matchesName(dataHolder, "HtsMainInfo") ||
               MessageNames.matchesName(dataHolder, "Feature");
    }


}
