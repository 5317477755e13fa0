/*
 * Picks and swaps the player view shown in the home screen's player container to match the
 * connected speaker's mode, its now-playing data and its group connection status. The constructor
 * and onResume choose a starting player, and onSpeakerDataChanged switches player or forwards the
 * change as speaker events arrive. Every switch goes through openPlayer: it builds a view with
 * PlayerViewFactory, puts it in the container and records it as the current player in the
 * PlayerManager singleton, which is the state the other methods read back. The show helpers then
 * set this object as the player's callback and call showLoading, so these steps always follow
 * openPlayer on the same player. Wearables are told there is no music whenever the phone player is
 * shown.
 */
package com.samsung.roomspeaker.player;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.base.SpeakerPresenterBase;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.state.PlayerCallback;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerQueue;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.player.view.BasePlayerView;
import com.samsung.roomspeaker.player.view.PlayerViewFactory;
import com.samsung.roomspeaker.player.view.PlayerQueueView;
import com.samsung.roomspeaker.util.WidgetSizeHelper;
import com.samsung.roomspeaker3.R;

import java.util.Arrays;

public class PlayerViewManager extends SpeakerPresenterBase implements PlayerCallback {

  private static final String TAG = "PlayerViewManager";

  private ViewGroup container;

  public PlayerViewManager(final FragmentActivity context, final ViewGroup container) {
    super(context);
    this.container = container;
    // The decision order is: no speaker, then Wi-Fi mode (no now-playing or a NULL type gives the
    // phone player, an older speaker with a connected group gives Spotify, otherwise the saved
    // state is restored), then USB, then the phone player.
    final SpeakerInfo speaker = getCurrentSpeaker();
    if (speaker != null) {
      if (speaker.getModeType().isWifiMode()) {
        NowPlaying nowPlaying = speaker.getNowPlaying();
        if (nowPlaying == null || nowPlaying.getPlayerType() == MusicSourceType.NULL) {
          showPhonePlayer();
        } else if (!ServicesController.isNewSpeaker() && speaker.getGroupType() == ConnectionStatus.CONNECTED) {
          showSpotifyPlayer();
        } else {
          restorePlayerState(speaker.getNowPlaying());
        }
      } else if (speaker.getModeType().equals(ModeType.USB)) {
        showUsbPlayer(speaker);
      } else {
        showPhonePlayer();
      }
    } else {
      showNoSpeakerPlayer();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    final SpeakerInfo speaker = getCurrentSpeaker();
    if (speaker != null) {
      // The old player is hidden and the shared queue emptied before a player is chosen again for
      // the current speaker state.
      currentPlayer().hide();
      SpeakerQueue.getInstance().clear();
    }
    if (speaker != null) {
      final ModeType currentModeType = speaker.getModeType();
      NowPlaying nowPlaying = speaker.getNowPlaying();
      if (nowPlaying != null) {
        nowPlaying.getPlayStatus();
      }
      if (currentModeType.isWifiMode()) {
        // Unlike the constructor, the group check comes first here, and a missing or empty song
        // title also falls back to the phone player.
        if (!ServicesController.isNewSpeaker() && speaker.getGroupType() == ConnectionStatus.CONNECTED) {
          showSpotifyPlayer();
        } else {
          if (nowPlaying == null || nowPlaying.getPlayerType() == MusicSourceType.NULL || nowPlaying.getSongItem() == null || nowPlaying.getSongItem().getTitle() == null || nowPlaying.getSongItem().getTitle().isEmpty()) {
            showPhonePlayer();
          } else {
            restorePlayerState(speaker.getNowPlaying());
          }
        }
      } else if (currentModeType.equals(ModeType.USB)) {
        showUsbPlayer(speaker);
      } else {
        showPhonePlayer();
      }
    } else {
      showNoSpeakerPlayer();
    }
  }

  @Override
  public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType changeType) {
    final SpeakerInfo conSpeaker = getCurrentSpeaker();
    switch (changeType) {
      case CHANGE_CONNECTED_SPEAKER:
        // The queue is cleared on every change of connected speaker, including when the new
        // speaker is null.
        SpeakerQueue.getInstance().clear();
        if (speaker != null) {
          final ModeType modeType = speaker.getModeType();
          if (modeType.isWifiMode()) {
            // The mode and now-playing checks use the speaker passed in, while the USB player
            // below is built from the currently connected speaker.
            if (!ServicesController.isNewSpeaker() && speaker.getGroupType() == ConnectionStatus.CONNECTED) {
              showSpotifyPlayer();
            } else {
              if (speaker.getNowPlaying() != null && speaker.getNowPlaying().getPlayerType() != MusicSourceType.NULL) {
                restorePlayerState(speaker.getNowPlaying());
              } else {
                showPhonePlayer();
              }
            }
          } else if (modeType.equals(ModeType.USB)) {
            showUsbPlayer(conSpeaker);
          } else {
            showPhonePlayer();
          }
        } else {
          showNoSpeakerPlayer();
        }
        break;
      case CHANGE_VERSION:
        if (conSpeaker != null && conSpeaker.isSameDevice(speaker)) {
          PlayerView player = PlayerManager.getInstance().getPlayer();
          if (player != null && player instanceof PlayerQueueView) {
            PlayerQueueView playerView = (PlayerQueueView) player;
            playerView.refreshButtons();
          }
        }
        break;
      case CHANGE_MUSIC_INFO:
      case CHANGE_PLAY_STATUS:
        // Because CHANGE_PLAY_STATUS is excluded here, only CHANGE_MUSIC_INFO reaches the update
        // below; play-status events fall through to the break.
        if (changeType != SpeakerDataType.CHANGE_PLAY_STATUS && conSpeaker != null && conSpeaker.isSameDevice(speaker)) {
          Logger.debug("PlayTest", "conSpeaker != null");
          NowPlaying nowPlaying = speaker.getNowPlaying();
          if (nowPlaying != null) {
            Logger.debug("PlayTest", "nowPlaying != null");
            // With no current player, one is opened from the now-playing data; otherwise the
            // player is reopened only outside USB mode and when shuffle is on, the player has no
            // music, or its source type differs from what is playing.
            if (currentPlayer() == null) {
              if (speaker.getModeType() == ModeType.USB) {
                showUsbPlayer(speaker);
              } else {
                Logger.debug("PlayTest", "restorePlayerState case 1");
                restorePlayerState(nowPlaying);
              }
            } else {
              PlayerView playerView = currentPlayer();
              if (playerView != null) {
                MusicSourceType playerType = playerView.getCurrentItem(); // Actual player type (Spotify, device, etc)
                boolean shuffleSetTo = playerView.isShuffle();
  
                if (speaker.getModeType() != ModeType.USB && (shuffleSetTo || playerView.isNoMusic() || playerType != nowPlaying.getPlayerType())) {
                  // This may open Spotify and then, in the same pass, open another player below;
                  // each openPlayer replaces the container content. For example, with a connected
                  // group and a non-local DEVICE source that has a song, the DEVICE player is the
                  // one left showing.
                  if (speaker.getGroupType() == ConnectionStatus.CONNECTED && nowPlaying.getPlayerType() != MusicSourceType.SPOTIFY) {
                    showSpotifyPlayer();
                  }
                  if (speaker.getModeType().isWifiMode() && nowPlaying.isLocalInput()) {
                    if (speaker.getGroupType() != ConnectionStatus.CONNECTED) {
                      showPhonePlayer();
                    }
                  } else {
                    Logger.debug("PlayTest", "restorePlayerState case 2");
                    restorePlayerState(nowPlaying);
                  }
                }
              }
            }
          }
        }
        break;
      case CHANGE_MODE:
        if (conSpeaker != null && conSpeaker.isSameDevice(speaker)) {
          if (speaker.getModeType().isWifiMode()) {
            NowPlaying nowPlaying = speaker.getNowPlaying();
            // In Wi-Fi mode, nothing changes unless there is no now-playing data or it is a local
            // input. With a connected group, a null player type gives Spotify and any other type
            // is restored; restoring a local input gives the phone player.
            if (nowPlaying == null || nowPlaying.isLocalInput()) {
              if (nowPlaying != null && speaker.getGroupType() == ConnectionStatus.CONNECTED) {
                if (nowPlaying.getPlayerType() == null) {
                  showSpotifyPlayer();
                } else {
                  restorePlayerState(nowPlaying);
                }
              } else {
                showPhonePlayer();
              }
            }
          } else if (conSpeaker.getModeType().equals(ModeType.USB)) {
            showUsbPlayer(conSpeaker);
          } else {
            showPhonePlayer();
          }
        }
        break;
      case CHANGE_ACM_MODE:
        if (conSpeaker != null && conSpeaker.isSameDevice(speaker)) {
          if (speaker.getModeType().isAvSourceMode()) {
            PlayerView player = PlayerManager.getInstance().getPlayer();
            // A player that is open and is not the DEVICE source only gets its loading state
            // refreshed; otherwise a player is opened to match the connected speaker's mode.
            if (player != null && player.getCurrentItem() != MusicSourceType.DEVICE) {
              player.showLoading();
            } else {
              if (conSpeaker.getModeType().equals(ModeType.USB)) {
                showUsbPlayer(speaker);
              } else {
                showPhonePlayer();
              }
            }
          }
        }
        break;
      case CHANGE_CONNECTION_STATUS:
        if (conSpeaker != null && conSpeaker.isSameDevice(speaker)) {
          if (speaker.getModeType().equals(ModeType.USB)) {
            dispatchSpeakerData(speaker, changeType, conSpeaker);
          } else {
            WearableUtils.sendNoMusicNowPlaying();
          }
        }
        break;
      case CAHNGE_SPOTIFY_STATE:
        if (speaker != null) {
          // Both checks together amount to the group type being DISCONNECTED. Spotify now-playing
          // data is cleared first, so the event sent again carries the cleared state.
          if (speaker.getGroupType() != ConnectionStatus.CONNECTED && speaker.getGroupType() == ConnectionStatus.DISCONNECTED) {
            NowPlaying nowPlaying = speaker.getNowPlaying();
            if (nowPlaying != null && nowPlaying.getPlayerType() == MusicSourceType.SPOTIFY) {
              nowPlaying.clear();
              
              SpeakerDataNotifier.getInstance().notifyDataChanged(speaker, SpeakerDataType.CAHNGE_SPOTIFY_STATE);
            }
          }
          if (conSpeaker != null && conSpeaker.isSameDevice(speaker)) {
            // For the connected speaker, a connected group opens Spotify; after a disconnect, the
            // phone player replaces the current player only if that player is showing Spotify.
            if (speaker.getGroupType() == ConnectionStatus.CONNECTED) {
              showSpotifyPlayer();
            } else if (speaker.getGroupType() == ConnectionStatus.DISCONNECTED) {
              PlayerView player = PlayerManager.getInstance().getPlayer();
              if (player != null && player.getCurrentItem() != null && player.getCurrentItem() == MusicSourceType.SPOTIFY) {
                showPhonePlayer();
              }
            }
          }
        }
        break;
      case KILL_PLAYER:
        if (conSpeaker != null && conSpeaker.isSameDevice(speaker)) {
          showPhonePlayer();
          clearWearableIfCurrent(speaker);
        }
        break;
      default:
        dispatchSpeakerData(speaker, changeType, conSpeaker);
    }
  }

  /**
   * Forwards a change to the current player only if that player is a BasePlayerView. When a group
   * is connected, its master stands in for the speaker in the device match. For example, an event
   * from a group slave reaches the player if the connected speaker is that group's master.
   */
  private void dispatchSpeakerData(SpeakerInfo speaker, SpeakerDataType changeType, SpeakerInfo conSpeaker) {
    // The master of the connected group decides whether the change concerns the current speaker
    SpeakerInfo target = speaker;
    if (speaker != null) {
      SpeakerGroup connectedUnit = SpeakerList.getInstance().getConnectedUnit();
      if (connectedUnit != null) {
        target = connectedUnit.getMaster();
      }
    }
    if (conSpeaker != null && conSpeaker.isSameDevice(target)) {
      PlayerView player = PlayerManager.getInstance().getPlayer();
      if (player != null && player instanceof BasePlayerView) {
        BasePlayerView playerView = (BasePlayerView) player;
        playerView.onSpeakerDataChanged(speaker, changeType);
      }
    }
  }

  private void showNoSpeakerPlayer() {
    openPlayer(MusicSourceType.NO_SPEAKER);
  }

  private void showPhonePlayer() {
    // With no player view from the factory, the player is not bound, but wearables are still told
    // there is no music.
    PlayerView phonePlayer = openPlayer(MusicSourceType.PHONE);
    if (phonePlayer != null) {
      bindPlayer(phonePlayer);
      phonePlayer.showLoading();
    }
    WearableUtils.sendNoMusicNowPlaying();
  }

  private void clearWearableIfCurrent(final SpeakerInfo speaker) {
    // Compared by reference, so the wearable message goes out only when the given object is the
    // connected speaker instance itself.
    if (SpeakerList.getInstance().getConnectedSpeaker() != null && SpeakerList.getInstance().getConnectedSpeaker() == speaker) {
      WearableUtils.sendNoMusicNowPlaying();
    }
  }

  private void showSpotifyPlayer() {
    PlayerView spotifyPlayer = openPlayer(MusicSourceType.SPOTIFY);
    if (spotifyPlayer != null) {
      bindPlayer(spotifyPlayer);
      spotifyPlayer.showLoading();
      // The Spotify player starts without a song item; the song is not taken from now-playing
      // here.
      spotifyPlayer.setSongItem(null);
    }
  }

  private void showUsbPlayer(SpeakerInfo speaker) {
    // The player type comes from the speaker's mode through toPlayerType. The song item is set
    // before binding and showLoading, so the player has it when it loads.
    PlayerView usbPlayer = openPlayer(toPlayerType(speaker.getModeType()));
    NowPlaying nowPlaying = speaker.getNowPlaying();
    if (usbPlayer != null) {
      usbPlayer.setSongItem(nowPlaying != null ? nowPlaying.getSongItem() : null);
      bindPlayer(usbPlayer);
      usbPlayer.showLoading();
    }
  }

  /**
   * Maps each input mode to the music source type of the same name; for example, HDMI1 gives
   * HDMI1. Any other mode, Wi-Fi modes included, gives NULL.
   */
  private MusicSourceType toPlayerType(ModeType modeType) {
    MusicSourceType toPlayerType;
    switch (modeType) {
      case BLUETOOTH:
        toPlayerType = MusicSourceType.BLUETOOTH;
        break;
      case SOUND_SHARE:
        toPlayerType = MusicSourceType.SOUND_SHARE;
        break;
      case AUX:
        toPlayerType = MusicSourceType.AUX;
        break;
      case USB:
        toPlayerType = MusicSourceType.USB;
        break;
      case OPTICAL:
        toPlayerType = MusicSourceType.OPTICAL;
        break;
      case HDMI:
        toPlayerType = MusicSourceType.HDMI;
        break;
      case HDMI1:
        toPlayerType = MusicSourceType.HDMI1;
        break;
      case HDMI2:
        toPlayerType = MusicSourceType.HDMI2;
        break;
      case COAXIAL:
        toPlayerType = MusicSourceType.COAXIAL;
        break;
      case DEVICE:
        toPlayerType = MusicSourceType.DEVICE;
        break;
      default:
        toPlayerType = MusicSourceType.NULL;
    }
    return toPlayerType;
  }

  /**
   * Always opens player, closing current one
   *
   * @param type - type of player to open
   * @return PlayerView
   */
  public PlayerView openPlayer(final MusicSourceType type) {
    // A null view from the factory leaves both the container and the PlayerManager's current
    // player unchanged.
    PlayerView playerView = PlayerViewFactory.createPlayerView(context, type);
    if (playerView != null) {
      setPlayerView(playerView.getView());
      PlayerManager.getInstance().setPlayer(playerView);
    }
    return playerView;
  }

  private PlayerView currentPlayer() {
    return PlayerManager.getInstance().getPlayer();
  }

  private void setPlayerView(final View view) {
    // The player container is looked up inside the container passed to the constructor. If it is
    // absent, no view is swapped, but openPlayer still records the new player as current.
    ViewGroup playerContainer = (ViewGroup) container.findViewById(R.id.rl_home_player_view);
    if (playerContainer != null) {
      playerContainer.removeAllViews();
      playerContainer.addView(view);
      // the panel's drag handle is looked up again in the player shown (it held the replaced player's)
      WidgetSizeHelper.updateMainLayout((MainActivity) context, SpeakerList.getInstance().getConnectedSpeaker(), ((MainActivity) context).hasPlayableContent());
      playerContainer.invalidate();
    }
  }

  /**
   * Nothing is opened for null now-playing data, for a NULL source type, or for a non-local source
   * that has no song item; in those cases the current player stays.
   */
  private void restorePlayerState(final NowPlaying nowPlaying) {
    if (nowPlaying == null) {
      return;
    }
    MusicSourceType playerType = nowPlaying.getPlayerType();
    Logger.debug(TAG, "### playerType() :: " + playerType);
    // Logs the whole call stack to show which event path reached this restore.
    Logger.debug(TAG, "### playerType() :: " + Arrays.toString(Thread.currentThread().getStackTrace()));
    if (playerType != MusicSourceType.NULL) {
      if (nowPlaying.isLocalInput()) {
        showPhonePlayer();
      } else {
        UicSongItem song = nowPlaying.getSongItem();
        if (song != null) {
          PlayerView playerView = openPlayer(playerType);
          if (playerView != null) {
            playerView.setSongItem(song);
            bindPlayer(playerView);
            playerView.showLoading();
          }
        }
      }
    }
  }

  private void bindPlayer(final PlayerView playerView) {
    playerView.setCallback(this);
  }

  /**
   * Reports the current player's loading flag, and false when there is no player.
   */
  public boolean isPlaying() {
    if (currentPlayer() != null) {
      return currentPlayer().isLoading();
    }
    return false;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPlayStarted() {
  }

  @Override
  public void onNowPlayingChanged(PlayerItem item) {
  }

  @Override
  public void onPlayStopped() {
  }
}
