/*
 * Coordinates update popups on the main screen. A speaker that is not enabled triggers the
 * application update dialog. Non-sound-bar speakers are added to a shared multi-speaker dialog
 * (SpeakerUpdateDialog2). Sound bars with unsupported versions go into pendingSpeakers, and the
 * queue head is shown in a per-speaker dialog. The single updateDialog field holds whichever
 * speaker dialog is active. Later status reports or the loss of the current sound bar can start
 * that dialog's software update, sometimes only after a 120000 ms Handler delay sets delayElapsed.
 * Most entry points return early while the BHubManager dialog is showing.
 */
package com.samsung.roomspeaker.update;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.bhub.BHubManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.dialogs.ApplicationUpdateDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.SpeakerUpdateDialog;
import com.samsung.roomspeaker.modes.dialogs.SpeakerUpdateDialog2;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles managing all update related pop ups on the main screen.  There can
 * only be one update request popup visible at any time.  This class manages
 * that condition and orchestrates the popups.
 */
public class UpdateManager implements SpeakerUpdateDialog2.UpdateFinishedListener {

    private static final String TAG = "UpdateManager";
    
    
    /** Singleton instance */
    private static UpdateManager instance = null;
    
    /** List of all the items that require update */
    private List<SpeakerInfo> pendingSpeakers = new ArrayList<SpeakerInfo>();

    /** The current speaker update dialog that is shown, or null */
    private BaseDialog updateDialog = null;
    
	/** Application Update Dialog */
    private ApplicationUpdateDialog appUpdateDialog = null;
    
    /** Flag set once the update delay has elapsed */
    private boolean delayElapsed = false;
    
    /** Handler used to schedule the update delay */
    private Handler handler = new Handler();
    
    /** Runnable that marks the update delay as elapsed */
    private Runnable delayRunnable = new Runnable() {
		@Override
		public void run() {
			// Set only by the delayed post; updateSpeakerDialog and onSpeakerLost read and clear
			// it before starting an update.
			delayElapsed = true;
		}
    };

    /** Flag set when the device shown in the speaker update popup was lost */
    private boolean updateDismissed = false;
    
    /** The speaker item that the update popup was created for */
    private SpeakerInfo currentSpeaker;
    
    /** An activity context to run the popup on the main ui thread */
    private Context context;

    /**
     * The context is later cast to Activity and to MainActivity, so it must be that activity.
     */
    private UpdateManager(Context context) {
        this.appUpdateDialog = null;
        this.updateDialog = null;
        this.context = context;
    }

    /**
     * Retrieve the singleton update manager.
     * @param context The android context required for this implementation.
     */
    public static UpdateManager getInstance(Context context) {
        // The first caller's context is kept for the life of the singleton; later context
        // arguments are ignored.
        if (instance == null) 
            instance = new UpdateManager(context);
        return instance;
    }

    /**
     * Check the speaker for a version update. 
     * @param speaker The speaker to check.
     */
    public void checkForUpdate(SpeakerInfo speaker) {
        // For a speaker that is not enabled, the speaker dialog and the hub dialog are dismissed
        // and the application dialog is shown, unless it is already showing.
        if (!speaker.isEnabled()) {
        	Logger.info(TAG, "need update Application");
        	dismissUpdateDialog();
        	BHubManager.getInstance().dismissDialog();
        	if(!getAppUpdateDialog().isShowing())
        		getAppUpdateDialog().show();
        }
        else {//if the hub update dialog is showing do not go for update
    		if(BHubManager.getInstance().isDialogShowing())
    			return;
    		// Sound bars go into the pending queue; every other speaker is added to the
    		// multi-speaker dialog.
    		if(isSoundBar(speaker)) {
    			queueSpeakerUpdate(speaker);
    		} else {
    			showSpeakerUpdateDialog(speaker);
    		}
        }
    }

	@Override
	public void onUpdateFinished() {
		// Clearing the field lets the next getUpdateDialog build a fresh dialog and lets
		// showPendingUpdatePopup proceed. Remote state is then refreshed.
		updateDialog = null;
		TvRemoconWrapper.getInstance().refresh();
		MultiRoomUtil.getRemoteClient().refreshAll();
	}

	private void queueSpeakerUpdate(SpeakerInfo speaker) {
		// Only unsupported versions are queued, but the status update below runs for every sound
		// bar and may show the queue head.
		if(!speaker.isSupportedVersion()) {
			Logger.info(TAG, "need Speaker update ");
			addPendingSpeaker(speaker);
		}
		updateSpeakerStatus(speaker);
	}

    public void showSpeakerUpdateDialog(SpeakerInfo speaker) {
    	// Only speakers with a model number below 3003.0 and a display name are handled. Showing
    	// is skipped while the activity is finishing, but the speaker is still added to the
    	// dialog.
    	if(speaker.getModelNumber() < 3003.0 && speaker.getDisplayName() != null) {
    		if(!getUpdateDialog().isShowing()) {
    			if (context != null && !((Activity)context).isFinishing())
				getUpdateDialog().show();
    		}
			getUpdateDialog().addSpeaker(speaker);
    	}
    }


	public boolean isUpdateDialogShowing() {
		if (updateDialog == null) return false;
		return updateDialog.isShowing();
	}

	public void setDelayElapsed(boolean elapsed) {
		this.delayElapsed = elapsed;
	}

	/**
	 * Removes the lost sound bar from the queue. It acts further only when the lost device is the
	 * one in the showing per-speaker dialog, matched by IP address against getSpeakerId.
	 */
	public void onSpeakerLost(SpeakerInfo lostDevice) {
		if (isSoundBar(lostDevice))
		{
			Logger.info(TAG, "lostDevice : " + lostDevice);
			
			removePendingSpeaker(lostDevice);

			if(currentSpeaker != null && currentSpeaker.isSameDevice(lostDevice)){
				if(updateDialog instanceof SpeakerUpdateDialog && updateDialog.isShowing()){
					String lostDeviceIp = lostDevice.getIpAddress();
					String dialogSpeakerId = ((SpeakerUpdateDialog) updateDialog).getSpeakerId();
					if(lostDeviceIp != null && lostDeviceIp.equals(dialogSpeakerId)){
						// Blocks updateSpeakerDialog from acting on this dialog again.
						updateDismissed = true;
						int modelId = (int) currentSpeaker.getModelNumber();
						SpeakerType speakerType = lostDevice.getSpeakerType();
						// lostDevice passed isSoundBar, so speakerType is SOUND_BAR here, and
						// currentSpeaker's model picks the action. For example, 1100 with
						// delayElapsed false arms the 120000 ms timer, 1104 starts only if the
						// delay already elapsed, and 1105 or above does nothing.
						if(modelId > 1012 || speakerType == SpeakerType.SOUND_BAR) {
							if(modelId >= 1500 && modelId <= 2003 && speakerType != SpeakerType.SOUND_BAR) {
								((SpeakerUpdateDialog) updateDialog).startSoftwareUpdate();
							} else if(speakerType == SpeakerType.SOUND_BAR){
								if(modelId < 1103) {
									if(delayElapsed) {
										delayElapsed = false;
										handler.removeCallbacks(delayRunnable);
										((SpeakerUpdateDialog) updateDialog).startSoftwareUpdate();
									} else
										handler.postDelayed(delayRunnable, 120000);
								} else if(modelId < 1105) {
									if(delayElapsed) {
										handler.removeCallbacks(delayRunnable);
										((SpeakerUpdateDialog) updateDialog).startSoftwareUpdate();
									}
								}
							}
						}
					}
				}
			}
		}
	}
	/**********************************************************
	 *                   Popup Management 					*
	 *********************************************************/ 
	/**
	 * Shows the application update dialog if it is not already showing.
	 */
    public void showAppUpdateDialog() {
		if(!getAppUpdateDialog().isShowing())
			getAppUpdateDialog().show();
    }

    
    /**
     * Re-prompts all known speakers while the multi speaker update dialog is in use,
     * otherwise shows the next pending speaker update popup.
     */
    public void refreshUpdatePopup() {
    	if(BHubManager.getInstance().isDialogShowing())
    		return;
    	// While the multi-speaker dialog is in use, every known speaker is re-prompted so it can
    	// be added. Otherwise the queue head is shown.
    	if(updateDialog != null && updateDialog instanceof SpeakerUpdateDialog2) {
    		promptAllSpeakers();
    	} else {
    		showPendingUpdatePopup();
    	}
    }

    private void promptAllSpeakers() {
    	for(SpeakerInfo speaker : (ArrayList<SpeakerInfo>) (ArrayList) SpeakerList.getInstance().getAllSpeakers()) {
    		promptForUpdate(speaker);
    	}
    }

    private void showPendingUpdatePopup() {
    	// A non-zero hub status postpones all queued popups.
    	if(BHubManager.getInstance().getStatus() != 0) {
			Logger.info(TAG, "showDeviceUpdatePopup : canceled : Upgrading BHUB ...");
			return;
		}
        // If there are pending speaker items and no pop up is visible, do a pop up
        if (pendingSpeakers.size() > 0 && updateDialog==null) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	// The head is read, not removed; it stays queued until removePendingSpeaker
                	// drops it.
                	SpeakerInfo speaker = pendingSpeakers.get(0);
                	
    				// An application dialog is created here only if none exists yet.
    				if (false == speaker.isEnabled() && appUpdateDialog == null) {
    					Logger.info(TAG, "need update Application");
    					appUpdateDialog = (ApplicationUpdateDialog) DialogFactory.createApplicationUpdateDialog(context);
    					appUpdateDialog.show();
    				}
    				currentSpeaker = speaker;
    				// Per-speaker state is reset before the new dialog is built for this speaker.
    				delayElapsed = false;
    				updateDismissed = false;
    				updateDialog = DialogFactory.newSpeakerDialog(context, speaker, false);
    				if (context != null && !((Activity)context).isFinishing())
    					updateDialog.show();
                }
            });
        }
    }
    
	/**
	 * Sound bars go through the per-speaker dialog logic; other speakers are prompted through the
	 * multi-speaker path.
	 */
	public void updateSpeakerStatus(SpeakerInfo speaker) {
		if(BHubManager.getInstance().isDialogShowing()) return;
		if(isSoundBar(speaker)) {
			updateSpeakerDialog(speaker);
		} else {
			promptForUpdate(speaker);
		}
	}

	private void promptForUpdate(final SpeakerInfo speaker) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if(speaker.getDisplayName() != null) {
	        		if(! speaker.isEnabled()) {
	        			Logger.info(TAG, "need update Application");
	        			if(! getAppUpdateDialog().isShowing())
	        				getAppUpdateDialog().show();
	        		} else {
	        			showSpeakerUpdateDialog(speaker);
	        		}
            	}
            }
        });
	}
    
	private void updateSpeakerDialog(SpeakerInfo speaker) {
		// While the multi-speaker dialog is active, sound bar reports are ignored.
		if (updateDialog!=null && !(updateDialog instanceof SpeakerUpdateDialog))
			return;
		if(updateDialog!=null && updateDialog.isShowing()) {
	        int modelId = (int) speaker.getModelNumber();
	        // Model 1022 is forwarded to the dialog whatever the current speaker is.
	        if(modelId == 1022) {
	        	Logger.debug("t5online", "updateSpeakerInfo()");
	        	((SpeakerUpdateDialog) updateDialog).onSpeakerUpdated(speaker);
	        	return;
	        }
	        if(currentSpeaker == null || ! currentSpeaker.isSameDevice(speaker)){
	        	return;
	        }
	        // Proceeds only for the same device reporting a higher model number than when its
	        // popup opened; for example, a stored 1100 with a reported 1100 returns.
	        // currentSpeaker is not replaced here, so later reports are still compared with the
	        // original value.
	        if(modelId <= currentSpeaker.getModelNumber())
	        	return;
	        if(updateDismissed)
	        	return;
	        int currentModelId = (int) currentSpeaker.getModelNumber();
	        if(currentModelId >= modelId) 
	        	return;
	        SpeakerType speakerType = speaker.getSpeakerType();
	        if(modelId >= 1500 && modelId <= 2003 && speakerType != SpeakerType.SOUND_BAR) {
	        	((SpeakerUpdateDialog) updateDialog).startSoftwareUpdate();
	        } else if(speakerType == SpeakerType.SOUND_BAR) {
	        	
	        	// If currentSpeaker's model is below 1103, the first report arms the timer and a
	        	// report after it fires starts the update and clears the flag. From 1103 to 2003
	        	// the update starts only if the flag is already set; this branch never arms the
	        	// timer.
	        	if(currentModelId < 1103) {
	        		if(delayElapsed) {
	        			delayElapsed = false;
	        			handler.removeCallbacks(delayRunnable);
	        			((SpeakerUpdateDialog) updateDialog).startSoftwareUpdate();
	        		} else
        				handler.postDelayed(delayRunnable, 120000);
        		} else if(currentModelId < 2004) {
	        		if(delayElapsed) {
	        			handler.removeCallbacks(delayRunnable);
	        			((SpeakerUpdateDialog) updateDialog).startSoftwareUpdate();
	        		}
	        	}
	        }
		} else {
			// Reached when no dialog is showing; showPendingUpdatePopup then acts only if
			// updateDialog is null.
			showPendingUpdatePopup();
		}
	}

	/**
     * Dismiss the speaker update dialog if it is being shown.
     */
	public void dismissUpdateDialog() {
		// Acts only on a showing dialog; a non-null hidden dialog stays referenced.
		if (updateDialog!=null && updateDialog.isShowing()) {
			updateDismissed = false;
			currentSpeaker = null;
			updateDialog.dismiss();
			updateDialog = null;
		}
	}
	
	private void addPendingSpeaker(SpeakerInfo speaker) {
		if(isSoundBar(speaker)){
			// Entries are keyed by IP address. A known IP whose model number changed goes through
			// remove(speaker) and is appended again.
			if (isNewPendingSpeaker(speaker)){
				pendingSpeakers.add(speaker);
			} else if (hasVersionChanged(speaker)) {
				pendingSpeakers.remove(speaker);
				pendingSpeakers.add(speaker);
			}
		}
    }
	
	public void removePendingSpeaker(SpeakerInfo speaker) {
		if(isSoundBar(speaker)){
			// Removes only when the speaker's IP is already in the queue.
			if (!isNewPendingSpeaker(speaker))
				pendingSpeakers.remove(speaker);
		}
    }
	
	private boolean isNewPendingSpeaker(SpeakerInfo speaker) {
    	String spkId = speaker.getIpAddress();
    	for(int i=0; i<pendingSpeakers.size(); i++){
    		String tempId = pendingSpeakers.get(i).getIpAddress();
    		if(tempId.equals(spkId)){
    			return false;
    		}
    	}
		return true;
    }

    /**
     * Check and see if the speaker has had a version change, if it has return true.
     * @param speaker The speaker to check.
     * @return True if speaker version has changed.
     */
    private boolean hasVersionChanged(SpeakerInfo speaker) {
    	double modelNumber = speaker.getModelNumber();
    	String spkId = speaker.getIpAddress();
    	for(int i=0; i<pendingSpeakers.size(); i++){
    		SpeakerInfo tempSpk = pendingSpeakers.get(i);
    		String tempId = tempSpk.getIpAddress();
    		if(tempId.equals(spkId)){
    			// Only the first queued entry with the same IP is compared.
    			if(modelNumber != tempSpk.getModelNumber()){
    				return true;
    			}else{
    				break;
    			}
    		}
    	}
        return false;
    }
    /**********************************************************
     *                      Helpers  						*
     *********************************************************/

	public void reset() {
		// Drops both dialog references and the queue. currentSpeaker, the flags and any pending
		// timer keep their state.
		this.updateDialog = null;
		this.appUpdateDialog = null;
		pendingSpeakers.clear();
	}

	public boolean isUpdatingSpeaker(String speakerId) {
		// The multi-speaker dialog answers for itself. Otherwise, a match requires a showing
		// dialog, the same IP as currentSpeaker and a model of 1022 or at most 1012.
		if(updateDialog != null && updateDialog instanceof SpeakerUpdateDialog2)
			return ((SpeakerUpdateDialog2)updateDialog).containsSpeakerId(speakerId);
		else {
			if(updateDialog!=null && updateDialog.isShowing()) {
				if (currentSpeaker == null)
					return false;
				int modelId = (int) currentSpeaker.getModelNumber();
				if(speakerId != null && speakerId.equals(currentSpeaker.getIpAddress()))
					if (modelId == 1022 || modelId <= 1012)
						return true;
			}
		}
		return false;
	}
	
	public boolean hasActiveSpeakerDialog() {
		if(updateDialog != null && updateDialog.isShowing() && currentSpeaker != null)
			return true;
		return false;
	}
	
	private boolean isSoundBar(SpeakerInfo speaker) {
		return (speaker.getSpeakerType() == SpeakerType.SOUND_BAR);
	}
	
	public SpeakerUpdateDialog2 getUpdateDialog() {
		// A per-speaker dialog is dismissed and replaced by the multi-speaker one, which calls
		// onUpdateFinished on this manager.
		if (updateDialog!=null && !(updateDialog instanceof SpeakerUpdateDialog2)) {
			updateDialog.dismiss();
			updateDialog = null;
		}
		if (updateDialog == null) {
			updateDialog = DialogFactory.createDefaultDialog((MainActivity)context);
			((SpeakerUpdateDialog2)updateDialog).setUpdateFinishedListener(this);
		}
		return (SpeakerUpdateDialog2)updateDialog;
	}
	private ApplicationUpdateDialog getAppUpdateDialog() {
		// Created lazily once; reset clears it so the next call builds a new one.
		if (appUpdateDialog == null)
			appUpdateDialog = (ApplicationUpdateDialog) DialogFactory.createApplicationUpdateDialog(context);
		return appUpdateDialog;
	}

	public boolean isAppUpdateDialogShowing() {
		if (appUpdateDialog == null) return false;
		return appUpdateDialog.isShowing();
	}
}
