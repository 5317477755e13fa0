/*
 * Singleton that keeps the AV-source speaker list and keeps the global SpeakerList in step with
 * it. On first creation it registers as a UIC listener. Added/deleted events schedule a
 * GetAvSourceAll request 2 s later to the reporting host. An AvSourceAll reply runs syncSpeakers:
 * it adds HTS devices, removes HTS devices no longer listed, pushes AV sources to matching
 * speakers, replaces the stored list with copies and notifies the listener. Entries are matched by
 * MAC address throughout.
 */
package com.samsung.roomspeaker.common.speaker.model;

import android.os.Handler;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;

import java.util.ArrayList;
import java.util.List;

public class SpeakerListManager implements UicListener {
    /**
     * Set on each added/deleted event; refreshTask reads it when it runs, so it uses the latest
     * host.
     */
    private String hostAddress;
    /**
     * Built with the no-argument constructor, so refreshTask runs on the looper of the thread that
     * first creates the singleton.
     */
    Handler handler = new Handler();
    // Requests the full AV source list again from the last reporting host.
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            RemoteCommands.sendCommand(hostAddress, "UIC?cmd=<name>GetAvSourceAll</name>");
        }
    };


    public interface ListChangeListener {
        public void onSpeakerListChanged();
    }

    private static SpeakerListManager instance;
    /**
     * Single listener; each call to setListChangeListener replaces the previous one. Null means no
     * notification.
     */
    private ListChangeListener selectedSpeaker;

    /**
     * Replaced wholesale by syncSpeakers, so entries obtained before a sync are no longer part of
     * the list afterwards.
     */
    private List<SavedSpeaker> speakerList = new ArrayList<SavedSpeaker>();

    /**
     * Creates the instance lazily under a class-level lock. The first call also registers the
     * listener with the remote controller.
     */
    public static SpeakerListManager getInstance() {
        if (instance == null) {
            synchronized (SpeakerDataSetter.class) {
                if (instance == null) {
                    instance = new SpeakerListManager();
                }
            }
        }
        return instance;
    }

    public void setListChangeListener(ListChangeListener _selectedSpeaker) {
        selectedSpeaker = _selectedSpeaker;
    }

    /**
     * Requires MultiRoomUtil's remote controller to be available when the singleton is first
     * requested.
     */
    private SpeakerListManager() {
        MultiRoomUtil.getRemoteController().addUicListener(this);
    }

    public List<SavedSpeaker> getSpeakerList() {
        return speakerList;
    }

    /**
     * Adds only when no stored entry has the same MAC. An entry with a null MAC never matches, so
     * repeated null-MAC entries are all added.
     */
    public void addSpeaker(SavedSpeaker speaker) {
        SavedSpeaker savedSpeaker = findMatchingSpeaker(speaker);
        if (savedSpeaker == null) {
            speakerList.add(speaker);
        }
    }

    /**
     * Removes the first stored entry with the same MAC, which may be a different object from the
     * argument.
     */
    public void removeSpeaker(SavedSpeaker speaker) {
        SavedSpeaker savedSpeaker = findMatchingSpeaker(speaker);
        if (savedSpeaker != null) {
            speakerList.remove(savedSpeaker);
        }
    }

    /**
     * Skips null entries and entries with a null MAC; the first match wins.
     */
    private SavedSpeaker findMatchingSpeaker(SavedSpeaker speaker) {
        for (SavedSpeaker savedSpeaker : speakerList) {
            if (savedSpeaker != null && savedSpeaker.getMacAddress() != null) {
                if (savedSpeaker.getMacAddress().equals(speaker.getMacAddress())) {
                    return savedSpeaker;
                }
            }
        }
        return null;
    }

    public SavedSpeaker findSpeakerByMac(String mac) {
        for (SavedSpeaker savedSpeaker : speakerList) {
            if (savedSpeaker != null && savedSpeaker.getMacAddress() != null) {
                if (savedSpeaker.getMacAddress().equals(mac)) {
                    return savedSpeaker;
                }
            }
        }
        return null;
    }

    /**
     * Copies the AV source onto the first stored entry with the same MAC. A null MAC on avInfo
     * throws inside the try, is printed, and leaves the list unchanged.
     */
    public void updateAvSource(SavedSpeaker avInfo) {
        try {
            for (SavedSpeaker speaker : speakerList) {
                if (avInfo.getMacAddress().equals(speaker.getMacAddress())) {
                    speaker.setAvSource(avInfo.getAvSource());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Finds the first entry attached to this speaker's device id, clears its AV source, and makes
     * that stored entry the speaker's play state. The speaker and the list share the object from
     * then on.
     */
    public void detachAvSource(SpeakerInfo speaker) {
        String udn = speaker.getDeviceId();
        if (speakerList != null) {
            for (SavedSpeaker savedSpeaker : speakerList) {
                if (savedSpeaker.getAvSource() != null && savedSpeaker.getAvSource().equals(udn)) {
                    savedSpeaker.setAvSource("");
                    SpeakerListManager.getInstance().updateAvSource(savedSpeaker);
                    speaker.playState = savedSpeaker;
                    break;
                }
            }
        }
    }


    /**
     * Does nothing for a null list. Otherwise the order matters: the AV source carried over from
     * the old list is applied before the list is replaced and before the listener is called.
     */
    private void syncSpeakers(String host, List<SavedSpeaker> _speakerList) {
        if (_speakerList != null) {
            // Known HTS speakers; those missing from the new list get removed below
            ArrayList<String> deletedSpeaker = new ArrayList<String>();
            for (SpeakerInfo existingSpeaker : SpeakerList.getInstance().getAllSpeakers()) {
                if (existingSpeaker.getSpeakerType() == SpeakerType.HTS) {
                    deletedSpeaker.add(existingSpeaker.getDeviceId());
                }
            }

            for (final SavedSpeaker speaker : _speakerList) {
                String macAddress = speaker.getMacAddress();
                // Keep the AV source already known for this speaker
                if (speakerList != null) {
                    for (SavedSpeaker existing : speakerList) {
                        if (speaker.getMacAddress().equals(existing.getMacAddress())) {
                            speaker.setAvSource(existing.getAvSource());
                            break;
                        }
                    }
                }
                // Still present, so not deleted
                for (int i = 0; i < deletedSpeaker.size(); i++) {
                    if (macAddress.equals(deletedSpeaker.get(i))) {
                        deletedSpeaker.set(i, "");
                    }
                }


                // An IP of "bdhts" marks an entry as an HTS device. It is registered as an HTS
                // speaker in MYPHONE mode with the MAC as device id, so later syncs can find it in
                // deletedSpeaker.
                if (speaker.getIpAddress().equals("bdhts")) {
                    // Add device to list
                    Device tempDevice = new Device(speaker.getName(), "HT-H6550WK", speaker.getUdn(),
                            macAddress, 0, 0, false, false, 0, 0, 0, "");
                    SpeakerInfo info = new SpeakerInfo(tempDevice);
                    info.setDeviceId(macAddress);
                    info.setSpeakerType(SpeakerType.HTS);
                    info.setModeType(ModeType.MYPHONE);
                    SpeakerDataSetter.getInstance().setSpeakerName(info, speaker.getName(), false);
                    // The three status queries go to the host that sent the list, naming the HTS
                    // by MAC. They are sent only when addSpeaker returns true.
                    if (SpeakerList.getInstance().addSpeaker(info, true)) {
                        Logger.debug("t5online", "Hts Speaker Added : " + info);
                        String id = speaker.getMacAddress();
                        RemoteCommands.sendFormattedCommand(host,
                                "UIC?cmd=<name>GetHtsMainInfo</name><p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>",
                                new Object[]{id});
                        RemoteCommands.sendFormattedCommand(host,
                                "UIC?cmd=<name>GetHtsMute</name><p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>",
                                new Object[]{id});
                        RemoteCommands.sendFormattedCommand(host,
                                "UIC?cmd=<name>GetHtsVolume</name><p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>",
                                new Object[]{id});

                    }
                }

                // For every speaker in an AV source mode, its play state is resolved through its
                // group master. When that MAC equals this entry's MAC, the entry is applied as the
                // speaker's AV source.
                List<SpeakerInfo> syncedSpeakers = SpeakerList.getInstance().getAllSpeakers();

                String selectedMac = speaker.getMacAddress();
                for (SpeakerInfo info : syncedSpeakers) {
                    if (null == info.getModeType() || !info.getModeType().isAvSourceMode()) {
                        continue;
                    }
                    String speakerMac = null;

                    SavedSpeaker playState = getSpeakerForDevice(info);
                    if (playState != null) {
                        speakerMac = playState.getMacAddress();
                    }
                    if (selectedMac != null && selectedMac.equals(speakerMac)) {
                        SpeakerDataSetter.getInstance().setAvSource(info, speaker);
                    }
                }
            }

            // Any HTS id still non-blank was missing from the new list, so that speaker is
            // removed.
            for (String deletedUdn : deletedSpeaker) {
                if (deletedUdn.length() > 0) {
                    SpeakerInfo speaker = SpeakerList.getInstance().getSpeakerByMac(deletedUdn);
                    if (speaker != null) {
                        SpeakerList.getInstance().removeSpeaker(speaker, true);
                    }
                }
            }
            // Stores copies, so later changes to the incoming objects do not alter the stored
            // list.
            speakerList = copySpeakers(_speakerList);

            if (selectedSpeaker != null) {
                selectedSpeaker.onSpeakerListChanged();
            }

        }
    }

    /**
     * For a grouped speaker the master's play state is used. A null master yields a fresh
     * SavedSpeaker whose null MAC never matches.
     */
    private SavedSpeaker getSpeakerForDevice(SpeakerInfo info) {
        SavedSpeaker newSpeaker = new SavedSpeaker();
        SpeakerGroup speakerGroup = SpeakerList.getInstance().getUnitBySpeaker(info);
        if (!speakerGroup.isSingleUnit()) {
            info = speakerGroup.getMaster();
        }
        return info != null ? info.getPlayState() : newSpeaker;
    }

    private List<SavedSpeaker> copySpeakers(List<SavedSpeaker> speakers) {
        List<SavedSpeaker> speakerList = new ArrayList<SavedSpeaker>();
        for (SavedSpeaker savedSpeaker : speakers) {
            speakerList.add(savedSpeaker.copy());
        }
        return speakerList;
    }

    /**
     * Removing before posting debounces requests: several add/delete events within 2000 ms produce
     * a single GetAvSourceAll, sent to the most recent host.
     */
    @Override
    public void onMessage(UicPage page) {
        if (MessageNames.isNamedAndEnabled(page, "AvSourceAddedEvent") ||
                MessageNames.isNamedAndEnabled(page, "AvSourceDeletedEvent")) {
            String host = page.getSpeakerIp();
            hostAddress = host;
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 2000);
        } else if (MessageNames.isNamedAndEnabled(page, "AvSourceAll")) {
            List<SavedSpeaker> savedSpeakerInfoList = page.getSpeakers();
            syncSpeakers(page.getSpeakerIp(), savedSpeakerInfoList);
        }
    }

}
