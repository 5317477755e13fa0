/*
 * Builds the player view for a music source. Each case pairs a MusicSourceType with its
 * BasePlayerView subclass and gives it a freshly inflated myphone_player layout, so no two views
 * share a view tree. Construction runs each subclass's own setup; for example, PandoraPlayerView
 * enters its loading state right away. A source type with no case yields null.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker3.R;

public class PlayerViewFactory {
    
    /**
     * Inflates with a null parent, so the view is not attached anywhere and the caller chooses
     * where it goes.
     */
    private static View inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.myphone_player, null);
    }
    
    /**
     * Each call creates a new view and layout; nothing is cached between calls.
     */
    public static PlayerView createPlayerView(Context context, MusicSourceType sourceType) {
        BasePlayerView playerView = null;
        switch (sourceType) {
        case NO_SPEAKER:
            playerView = new NoSpeakerPlayerView(context, inflateLayout(context));
            break;
        case PHONE:
            // The name is fully qualified because the imported PlayerView interface, used as the
            // return type, has the same simple name.
            playerView = new com.samsung.roomspeaker.player.view.PlayerView(context, inflateLayout(context));
            break;
        case TUNE_IN:
            playerView = new BaseRadioPlayerView(context, inflateLayout(context));
            break;
        case PANDORA:
            playerView = new PandoraPlayerView(context, inflateLayout(context));
            break;
        case RHAPSODY:
            playerView = new RhapsodyPlayerView(context, inflateLayout(context));
            break;
		case AMAZON:
			playerView = new AmazonPlayerViewController(context, inflateLayout(context));
			break;
		case AMAZON_PRIME:
			playerView = new AmazonPrimePlayerView(context, inflateLayout(context));
			break;
		case DEEZER:
			playerView = new DeezerPlayerView(context, inflateLayout(context));
			break;
		case DEEZER_RADIO:
			playerView = new DeezerRadioPlayerView(context, inflateLayout(context));
			break;
        case NAPSTER:
            playerView = new NapsterPlayerView(context, inflateLayout(context));
            break;
        case EIGHT_TRACKS:
            playerView = new EightTracksOptionItem(context, inflateLayout(context));
            break;
        case I_HEART:
            playerView = new IHeartPlayerView(context, inflateLayout(context));
            break;
        case JUKE:
            playerView = new JukePlayerView(context, inflateLayout(context));
            break;
        case BUGS:
            playerView = new BugsPlayerView(context, inflateLayout(context));
            break;
        case SEVEN_DIGITAL:
            playerView = new SevenDigitalPlayerView(context, inflateLayout(context));
            break;
        case MURFIE:
            playerView = new MurfiePlayerView(context, inflateLayout(context));
            break;
        case QOBUZ:
            playerView = new QobuzPlayerView(context, inflateLayout(context));
            break;
        case SPOTIFY:
            playerView = new SpotifyPlayerView(context, inflateLayout(context));
            break;
        case MELON:
        	playerView = new MelonPlayerView(context, inflateLayout(context));
        	break;
        case TIDAL:
        	playerView = new TidalPlayerView(context, inflateLayout(context));
        	break;
        case SIRIUSXM:
            playerView = new SiriusXmPlayerView(context, inflateLayout(context));
            break;
        case ANGHAMI:
            playerView = new AnghamiPlayerView(context, inflateLayout(context));
            break;
        case USB:
            playerView = new UsbPlayerViewController(context, inflateLayout(context));
            break;
        // Any other source type leaves playerView null, so callers must handle a null result.
        default:
            break;
        }
        return playerView;
    }

}
