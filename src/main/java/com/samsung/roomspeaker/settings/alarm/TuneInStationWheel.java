/*
 * Reuses the TuneIn browse controller as a station picker: browsing first switches the speaker to
 * radio selection and sends the device locale, and picking a radio row stores it and asks the
 * speaker for that station's data. A successful StationData reply goes to the StationListener as a
 * StationData object; an error reply hides the progress bar and shows a toast with the error code.
 * Row selection and browse-state changes clear the stored item and report positions to the
 * listener, which is called directly there, so setListener has to be called before rows can be
 * selected.
 */
package com.samsung.roomspeaker.settings.alarm;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.LocaleCommands;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.modes.controllers.tunein.browse.TuneInBrowseController;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.MenuItem;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.RowType;
import com.samsung.roomspeaker.settings.model.StationData;
import com.samsung.roomspeaker.speaker.widget.StationListener;
import com.samsung.roomspeaker3.R;

import java.util.Locale;

public class TuneInStationWheel extends TuneInBrowseController
{
    private Context context;
    /**
     * Holds the speaker id passed to the constructor; requestStationData sends its command there.
     */
    private String  itemId;
    private MenuItem selectedItem;
    StationListener listener;

    public TuneInStationWheel(Context context, ViewGroup root, String speakerId)
    {
        super(root, speakerId, (Activity) context);
        this.context = context;
        this.itemId = speakerId;
    }
    
    public void setListener(StationListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onShow()
    {
    }

    @Override
    protected void browseTo(String speakerId)
    {
        // The speaker is switched to radio selection and given the locale before the base class
        // starts browsing.
        String cpmCommand = "CPM?cmd=<name>SetSelectRadio</name>";
        RemoteCommands.sendCommand(speakerId, cpmCommand);
        LocaleCommands.sendLocaleWithName(Locale.getDefault(), speakerId);
        super.browseTo(speakerId);

    }

    @Override
    protected void handleRadioResponse(CpmData cmd)
    {
        // Base handling runs first; only StationData replies get extra handling here.
        super.handleRadioResponse(cmd);

        if (MessageNames.matchesName(cmd, "StationData"))
        {

            if (RemoteProtocol.isOkResult(cmd))
            {
                if (listener != null)
                {
                    // On success the progress bar is hidden only when a listener exists.
                    listener.onStationSelected(new StationData(cmd));
                    hideProgressBar();
                }

            }
            else
            {
                hideProgressBar();
                // The error string takes ": " plus the reply's error code as its argument.
                String toastMessage = context.getString(R.string.error_station_info, ": " + cmd.getErrorCode());
                new CustomizedToast(context, toastMessage, Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    protected void selectRadio(MenuItem menuItem)
    {
        // Kept so requestStationData can send its title; the listener gets onVolumeToggled(true)
        // here and false in clearSelection, so it follows whether a station is held.
        selectedItem = menuItem;
        if (listener != null)
            listener.onVolumeToggled(true);
        requestStationData();
        
    }

    // requests the details of the selected station from the speaker
    public void requestStationData()
    {

        // Does nothing without a selected item; otherwise sends the item title as selectitemid and
        // shows the progress bar until handleRadioResponse hides it.
        if (selectedItem != null) {
            RemoteCommands.sendFormattedCommand(itemId,
                    "CPM?cmd=<name>GetStationData</name>"
                            + "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>", new Object[] { selectedItem.getTitle() });
            showProgressBar();
        }
        
    }

    @Override
    public boolean handleItemSelection(RowType type, MenuItem selectedItem)
    {
        // A DEFAULT row drops the held station before the base class handles the selection; every
        // selection reports position 8 to the listener.
        if (type == RowType.DEFAULT)
        {
            clearSelection();
        }
        
        listener.onPositionChanged(8);
        return super.handleItemSelection(type, selectedItem);
    }
    
    private void clearSelection()
    {
        selectedItem = null;
        if (listener != null)
            listener.onVolumeToggled(false);
    }
    
    @Override
    public void onBrowseStateChanged(boolean isMainPage)
    {
        // Any browse change drops the held station; returning to the main page also reports
        // position 0.
        super.onBrowseStateChanged(isMainPage);
        clearSelection();
        if (isMainPage)
        {
            listener.onPositionChanged(0);
        }
    }
}
