/*
 * Hosts SearchFragment in main_view and routes the back key to it.
 */
package com.samsung.roomspeaker.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.samsung.roomspeaker.search.SearchFragment;
import com.samsung.roomspeaker3.R;

public class UniversalSearchActivity extends BaseActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.universal_search_activity_main);
        
        SearchFragment fragment = new SearchFragment();
        
        getSupportFragmentManager().beginTransaction().
        	replace(R.id.main_view, fragment, "UniversalSearchFragment").commit();
        
	}
	
	/**
	 * Does not call super, so back goes only as far as SearchFragment.handleBackPressed takes it;
	 * the cast holds because onCreate places a SearchFragment in main_view.
	 */
	@Override
	public void onBackPressed() {
		SearchFragment fragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.main_view);
		fragment.handleBackPressed();
	}
	
	public interface BackStackListener {
		void onBackStackUpdate(FragmentManager manager);
	}

}
