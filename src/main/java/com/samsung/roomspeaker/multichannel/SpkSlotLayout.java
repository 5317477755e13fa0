/*
 * A single speaker slot on the surround setup screen. It is bound to one channel, holds at most
 * one speaker view, is a drop target, and through its speaker image is also a drag source.
 * Pressing the image while the controller is idle sends that speaker its channel and starts a drag
 * whose payload carries the speaker view in the image's tag. A callback reports the start, and if
 * the drop fails it empties the slot unless the slot holds the main speaker. Dropping onto another
 * slot moves the speaker there, swapping with any occupant, and sends positioning and volume-query
 * commands. The slots on a page find each other through the controller's list for their parent
 * fragment index.
 */
package com.samsung.roomspeaker.multichannel;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.speaker.control.SpeakerView;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerChannel;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.dragging.b.DragInfo;
import com.samsung.roomspeaker.dragging.b.DragSource;
import com.samsung.roomspeaker.dragging.b.DropTarget;
import com.samsung.roomspeaker.dragging.a.DragController;
import com.samsung.roomspeaker.dragging.widgets.DragView;
import com.samsung.roomspeaker3.R;

public class SpkSlotLayout extends LinearLayout implements DropTarget {
    private static final String TAG = "SpkSlotLayout";
    /**
     * Display names that begin with this marker have it removed before they are shown; see
     * invalidate.
     */
    public static final String NAME_PREFIX = "[Samsung]";
    /**
     * The mode codes 0 to 3 that setSlotImage switches on.
     */
    public static final int IMAGE_BLANK = 0;
    public static final int IMAGE_SPEAKER = 1;
    public static final int IMAGE_SELECTED = 2;
    public static final int IMAGE_DRAG_OVER = 3;
    private DragInfo info;

    private SpeakerView speakerView;

    private SpeakerInfo speakerInfo;

    private MultiChannelController setting;
    /**
     * True when the held speaker has the controller's main speaker's device id. Such a slot is
     * never emptied or replaced by a drop.
     */
    private boolean isMainSpeaker = false;

    public SpeakerChannel channel;
    public TextView nameText;
    public TextView positionText;
    public ImageView speakerImage;
    public ImageView backgroundImage;

    public SpkSlotLayout(Context context) {
        super(context);
    }

    public SpkSlotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSetting(MultiChannelController setting) {
        this.setting = setting;
    }

    SpeakerInfo getSpeaker() {
        return speakerInfo;
    }

    /**
     * setSetting must be called before the image can be tapped, because the click listener
     * forwards the slot's channel through the controller.
     */
    public void init(View view, SpeakerChannel channel, DragInfo dragInfo) {
        this.channel = channel;
        this.info = dragInfo;
        getChildCount();
        speakerImage = (ImageView) view.findViewById(R.id.speaker_img);
        backgroundImage = (ImageView) view.findViewById(R.id.background);
        nameText = (TextView) view.findViewById(R.id.speaker_name);
        positionText = (TextView)view.findViewById(R.id.speaker_position);
        speakerImage.setOnTouchListener(new DragTouchListener());
        speakerImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setting.notifySpeakerSelected(SpkSlotLayout.this.channel);
            }
        });

        // Selecting the name text is what lets a TextView set to marquee scroll long names.
        nameText.setSelected(true);
    }

    public boolean hasSpeaker() {
        return speakerView != null;
    }

    public SpeakerView getSpeakerInfoView() {
        return this.speakerView;
    }


    public SpeakerType getSpeakerType() {
        // Returns null for an empty slot. The icon helpers treat null as an unknown type and fall
        // back to their default icon.
        if(hasSpeaker())
            return getSpeakerType(getSpeakerInfoView());
        return null;
    }

    public SpeakerType getSpeakerType(SpeakerView view) {
        return view.getSpeakerInfo().getSpeakerType();
    }

    void setSpeakerInfoView(SpeakerView speakerInfoView)
    {
        // The image tag is reset to the channel on every call. A drag start later replaces it with
        // the speaker view.
        this.speakerImage.setTag(this.channel);
        if(speakerInfoView != null)
        {
            // The speaker view itself is told its new channel before the slot stores it.
            speakerInfoView.setSpeakerPosition(this.channel);
            this.speakerInfo = speakerInfoView.getSpeakerInfo();
            this.speakerView = speakerInfoView;
            // Needs setSetting to have run first, since it reads the controller's main speaker.
            this.isMainSpeaker = (setting.mainSpeaker.getDeviceId().equals(speakerInfoView.getSpeakerInfo().getDeviceId()));
        }
        else
        {
            this.speakerInfo = null;
            this.speakerView = null;
            this.isMainSpeaker = false;
        }
    }

    private class DragTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean isDragged = false;
            // ACTION_DOWN returns false, so the view's own touch handling still gets it. Every
            // other action returns true and is consumed here.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN :


                {

                    // A drag may start only while the controller is idle and the slot holds a
                    // speaker.
                    if ( ((MultiChannelController.STATE_ACTIVE == setting.getState()) || !SpkSlotLayout.this.hasSpeaker() )) {
                        /** 선택되지 않았거나 드래그 가능 상태가 아니면. */
                        break;
                    }

                    /** The main speaker of a sound bar setup cannot be moved. */
                    boolean isSAT = SpeakerType.SOUND_BAR == SpkSlotLayout.this.setting.speakerType;
                    if (isMainSpeaker && isSAT)
                    {
                        Logger.debug(TAG, "SAT(Mian) not move");
                        break;
                    }

                    String ipAddress = SpkSlotLayout.this.getSpeakerInfoView().getSpeakerInfo().getIpAddress();
                    // The pressed speaker is sent its current channel before the drag begins.
                    SpkSlotLayout.this.sendChannelCommand(ipAddress, SpkSlotLayout.this.channel.getCode());
                    // onDrop reads this tag back when the dropped payload is an ImageView, and
                    // uses it to find which speaker is moving.
                    view.setTag(SpkSlotLayout.this.getSpeakerInfoView());
                    // Registered for MODE_NO_HIGHLIGHT, the same mode passed to startDrag; the
                    // callback removes itself in onDragEnded.
                    DragController.getInstance(view.getContext())
                            .addListener(new DragResultCallback(SpkSlotLayout.this), new Integer[]{Integer.valueOf(DragController.MODE_NO_HIGHLIGHT)});
                    // Uses the drag source given through setDragSource. Each drag started here
                    // adds one new result callback.
                    DragController.getInstance(view.getContext()).startDrag(
                            SpkSlotLayout.this.getContext(),
                            view,
                            dragSource,
                            view,
                            1,
                            DragController.MODE_NO_HIGHLIGHT);
                    break;
                }
                default:
                    isDragged = true;
            }
            return isDragged;
        }



        /**
         * Bound to the slot the drag started from, so on a failed drop it is that source slot that
         * is emptied.
         */
        private class DragResultCallback  implements DragController.DragListener {
            final SpkSlotLayout layout;

            public DragResultCallback(SpkSlotLayout layoutView) {
                this.layout = layoutView;
            }

            @Override
            public void onDragStarted(DragSource source, Object info, int action, int position)
            {
                // Posts message code 3 with this slot's page index as soon as the drag begins.
                setting.notifyDragEnded(getParentFragmaentIndex());
            }

            @Override
            public void onDragEnded(int action, boolean success, DragInfo info) {

                if (success) {
                    Logger.debug(TAG, "Deploy area drop ");
                } else {
                    Logger.debug(TAG, "Unselected area drop");
                    // A failed drop takes a non-main speaker out of its slot. The main speaker
                    // stays where it is.
                    if(!this.layout.isMainSpeaker)
                    {
                        layout.setSpeakerInfoView(null);
                        // Every slot on the same page is redrawn, not just this one.
                        for(SpkSlotLayout layout : setting.getSlots(getParentFragmaentIndex()))
                        {
                            layout.invalidate();
                        }
                        setting.notifyRefresh();
                        Logger.debug(TAG, "Deploy Drop Fail ");
                    }
                }
                // Deregistration happens whether the drop succeeded or not, so each callback
                // handles exactly one drag.
                DragController.getInstance(this.layout.getContext()).removeListener(this);
                setting.notifyDragCleared(getParentFragmaentIndex());

            }
        }
    }

    private int getSpeakerIcon(SpeakerChannel speakerChannel, SpeakerType speakerType) {
        // Example: channel FL with type M5 gives the M7 icon. Any type not listed below, including
        // null, keeps this R3 default.
        int speakerIconResId = R.drawable.surround_ic_speaker_r3;

        switch (speakerChannel)
        {
            // A soundbar slot gets the soundbar icon whatever the speaker's type.
            case SOUNDBAR:
                return R.drawable.surround_ic_soundbar_nor;
        }

        if (SpeakerType.R1.equals(speakerType) || SpeakerType.R3.equals(speakerType) || SpeakerType.R5.equals(speakerType))
        {
            speakerIconResId = R.drawable.surround_ic_speaker_r3;
        }
        else if (SpeakerType.AMB_MOVABLE.equals(speakerType) || SpeakerType.AMB_SOLO.equals(speakerType))
        {
            speakerIconResId = R.drawable.surround_ic_speaker_r7;
        }
        else if (SpeakerType.M3.equals(speakerType) || SpeakerType.M5.equals(speakerType) || SpeakerType.M7.equals(speakerType))
        {
            speakerIconResId = R.drawable.surround_ic_speaker_m7;
        }
        else if (SpeakerType.LINK_MATE.equals(speakerType))
        {
            speakerIconResId = R.drawable.surround_ic_speaker_linkmate;
        }

        return speakerIconResId;
    }

    private int getBlankIcon(SpeakerChannel speakerChannel) {
        int speakerImgResId = R.drawable.surround_ic_speaker_blank;
        switch (speakerChannel) {
            case SOUNDBAR :
                speakerImgResId = R.drawable.surround_ic_soundbar_nor;
                break;
        }
        return speakerImgResId;
    }

    private int getDragOverIcon(SpeakerChannel channel) {
        // Identical to getBlankIcon today: a soundbar outline for the soundbar slot, the blank
        // speaker for every other channel.
        int speakerImgResId = R.drawable.surround_ic_speaker_blank;
        switch (channel)
        {
            case SOUNDBAR:
                return R.drawable.surround_ic_soundbar_nor;
        }
        return speakerImgResId;
    }

    private int getSelectedIcon(SpeakerChannel channel, SpeakerType type) {
        // Follows the same type families as getSpeakerIcon, but with the selected-state artwork.
        int speakerImgResId = R.drawable.surround_ic_r3;
        switch (channel)
        {
            case SOUNDBAR:
                speakerImgResId = R.drawable.surround_ic_soundbar;
                return speakerImgResId;
        }

        if (SpeakerType.R1.equals(type) || SpeakerType.R3.equals(type) || SpeakerType.R5.equals(type))
        {
            speakerImgResId = R.drawable.surround_ic_r3;
        }
        else if (SpeakerType.AMB_MOVABLE.equals(type) || SpeakerType.AMB_SOLO.equals(type))
        {
            speakerImgResId = R.drawable.surround_ic_r7;
        }
        else if (SpeakerType.M3.equals(type) || SpeakerType.M5.equals(type) || SpeakerType.M7.equals(type))
        {
            speakerImgResId = R.drawable.surround_ic_m7;
        }
        else if (SpeakerType.LINK_MATE.equals(type))
        {
            speakerImgResId = R.drawable.surround_ic_linkmate;
        }
        return speakerImgResId;
    }


    public void setSlotImage(int mode, SpeakerType type) {
        // The cases match IMAGE_BLANK, IMAGE_SPEAKER, IMAGE_SELECTED and IMAGE_DRAG_OVER. Any
        // other mode is drawn as blank.
        switch (mode) {
            case 0:
                speakerImage.setImageResource(getBlankIcon(channel));
                backgroundImage.setVisibility(View.GONE);
                break;
            case 1:
                speakerImage.setImageResource(getSpeakerIcon(channel, type));
                backgroundImage.setVisibility(View.GONE);

                break;
            case 2:
                speakerImage.setImageResource(getSelectedIcon(channel, type));
                // Only the selected mode shows the background image, which is turned into the
                // feedback animation.
                setSpeakerAnimation(channel);
                break;
            case 3:
                speakerImage.setImageResource(getDragOverIcon(channel));
                backgroundImage.setVisibility(View.GONE);
                break;

            default:
                speakerImage.setImageResource(getBlankIcon(channel));
                backgroundImage.setVisibility(View.GONE);
                break;
        }
    }

    private void setSpeakerAnimation(SpeakerChannel speakerChannel) {
        // Both animation resources must inflate to an AnimationDrawable, otherwise the cast below
        // throws.
        backgroundImage.setVisibility(View.VISIBLE);
        switch (speakerChannel) {
            case SOUNDBAR:
                backgroundImage.setImageResource(R.anim.anim_surround_soundbar_feedback);
                break;
            default:
                backgroundImage.setImageResource(R.anim.anim_surround_speaker_feedback);
                break;
        }
        ((AnimationDrawable) backgroundImage.getDrawable()).start();
    }

    @Override
    public void invalidate() {
        if (hasSpeaker()) {
            String label = this.speakerView.getSpeakerInfo().getDisplayName();

            if(label != null && label.trim().startsWith(NAME_PREFIX))
            {
                // Example: "  [Samsung] Den " is trimmed to "[Samsung] Den", the 9-character
                // prefix is cut off, and " Den" is trimmed to "Den".
                label = label.trim().substring(NAME_PREFIX.length()).trim();
            }

            speakerImage.setImageResource(getSpeakerIcon(channel, getSpeakerType()));
            nameText.setText(label);
            nameText.setSelected(true);
        } else if (channel != null) {
            speakerImage.setImageResource(getBlankIcon(channel));
            nameText.setText("");
        }
        super.invalidate();
    }

    @Override
    public void onDrop(DragSource dragSource, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
        // The soundbar slot ignores every drop.
        if(SpeakerChannel.SOUNDBAR != this.channel)
        {
            SpeakerView v = null;

            if(dragInfo instanceof SpeakerView)
            {
                v = (SpeakerView) dragInfo;

                // Dropping a speaker view onto the main speaker's slot leaves that slot unchanged,
                // so the commands at the end are not sent.
                if (!isMainSpeaker)
                {
                    setSpeakerInfoView(v);
                }
                Logger.debug(TAG, "onDrop SpeakerInfoView v = " + v);

            }
            else if(dragInfo instanceof ImageView)
            {
                ImageView imgView = (ImageView) dragInfo;

                v = (SpeakerView) imgView.getTag();

                // Dropping a speaker back onto its own slot changes nothing and sends nothing.
                if (hasSpeaker() && getSpeaker().isSameDevice(v.getSpeakerInfo()))
                    return;

                // The main speaker's slot keeps its speaker.
                if (isMainSpeaker)
                {
                    invalidate();
                    return;
                }


                // Finds the slot the dragged speaker came from by device identity. If this slot is
                // occupied, its speaker moves to that slot and is sent that slot's channel;
                // otherwise that slot is emptied.
                for (SpkSlotLayout layout : this.setting.getSlots(getParentFragmaentIndex())) {
                    if (layout.hasSpeaker() && layout.getSpeaker().isSameDevice(v.getSpeakerInfo())) {
                        if (hasSpeaker()) {
                            layout.setSpeakerInfoView(getSpeakerInfoView());
                            String ipAddress = getSpeakerInfoView().getSpeakerInfo().getIpAddress();
                            RemoteCommands.sendFormattedCommand(ipAddress, "UIC?cmd=<pwron>on</pwron><name>PositionedSpkInGroupMultiCh</name><p type=\"str\" name=\"channel\" val=\"%s\"/>",
                                    new Object[]{layout.channel.getCode()});
                            sendChannelCommand(ipAddress, layout.channel.getCode());
                            sendVolumeQuery(ipAddress);
                        } else {
                            layout.setSpeakerInfoView(null);
                        }
                        layout.invalidate();
                        break;
                    }
                }
                // Once the source slot has been handled, the dragged speaker takes over this slot.
                setSpeakerInfoView(v);
                Logger.debug(TAG, "onDrop ImgView part v = " + v);
            }
            else
            {
                Logger.debug(TAG, "is unknown");
                v = null;
            }

            // The new channel and the volume query go out only when the dropped view actually
            // ended up in this slot.
            if (v != null && v.equals(getSpeakerInfoView()))
            {
                String droppedSpeakerIp = v.getSpeakerInfo().getIpAddress();

                sendChannelCommand(droppedSpeakerIp, this.channel.getCode());

                sendVolumeQuery(droppedSpeakerIp);
            }
            invalidate();
            this.setting.notifyRefresh();


        }
    }

    @Override
    public void onDragEnter(DragSource dragSource, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {

    }

    @Override
    public void onDragOver(DragSource dragSource, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
        // Shows the drag-over icon while a speaker hovers. onDragExit calls invalidate to restore
        // the normal icon.
        setSlotImage(3, getSpeakerType());
    }

    @Override
    public void onDragExit(DragSource dragSource, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
        invalidate();
    }

    @Override
    public DragInfo getInfo() {
        return info;
    }

    @Override
    public void setInfo(DragInfo info) {
        this.info = info;
    }

    @Override
    public boolean acceptDrop(DragSource dragSource, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
        return true;
    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
    }

    @Override
    public void getLocationOnScreen(int[] loc) {
        super.getLocationOnScreen(loc);
    }

    private void sendChannelCommand(String ipAddress, String channelCode)
    {
        RemoteCommands.sendFormattedCommand(ipAddress, "UIC?cmd=<pwron>on</pwron><name>PositionedSpkInGroupMultiCh</name><p type=\"str\" name=\"channel\" val=\"%s\"/>", new Object[]{channelCode});
    }

    private void sendVolumeQuery(String ipAddress)
    {
        RemoteCommands.sendCommand(ipAddress, "UIC?cmd=<pwron>on</pwron><name>GetChVolMultich</name>");
    }

    private DragSource dragSource;

    /**
     * Stays -1 until setParentFragmaentIndex is called. Drops and failed drags read the
     * controller's slot list for this index, which must have been registered with setSlots.
     */
    private int parentFragmentIndex = -1;


    public int getParentFragmaentIndex() {
        return parentFragmentIndex;
    }

    public void setParentFragmaentIndex(int _Index) {
        parentFragmentIndex = _Index;
    }

    public void setDragSource(DragSource source) {
        this.dragSource = source;
    }


}
