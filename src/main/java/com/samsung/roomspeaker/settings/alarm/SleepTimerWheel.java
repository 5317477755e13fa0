/*
 * Drives a sleep-timer picker with one wheel of 1 to 90 minutes, an edit box for typing a value,
 * and a dimmed look that changes the rows' text colour. The constructor builds the padded item
 * array and adapter and wires the edit box, whose Done key clamps the typed minutes, passes them
 * to setDuration as seconds and then leaves edit mode. setDimmed flips a flag that the adapter
 * reads in getView, and notifyDataSetChanged makes the visible rows redraw with the matching
 * colour. getDuration returns the selected minutes text as shown.
 */
package com.samsung.roomspeaker.settings.alarm;

import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedEditText;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.speaker.widget.WheelListView;
import com.samsung.roomspeaker.util.IntRangeInputFilter;
import com.samsung.roomspeaker3.R;

public class SleepTimerWheel
{
    Context            context;
    View               root;
    WheelListView      timeList;
    CustomizedTextView selectedText;
    CustomizedEditText editText;
    RelativeLayout     timeLayout;
    boolean            editing        = false;
    boolean dimmed = false;
    View disableLayout;
    private WheelAdapter adapter;
    
    
    public SleepTimerWheel(final Context context, final View root)
    {
        this.context = context;
        this.root = root;
        
        this.disableLayout = root.findViewById(R.id.wheel_disable_layout);
        
        timeList = (WheelListView) root.findViewById(R.id.sleep_time_list);
        selectedText = (CustomizedTextView) root.findViewById(R.id.selected_time_text);
        timeLayout = (RelativeLayout) root.findViewById(R.id.time_layout);

        // 94 entries: minutes 1..90 at indices 2..91, two empty rows at each end.
        String items[] = new String[90 + 2 + 2];
        items[0] = "";
        items[1] = "";
        items[items.length - 2] = "";
        items[items.length - 1] = "";
        for (int i = 1; i <= 90; ++i)
        {
            // Every value is zero-padded, e.g. 5 becomes "05".
            items[i + 1] = "" + String.format("%02d", i);
        }
        
        adapter = new WheelAdapter(this.context, 0, items);
        timeList.setAdapter(adapter);
        selectedText.setText("01");
        
        timeList.setSelectedTextView(selectedText);
        editText = (CustomizedEditText) root.findViewById(R.id.selected_time_text_edit);
        // Typing is limited to 1..90; the Done handler clamps again and uses 1 when the text does
        // not parse.
        editText.setFilters(new InputFilter[] { new IntRangeInputFilter(1, 90) });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
            	if (actionId == EditorInfo.IME_ACTION_DONE) {
            		int duration = 90;
            		
            		try {
                		duration = Integer.valueOf(editText.getText().toString());
                		if (duration > 90) {
                			duration = 90;
                		} else if (duration < 1) {
                			duration = 1;
                		}
                	} catch (NumberFormatException e) {
                		duration = 1;
                	}
            		
            		// The clamped value is padded again so the text copied into selectedText
            		// matches the wheel's format, e.g. 7 gives "07".
            		String s = String.format("%02d", duration);
            		
            		editText.setText(""+s);
            		
            		// Typed 45 becomes 44 * 60 = 2640 seconds, which setDuration turns back into
            		// wheel position 44.
            		setDuration((duration - 1) * 60);
            		setEditMode(false, true);
            	}
            	
            	return false;
            }});
        
        editText.setKeyImeChangeListener(new CustomizedEditText.OnKeyPreImeListener(){

            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event)
            {
                boolean res = false;
                
                // Releasing Back while editing leaves edit mode without copying the typed text;
                // only that key returns true.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP)
                {
                    setEditMode(false, false);
                    res = true;
                }
                
                return res;
            }});
    }

    // API
    public void setDuration(int duration)
    {
        int minute;
        
        try
        {
            // Whole minutes, capped at 90 from above only; e.g. 2640 gives 44.
            minute = duration / 60;
            minute = minute > 90 ? 90 : minute;
        }
        catch (NumberFormatException e)
        {
            minute = 1;
        }
        
        timeList.setSmoothSelection(minute);
    }
    
    public void setEditMode(boolean isEditMode, boolean updateText)
    {
        if (isEditMode)
        {
            editing = true;
            disableLayout.setVisibility(View.VISIBLE);
            editText.setText(selectedText.getText());
            // INVISIBLE keeps the text's layout space while the edit box sits in its place.
            selectedText.setVisibility(View.INVISIBLE);
            editText.setVisibility(View.VISIBLE);
            editText.requestFocus();
            editText.setSelection(editText.length());
            CommonUtils.showKeyboard(context, editText);
        }
        else
        {
            editing = false;
            disableLayout.setVisibility(View.GONE);
            if (updateText)
            {
                selectedText.setText(editText.getText());
            }
            selectedText.setVisibility(View.VISIBLE);
            editText.setVisibility(View.INVISIBLE);
            CommonUtils.hideKeyboard(context, editText);
        }
    }
    
    public boolean isEditing()
    {
        return editing;
    }
    
    //API
    public String getDuration()
    {
        // Minutes as displayed, e.g. "05", with no conversion to seconds.
        return selectedText.getText().toString();
    }

    public void show()
    {
        root.setVisibility(View.VISIBLE);
    }
    
    public void hide()
    {
        root.setVisibility(View.GONE);
    }
    
    /**
     * Dimming sets the time layout background and shows the overlay; undimming only hides the
     * overlay and leaves the background as set. Both paths call notifyDataSetChanged so getView
     * recolours the visible rows.
     */
    public void setDimmed(boolean dimmed){
        if(dimmed){
            timeLayout.setBackgroundColor(context.getResources().getColor(R.color.base_background));
            this.disableLayout.setVisibility(View.VISIBLE);
            this.dimmed = true;
            adapter.notifyDataSetChanged();
        }else{
            this.disableLayout.setVisibility(View.GONE);
            this.dimmed = false;
            adapter.notifyDataSetChanged();

        }
    }

    
    class WheelAdapter extends ArrayAdapter<String>
    {
        String items[];

        public WheelAdapter(Context context, int textViewResourceId, String[] objects)
        {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = View.inflate(getContext(), R.layout.wheel_list_item, null);
            }
            CustomizedTextView view = ((CustomizedTextView) convertView.findViewById(R.id.wheel_item_text));
            view.setText(items[position]);
            

            // Row text colour follows the dimmed flag, one colour resource when dimmed and another
            // otherwise, so rows redrawn after setDimmed pick up the change.
            if(dimmed){
                view.setTextColor(context.getResources().getColor(R.color.color_a1a1a1_opecity_30));
            }else{
                view.setTextColor(context.getResources().getColor(R.color.color_a1a1a1));
            }
            return convertView;
        }
    }

}
