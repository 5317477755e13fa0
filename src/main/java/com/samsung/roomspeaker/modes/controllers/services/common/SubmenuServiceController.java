/*
 * Adds a submenu screen to list services. After sign-in, sendInitCommands asks the speaker for
 * GetCpSubmenu under a 30 s timeout, and the SubMenu reply cancels the timeout and fills
 * submenuAdapter. The root view holds a content layout and a submenu layout; showContent and
 * showSubmenu switch between them, notify the LoadingListener, and record the state in
 * contentShown. A CP radio list change while the submenu is hidden switches to the submenu and
 * shows an error toast.
 */
package com.samsung.roomspeaker.modes.controllers.services.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker._genwidget.FancyScrollRecyclerView;
import com.samsung.roomspeaker._genwidget.MultiSelectMenuPanel;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.modes.base.SubMenuListManager;
import com.samsung.roomspeaker.modes.controllers.services.LoadingListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker3.R;

public abstract class SubmenuServiceController extends ListServiceController implements
        SubMenuListManager.OnSubMenuSelectedListener {

    protected SubMenuListManager submenuAdapter;
    private FancyScrollRecyclerView submenuList;
    private MultiSelectMenuPanel multiSelectPanel;
    
    protected ViewGroup contentLayout;
    private ViewGroup submenuLayout;
    protected boolean contentShown = false;
    private LoadingListener submenuListener;
    
    public SubmenuServiceController(View rootView, ServicesController.ProgressListener progressListener,
            LoadingListener submenuListener, Activity activity) {
        super(rootView, progressListener, activity);
        this.submenuListener = submenuListener;
        // The root view must contain these ids, and the adapter reports submenu selections back to
        // this controller.
        contentLayout = (ViewGroup) rootView.findViewById(R.id.content_layout);
        submenuLayout = (ViewGroup) rootView.findViewById(R.id.submenu_layout);
        submenuList = (FancyScrollRecyclerView) rootView.findViewById(R.id.submenu_list);
        submenuAdapter = new SubMenuListManager(rootView.getContext(), submenuList, this);
        multiSelectPanel = (MultiSelectMenuPanel) rootView.findViewById(R.id.multi_select_panel);
    }
    
    @Override
    public void release() {
        super.release();
    }
    
    @Override
    protected void hideList() {
        // setListVisibility needs listView to be set.
        setListVisibility(ListVisibility.HIDE);
    }

    @Override
    protected void sendInitCommands() {
    	Logger.info(getClass().getSimpleName(), "this:" + hashCode() + "; sendInitCommands");
        // The timeout starts after the send, and onOtherResponse cancels it when the SubMenu reply
        // arrives.
        sendToCurrentSpeaker("CPM?cmd=<name>GetCpSubmenu</name>");
        startLoading(true);
    }

    @Override
    protected void onOtherResponse(CpmData cpmData) {
        if (MessageNames.matchesName(cpmData, "SubMenu")) {
            cancelTimeout();
            submenuAdapter.showSubmenu(cpmData);
        } else if (MessageNames.matchesName(cpmData, "RadioInfo")) {
            cancelTimeout();
        }
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType notifyType) {
        switch (notifyType) {
            case CHANGE_CP_RADIO_LIST:
                // Acts only while the submenu is hidden, so repeated notifications do not repeat
                // the switch or the toast.
                if(submenuLayout.getVisibility() != View.VISIBLE) {
                	showSubmenu(true);
                	showToastRes(R.string.services_error_msg);
                }
                break;
            default:
                break;
        }
    }
    
    public void showContent(boolean forced) {
    	// The forced flag is passed to the listener before the layouts switch.
    	submenuListener.onLoadingChanged(forced);
    	contentLayout.setVisibility(View.VISIBLE);
    	submenuLayout.setVisibility(View.GONE);
    	contentShown = true;
    	
    }
    
    public void showSubmenu(boolean forced) {
    	// Reports the forced flag as an error change, then hides the content and shows the
    	// submenu.
    	submenuListener.onErrorChanged(forced);
    	contentLayout.setVisibility(View.GONE);
    	submenuLayout.setVisibility(View.VISIBLE);
    	contentShown = false;
    	
    }
}
