/*
 * Runs a Samsung edge-panel (cocktail) widget that shows the connected speaker's name, the current
 * song, a thumbnail and transport buttons. Platform refreshes come in through onUpdate, and
 * broadcasts come in through onReceive, which calls updateWidget, updateWidgets or setColorTheme.
 * Each path builds RemoteViews and sends them to every placed instance, mostly through pushViews.
 * countButtons picks the layout and decides which buttons get click intents, based on the speaker
 * mode and the music source. The last built views and the theme flag are static fields shared by
 * all calls, so a recolor or a late thumbnail is applied to the most recently built views.
 */
package com.samsung.roomspeaker.widget;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.look.Slook;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider;
import com.samsung.roomspeaker.activity.LogoActivity;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionState;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.view.wheel.WheelImageLoader;
import com.samsung.roomspeaker3.R;

public class RoomspeakerEdgeWidget extends SlookCocktailProvider {

	private static final String EDGE_WIDGET_TAG = "EdgeWidget";

	private final static String ACTION_COCKTAIL_UPDATE = "com.samsung.android.cocktail.action.COCKTAIL_UPDATE";
	public final static String ACTION_PRE_SPEAKER = "com.samsung.roomspeaker.PRE_SPEAKER";
	public final static String ACTION_NEXT_SPEAKER = "com.samsung.roomspeaker.NEXT_SPEAKER";


	/**
	 * Last views built by createViews, enabled or dimmed. setColorTheme recolors these, and
	 * BitmapLoadTask compares its own views against them to drop stale results.
	 */
	private static RemoteViews cachedViews;

	/**
	 * Theme flag used when tinting the pause or stop icon. The theme broadcast sets it, and
	 * building the zero-button layout forces it to false.
	 */
	private static boolean isDarkTheme = true;

	/**
	 * Returns true only when both Slook feature checks pass. If the Slook classes are absent at
	 * runtime, the NoClassDefFoundError is logged and false is returned.
	 */
	public static boolean isEdgeWidgetSupported() {
		boolean isSupportEdgeWidget = false;

		try {
			Slook slook = new Slook();
			if (slook.isFeatureEnabled(7) &&
					slook.isFeatureEnabled(6)) {
				Logger.debug(EDGE_WIDGET_TAG, "isSupportEdgeWidget = true");
				isSupportEdgeWidget = true;
			} else {
				Logger.debug(EDGE_WIDGET_TAG, "isSupportEdgeWidget = false");
				isSupportEdgeWidget = false;
			}
		} catch (NoClassDefFoundError e) {
			Logger.error(EDGE_WIDGET_TAG, "NoClassDefFoundError is occured.");
		}

		return isSupportEdgeWidget;
	}


	@Override
	public void onUpdate(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {

		// With a null speaker, countButtons returns zero buttons. This call therefore always
		// builds the zero-button layout, dimmed because enable is false, and switches the theme
		// flag to light.
		RemoteViews views = createViews(context, null, MusicSourceType.NULL,false);

		for (int i : cocktailIds) {
			cocktailManager.updateCocktail(i, views);
		}
	}


	@Override
	public void onReceive(Context context, Intent intent) {

		super.onReceive(context, intent);

		String action = intent.getAction();

		if (ACTION_COCKTAIL_UPDATE.equals(action)) {
			SlookCocktailManager cocktailManager = SlookCocktailManager.getInstance(context);

			// While the app process runs, the connected speaker is drawn in full, and nothing
			// happens if there is none. Otherwise every instance gets the placeholder layout,
			// which only opens the app.
			if(CommonUtils.isProcessRunning(context, context.getPackageName()) == true){
				SpeakerList sl = SpeakerList.getInstance();
				if(sl.getConnectedSpeaker() != null)
					updateWidget(context,sl.getConnectedSpeaker());
			}
			else{
				int ids[] = cocktailManager.getCocktailIds(new ComponentName(context, this.getClass()));

				updateWidgets(context, cocktailManager, ids);
			}

		} else  if ("com.samsung.rsmainserver.broadcast_player_changed_color_theme".equals(action)) {

			// The flag is stored and, with a connected speaker, the cached views are recolored and
			// pushed. A missing extra means dark.
			isDarkTheme = intent.getBooleanExtra("is_dark_theme",
					true);

			SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
			if (speaker != null) {
				NowPlaying np = speaker.getNowPlaying();
				MusicSourceType sst = (np == null) ? MusicSourceType.NULL : np.getPlayerType();
				Logger.debug("edgewidget", "PlayerServiceMessages.PLAYER_CHANGED_COLOR_THEME");
				// If nothing has been built yet, cachedViews is null and setColorTheme does
				// nothing.
				setColorTheme(context, cachedViews, isDarkTheme, isStoppable(speaker, sst));
			}
		}
	}


	private static RemoteViews buildViews(Context context, SpeakerInfo speaker,
			MusicSourceType st) {

		// The button count picks one of four layouts. BTN_COUNT_0 also sets the shared theme flag
		// to light, so the createViews call that follows tints the pause icon grey.
		ButtonCount buttonCount = countButtons(speaker, st);

		RemoteViews views = null;
		switch (buttonCount) {
		case BTN_COUNT_3:
				views = new RemoteViews(context.getPackageName(),
						R.layout.edge_widget_btn3_layout);
			break;
		case BTN_COUNT_2:
				views = new RemoteViews(context.getPackageName(),
						R.layout.edge_widget_btn2_layout);
			break;
		case BTN_COUNT_1:
				views = new RemoteViews(context.getPackageName(),
						R.layout.edge_widget_btn1_layout);
			break;
		case BTN_COUNT_0:
			isDarkTheme = false;
			views = new RemoteViews(context.getPackageName(),
						R.layout.edge_widget_btn0_layout);
			break;
		}

		return views;
	}


	private static RemoteViews createViews(Context context, SpeakerInfo speaker,
			MusicSourceType st, boolean enable) {

		RemoteViews views = buildViews(context, speaker, st);

		// Tapping the widget body launches the logo activity as a launcher entry.
		Intent launchIntent = new Intent("android.intent.action.MAIN");
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName launcherComponent = new ComponentName(context, LogoActivity.class);
		launchIntent.setComponent(launcherComponent);
		views.setOnClickPendingIntent(R.id.edge_widget_layout, PendingIntent.getActivity(context, 0, launchIntent, 0));

		// This holds a color resource, not a drawable: white on the dark theme and grey on the
		// light theme. It tints the pause or stop icon.
		int pauseStopDrawable = isDarkTheme? R.color.color_white : R.color.color_424242;

		// Disabled form: all four transport buttons are drawn at 30% opacity and lose their click
		// intents. The speaker arrows get no intents in this branch.
		if(enable == false) {

			views.setInt(R.id.widget_pre_btn, "setAlpha", 77);     // 77/255 = 30% opacity
			views.setOnClickPendingIntent(R.id.widget_pre_btn, null);

			views.setInt(R.id.widget_next_btn, "setAlpha", 77);     // 77/255 = 30% opacity
			views.setOnClickPendingIntent(R.id.widget_next_btn, null);

			views.setInt(R.id.widget_play_btn, "setAlpha", 77);     // 77/255 = 30% opacity
			views.setOnClickPendingIntent(R.id.widget_play_btn, null);


			if(isStoppable(speaker, st)) {
				setTintedIcon(context, views, R.id.widget_pause_btn, R.drawable.music_player_ic_control_stop,
						pauseStopDrawable);
			} else {
				setTintedIcon(context, views, R.id.widget_pause_btn, R.drawable.widget_player_icon_pause,
						pauseStopDrawable);
			}
			// set setAlpha
			views.setInt(R.id.widget_pause_btn, "setAlpha", 77);     // 77/255 = 30% opacity
			views.setOnClickPendingIntent(R.id.widget_pause_btn, null);

			cachedViews = views;

		} else {

			// Enabled form: every button gets full opacity, then only the buttons the count allows
			// get click intents. Example: BTN_COUNT_2 enters at the next case and wires next, play
			// and pause, so prev gets no handler here.
			views.setInt(R.id.widget_pre_btn, "setAlpha", 255);
			views.setInt(R.id.widget_next_btn, "setAlpha", 255);
			views.setInt(R.id.widget_play_btn, "setAlpha", 255);
			views.setInt(R.id.widget_pause_btn, "setAlpha", 255);

			if(isStoppable(speaker, st)) {
				setTintedIcon(context, views, R.id.widget_pause_btn, R.drawable.music_player_ic_control_stop,
						pauseStopDrawable);
			} else {
				setTintedIcon(context, views, R.id.widget_pause_btn, R.drawable.widget_player_icon_pause,
						pauseStopDrawable);
			}

			// intentional fall-through: more buttons include the handlers of fewer
			switch (countButtons(speaker, st)) {
			case BTN_COUNT_3:
				Intent iPrev = new Intent("notification_prev");
				iPrev.setPackage(context.getPackageName());
				// Every broadcast uses request code 0. PendingIntents are matched by action, so
				// each button keeps its own intent instead of replacing another button's.
				views.setOnClickPendingIntent(R.id.widget_pre_btn, PendingIntent.getBroadcast(context, 0, iPrev, 0));
			case BTN_COUNT_2:
				Intent iNext = new Intent("notification_next");
				iNext.setPackage(context.getPackageName());
				views.setOnClickPendingIntent(R.id.widget_next_btn, PendingIntent.getBroadcast(context, 0, iNext, 0));
			case BTN_COUNT_1:
				Intent iPlay = new Intent("notification_play");
				iPlay.setPackage(context.getPackageName());
				views.setOnClickPendingIntent(R.id.widget_play_btn, PendingIntent.getBroadcast(context, 0, iPlay, 0));

				Intent iPause = new Intent("notification_pause");
				iPause.setPackage(context.getPackageName());
				views.setOnClickPendingIntent(R.id.widget_pause_btn, PendingIntent.getBroadcast(context, 0, iPause, 0));
			case BTN_COUNT_0:
				break;
			}

			// The previous and next speaker arrows are wired in every enabled layout, whatever the
			// button count.
			Intent iLeft = new Intent(ACTION_PRE_SPEAKER);
			iLeft.setPackage(context.getPackageName());
			views.setOnClickPendingIntent(R.id.widget_left_btn, PendingIntent.getBroadcast(context, 0, iLeft, 0));

			Intent iRight = new Intent(ACTION_NEXT_SPEAKER);
			iRight.setPackage(context.getPackageName());
			views.setOnClickPendingIntent(R.id.widget_right_btn, PendingIntent.getBroadcast(context, 0, iRight, 0));
			cachedViews = views;
		}

		return views;
	}

	/**
	 * Recolors the background, divider, both texts, the logo and all four button icons for the
	 * chosen theme, then pushes the cached views. In the light theme the logo keeps its black
	 * tint. When isEnablePause is true, the pause slot shows the stop icon. A null views argument
	 * makes the call do nothing.
	 */
	private static void setColorTheme(Context ctx, RemoteViews views,
			boolean isDarkTheme, boolean isEnablePause) {

		int logoTintColor = R.color.color_black;

		Logger.debug(EDGE_WIDGET_TAG, "setColorTheme isDark = " + isDarkTheme +
				", isStoppable = " + isEnablePause);

		if(views != null) {
			int textColor;
			int buttonsTintColor;
			if (isDarkTheme) {
				views.setInt(R.id.widget_picker_background, "setBackgroundResource", R.color.color_black);

				views.setInt(R.id.divider, "setBackgroundResource", R.color.color_white_opacity_30);

				// Context.getColor exists from API 23, so older releases go through
				// Resources.getColor.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					textColor = ctx.getColor(R.color.color_white);
				} else {
					textColor = ctx.getResources().getColor(R.color.color_white);
				}

				logoTintColor = R.color.color_white;

				buttonsTintColor = R.color.color_white;

			} else {
				buttonsTintColor = R.color.color_424242;

				views.setInt(R.id.widget_picker_background, "setBackgroundResource", R.color.color_white);

				views.setInt(R.id.divider, "setBackgroundResource", R.color.color_black_opacity_30);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					textColor = ctx.getColor(R.color.color_292929);
				} else {
					textColor = ctx.getResources().getColor(R.color.color_292929);
				}
			}

			views.setTextColor(R.id.widget_spk_name_text, textColor);
			views.setTextColor(R.id.widget_song_name_text, textColor);

			setTintedIcon(ctx, views, R.id.app_logo, R.drawable.edge_ic_multiroom, logoTintColor);

			setTintedIcon(ctx, views, R.id.widget_pre_btn, R.drawable.music_player_ic_control_prev,
					buttonsTintColor);
			setTintedIcon(ctx, views, R.id.widget_next_btn, R.drawable.music_player_ic_control_next,
					buttonsTintColor);

			setTintedIcon(ctx, views, R.id.widget_play_btn, R.drawable.music_player_ic_control_play,
					buttonsTintColor);

			if (isEnablePause) {
				setTintedIcon(ctx, views, R.id.widget_pause_btn,
						R.drawable.music_player_ic_control_stop, buttonsTintColor);
			} else {
				setTintedIcon(ctx, views, R.id.widget_pause_btn,
						R.drawable.music_player_ic_control_pause, buttonsTintColor);
			}

			// The cached views are pushed rather than the argument, so the recolor reaches the
			// screen only when views is cachedViews, as in onReceive.
			pushViews(ctx, cachedViews);
		}
	}

    /**
     * Resolves the color resource, decodes the drawable into a bitmap and tints it with
     * tintBitmap. The result is passed to the image view's setImageBitmap through
     * RemoteViews.setBitmap.
     */
    private static void setTintedIcon(final Context ctx, final RemoteViews views,
            final int elemId, final int resId, final int colorResId) {
        int color;
        final android.content.res.Resources res = ctx.getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = ctx.getColor(colorResId);
        } else {
            color = res .getColor(colorResId);
        }
        Bitmap bmp = BitmapFactory.decodeResource(res, resId);
        bmp = tintBitmap(bmp, color);
        views.setBitmap(elemId, "setImageBitmap", bmp);
    }

    /**
     * Copies the source into a new bitmap one pixel narrower and shorter, so a 48x48 icon becomes
     * 47x47. It then redraws that bitmap through a LightingColorFilter that uses the tint as both
     * the multiply and the add color.
     */
    private static Bitmap tintBitmap(final Bitmap bmp, final int tintColor) {
        Bitmap resBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() - 1,
                bmp.getHeight() - 1);
        final Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(tintColor, tintColor));
        final Canvas canvas = new Canvas(resBmp);
        canvas.drawBitmap(resBmp, 0, 0, paint);
        return resBmp;
    }

	/**
	 * Placeholder layout used when the app process is not running; its only action opens the app.
	 */
	private static RemoteViews createNoneViews(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.edge_widget_none_layout);

		Intent launchIntent = new Intent("android.intent.action.MAIN");
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName launcherComponent = new ComponentName(context, LogoActivity.class);
		launchIntent.setComponent(launcherComponent);
		views.setOnClickPendingIntent(R.id.edge_widget_layout, PendingIntent.getActivity(context, 0, launchIntent, 0));


		return views;
	}


	/**
	 * Delegates to refreshWidgets, which checks placement again before pushing the placeholder.
	 */
	private void updateWidgets(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {

		if (isWidgetAdded(context)) {
			refreshWidgets(context);
		}
	}


	/**
	 * Public entry point that replaces every placed instance with the placeholder layout. It does
	 * nothing when the panel is unsupported or no instance is placed.
	 */
	public static void refreshWidgets(Context context) {

		if (isWidgetAdded(context)) {
			RemoteViews views = createNoneViews(context);

			pushViews(context, views);
		}
    }

	/**
	 * Shorthand for the enabled form of the widget.
	 */
	public static void updateWidget(Context context, SpeakerInfo speaker) {

		updateWidget(context, speaker, true);
	}

	/**
	 * Builds the full widget for a speaker and pushes it. It returns early when no instance is
	 * placed or the speaker is null. Song text, play/pause visibility and the thumbnail are set
	 * only when the mode does not display a source thumbnail and something is playing. Otherwise
	 * the default image is shown with either a source label or a no-music message.
	 */
	public static void updateWidget(Context context, SpeakerInfo speaker, boolean enable) {

		if (isWidgetAdded(context) == false) {
			return;
		}

		if (speaker == null) {
			return;
		}

		NowPlaying np = speaker.getNowPlaying();
		MusicSourceType st = (np == null) ? MusicSourceType.NULL : np.getPlayerType();

		RemoteViews views = createViews(context, speaker, st, enable);
		// A null display name is written as empty text.
		String speakerName = SpeakerList.getDisplayName(speaker);

		if (speakerName != null) {
			views.setTextViewText(R.id.widget_spk_name_text, speakerName);
		} else {
			views.setTextViewText(R.id.widget_spk_name_text, "");
		}
		if ((speaker.getModeType().isWidgetThumbnailDisplay() == false) &&
				(st != MusicSourceType.NULL) 	&&
				(np != null)) {
			// When getAlbumName is empty, the artist is used, then "<unknown>". Example:
			// title "X" with both empty gives "X - <Unknown>".
			String artist = np.getAlbumName();
			String album = np.getArtistName();

			if ((artist == null) || (artist.length() < 1)) {
				if ((album != null) && (album.length() > 0)) {
					artist = album;
				} else {
					artist = "<" + context.getString(R.string.unknown) + ">";
				}
			}

			String title = np.getSongName();
			if ((title == null) || (title.length() < 1)) {
				title = "<" + context.getString(R.string.unknown) + ">";
			}

			String songName = title +  " - " + artist;

			views.setTextViewText(R.id.widget_song_name_text, songName);

			PlayStatus playStatus = np.getPlayStatus();

			// Only PLAY shows the pause button; PAUSE and every other status show the play button.
			switch(playStatus) {
			case PLAY:
				views.setViewVisibility(R.id.widget_pause_btn, View.VISIBLE);
				views.setViewVisibility(R.id.widget_play_btn, View.GONE);
				break;
			case PAUSE:
				views.setViewVisibility(R.id.widget_pause_btn, View.GONE);
				views.setViewVisibility(R.id.widget_play_btn, View.VISIBLE);
				break;
			default:
				views.setViewVisibility(R.id.widget_pause_btn, View.GONE);
				views.setViewVisibility(R.id.widget_play_btn, View.VISIBLE);
				break;
			}

			//set thumbnail
			String url = getThumbnailUrl(np);
			// A null or empty URL falls back to the default image. Otherwise the image loads on a
			// background task, the views are pushed below right away, and the task pushes them
			// again once it finishes.
			if (url == null || url.length() < 1) {
				setDefaultThumbnail(views);
			} else {
				new BitmapLoadTask(context, views, np.getPlayerType()).execute(url);
			}

		} else {
			setDefaultThumbnail(views);

			// Modes that display a source thumbnail show the label from getSourceTitle instead of
			// the song, for example the Bluetooth string in BLUETOOTH mode.
			if (speaker.getModeType().isWidgetThumbnailDisplay()) {
				views.setTextViewText(R.id.widget_song_name_text, getSourceTitle(context, speaker));
			} else {
				String noiTxt = context.getString(R.string.noti_nomusic_msg);
				views.setTextViewText(R.id.widget_song_name_text, noiTxt);
			}

 		}

		pushViews(context, views);
	}

	private static String getThumbnailUrl(final NowPlaying nowPlaying) {
		String url = nowPlaying.getSongKey();
		if (url == null) {
			return null;
		}
		String uic = MultiRoomUtil.getUicValue(nowPlaying.getServiceName());
		if (url.contains("http")) {
			url = CommonUtils.validUrlOrNull(url);
		} else {
			// relative keys are served by the speaker's DLNA server
			if (uic != null) {
				url = "http://" + uic + "/DLNA/" + url;
			}
		}
		Logger.debug("ThumbnailTest", "final url: " + url);
		return url;
	}

	private static void setDefaultThumbnail(RemoteViews views) {
		views.setImageViewResource(R.id.widget_thumbnail_img, R.drawable.icon_default_01);

	}

	private static void setThumbnail(RemoteViews views, Bitmap bmp) {
		views.setImageViewBitmap(R.id.widget_thumbnail_img, bmp);
	}

	/**
	 * Maps the speaker mode to a label. Most modes put a string resource into name, which is
	 * resolved at the end. DEVICE, connected USB and SOUND_SHARE write result directly. A null
	 * mode is treated as MYPHONE and gives the Wi-Fi label; NULL mode or a null speaker gives
	 * null.
	 */
	private static String getSourceTitle(Context ctx, final SpeakerInfo speaker) {
		String result = null;
		if (speaker == null) {
			return result;
		}

		ModeType mode = speaker.getModeType();
		SpeakerType sType = speaker.getSpeakerType();

		int name = 0;
		mode = mode == null ? ModeType.MYPHONE : mode;

		switch(mode){
		case MYPHONE : case TUNEIN : case AMAZON : case SERVICES : case ALLSHARE :
			name = R.string.wi_fi;
			break;
		case BLUETOOTH:
			name = R.string.bluetooth;
			break;
		case MSF:
		case DMR:
		case MIRACAST:
		case OCF:
			name = R.string.smart_view;
			break;
		case DEVICE:
			// DEVICE prefers the play-state name and falls back to the device label only when that
			// name is null.
			if(speaker.getPlayState() != null){
				result = speaker.getPlayState().getName();
			}
			if(result == null){
				name = R.string.device;
			}
			break;
		case USB:
			ConnectionState connectionState = speaker.getPlaybackState();
			if (connectionState == null) {
				name = R.string.usb;
				break;
			}
			switch(connectionState){
			case CONNECTED:
				// A connected USB source with now-playing data shows the current song name instead
				// of a source label.
				if (speaker.getNowPlaying() != null) {
					result = speaker.getNowPlaying().getSongName();
				} else {
					name = R.string.usb;
				}
				break;
			default:
				name = R.string.usb;
			}
			break;
		case AUX:
			name = R.string.aux;
			break;
		case OPTICAL:
			if(sType == SpeakerType.SOUND_BAR){
				name = R.string.digital_in;
			}else{
				name = R.string.optical;
			}
			break;
		case ALEXA:
			name = R.string.amazon_alexa;
			break;
		case HDMI:
			name = R.string.hdmi;
			break;
		case HDMI1:
			name = R.string.hdmi1;
			break;
		case HDMI2:
			name = R.string.hdmi2;
			break;
		case SOUND_SHARE:
			// The result is the sound-share label followed by the Bluetooth label in parentheses.
			result = ctx.getResources().getString(R.string.soundshare)
					+ " ("+ctx.getResources().getString(R.string.bluetooth)+")";
			break;
		case COAXIAL:
			name = R.string.coaxial;
			break;
		case NULL:
			break;
		}
		// Zero means no resource was chosen, so result keeps whatever a case wrote, or stays null.
		if (name != 0) {
			result = ctx.getResources().getString(name);
		}
		return result;
	}

	/**
	 * Decides how many transport buttons a speaker gets. Wi-Fi modes decide by music source and
	 * need a player view and a non-NULL source. MYPHONE and ALLSHARE give three with a player and
	 * a source. NULL and USB modes give three only when the playback state is CONNECTED. Other
	 * modes fall through to the PLAY_LIST check, which gives three with a player and zero
	 * otherwise.
	 */
	private static ButtonCount countButtons(SpeakerInfo speaker, final MusicSourceType st) {

		if (speaker == null) {
			return ButtonCount.BTN_COUNT_0;
		}

		final PlayerView playerView = PlayerManager.getInstance().getPlayer();
		if(speaker.getModeType().isWifiMode()) {
			if (playerView == null || MusicSourceType.NULL.equals(st)) {
				return ButtonCount.BTN_COUNT_0;
			}
			switch (st) {
			case DEEZER_RADIO :
			case MILK_MUSIC:
			case PANDORA:
			case EIGHT_TRACKS:
				return ButtonCount.BTN_COUNT_2;
			case PHONE:
			case ALL_SHARE:
			case PLAY_LIST:
			case DEEZER:
			case AMAZON:
			case AMAZON_PRIME:

			case SEVEN_DIGITAL:
			case QOBUZ:
			case MURFIE:
				return ButtonCount.BTN_COUNT_3;
			case TUNE_IN:
			case I_HEART:
			case SIRIUSXM:
				return ButtonCount.BTN_COUNT_1;
			// Example: RHAPSODY with the player view visible gives two. With it hidden,
			// prevEnabled equal to 1 gives three, and any other value gives two.
			case RHAPSODY:
			{
				if(playerView.isVisible()){
					return  ButtonCount.BTN_COUNT_2;
				}
				if(speaker.getNowPlaying() != null && speaker.getNowPlaying().getSongItem().prevEnabled == 1 )
					return  ButtonCount.BTN_COUNT_3;
				else
					return ButtonCount.BTN_COUNT_2;
			}
			// Spotify gets all three buttons only on firmware that passes isAtLeastFirmware3014;
			// otherwise it gets play/pause alone.
			case SPOTIFY:
				if(MultiRoomUtil.isAtLeastFirmware3014(speaker))
					return ButtonCount.BTN_COUNT_3;
				else
					return ButtonCount.BTN_COUNT_1;
			case JUKE :
			case BUGS:
			case MELON:
			case NAPSTER:
			case TIDAL:
			case ANGHAMI:
				// These sources lose the prev button while the player view is visible.
				if(playerView.isVisible()){
					return ButtonCount.BTN_COUNT_2;
				}else{
					return ButtonCount.BTN_COUNT_3;
				}
			default:
				return  ButtonCount.BTN_COUNT_0;
			}
		}
		else{
			switch(speaker.getModeType()) {
			case MYPHONE:
			case ALLSHARE:
				if(playerView != null && !MusicSourceType.NULL.equals(st))
					return ButtonCount.BTN_COUNT_3;
				else
					return ButtonCount.BTN_COUNT_0;

			case NULL:
			case USB:
				if (speaker == null) {
					return ButtonCount.BTN_COUNT_0;
				}
				final ConnectionState connectionState = speaker.getPlaybackState();
				if (connectionState == null) {
					return ButtonCount.BTN_COUNT_0;
				}
				switch(connectionState){
				case CONNECTED:
					return ButtonCount.BTN_COUNT_3;
				default:
					return ButtonCount.BTN_COUNT_0;
				}
			default:
				break;
			}
		}

		if(st.equals(MusicSourceType.PLAY_LIST) == true)	{
			if(playerView != null && !MusicSourceType.NULL.equals(st))
				return ButtonCount.BTN_COUNT_3;
			else
				return ButtonCount.BTN_COUNT_0;
		}

		return ButtonCount.BTN_COUNT_0;
	}

	/**
	 * True only when a player view exists and the source is TUNE_IN, DEEZER_RADIO, or I_HEART
	 * playing content of type station. When true, the pause slot shows a stop icon.
	 */
	private static boolean isStoppable(final SpeakerInfo speaker, final MusicSourceType st) {
		return (PlayerManager.getInstance().getPlayer() != null &&
				(MusicSourceType.TUNE_IN.equals(st) ||
						MusicSourceType.DEEZER_RADIO.equals(st) ||
						(MusicSourceType.I_HEART.equals(st) &&
								"station".equals(speaker.getNowPlaying().getSongItem().contentType))));
	}

	/**
	 * Both the layout choice and the click wiring depend on this value: 1 is play/pause, 2 adds
	 * next, 3 adds prev.
	 */
	enum ButtonCount {
		BTN_COUNT_0, BTN_COUNT_1, BTN_COUNT_2, BTN_COUNT_3
	}

	/**
	 * Downloads a thumbnail off the main thread. Back on the main thread, it puts the image, or
	 * the default image, on the views it was given and pushes them, unless newer views have been
	 * cached in the meantime.
	 */
	private static class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

		private WheelImageLoader iu;

		private RemoteViews views;
		private MusicSourceType source;
		private Context context;

		public BitmapLoadTask(Context ctx, final RemoteViews views,
				final MusicSourceType source) {
			this.context = ctx;
			this.views = views;
			this.source = source;

			// A new loader is built for each task.
			if(this.iu ==null)
				this.iu = new WheelImageLoader(ctx);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// A later update has built newer views; these are stale and are not pushed.
			if (views != cachedViews) {
				return;
			}
			deliverBitmap(bitmap);
		}

		/**
		 * Only the first URL is used. With no URL the result is null, which deliverBitmap turns
		 * into the default image.
		 */
		protected Bitmap loadBitmap(String... params) {
			final String url = params.length > 0 ? params[0] : null;
			return url != null ? iu.getBitmap(url) : null;
		}

		protected void deliverBitmap(Bitmap bitmap) {
			if (bitmap == null) {
				setDefaultThumbnail(views);
				pushViews(context, views);
			} else {
				// the loaded image is shown as the thumbnail
				setThumbnail(views,bitmap);
				pushViews(context, views);

			}
		}
	}




	// true when the edge panel is supported and at least one widget instance is placed
	private static boolean isWidgetAdded(Context context) {

		boolean isSupported = false;
		try {
			Slook slook = new Slook();
			// On unsupported devices initialize throws SsdkUnsupportedException; it is caught and
			// the method returns false.
			slook.initialize(context);

			// Only the first of the two feature flags checked in isEdgeWidgetSupported is required
			// here.
			if (slook.isFeatureEnabled(7)) {
				if (context != null) {
					SlookCocktailManager cocktailManager = SlookCocktailManager
							.getInstance(context);
					int ids[] = cocktailManager.getCocktailIds(new ComponentName(
							context, RoomspeakerEdgeWidget.class));
					if ((ids != null) && (ids.length > 0)) {
						isSupported = true;
					}
				}
			}

		} catch (SsdkUnsupportedException e) {
		}

		return isSupported;
	}

	/**
	 * Sends one RemoteViews object to every placed instance of this provider; a null views is only
	 * logged.
	 */
	private static void pushViews(final Context context,
			final RemoteViews views) {
		if(views == null){
			Logger.debug(EDGE_WIDGET_TAG, "views == null");
		}
		else{
			SlookCocktailManager cocktailManager = SlookCocktailManager
					.getInstance(context);

			int ids[] = cocktailManager.getCocktailIds(new ComponentName(context,
					RoomspeakerEdgeWidget.class));
			for (int i : ids) {
				cocktailManager.updateCocktail(i, views);
			}
		}
	}

}
