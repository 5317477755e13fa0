/*
 * Supplies the rows of a horizontal RecyclerView of music sources, where each row is one
 * MusicSource and its type picks the icon, colors and title. Selection is drawn only through
 * layout params. The current source gets a taller view area at the top with its title below. Other
 * rows sit 8dp lower with a white strip under them. During binding, setCurrentSource and the
 * animation flag from setSources decide whether a row snaps or slides between these states.
 * Dragging calls moveSource and onItemDragState, and release writes the order to the SourceOrder
 * provider for the connected speaker.
 */
package com.samsung.roomspeaker.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.provider.MusicContents.SourceOrder;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.fragment.MusicSourceFragment.ItemClickListener;
import com.samsung.roomspeaker.util.ColorSlots;
import com.samsung.roomspeaker.util.SourceResources;
import com.samsung.roomspeaker.util.WidgetSizeHelper;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the list, the current/previous selection pair and the holder being dragged. Every row goes
 * through bindServiceView and the same row layout, whatever its view type.
 */
public class MusicSourceAdapter extends RecyclerView.Adapter {

    private final String TAG = "MusicSourceAdapter";
    /**
     * The list the rows show. setSources stores the caller's list object itself, so the adapter
     * and caller share one list.
     */
    private ArrayList<MusicSource> sources;
    private ItemClickListener clickListener;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Extra pixels added to the 8dp white strip under unselected rows. Zero hides the strip (see
     * setWhiteAreaHeight).
     */
    private int expandedHeight;
    private MusicSource currentSource;
    /**
     * The source that was current before currentSource. On the next animated bind, its row slides
     * from selected to unselected.
     */
    private MusicSource previousSource;
    /**
     * Placeholder row of type 1, built only when a context is given.
     */
    private MusicSource loadingSource;
    /**
     * One-shot flag. setSources sets it. setExtraHeight clears it, and so does the first bind that
     * starts a slide-up for the current source, so rebinding that row does not replay the slide.
     */
    private boolean animateChanges;
    /**
     * The holder being dragged. It is set when the drag starts (state 2) and cleared on release
     * (state 0).
     */
    private ServiceViewHolder currentHolder;

    /**
     * Resets the shared ColorSlots singleton before any row binds, so slot numbers for type 3 rows
     * start over for this adapter. The adapter then starts with one row.
     */
    public MusicSourceAdapter(Context context) {
        this.context = context;

        ColorSlots.getInstance().clearSlots();

        if (this.context != null) {
            // type 1: content provider loading placeholder
            loadingSource = new MusicSource(context.getString(R.string.music_services_loading_1), 1);
        }

        sources = new ArrayList<>();
        // Fetched once and reused by every createServiceHolder call.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resetSources();
    }

    /**
     * Leaves exactly one entry, of type 2. App mode 0 gives the phone label; any other mode gives
     * the tablet label.
     */
    private void resetSources() {
        sources.clear();
        // type 2: this phone / tablet
        sources.add(new MusicSource(context.getString(MultiRoomUtil.getAppMode() == 0
                                        ? R.string.myphone : R.string.mytablet), 2));
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to setSources. An empty list likewise yields no rows.
        return sources != null ? sources.size() : 0;
    }

    public MusicSource getItem(int position) {
        // Returns null only when the list is null. A position outside 0..size-1 makes ArrayList
        // throw IndexOutOfBoundsException.
        return (sources == null) ? null : sources.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item does not keep its id across moveSource.
        return position;
    }

    /**
     * Maps source type 0 to view type 2, type 1 to 3, and every other type to 4.
     * onCreateViewHolder ignores the value, so all three use one row layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItem(position).getType() == 0) {
            return 2;
        } else if (getItem(position).getType() == 1) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * Stores the strip height and rebinds every row with animation turned off, so rows snap to
     * their layouts. Example: 20 px gives unselected rows a strip of 8dp plus 20 px.
     */
    public void setExtraHeight(int expandedHeight) {
        this.expandedHeight = expandedHeight;
        this.animateChanges = false;
        super.notifyDataSetChanged();
    }

    /**
     * Rebinds all rows against the new list. With animateSelection true, the current and previous
     * source rows slide instead of snapping during that rebind.
     */
    public void setSources(ArrayList<MusicSource> sources, boolean animateSelection) {
        this.sources = sources;
        this.animateChanges = animateSelection;
        super.notifyDataSetChanged();
    }

    /**
     * Must be set before the first click, because ServiceViewHolder.onClick calls it without a
     * null check.
     */
    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * parent and viewType are not used; every row comes from the same layout.
     */
    public ServiceViewHolder createServiceHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent drops the root's XML layout params, which is why explicit
        // RecyclerView params are set right after.
        View v = inflater.inflate(R.layout.musicsource_hlist_row, null);
        // A row is a third of the screen wide, the width FancyScrollRecyclerView.centerItemAt counts.
        v.setLayoutParams(new RecyclerView.LayoutParams((int) WidgetSizeHelper.getItemWidth((Activity) context),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ServiceViewHolder(v);
    }

    /**
     * Compares by reference. Example: with current A, a call with B gives previous A and current
     * B. Calling again with B keeps previous A, because nothing shifts.
     */
    public void setCurrentSource(MusicSource source) {
        if (currentSource != source) {
            previousSource = currentSource;
            currentSource = source;
        }
    }

    /**
     * With both cleared, the next bind takes the no-selection branch, where the phone/tablet row
     * is drawn selected.
     */
    public void clearCurrentSource() {
        currentSource = null;
        previousSource = null;
    }

    /**
     * Works in three steps. First it picks selected or unselected geometry, possibly animated, by
     * matching the row against currentSource and previousSource. Then it styles icon, name and
     * colors by source type. Last it sets the title text.
     */
    public void bindServiceView(ServiceViewHolder holder, int position) {
        MusicSource source = sources.get(position);
        int sourceType = source.getType();

        ImageView serviceIcon = holder.serviceIcon;
        View serviceViewArea = holder.serviceViewArea;
        TextView serviceTitle = holder.serviceTitle;

        if (currentSource != null) {
            Logger.debug(TAG, "onBindViewHolder name = " + currentSource.getName());
            Logger.debug(TAG, "onBindViewHolder id = " + currentSource.getServiceId());
        }
        // A row matches when the names are equal and, if the current source has a service id, the
        // ids are equal too. A null id matches on name alone. Example: current ("Radio", null)
        // matches both ("Radio", "a") and ("Radio", "b").
        if (currentSource != null && currentSource.getName().equals(source.getName())
                        && (currentSource.getServiceId() != null ? currentSource.getServiceId().equals(source.getServiceId()) : true)) {
            Logger.debug(TAG, "onBindViewHolder run case1");

            // A top margin of 8dp means the holder still has unselected geometry, and only then,
            // with the flag set, is a slide played. Clearing the flag here limits the slide to the
            // first such row in this rebind.
            if (((RelativeLayout.LayoutParams) holder.serviceViewArea.getLayoutParams()).topMargin == context.getResources().getDimensionPixelOffset(R.dimen.dimen_8dp)
                            && animateChanges) {
                animateChanges = false;
                // Unselected geometry is applied first so the slide-up starts from there. The
                // animation end listeners then write the selected geometry.
                applyUnselectedLayout(holder);
                animateSelected(holder);
            } else {
                applySelectedLayout(holder);
            }
        } else if (previousSource != null && previousSource.getName().equals(source.getName())
                        && (previousSource.getServiceId() != null ? previousSource.getServiceId().equals(source.getServiceId()) : true)) {
            Logger.debug(TAG, "onBindViewHolder run case2");

            // Top margin 0 means the holder shows selected geometry. That geometry is set
            // explicitly before the slide-down, whose end listeners leave the unselected layout.
            // Unlike the first branch, animateChanges stays set here.
            if (((RelativeLayout.LayoutParams) holder.serviceViewArea.getLayoutParams()).topMargin == 0
                            && animateChanges) {
                applySelectedLayout(holder);
                animateUnselected(holder);
            } else {
                applyUnselectedLayout(holder);
            }
        } else {
            Logger.debug(TAG, "onBindViewHolder run case3");

            // With nothing selected, the row whose name equals either the phone label or the
            // tablet label is shown selected.
            if (currentSource == null) {
                Logger.debug(TAG, "other item : mCurrentItem= null");
                if (source.getName().equals(context.getResources().getString(R.string.myphone))
                                || source.getName().equals(context.getResources().getString(R.string.mytablet))) {
                    Logger.debug(TAG, "onBindSelected : No MusicState");
                    applySelectedLayout(holder);
                } else {
                    Logger.debug(TAG, "onBindUnSelected : No MusicState");
                    applyUnselectedLayout(holder);
                }
            } else {
                Logger.debug(TAG, "other item : mCurrentItem != null");
                applyUnselectedLayout(holder);
            }
        }

        // Runs after the geometry step, so visibility set here overrides what the layout helpers
        // chose. For example, type 1 hides the title.
        switch (sourceType) {

        case 0: // default source
            serviceIcon.setVisibility(View.VISIBLE);
            serviceIcon.setScaleType(ScaleType.FIT_XY);
            holder.serviceName.setVisibility(View.GONE);
            // The lookup key passed here is the source's name, not its service id.
            setSourceIcon(serviceIcon, source.getName());
            serviceIcon.setBackgroundColor(SourceResources.getSourceColor(context, source.getName()));
            serviceTitle.setVisibility(View.VISIBLE);
            serviceTitle.setBackgroundColor(SourceResources.getSourceTextBgColor(context, source.getName()));
            serviceTitle.setTextColor(context.getResources().getColor(R.color.base_background));
            break;

        case 1: // content provider loading
            Logger.debug(TAG, "TYPE_CP_LOADING is called.");
            serviceIcon.setVisibility(View.VISIBLE);
            serviceIcon.setScaleType(ScaleType.FIT_XY);
            serviceTitle.setVisibility(View.GONE);
            holder.serviceName.setVisibility(View.GONE);
            serviceIcon.setBackgroundColor(context.getResources().getColor(R.color.color_white_opacity_90));
            holder.progressBar.setVisibility(View.VISIBLE);
            break;

        case 2: // this phone / tablet
            serviceIcon.setVisibility(View.VISIBLE);
            serviceIcon.setScaleType(ScaleType.FIT_XY);
            holder.serviceName.setVisibility(View.GONE);
            serviceIcon.setImageResource((MultiRoomUtil.getAppMode() == 0)
                ? R.drawable.phone : R.drawable.tablet);
            serviceIcon.setBackgroundColor(context.getResources().getColor(R.color.thisphone_source_color));
            serviceTitle.setVisibility(View.VISIBLE);
            serviceTitle.setBackgroundColor(context.getResources().getColor(R.color.thisphone_text_bg_color));
            serviceTitle.setTextColor(context.getResources().getColor(R.color.base_background));
            break;

        case 4: // USB
            serviceIcon.setVisibility(View.VISIBLE);
            serviceIcon.setScaleType(ScaleType.FIT_XY);
            holder.serviceName.setVisibility(View.GONE);
            serviceIcon.setImageResource(R.drawable.usb);
            serviceIcon.setBackgroundColor(context.getResources().getColor(R.color.usb_source_color));
            serviceTitle.setVisibility(View.VISIBLE);
            serviceTitle.setBackgroundColor(context.getResources().getColor(R.color.usb_text_bg_color));
            serviceTitle.setTextColor(context.getResources().getColor(R.color.base_background));
            break;

        case 3: // other source, shown by name with a slot color
            serviceIcon.setVisibility(View.GONE);
            serviceIcon.setScaleType(ScaleType.FIT_XY);
            holder.serviceName.setVisibility(View.VISIBLE);
            holder.serviceName.setText(source.getName());

            // The slot number the shared ColorSlots singleton returns for this row's service id
            // selects the area, title and text colors.
            int slotNum = ColorSlots.getInstance().acquireSlot(sources.get(position).getServiceId());
            serviceViewArea.setBackgroundColor(ColorSlots.getInstance().getMainColor(context, slotNum));
            holder.serviceName.setTextColor(ColorSlots.getInstance().getSlotTextColor(context, slotNum));
            serviceTitle.setVisibility(View.VISIBLE);
            serviceTitle.setBackgroundColor(ColorSlots.getInstance().getTitleColor(context, slotNum));
            serviceTitle.setTextColor(ColorSlots.getInstance().getSlotTextColor(context, slotNum));
            break;

        case 5: // service with its own or installed app icon
            holder.serviceIcon.setVisibility(View.VISIBLE);
            holder.serviceName.setVisibility(View.GONE);
            // The MusicSourceUtils icon is tried first. When it is null, the service id is used as
            // a package name to fetch the installed app's icon, which is then centered at its own
            // size instead of stretched.
            Drawable drawable = MusicSourceUtils.getSourceIcon(context, source.getServiceId());
            if (drawable != null) {
                serviceIcon.setImageDrawable(drawable);
                serviceIcon.setScaleType(ScaleType.FIT_XY);
            } else {
                try {
                    serviceIcon.setImageDrawable(context.getPackageManager().getApplicationIcon(source.getServiceId()));
                    serviceIcon.setScaleType(ScaleType.CENTER);
                } catch (Exception e){
                    // no application icon available; clear the icon
                    serviceIcon.setImageDrawable(null);
                }
            }

            serviceIcon.setBackgroundColor(MusicSourceUtils.getSourceTextColor(context, source.getServiceId()));
            serviceTitle.setVisibility(View.VISIBLE);
            serviceTitle.setBackgroundColor(MusicSourceUtils.getSourceBackgroundColor(context, source.getServiceId()));
            serviceTitle.setTextColor(context.getResources().getColor(R.color.base_background));
            break;

        case 6: // add music source
            serviceIcon.setVisibility(View.VISIBLE);
            serviceIcon.setScaleType(ScaleType.FIT_XY);
            holder.serviceName.setVisibility(View.GONE);
            // Type 6 leaves the title's visibility as the geometry step set it and sets no title
            // colors.
            serviceIcon.setImageResource(R.drawable.add_source);
            serviceIcon.setBackgroundColor(context.getResources().getColor(R.color.color_f0f0f0));
            break;
        default:
            // Unknown types only lose their icon. Their visibility and colors stay as the holder
            // was last bound.
            serviceIcon.setImageDrawable(null);
            break;
        }

        // A few known services get a string resource as their title instead of their display name.
        // Any other source shows its name unchanged.
        if (serviceTitle != null) {
            if (source.getName().equals(MusicService.AMAZON.getDisplayName())) {
                serviceTitle.setText(R.string.amazon);
            } else if (source.getName().equals(MusicService.AMAZON_PRIME.getDisplayName())) {
                serviceTitle.setText(R.string.amazon_prime);
            } else if (source.getName().equals(MusicService.MILK_MUSIC_RADIO.getDisplayName())) {
                serviceTitle.setText(R.string.milk_music_radio);
            } else if (source.getName().equals(MusicService.MILK_MUSIC.getDisplayName())) {
                serviceTitle.setText(R.string.samsung_milk_music);
            } else if (source.getName().equals(MusicService.TIDAL.getDisplayName())) {
                serviceTitle.setText(R.string.tidal);
            } else if (source.getName().equals(MusicService.SIRIUSXM.getDisplayName())) {
                serviceTitle.setText(R.string.sirius);
            } else {
                serviceTitle.setText(source.getName());
            }
        }
    }

    /**
     * Plays the unselected-to-selected change in two parts: the view area slides up and the title
     * slides down. Each end listener writes its half of the selected layout (area at top margin 0
     * and 71dp high, title 71dp down), so the views stay put after clearAnimation. Both listeners
     * hide the white strip, so it goes when the first one finishes.
     */
    private void animateSelected(final ServiceViewHolder holder) {
        // Preparing service view area's animation
        Animation serviceViewAreaAnim = AnimationUtils.loadAnimation(
                        context, R.anim.source_slide_up);
        serviceViewAreaAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Logger.debug(TAG, "onAnimationStart :select holder.serviceViewArea = "
                                + ((RelativeLayout.LayoutParams)holder.serviceViewArea.getLayoutParams()).topMargin);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.debug(TAG, "onAnimationEnd :select holder.serviceViewArea");
                resetServiceViewArea(holder);
                holder.serviceViewArea.clearAnimation();
                hideWhiteArea(holder);
            }
        });
        holder.serviceViewArea.startAnimation(serviceViewAreaAnim);

        // Preparing service title's animation
        Animation serviceTitleAnim = AnimationUtils.loadAnimation(
                        context, R.anim.text_slide_down);
        serviceTitleAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Logger.debug(TAG, "onAnimationStart :select holder.serviceTitle");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.debug(TAG, "onAnimationEnd :select holder.serviceTitle");
                showTitle(holder);
                holder.serviceTitle.clearAnimation();
                hideWhiteArea(holder);

            }
        });
        holder.serviceTitle.startAnimation(serviceTitleAnim);
    }

    /**
     * Reverse of animateSelected: the area slides down and the title slides up. The end listeners
     * leave the same geometry as applyUnselectedLayout, including the strip sized from
     * expandedHeight.
     */
    private void animateUnselected(final ServiceViewHolder holder) {
        // Preparing service view area's animation
        Animation serviceViewAreaAnim = AnimationUtils
                        .loadAnimation(context,
                                        R.anim.source_slide_down);
        serviceViewAreaAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Logger.debug(TAG, "onAnimationStart : unselect holder.serviceViewArea");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.debug(TAG, "onAnimationEnd : unselect holder.serviceViewArea");
                setServiceViewAreaUnselected(holder);
                holder.serviceViewArea.clearAnimation();
                setWhiteAreaHeight(holder);
            }
        });
        holder.serviceViewArea.startAnimation(serviceViewAreaAnim);

        // Preparing service title's animation
        Animation serviceTitleAnim = AnimationUtils.loadAnimation(
                        context, R.anim.text_slide_up);
        serviceTitleAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Logger.debug(TAG, "onAnimationStart : unselect holder.serviceTitle");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.debug(TAG, "onAnimationEnd : unselect holder.serviceTitle");
                updateTitleVisibility(holder);
                holder.serviceTitle.clearAnimation();
                setWhiteAreaHeight(holder);
            }
        });
        holder.serviceTitle.startAnimation(serviceTitleAnim);
    }

    /**
     * Same as animateUnselected, but when the title animation ends, hideTitle also runs. It hides
     * the title and sets the view area to top margin 0 and 79dp high.
     */
    private void animateUnselectedAndHide(final ServiceViewHolder holder) {
        // Preparing service view area's animation
        Animation serviceViewAreaAnim = AnimationUtils
                        .loadAnimation(context, R.anim.source_slide_down);
        serviceViewAreaAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Logger.debug(TAG, "onAnimationStart : unselect holder.serviceViewArea");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.debug(TAG, "onAnimationEnd : unselect holder.serviceViewArea");
                setServiceViewAreaUnselected(holder);
                holder.serviceViewArea.clearAnimation();
                setWhiteAreaHeight(holder);
            }
        });
        holder.serviceViewArea.startAnimation(serviceViewAreaAnim);

        // Preparing service title's animation
        Animation serviceTitleAnim = AnimationUtils.loadAnimation(
                        context, R.anim.text_slide_up);
        serviceTitleAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Logger.debug(TAG, "onAnimationStart : unselect holder.serviceTitle");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.debug(TAG, "onAnimationEnd : unselect holder.serviceTitle");
                updateTitleVisibility(holder);
                holder.serviceTitle.clearAnimation();
                setWhiteAreaHeight(holder);
                // Runs after updateTitleVisibility, so the title ends up hidden whatever its text.
                hideTitle(holder);
            }
        });
        holder.serviceTitle.startAnimation(serviceTitleAnim);
    }

    /**
     * Reorders the list and reports a move, but saves nothing. Example: [A, B, C] moved from 0 to
     * 2 becomes [B, C, A]. The order is stored only on drag release in onItemDragState.
     */
    public void moveSource(int oldPosition, int newPosition) {
        MusicSource musicSource = sources.remove(oldPosition);
        sources.add(newPosition, musicSource);
        notifyItemMoved(oldPosition, newPosition);
    }

    /**
     * State 2: the item is picked up; state 0: the item is released and the order is saved.
     */
    public void onItemDragState(RecyclerView.ViewHolder holder, int newState) {
        // On pick-up, the dragged row is matched to the current source by its title text. A match
        // slides to unselected and then loses its title. Any other row loses its title at once.
        if (newState == 2) {
            currentHolder = (ServiceViewHolder) holder;
            if (currentSource != null && currentHolder.serviceTitle.getText().toString().equals(currentSource.getName())) {
                animateUnselectedAndHide(currentHolder);
            } else {
                hideTitle(currentHolder);
            }
        } else if (newState == 0){
            // On release, the order is saved before the row is redrawn. The current source row is
            // set unselected and then slid back to selected; other rows just get the unselected
            // layout. This branch expects a preceding pick-up to have set currentHolder.
            saveSourceOrder();
            if (currentSource != null && currentHolder.serviceTitle.getText().toString().equals(currentSource.getName())) {
                applyUnselectedLayout(currentHolder);
                animateSelected(currentHolder);
            } else {
                applyUnselectedLayout(currentHolder);
            }
            // Restores full opacity of the dragged row's area before the holder reference is
            // dropped.
            currentHolder.serviceViewArea.setAlpha(1.0f);
            currentHolder = null;
        }
    }

    /**
     * Replaces this speaker's stored order: all rows with its macaddress are deleted, then the
     * list goes in with one bulkInsert. Nothing is deleted or inserted when the list is null or
     * empty or no speaker is connected.
     */
    private void saveSourceOrder() {
        if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
            Logger.debug("CreateDBTest", "saveSourceOrder called = " + SpeakerList.getInstance().getConnectedSpeaker().getDisplayName());
        }
        if (sources == null || sources.size() == 0 || SpeakerList.getInstance().getConnectedSpeaker() == null) {
            return;
        }

        int size = sources.size();
        int count = 0;
        // Sized for the whole list. Skipped rows leave trailing nulls, which Arrays.copyOf trims
        // off before the insert.
        ContentValues[] contentValues = new ContentValues[size];
        String macAddress = SpeakerList.getInstance().getConnectedSpeaker().getMacAddress();
        // delete old data.
        int deletedCount = context.getContentResolver().delete(SourceOrder.CONTENT_URI, "macaddress=?",
                        new String[] {macAddress });
        Logger.debug("CreateDBTest", "deleted count = " + deletedCount);
        // insert new data.
        for (int i = 0; i < size; i++) {
            MusicSource source = sources.get(i);
            // skip the loading placeholder (1) and the add-source item (6)
            if (source.getType() == 1
                            || source.getType() == 6) {
                continue;
            }

            // count, not i, becomes source_order, so stored positions stay contiguous. Example:
            // [phone(2), loading(1), service(5), add(6), usb(4)] stores phone 0, service 1, usb 2.
            contentValues[count] = toContentValues(source, count);
            count++;
        }
        int insertedCount = context.getContentResolver().bulkInsert(SourceOrder.CONTENT_URI, Arrays.copyOf(contentValues, count));
        Logger.debug("CreateDBTest", "inserted new count = " + insertedCount);
    }

    /**
     * Builds one provider row. It calls getConnectedSpeaker again, so it needs the speaker that
     * saveSourceOrder checked to still be connected.
     */
    private ContentValues toContentValues(MusicSource source, int position) {
        ContentValues values = new ContentValues();
        values.put("macaddress", SpeakerList.getInstance().getConnectedSpeaker().getMacAddress());
        values.put("itemtype", source.getType());
        values.put("name", source.getName());
        values.put("serviceid", source.getServiceId());
        values.put("signstatus", source.getSignStatus());
        values.put("source_order", position);

        return values;
    }

    @SuppressLint("NewApi")
    private void setViewAlpha(View target, float value) {
        if (Build.VERSION.SDK_INT < VERSION_CODES.HONEYCOMB) {
            int alpha = (int) (value * 255);
            target.setAlpha(alpha);
        } else {
            target.setAlpha(value);
        }
    }

    /**
     * Any non-null id gets the same NAS drawable; the id's value is not looked at.
     */
    private void setDefaultIcon(ImageView serviceIcon, String serviceId) {
        if (serviceId != null) {

            serviceIcon.setImageResource(R.drawable.nas);
        } else {
            serviceIcon.setImageResource(-1);
        }
    }
    /**
     * The icon resource comes from SourceResources for whatever key the caller passes.
     */
    private void setSourceIcon(ImageView serviceIcon, String serviceId) {
        if (serviceId != null) {
            serviceIcon.setImageResource(SourceResources.getSourceIcon(serviceId));
        } else {
            serviceIcon.setImageResource(-1);
        }
    }

    /**
     * Selected geometry: view area at top margin 0 and 71dp high, title visible 71dp down just
     * below it, white strip gone.
     */
    private void applySelectedLayout(ServiceViewHolder holder) {
        resetServiceViewArea(holder);
        showTitle(holder);
        hideWhiteArea(holder);
    }

    /**
     * Unselected geometry: view area 8dp down and 79dp high, title 47dp down and shown only if it
     * has text, white strip sized from expandedHeight.
     */
    private void applyUnselectedLayout(ServiceViewHolder holder) {
        setServiceViewAreaUnselected(holder);
        updateTitleVisibility(holder);
        setWhiteAreaHeight(holder);
    }

    /**
     * Besides hiding the strip, resets its height to 8dp, the base that setWhiteAreaHeight adds
     * expandedHeight to.
     */
    private void hideWhiteArea(final ServiceViewHolder holder) {
        holder.whiteAnimArea.setVisibility(View.GONE);
        RelativeLayout.LayoutParams whiteAnimAreaParams =
                        (LayoutParams) holder.whiteAnimArea
                        .getLayoutParams();

        whiteAnimAreaParams.height = context.getResources().getDimensionPixelOffset(
                        R.dimen.dimen_8dp);
        holder.whiteAnimArea.setLayoutParams(whiteAnimAreaParams);
    }

    private void showTitle(final ServiceViewHolder holder) {
        holder.serviceTitle.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams serviceTitleParams =
                        (LayoutParams) holder.serviceTitle
                        .getLayoutParams();
        serviceTitleParams.topMargin = context.getResources().getDimensionPixelOffset(
                        R.dimen.dimen_71dp);
        holder.serviceTitle.setLayoutParams(serviceTitleParams);
    }

    private void resetServiceViewArea(final ServiceViewHolder holder) {
        RelativeLayout.LayoutParams serviceViewAreaParams =
                        (LayoutParams) holder.serviceViewArea
                        .getLayoutParams();
        serviceViewAreaParams.topMargin = 0;
        serviceViewAreaParams.height = context.getResources().getDimensionPixelOffset(
                        R.dimen.dimen_71dp);
        holder.serviceViewArea.setLayoutParams(serviceViewAreaParams);
    }

    /**
     * Example: if 8dp is 24 px and expandedHeight is 40, the strip is 64 px. With expandedHeight 0
     * the strip is hidden and its height left as it was.
     */
    private void setWhiteAreaHeight(final ServiceViewHolder holder) {
        if (expandedHeight == 0) {
            holder.whiteAnimArea.setVisibility(View.GONE);
        } else {
            holder.whiteAnimArea.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams whiteAnimAreaParams =
                            (LayoutParams) holder.whiteAnimArea
                            .getLayoutParams();

            whiteAnimAreaParams.height = context.getResources().getDimensionPixelOffset(
                            R.dimen.dimen_8dp)
                            + expandedHeight;
            holder.whiteAnimArea.setLayoutParams(whiteAnimAreaParams);
        }
    }

    private void updateTitleVisibility(final ServiceViewHolder holder) {
        // An empty title is removed from layout so it leaves no blank band.
        if (holder.serviceTitle.getText().toString().equals("")) {
            holder.serviceTitle.setVisibility(View.GONE);
        } else {
            holder.serviceTitle.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams serviceTitleParams =
                        (LayoutParams) holder.serviceTitle
                        .getLayoutParams();
        serviceTitleParams.topMargin = context.getResources().getDimensionPixelOffset(
                        R.dimen.dimen_47dp);
        holder.serviceTitle.setLayoutParams(serviceTitleParams);
    }

    private void setServiceViewAreaUnselected(final ServiceViewHolder holder) {
        RelativeLayout.LayoutParams serviceViewAreaParams =
                        (LayoutParams) holder.serviceViewArea
                        .getLayoutParams();
        serviceViewAreaParams.topMargin = context.getResources().getDimensionPixelOffset(
                        R.dimen.dimen_8dp);
        serviceViewAreaParams.height = context.getResources().getDimensionPixelOffset(
                        R.dimen.dimen_79dp);
        holder.serviceViewArea.setLayoutParams(serviceViewAreaParams);
    }

    /**
     * Drag geometry: title gone, view area at top margin 0 and 79dp high.
     */
    private void hideTitle(final ServiceViewHolder holder) {
        holder.serviceTitle.setVisibility(View.GONE);

        RelativeLayout.LayoutParams serviceViewAreaParams =
                        (LayoutParams) holder.serviceViewArea
                        .getLayoutParams();
        serviceViewAreaParams.topMargin = 0;
        serviceViewAreaParams.height = context.getResources().getDimensionPixelOffset(
                        R.dimen.dimen_79dp);
        holder.serviceViewArea.setLayoutParams(serviceViewAreaParams);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same kind of holder.
        return createServiceHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ServiceViewHolder instances.
        bindServiceView((ServiceViewHolder) holder, position);

    }

    /**
     * Looks up the row's child views once so binding does no findViewById calls. It also serves as
     * the click listener for the whole row.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView serviceIcon;
        TextView serviceName;
        TextView serviceTitle;
        RelativeLayout serviceViewArea;
        View progressBar;
        ViewGroup serviceContainer;
        ImageView whiteAnimArea;

        public ServiceViewHolder(View item) {
            super(item);
            serviceViewArea = (RelativeLayout) item.findViewById(R.id.service_view_area);
            serviceContainer = (ViewGroup) item.findViewById(R.id.service);
            serviceIcon = (ImageView) item.findViewById(R.id.service_icon);
            serviceName = (TextView) item.findViewById(R.id.service_name);
            serviceTitle = (TextView) item.findViewById(R.id.service_title);
            progressBar = item.findViewById(R.id.cp_loading_progressbar);
            // A TextView must be selected for a marquee ellipsize to scroll, should the row layout
            // use one.
            serviceName.setSelected(true);
            serviceTitle.setSelected(true);
            whiteAnimArea = (ImageView) item.findViewById(R.id.white_anim_area);
            item.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
            // updating, and the listener receives that value unchanged.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

}
