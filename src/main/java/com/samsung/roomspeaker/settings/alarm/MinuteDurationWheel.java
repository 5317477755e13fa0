/*
 * Drives a minutes-only duration picker: one wheel lists 1 to 120 minutes, a unit wheel holds a
 * single minutes entry, and an edit box lets the user type a value. The constructor fills a padded
 * item array, attaches adapters and installs per-wheel touch listeners that set a view's tag true
 * on a drag, plus scroll listeners that only write false into an unset or false tag. setDuration
 * takes seconds and scrolls the wheel; the Done key routes a typed value through setDuration and
 * then setEditMode; getDuration turns the shown minutes back into seconds as a string.
 */
package com.samsung.roomspeaker.settings.alarm;

import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedEditText;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.speaker.widget.WheelListView;
import com.samsung.roomspeaker.util.IntRangeInputFilter;
import com.samsung.roomspeaker3.R;

public class MinuteDurationWheel
{
    Context            context;
    View               root;
    WheelListView      minuteList;
    CustomizedTextView minuteText;
    WheelListView      amPmList;
    CustomizedTextView amPmText;
    CustomizedEditText editText;
    boolean            editing        = false;
    View               disableLayout;

    public MinuteDurationWheel(final Context context, final View root)
    {
        this.context = context;
        this.root = root;
        
        disableLayout = root.findViewById(R.id.wheel_disable_layout);
        
        minuteList = (WheelListView) root.findViewById(R.id.alarm_duration_min_time_list);
        minuteText = (CustomizedTextView) root.findViewById(R.id.selected_min_time_text);
        
        // two empty padding items at each end of the wheel
        String s[] = new String[120 + 2 + 2];
        s[0] = "";
        s[1] = "";
        s[s.length - 2] = "";
        s[s.length - 1] = "";
        // Minute i sits at index i + 1, so 1 is at 2 and 120 at 121; values over 99 are not
        // zero-padded.
        for (int i = 1; i <= 120; ++i)
        {
            s[i + 1] = i > 99 ? String.valueOf(i) : String.format("%02d", i);
        }
        
        WheelAdapter adatper = new WheelAdapter(this.context, 0, s);
        minuteList.setAdapter(adatper);
        
        // Starts on the first real entry, the one at index 2.
        minuteText.setText("01");
        
        minuteList.setSelectedTextView(minuteText);
        
        // A drag (ACTION_MOVE) sets the wheel's tag true; the scroll listener below only turns a
        // missing or false tag into false, so neither listener moves the selection.
        minuteList.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch(event.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        v.setTag(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
        
        minuteList.setScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                if (view.getTag() == null || !(Boolean) view.getTag())
                {
                    view.setTag(false);
                }
            }
        });
        
        amPmList = (WheelListView) root.findViewById(R.id.alarm_duration_am_pm_list);
        amPmText = (CustomizedTextView) root.findViewById(R.id.alarm_duration_selected_am_pm_text);

        // One real unit entry at index 2, with two empty rows on each side; amPmText starts on it.
        String[] amPmStrings = new String[] { "", "", this.context.getString(R.string.min), "", ""};
        
        adatper = new WheelAdapter(this.context, 0, amPmStrings);
        amPmList.setAdapter(adatper);
        amPmText.setText(amPmStrings[2]);
        
        amPmList.setSelectedTextView(amPmText);
        
        // Same drag-tag handling as the minute wheel, applied to the unit wheel.
        amPmList.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch(event.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        v.setTag(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
        
        amPmList.setScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                if (view.getTag() == null || !(Boolean) view.getTag())
                {
                    view.setTag(false);
                }
            }
        });
        
        editText = (CustomizedEditText) root.findViewById(R.id.selected_time_text_edit);
        // Typing is limited to 1..120; the Done handler clamps again and uses 1 when the text does
        // not parse, for example when it is empty.
        editText.setFilters(new InputFilter[] { new IntRangeInputFilter(1, 120) });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
            	if (actionId == EditorInfo.IME_ACTION_DONE) {
            		int duration = 120;
            		
            		try {
                		duration = Integer.valueOf(editText.getText().toString());
                		if (duration > 120) {
                			duration = 120;
                		} else if (duration < 1) {
                			duration = 1;
                		}
                	} catch (NumberFormatException e) {
                		duration = 1;
                	}
            		
            		editText.setText(""+duration);
            		
            		// The value passed is one minute less than the typed value, in seconds: typed 90
            		// arrives as 89 minutes.
            		setDuration((duration - 1) * 60);
            		// updateText true copies the clamped text into minuteText.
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
        // Seconds become whole minutes, clamped to 0..120 and used directly as the wheel position:
        // 5340 gives 89, so the wheel scrolls to position 89.
        int minute = duration /60;

        minute = minute > 0 ? minute : 0;
        minute = minute < 120 ? minute : 120;
        
        minuteList.setSmoothSelection(minute);
        
        // Above 58 the unit wheel is moved to its minutes entry.
        if (minute > 58)
        {
            amPmList.setSmoothSelection(0);
        }
    }
    
    /**
     * Edit mode hides minuteText with INVISIBLE rather than GONE, so its layout space stays
     * reserved while the edit box, seeded with its text and focused with the cursor at the end,
     * takes its place.
     */
    public void setEditMode(boolean isEditMode, boolean updateText)
    {
        if (isEditMode)
        {
            editing = true;
            disableLayout.setVisibility(View.VISIBLE);
            editText.setText(minuteText.getText());
            minuteText.setVisibility(View.INVISIBLE);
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
                minuteText.setText(editText.getText());
            }
            minuteText.setVisibility(View.VISIBLE);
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
        // The minutes text is multiplied by 60 only when the unit text equals the minutes string,
        // e.g. "15" becomes "900"; on a parse failure or another unit text it is returned
        // unchanged.
        String minuteString = minuteText.getText().toString();
        if (context.getString(R.string.min).equals(amPmText.getText().toString()))
        {
            try
            {
                minuteString = String.valueOf(Integer.valueOf(minuteString) * 60);
            }
            catch (Exception exception)
            {}
        }

        return minuteString;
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
     * Inflates a wheel_list_item row, reusing convertView when offered, and shows items[position];
     * the resource id 0 passed to ArrayAdapter is not used because getView is overridden.
     */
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

            ((CustomizedTextView) convertView.findViewById(R.id.wheel_item_text)).setText(items[position]);

            return convertView;
        }
    }
}
