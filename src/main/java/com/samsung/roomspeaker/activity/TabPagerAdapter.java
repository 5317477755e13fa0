/*
 * Supplies a view pager with tab fragments by position: 0 browser, 1 home, 2 settings, up to the
 * page count the caller gives.
 */
package com.samsung.roomspeaker.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.samsung.roomspeaker.fragment.BrowserFragment;
import com.samsung.roomspeaker.fragment.HomeFragment;
import com.samsung.roomspeaker.settings.main.SettingsMainFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter{
	int pageCount;
	
	public TabPagerAdapter(FragmentManager fm, int pageCount) {
		super(fm);
		this.pageCount = pageCount;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// FragmentStatePagerAdapter calls getItem when it needs a new instance, so each case
		// builds a fresh fragment; positions other than 0, 1 or 2 give null.
		switch (position) {
		case 0:			
			fragment = new BrowserFragment();
			break;
		case 1:
			fragment = new HomeFragment();
			break;
		case 2:
			fragment = new SettingsMainFragment();
			break;
			
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return pageCount;
	}
}
