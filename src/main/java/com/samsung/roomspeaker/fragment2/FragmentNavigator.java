/*
 * Runs fragment transactions against a single container of an activity through its support
 * FragmentManager. Every change is committed with commitAllowingStateLoss, so it is scheduled
 * without throwing after the activity has saved its state, but may be lost if that state is later
 * restored. The query methods count a fragment as part of the container when its id equals the
 * container id, and they skip null entries in the manager's list.
 */
package com.samsung.roomspeaker.fragment2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentNavigator {

	private FragmentManager fragmentManager;
	/**
	 * Layout id of the container view; it is the target of every add and replace and the filter in
	 * the query methods.
	 */
	private int containerId;
	
	public FragmentNavigator(FragmentActivity activity, int containerId) {
		this.containerId = containerId;
		this.fragmentManager = activity.getSupportFragmentManager();
	}
	
	public void add(Fragment fragment) {
		fragmentManager.beginTransaction()
		.add(containerId, fragment)
		.commitAllowingStateLoss();
	}
	
	public void addWithTag(Fragment fragment, String tag){
		fragmentManager.beginTransaction()
		.add(containerId, fragment, tag)
		.commitAllowingStateLoss();
	}
	
	public void addAnimated(Fragment fragment) {
		addAnimatedWithTag(fragment, null);
	}
	
	public void addAnimatedWithTag(Fragment fragment, String tag) {
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The enter animation plays on the added fragment; the exit animation only applies to a
		// fragment that a transaction removes.
		transaction.setCustomAnimations(R.anim.anim_fragment_enter, R.anim.anim_fragment_pop_exit);
		
		// TextUtils.isEmpty treats null and "" alike; in either case the fragment is added without
		// a tag and cannot be found later by findByTag or removeByTag.
		if(TextUtils.isEmpty(tag)) {
			transaction.add(containerId, fragment);
		} else {
			transaction.add(containerId, fragment, tag);
		}
		
		transaction.commitAllowingStateLoss();
	}
	
	
	/**
	 * Removes every fragment currently added to the container and adds this one in a single
	 * transaction.
	 */
	public void replace(Fragment fragment) {
		fragmentManager.beginTransaction()
		.replace(containerId, fragment)
		.commitAllowingStateLoss();
	}
	
	public void replaceWithTag(Fragment fragment, String tag) {
		fragmentManager.beginTransaction()
		.replace(containerId, fragment, tag)
		.commitAllowingStateLoss();
	}
	
	public void addWithFade(Fragment fragment) {
		addWithFadeTag(fragment, null);
	}
	
	public void addWithFadeTag(Fragment fragment, String tag) {
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		if(TextUtils.isEmpty(tag)) {
			transaction.add(containerId, fragment);
		} else {
			transaction.add(containerId, fragment, tag);
		}
		
		// Uses the framework's fade transition instead of the custom animations used by
		// addAnimatedWithTag.
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.commitAllowingStateLoss();
	}
	
	
	public void removeByTag(String tag) {
		// A tag that matches no fragment leaves nothing to remove.
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if(fragment == null) {
			return;
		}
		fragmentManager.beginTransaction()
		.remove(fragment)	
		.commitAllowingStateLoss();
	}
	
	public void remove(Fragment fragment) {
		fragmentManager.beginTransaction()
		.remove(fragment)
		.commitAllowingStateLoss();
	}
	
	public void removeCurrent() {
		// findFragmentById returns the fragment most recently added to the container; an empty
		// container leaves nothing to remove.
		Fragment fragment = fragmentManager.findFragmentById(containerId);
		if(fragment == null) {
			return;
		}
		fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
	}
	
	public void removeCurrentAnimated() {
		Fragment current = fragmentManager.findFragmentById(containerId);
		if(current == null) {
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.anim_fragment_enter,	R.anim.anim_fragment_pop_exit);
		transaction.remove(current);
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * Always returns false; no transition state is tracked.
	 */
	public boolean isTransitioning() {
		return false;
	}
	
	/**
	 * Calls onResume directly, and only when the top fragment is a BaseFragment; this is a plain
	 * method call, not a lifecycle change driven by the manager.
	 */
	public void resumeCurrent() {
		Fragment fragment = fragmentManager.findFragmentById(containerId);
		if(fragment != null && fragment instanceof BaseFragment) {
			((BaseFragment)fragment).onResume();
		}
	}

	
	/**
	 * Each matching fragment is removed in its own transaction through remove. Because commits run
	 * later, getFragmentCount may still count these fragments until the transactions execute.
	 */
	public void removeAll() {
		
		List<Fragment> list = fragmentManager.getFragments();
		
		if(list == null || list.size() <=0) {
			return;
		}
		
		for(Fragment fragment : list) {
			if(fragment == null) {
				continue;
			}
			if(fragment.getId() == containerId) {
				remove(fragment);
			}
		}
	}
	
	
	
	/**
	 * Counts the manager's fragments whose id equals the container id; returns 0 when the list is
	 * null or empty.
	 */
	public int getFragmentCount() {
		
			List<Fragment> list = fragmentManager.getFragments();
			
			int count = 0;
			
			if(list == null || list.size() <=0) {
				return count;
			}
			
			for(Fragment fragment : list) {
				if(fragment == null) {
					continue;
				}
				if(fragment.getId() == containerId) {
					count ++;
				}
			}
			return count;
	}
	
	public Fragment findByTag(String tag) {
		return fragmentManager.findFragmentByTag(tag);
	}
	
	public Fragment getCurrent() {
		return fragmentManager.findFragmentById(containerId);
	}
	
	/**
	 * Builds a new list of the container's fragments in the manager's order; it is empty rather
	 * than null when there are none.
	 */
	public List<Fragment> getFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<Fragment> list = fragmentManager.getFragments();
		if(list == null || list.size() <=0) {
			return fragments;
		}
		
		for(Fragment fragment : list) {
			if(fragment == null) {
				continue;
			}
			if(fragment.getId() == containerId) {
				fragments.add(fragment);
			}
		}
		return fragments;
	}
}
