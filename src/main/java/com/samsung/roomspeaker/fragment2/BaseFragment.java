/*
 * Base class for the app's fragments: it keeps the activity as context from onCreate until
 * onDestroy and returns rootView from getView. onSpeakerDataChanged, onShow, onHide, onReset and
 * onRefresh have empty bodies for subclasses to override.
 */
package com.samsung.roomspeaker.fragment2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public abstract class BaseFragment extends Fragment {

	protected View rootView;
	protected Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		context = null;
	}
	
	public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType dataType){
		
		switch(dataType){
		
		}
	}
	
	@Override
	public View getView() {
		// Returns the field rather than the Fragment's own view, so it stays null until a subclass
		// assigns rootView.
		return rootView;
	}
	
	public void onShow(){
		
	}

	public void onHide(){
		
	}
	
	public void onReset(){
		
	}
	public void onRefresh() {
		
	}
}
