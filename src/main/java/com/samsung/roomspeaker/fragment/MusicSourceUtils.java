/*
 * Builds the ordered list of music sources for the connected speaker, and maps app package ids to
 * icons and colors. createServiceListData keeps the speaker's menu entries whose titles match its
 * available services, in service order. loadSourceList reads the saved order rows for the
 * speaker's device id and keeps radio rows the speaker still reports and app rows still installed.
 * It then appends reported radio items and installed music apps that are neither in the list nor
 * stored in the visible-order tables. toContentValues writes an item back under the same column
 * names. Most methods read the SpeakerList singleton's connected speaker, so one must be connected
 * first.
 */
package com.samsung.roomspeaker.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.provider.MusicContents.SourceOrder;
import com.samsung.roomspeaker.common.provider.MusicContents.VisibleAppOrder;
import com.samsung.roomspeaker.common.provider.MusicContents.VisibleDmsOrder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.DmsItem;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.service.provider.MenuEntry;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static utils for music app source.
 */
public final class MusicSourceUtils {

    /**
     * TuneIn and Amazon get an entry placed at the head of the list.
     */
    private static List<MenuEntry> addLeadingEntry(List<MenuEntry> data,
            MusicService service) {
        // Constants not in the switch fall through unchanged. The same list object is mutated and
        // returned, so callers can ignore the return value.
        switch (service) {
            case AMAZON:
            case TUNE_IN:
                // Inserting at index 0 means a later leading entry pushes an earlier one down one
                // place. The entry carries "0" as its subtitle and has no count.
                data.add(0, new MenuEntry(service.getDisplayName(), "0"));
                break;
        }
        return data;
    }

    /**
     * Orders the given entries by the services available on the connected
     * speaker.
     */
    public static List<MenuEntry> createServiceListData(List<MenuEntry> data) {
        // The array order returned here sets the order of the result. Any service with no matching
        // entry in data contributes nothing, unless addLeadingEntry gives it a leading entry.
        Logger.debug("MusicSource_Test",
                "createServiceListDataByData() is called");
        MusicService[] locationValues = null;

        locationValues = SpeakerList.getInstance().getConnectedSpeaker()
                .getAvailableCpList().getServices();

        if (locationValues != null) {
            Logger.debug("MusicSource_Test", "locationValues = "
                    + locationValues.length);
        }

        // A null data list returns null, but a null service array returns an empty list, so
        // callers see two different results.
        if (data == null) {
            return null;
        }

        for (MenuEntry me : data) {
            Logger.debug("CompleteCpList", me.getTitle());
        }

        List<MenuEntry> serviceList = new ArrayList<MenuEntry>();
        if (locationValues == null) {
            return serviceList;
        }

        // Example: the services are [TUNE_IN, AMAZON_PRIME, X] and data holds entries titled with
        // the last two display names. TUNE_IN adds its leading entry, giving [T]. The AMAZON_PRIME
        // match is inserted at 0, giving [P, T]. X is appended, giving [P, T, X].
        for (MusicService value : locationValues) {
            addLeadingEntry(serviceList, value);
            for (MenuEntry menu : data) {
                // The flag is written once per entry in data, not once per service, so it is set
                // only when data is non-empty. Across the array, the last of these two services to
                // appear decides its final value.
                if (MusicService.MILK_MUSIC.getDisplayName().equals(
                        value.getDisplayName())) {
                    MultiRoomUtil.firstRun = true;
                } else if (MusicService.MILK_MUSIC_RADIO.getDisplayName()
                        .equals(value.getDisplayName())) {
                    MultiRoomUtil.firstRun = false;
                }
                // Matching is an exact, case-sensitive comparison of the title with the display
                // name. Two entries in data with the same title add that service twice.
                if (menu.getTitle().equals(value.getDisplayName())) {
                    if (MusicService.AMAZON_PRIME.getDisplayName().equals(
                            value.getDisplayName())) {
                        // The match is rebuilt as a new MenuEntry from its title, subtitle and
                        // count, and goes to the front of the list.
                        serviceList.add(0, new MenuEntry(menu.getTitle(), menu
                                .getSubtitle(), menu.getCount()));
                    } else {
                        serviceList.add(new MenuEntry(menu.getTitle(), menu
                                .getSubtitle(), menu.getCount()));
                    }
                }
            }
        }
        return serviceList;
    }

    /**
     * Scans every installed package for an exact name match. It gives false for any name not
     * found, including names of packages the package manager does not list.
     */
    private static boolean isPackageInstalled(Context context,
            String targetPackage) {
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);

        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when no speaker is connected, and otherwise a list. The list is empty if the
     * query fails or returns no cursor. A Throwable caught partway returns the items gathered up
     * to that point.
     */
    public static ArrayList<MusicSource> loadSourceList(Context context) {
        Logger.debug("CreateDBTest", "loadOrderList is called");

        ArrayList<MusicSource> musicSourceList = new ArrayList<MusicSource>();

        Cursor cursor = null;

        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (speaker == null) {
            return null;
        }

        // The filtered service list is used only to choose the where clause below. Its entries are
        // never added to the result.
        List<MenuEntry> dmsSource = createServiceListData(speaker
                .getMusicSources());
        List<DmsItem> tuneSource = speaker.getUicItems();
        // Matched items are removed from this copy while the loop walks the original list, so the
        // list being iterated is never modified. Whatever is left at the end is the set of
        // reported items with no saved row.
        List<DmsItem> tuneSourceForRemove = new ArrayList<DmsItem>();

        if (tuneSource != null) {
            for (DmsItem getTuneSource : tuneSource) {
                tuneSourceForRemove.add(getTuneSource);
            }
        }

        String whereSelection = "";
        // With no matching services, rows with itemtype 0 are left out of the query. Otherwise
        // every row for this device id is read.
        if (dmsSource == null || dmsSource.size() == 0) {
            whereSelection = "macaddress= ? AND itemtype != 0";
        } else {
            whereSelection = "macaddress= ?";
        }

        try {
            final ContentResolver resolver = context.getContentResolver();

            // Sorting by source_order ASC makes the result follow the saved order. The device id
            // is read from the singleton again here rather than from the local speaker.
            cursor = resolver.query(SourceOrder.CONTENT_URI, null,
                    whereSelection, new String[] { SpeakerList.getInstance()
                            .getConnectedSpeaker().getDeviceId() },
                    "source_order ASC");

            if (cursor != null) {
                final int itemCount = cursor.getCount();
                // getColumnIndex gives -1 for a missing column, so each index must name a real
                // column of the order table for the reads below to work.
                final int columnSourceName = cursor
                        .getColumnIndex("name");
                final int columnServiceId = cursor
                        .getColumnIndex("serviceid");
                final int columnSignStatus = cursor
                        .getColumnIndex("signstatus");
                final int columnItemType = cursor
                        .getColumnIndex("itemtype");

                for (int i = 0; i < itemCount; i++) {
                    cursor.moveToPosition(i);

                    // A type-3 row is kept only if its serviceid equals the object id of an item
                    // the speaker currently reports. Rows whose item has disappeared are skipped
                    // but stay in the table.
                    if (cursor.getInt(columnItemType) == 3) {
                        if (tuneSource == null || tuneSource.size() == 0) {
                            // When the speaker reports no items, every type-3 row is skipped, and
                            // nothing is appended for radio items below either.
                            continue;
                        }

                        // create MusicSource item from db
                        for (DmsItem getTuneSource : tuneSource) {
                            // The inner loop does not stop at the first match. If several reported
                            // items share this object id, the same row is added once per match.
                            if (cursor.getString(columnServiceId).equals(
                                    getTuneSource.getObjectId())) {
                                Logger.debug(
                                        "CreateDBTest",
                                        "loadItem = "
                                                + cursor.getString(columnSourceName));
                                musicSourceList
                                        .add(new MusicSource(
                                                cursor.getString(columnSourceName),
                                                cursor.getString(columnServiceId),
                                                cursor.getInt(columnSignStatus),
                                                cursor.getInt(columnItemType)));
                                // remove takes out the first element equal to this item, so that
                                // item is not appended again as an unsaved radio source.
                                tuneSourceForRemove.remove(getTuneSource);
                            }
                        }
                    } else if (cursor.getInt(columnItemType) == 5) {
                        // For type-5 rows the serviceid holds a package name. A row whose package
                        // is missing is deleted by serviceid alone, which clears it for every
                        // device id. The delete runs while this cursor is still open, but the loop
                        // bound was already read.
                        String packageName = cursor
                                .getString(columnServiceId);
                        if (isPackageInstalled(context, packageName)) {
                            musicSourceList
                                    .add(new MusicSource(
                                            cursor.getString(columnSourceName),
                                            cursor.getString(columnServiceId),
                                            cursor.getInt(columnSignStatus),
                                            cursor.getInt(columnItemType)));
                        } else {
                            // app no longer installed: drop it from the order table
                            context.getContentResolver().delete(
                                    SourceOrder.CONTENT_URI,
                                    "serviceid=?",
                                    new String[] { packageName });
                        }
                    } else {
                        // All other item types are added as read, with no check against the
                        // speaker or installed packages.
                        Logger.debug("CreateDBTest",
                                "loadItem = "
                                        + cursor.getString(columnSourceName));
                        musicSourceList
                                .add(new MusicSource(
                                        cursor.getString(columnSourceName),
                                        cursor.getString(columnServiceId),
                                        cursor.getInt(columnSignStatus),
                                        cursor.getInt(columnItemType)));
                    }
                }

                // These unmatched radio items are appended in the speaker's order with signstatus
                // 0 and type 3, unless the edit screen has stored them as sorted (the user hid
                // them). They are not written to the table here, so they only persist if the
                // caller saves the list.
                if (tuneSourceForRemove != null
                        && tuneSourceForRemove.size() > 0) {
                    // Each leftover item costs one query of the visible radio table for this
                    // speaker. The item's artist field supplies the display name.
                    for (DmsItem getTuneSource : tuneSourceForRemove) {
                        if (!isStoredRadioService(context, getTuneSource.getObjectId()))
                        musicSourceList.add(new MusicSource(
                                getTuneSource.getArtist(),
                                getTuneSource.getObjectId(), 0, 3));
                    }
                }
                // Music apps installed since the order was saved are appended too, unless the
                // edit screen has stored them as sorted (the user hid them).
                for (MusicSource app : loadInstalledMusicApps(context)) {
                    // containsServiceId stops an installed app from appearing twice when its
                    // type-5 row was already loaded above. Apps found are added in package-manager
                    // order, after all saved rows.
                    if (!containsServiceId(app.getServiceId(), musicSourceList) && !isStoredAppService(context, app.getServiceId())) {
                        musicSourceList.add(app);
                    }
                }
            }
        } catch (SQLiteException e) {
            // Only the stack trace is printed. The partly filled list is still returned.
            e.printStackTrace();
        } catch (Throwable t) {
            // other failures are ignored; the sources read so far are returned
        } finally {
            // The cursor is closed on every path, including a return from a catch block.
            if (cursor != null)
                cursor.close();
        }
        return musicSourceList;
    }

    /**
     * The keys match the columns read in loadSourceList, so a saved item reads back unchanged. The
     * macaddress column is filled from the connected speaker's device id. sourceOrder should be
     * the item's position so that the ASC sort restores the list, for example 0 for the first
     * item.
     */
    public static ContentValues toContentValues(MusicSource object,
            int sourceOrder) {
        final ContentValues values = new ContentValues();
        values.put("macaddress", SpeakerList.getInstance()
                .getConnectedSpeaker().getDeviceId());
        values.put("itemtype", object.getItemType());
        values.put("name", object.getName());
        values.put("serviceid", object.getServiceId());
        values.put("signstatus", object.getSignStatus());
        values.put("source_order", sourceOrder);
        return values;
    }

    /**
     * Linear search by exact service id, returning false for a null or empty list. Every element
     * must have a non-null service id, because equals is called on the element's id.
     */
    public static boolean containsServiceId(String serviceId,
            List<MusicSource> sourceList) {
        if (sourceList == null || sourceList.size() == 0) {
            return false;
        }

        for (MusicSource src : sourceList) {
            if (src.getServiceId().equals(serviceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as containsServiceId: an exact match on each element's non-null service id, and
     * false for a null or empty list.
     */
    public static boolean hasServiceId(String serviceId,
            List<MusicSource> sourceList) {
        if (sourceList == null || sourceList.size() == 0) {
            return false;
        }

        for (MusicSource src : sourceList) {
            if (src.getServiceId().equals(serviceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only if the visible radio table holds a type-3 row for this device id whose
     * serviceid equals id. It returns false when no speaker is connected or the query throws
     * SQLiteException.
     */
    public static boolean isStoredRadioService(Context context, String id) {
        Cursor cursor = null;
        boolean isStored = false;

        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (speaker == null) {
            return false;
        }

        String macAddress = speaker.getDeviceId();

        try {
            ContentResolver resolver = context.getContentResolver();

            // Only serviceid is projected, so column 0 below is that value.
            cursor = resolver.query(VisibleDmsOrder.CONTENT_URI,
                    new String[] { "serviceid" },
                    "macaddress=? AND itemtype=?",
                    new String[] { macAddress,
                            String.valueOf(3) }, null);
            // The scan has no early exit. It reads every row even after a match, and the result is
            // the same either way.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String serviceId = cursor.getString(0);
                // equals is called on the stored value, so a null serviceid in the table would
                // throw. A null id simply never matches.
                if (serviceId.equals(id)) {
                    isStored = true;
                }
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isStored;
    }

    /**
     * Crosses every installed package with the resource list of music app package names. Each
     * match becomes a type-5 source with signstatus 0, named by its application label. A name
     * listed twice in the resource array gives the same app twice.
     */
    public static List<MusicSource> loadInstalledMusicApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);

        String[] tmpArray = context.getResources().getStringArray(
                R.array.music_app_list);
        ArrayList<String> musicAppList = new ArrayList<String>(
                Arrays.asList(tmpArray));
        ArrayList<MusicSource> musicApps = new ArrayList<MusicSource>();

        // The outer loop is over installed packages, so the result follows package-manager order,
        // not the order of the resource list.
        for (PackageInfo packageInfo : packages) {
            for (String app : musicAppList) {
                if (packageInfo.packageName.equals(app)) {
                    musicApps
                            .add(new MusicSource(
                                    packageInfo.applicationInfo
                                            .loadLabel(packageManager).toString(),
                                    packageInfo.packageName, 0, 5));
                }
            }
        }

        return musicApps;
    }

    /**
     * Same rule as containsServiceId: an exact match on each element's non-null service id, and
     * false for a null or empty list.
     */
    public static boolean isServiceIdListed(String serviceId,
            List<MusicSource> sourceList) {
        if (sourceList == null || sourceList.size() == 0) {
            return false;
        }

        for (MusicSource src : sourceList) {
            if (src.getServiceId().equals(serviceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors isStoredRadioService, but reads the visible app table with itemtype 5. It returns
     * false without a connected speaker or after an SQLiteException.
     */
    public static boolean isStoredAppService(Context context, String id) {
        Cursor cursor = null;
        boolean isStored = false;

        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (speaker == null) {
            return false;
        }

        String macAddress = speaker.getDeviceId();

        try {
            ContentResolver resolver = context.getContentResolver();

            // Only serviceid is projected, so cursor.getString(0) is that value.
            cursor = resolver.query(VisibleAppOrder.CONTENT_URI,
                    new String[] { "serviceid" },
                    "macaddress=? AND itemtype=?",
                    new String[] { macAddress,
                            String.valueOf(5) }, null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String serviceId = cursor.getString(0);
                if (serviceId.equals(id)) {
                    isStored = true;
                }
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return isStored;
    }

    /**
     * An instance method, unlike the rest, so it needs an object to call it on. It returns every
     * saved type-3 row for the connected speaker in saved order, without checking them against the
     * speaker's reported items. The list is empty if there is no cursor or an SQLiteException
     * occurs.
     */
    public ArrayList<MusicSource> loadRadioSources(Context context) {
        ArrayList<MusicSource> radioList = new ArrayList<MusicSource>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    SourceOrder.CONTENT_URI,
                    null,
                    "macaddress= ? AND itemtype= 3",
                    new String[] { SpeakerList.getInstance()
                            .getConnectedSpeaker().getDeviceId() },
                    "source_order ASC");

            if (cursor != null) {
                final int itemCount = cursor.getCount();
                final int columnSourceName = cursor
                        .getColumnIndex("name");
                final int columnServiceId = cursor
                        .getColumnIndex("serviceid");
                final int columnSignStatus = cursor
                        .getColumnIndex("signstatus");
                final int columnItemType = cursor
                        .getColumnIndex("itemtype");

                // Each row maps one-to-one to a MusicSource, in the same field order that
                // loadSourceList uses.
                for (int i = 0; i < itemCount; i++) {
                    cursor.moveToPosition(i);
                    radioList.add(new MusicSource(cursor
                            .getString(columnSourceName), cursor
                            .getString(columnServiceId), cursor
                            .getInt(columnSignStatus), cursor
                            .getInt(columnItemType)));

                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return radioList;
    }

    /**
     * Same as loadRadioSources but for type-5 rows. It does no installed-package check, so apps
     * that have since been removed are still returned.
     */
    public ArrayList<MusicSource> loadAppSources(Context context) {
        ArrayList<MusicSource> appList = new ArrayList<MusicSource>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    SourceOrder.CONTENT_URI,
                    null,
                    "macaddress= ? AND itemtype= 5",
                    new String[] { SpeakerList.getInstance()
                            .getConnectedSpeaker().getDeviceId() },
                    "source_order ASC");

            if (cursor != null) {
                final int itemCount = cursor.getCount();
                final int columnSourceName = cursor
                        .getColumnIndex("name");
                final int columnServiceId = cursor
                        .getColumnIndex("serviceid");
                final int columnSignStatus = cursor
                        .getColumnIndex("signstatus");
                final int columnItemType = cursor
                        .getColumnIndex("itemtype");

                for (int i = 0; i < itemCount; i++) {
                    cursor.moveToPosition(i);
                    appList.add(new MusicSource(cursor
                            .getString(columnSourceName), cursor
                            .getString(columnServiceId), cursor
                            .getInt(columnSignStatus), cursor
                            .getInt(columnItemType)));
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return appList;
    }

    /**
     * Returns a drawable for the six package ids listed, with two ids sharing one drawable, and
     * null for any other id, so callers must handle null. The id must be non-null because equals
     * is called on it.
     */
    public static Drawable getSourceIcon(Context context, String servideId) {
        Drawable icon = null;
        if (servideId.equals("com.google.android.music")) {
            icon = context.getResources().getDrawable(R.drawable.googleplaymusic);
        } else if (servideId.equals("com.apple.android.music")) {
            icon = context.getResources().getDrawable(R.drawable.applemusic);
        } else if (servideId.equals("com.ktmusic.geniemusic")) {
            icon = context.getResources().getDrawable(R.drawable.genie);
        } else if (servideId.equals("com.ktmusic.geniepad")) {
            icon = context.getResources().getDrawable(R.drawable.genie);
        } else if (servideId.equals("com.soundcloud.android")) {
            icon = context.getResources().getDrawable(R.drawable.soundcloud);
        } else if (servideId.equals("com.google.android.apps.youtube.music")) {
            icon = context.getResources().getDrawable(
                    R.drawable.browser_cp_youtubemusic);
        }

        return icon;
    }

    /**
     * Same id set as getSourceIcon but with the browser-screen drawables. Unknown ids return null,
     * and two ids share one drawable.
     */
    public static Drawable getSourceBrowserIcon(Context context,
            String servideId) {
        Drawable icon = null;
        if (servideId.equals("com.google.android.music")) {
            icon = context.getResources().getDrawable(
                    R.drawable.browser_cp_googleplaymusic);
        } else if (servideId.equals("com.apple.android.music")) {
            icon = context.getResources().getDrawable(
                    R.drawable.browser_cp_applemusic);
        } else if (servideId.equals("com.ktmusic.geniemusic")) {
            icon = context.getResources().getDrawable(
                    R.drawable.browser_cp_genie);
        } else if (servideId.equals("com.ktmusic.geniepad")) {
            icon = context.getResources().getDrawable(R.drawable.browser_cp_genie);
        } else if (servideId.equals("com.soundcloud.android")) {
            icon = context.getResources().getDrawable(
                    R.drawable.browser_cp_soundcloud);
        } else if (servideId.equals("com.google.android.apps.youtube.music")) {
            icon = context.getResources().getDrawable(
                    R.drawable.browser_cp_youtubemusic);
        }

        return icon;
    }

    /**
     * Every id not listed, including the two handled only by the icon methods, falls through to
     * the default source text color. The id must be non-null.
     */
    public static int getSourceTextColor(Context context, String servideId) {
        if (servideId.equals("com.apple.android.music")) {
            return context.getResources().getColor(R.color.color_white);
        } else if (servideId.equals("com.ktmusic.geniemusic")) {
            return context.getResources().getColor(R.color.color_white);
        } else if (servideId.equals("com.ktmusic.geniepad")) {
            return context.getResources().getColor(R.color.color_white);
        } else if (servideId.equals("com.soundcloud.android")) {
            return context.getResources().getColor(R.color.soundcloud_source_color);
        }

        return context.getResources().getColor(R.color.thisphone_source_color);
    }

    /**
     * Pairs with getSourceTextColor for the same ids, so text and background stay matched. Any
     * other id gets the default background color.
     */
    public static int getSourceBackgroundColor(Context context,
            String servideId) {
        if (servideId.equals("com.apple.android.music")) {
            return context.getResources().getColor(R.color.color_black);
        } else if (servideId.equals("com.ktmusic.geniemusic")) {
            return context.getResources().getColor(R.color.genie_text_bg_color);
        } else if (servideId.equals("com.ktmusic.geniepad")) {
            return context.getResources().getColor(R.color.genie_text_bg_color);
        } else if (servideId.equals("com.soundcloud.android")) {
            return context.getResources().getColor(R.color.soundcloud_text_bg_color);
        }

        return context.getResources().getColor(R.color.thisphone_text_bg_color);
    }
}
