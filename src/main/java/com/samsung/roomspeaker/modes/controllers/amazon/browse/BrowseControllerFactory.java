/*
 * Chooses the controller that binds a row, from the list type and the current mode, both compared
 * ignoring case. Songs rows keep their type so they can use letter indexing. Albums and Artists
 * rows whose mode equals their type or "search" get count-label controllers, as do Playlists and
 * Genres rows whose mode equals their type. For a Search type, the controller is chosen by mode.
 * Anything unmatched, including a null type, falls back to the generic controller.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.browse;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;

public final class BrowseControllerFactory {

	public static BrowseModeHolder create(String mode, String type, Browsable browsable) {
		if ("Songs".equalsIgnoreCase(type)) {
			return new GenericController(browsable, type);
		}
		if ("Playlists".equalsIgnoreCase(type)) {
			// mode must be non-null here and in the Albums, Artists and Genres branches; the Songs
			// and Search branches accept a null mode.
			if (mode.equalsIgnoreCase(type)) {
				return new PlaylistsController(browsable);
			}
			return new GenericController(browsable);
		}
		if ("Albums".equalsIgnoreCase(type)) {
			if (mode.equalsIgnoreCase(type) || mode.equalsIgnoreCase("search")) {
				return new AlbumsController(browsable);
			}
			return new GenericController(browsable);
		}
		if ("Artists".equalsIgnoreCase(type)) {
			if (mode.equalsIgnoreCase(type) || mode.equalsIgnoreCase("search")) {
				return new PlaylistsController(browsable);
			}
			return new ArtistsController(browsable);
		}
		if ("Genres".equalsIgnoreCase(type)) {
			if (mode.equalsIgnoreCase(type)) {
				return new PlaylistsController(browsable);
			}
			return new GenericController(browsable);
		}
		if ("Search".equalsIgnoreCase(type)) {
			if ("Albums".equalsIgnoreCase(mode)) {
				return new AlbumsController(browsable);
			}
			if ("Artists".equalsIgnoreCase(mode)) {
				return new PlaylistsController(browsable);
			}
			return new GenericController(browsable);
		}
		return new GenericController(browsable);
	}
}
