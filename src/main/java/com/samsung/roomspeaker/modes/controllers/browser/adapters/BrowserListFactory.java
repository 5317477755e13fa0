/*
 * Picks the list adapter for a browse screen from the list type and list id, both compared
 * ignoring case. For the category types, the list id decides between a category row adapter and
 * plain song rows. Only song-row adapters receive the stored items list, which they consume while
 * binding.
 */
package com.samsung.roomspeaker.modes.controllers.browser.adapters;

import android.content.Context;

import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.cp.callback.MenuAdapter;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;

import java.util.List;

public final class BrowserListFactory {
	/**
	 * Passes type as the adapter's group and listId as its source type; the result is never null
	 * because every branch assigns an adapter.
	 */
	public static MenuAdapter createAdapter(Context context, String listId, String type, List<? extends Browsable> items,
                                            List<ListItem> dbItems){
		MenuAdapter adapter = null;
		if ("Submenus".equalsIgnoreCase(type)){
			adapter = new TitleBrowserAdapter(context, items, type, listId);			
		}else if("Songs".equalsIgnoreCase(type)){
			adapter = new SongBrowserAdapter(context, items, type, listId, dbItems);
		}else if("Playlists".equalsIgnoreCase(type)){
		    // listId must not be null in the Playlists, Albums, Artists and Genres branches, as
		    // equalsIgnoreCase is called on it. Example: type "Albums" with listId "albums" gives
		    // album rows, while any other listId gives song rows with dbItems.
		    if(listId.equalsIgnoreCase(type)){
		        adapter = new SubtitleBrowserAdapter(context, items, type, listId);
		    }else{
		        adapter = new SongBrowserAdapter(context, items, type, listId, dbItems);
		    }
        }else if("Albums".equalsIgnoreCase(type)){
            if(listId.equalsIgnoreCase(type)){
                adapter = new AlbumBrowserAdapter(context, items, type, listId);
            }else{
                adapter = new SongBrowserAdapter(context, items, type, listId, dbItems);
            }
        }else if("Artists".equalsIgnoreCase(type)){
            if(listId.equalsIgnoreCase(type)){
                adapter = new SubtitleBrowserAdapter(context, items, type, listId);
            }else{
                adapter = new SongBrowserAdapter(context, items, type, listId, dbItems);
            }
        }else if("Genres".equalsIgnoreCase(type)){
            if(listId.equalsIgnoreCase(type)){
                adapter = new SubtitleBrowserAdapter(context, items, type, listId);
            }else{
                adapter = new SongBrowserAdapter(context, items, type, listId, dbItems);
            }
        }else if("Search".equalsIgnoreCase(type)){
            // Search results are split by listId; an unknown or null listId falls through to song
            // rows.
            if("Albums".equalsIgnoreCase(listId)){
                adapter = new AlbumBrowserAdapter(context, items, type, listId);            
            }else if("Artists".equalsIgnoreCase(listId)){
                adapter = new SubtitleBrowserAdapter(context, items, type, listId);
            }else{
                adapter = new SongBrowserAdapter(context, items, type, listId, dbItems);
            }
        }else if ("More+".equalsIgnoreCase(type)){
            adapter = new MoreBrowserAdapter(context, items, type, listId);			
        }else{	
			adapter = new SongBrowserAdapter(context, items, type, listId, dbItems);
		}
		
		return adapter;
	}
	
	public static void resetAdapter(MenuAdapter adapter){
		// AlbumBrowserAdapter also passes this check, but its constructor never sets stored items,
		// so clearing does nothing for it.
		if(adapter != null && adapter instanceof SongBrowserAdapter){
			((SongBrowserAdapter)adapter).clearItems();
		}
	}
}
