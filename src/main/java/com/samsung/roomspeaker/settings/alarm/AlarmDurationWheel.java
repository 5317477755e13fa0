/*
 * Drives a two-unit duration picker: a unit wheel switches between a seconds wheel (10 to 59) and
 * a minutes wheel (1 to 120), each showing its centred value in its own text view, plus an edit
 * box for typing a value. The constructor builds padded item arrays, attaches adapters and wires
 * touch and scroll listeners that share a view-tag flag: a drag sets the tag true, and only then
 * does a scroll of the unit wheel swap which duration wheel is visible. selectedUnit records the
 * active wheel and is updated together with the visibilities by setDuration and by the unit-wheel
 * scroll. getDuration reads the displayed texts back, converting minutes to seconds.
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

public class AlarmDurationWheel
{
    Context            context;
    View               root;
    WheelListView      durationList;
    WheelListView      secondaryDurationList;
    CustomizedTextView durationText;
    CustomizedTextView secondaryDurationText;
    WheelListView      amPmList;
    CustomizedTextView amPmText;
    CustomizedEditText editText;
    /**
     * True between setEditMode(true, ...) and setEditMode(false, ...); isEditing reports it.
     */
    boolean            editing        = false;
    /**
     * Overlay shown while the edit box is active and hidden again when edit mode ends.
     */
    View               disableLayout;

    public AlarmDurationWheel(final Context context, final View root)
    {
        this.context = context;
        this.root = root;
        
        disableLayout = root.findViewById(R.id.wheel_disable_layout);

        durationList = (WheelListView) root.findViewById(R.id.alarm_duration_time_list);
        secondaryDurationList = (WheelListView) root.findViewById(R.id.alarm_duration_min_time_list);
        
        durationText = (CustomizedTextView) root.findViewById(R.id.selected_time_text);
        secondaryDurationText = (CustomizedTextView) root.findViewById(R.id.selected_min_time_text);
        
        // two empty padding items at each end of the wheel
        int durationCount = 60 - 10; // 10~59
        // Evaluates to 54: fifty values plus four empty entries, so indices 52 and 53 are the last
        // two padding slots.
        durationItems = new String[durationCount + 2 + 7 - 5];
        durationItems[0] = "";
        durationItems[1] = "";
        durationItems[52] = "";
        durationItems[53] = "";
        // Value i goes to index i - 8, so 10 lands at 2 and 59 at 51, filling exactly the slots
        // between the padding.
        for (int i = 10; i <= 59; ++i)
        {
            durationItems[i - 8] = String.format("%02d", i);
        }
        
        // 124 entries: minutes 1..120 at indices 2..121, padding at 0, 1, 122 and 123.
        secondaryItems = new String[120 + 2 + 2];
        secondaryItems[0] = "";
        secondaryItems[1] = "";
        secondaryItems[122] = "";
        secondaryItems[123] = "";
        for (int i = 1; i <= 120; ++i)
        {
            // Values up to 99 are zero-padded to two digits (7 becomes "07"); 100 to 120 are shown
            // as is.
            secondaryItems[i + 1] = i > 99 ? String.valueOf(i) : String.format("%02d", i);
        }

        // Each wheel gets its own adapter over its array, so a wheel position indexes straight
        // into that array.
        WheelAdapter adatper = new WheelAdapter(this.context, 0, durationItems);
        durationList.setAdapter(adatper);
        
        adatper = new WheelAdapter(this.context, 0, secondaryItems);
        secondaryDurationList.setAdapter(adatper);
        
        // Initial texts match the first real entry of each wheel: "10" for seconds, "01" for
        // minutes.
        durationText.setText("10");

        // setSelectedTextView links the wheel to the text that shows its centred value; both
        // duration wheels share the same touch and scroll listeners.
        durationList.setSelectedTextView(durationText);
        durationList.setOnTouchListener(touchListener);
        durationList.setScrollListener(scrollListener);
        
        secondaryDurationText.setText("01");

        secondaryDurationList.setSelectedTextView(secondaryDurationText);
        secondaryDurationList.setOnTouchListener(touchListener);
        secondaryDurationList.setScrollListener(scrollListener);
        
        amPmList = (WheelListView) root.findViewById(R.id.alarm_duration_am_pm_list);
        amPmText = (CustomizedTextView) root.findViewById(R.id.alarm_duration_selected_am_pm_text);
        
        // Unit wheel: two empty rows on each side of the two units, so the seconds unit is at
        // index 2 and minutes at 3; the initial text is the seconds unit.
        String s[] = new String[] { "", "", this.context.getString(R.string.sec), this.context.getString(R.string.min), "", "" };
        
        adatper = new WheelAdapter(this.context, 0, s);
        amPmList.setAdapter(adatper);
        amPmText.setText(s[2]);
        
        amPmList.setSelectedTextView(amPmText);
        
        amPmList.setOnTouchListener(touchListener);
        amPmList.setScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // A scroll not preceded by a drag (tag null or false) only records false and
                // returns, so programmatic selections never swap the wheels.
                if (view.getTag() == null || !(Boolean) view.getTag())
                {
                    view.setTag(false);
                    return;
                }
                else
                {
                    // switch between the seconds wheel and the minutes wheel
                    if (firstVisibleItem == 0 && selectedUnit != firstVisibleItem)
                    {
                        selectedUnit = 0;
                        secondaryDurationList.setVisibility(View.GONE);
                        secondaryDurationText.setVisibility(View.GONE);
                        durationList.setVisibility(View.VISIBLE);
                        durationText.setVisibility(View.VISIBLE);
                        // A swap resets the newly shown wheel to its first value and scrolls it
                        // back to the top.
                        durationText.setText("10");
                        
                        durationList.setSelectedTextView(durationText);
                        durationList.setSmoothSelection(0);
                    }
                    else if(firstVisibleItem == 1 && selectedUnit != firstVisibleItem){
                        selectedUnit = 1;
                        durationList.setVisibility(View.GONE);
                        durationText.setVisibility(View.GONE);
                        secondaryDurationList.setVisibility(View.VISIBLE);
                        secondaryDurationText.setVisibility(View.VISIBLE);
                        secondaryDurationText.setText("01");
                        
                        secondaryDurationList.setSelectedTextView(secondaryDurationText);
                        secondaryDurationList.setSmoothSelection(0);
                    }
                }
            }
        });
        
        editText = (CustomizedEditText) root.findViewById(R.id.selected_time_text_edit);
        // Typing is limited to 1..120; the Done handler clamps again and falls back to 1 when the
        // text does not parse, for example when it is empty.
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
            		
            		// The typed value minus one goes to setDuration unconverted: 30 becomes 29,
            		// below 59, so with the seconds wheel visible it selects index 20; 90 becomes
            		// 89 and takes the minutes branch with 89 / 60 = 1.
            		setDuration((duration - 1));
            		// updateText true copies the clamped edit text into durationText.
            		setEditMode(false, true);
            	}
            	
            	// Returning false leaves the event unconsumed, so the editor's own Done handling
            	// still runs.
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
    
    /**
     * Set by the unit-wheel scroll and by setDuration, always together with the visibility swap of
     * the two duration wheels.
     */
    private int selectedUnit = 0;//0: duration, 1: secondaryDuration

    /**
     * Marks the view's tag true on ACTION_MOVE so a scroll listener can tell a user drag from a
     * programmatic scroll; returning false lets the list handle the touch normally.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener()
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
    };
    
    /**
     * Used by both duration wheels; it only writes false into an unset or false tag and never
     * changes the selection.
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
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
    };

    private String             durationItems[];

    private String             secondaryItems[];

    // API
    public void setDuration(int duration)
    {
        // The seconds branch runs only for values below 59 while the seconds wheel is showing;
        // anything else, including small values while the minutes wheel is visible, takes the
        // minutes branch.
        if (duration < 59 && durationList.getVisibility() == View.VISIBLE)
        {
            // index into the 10~59 wheel
            int minute = duration - 9 > 0 ? duration - 9 : 0;
            // Clamped to 0..51: 29 gives 29 - 9 = 20 and 5 gives 0; the same index is written to
            // durationText, so 20 shows as "20".
            minute = minute < 51 ? minute : 51;
            
            selectedUnit = 0;

            durationText.setText(String.format("%02d", minute));
            durationList.setSelectedTextView(durationText);
            durationList.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
            secondaryDurationList.setVisibility(View.GONE);
            secondaryDurationText.setVisibility(View.GONE);
            
            durationList.setSmoothSelection(minute);
        }
        else
        {
            // Whole minutes by integer division: 89 gives 1, 150 gives 2, and anything below 60
            // gives 0, shown as "00".
            int secondaryDuration = duration / 60;
            
            selectedUnit = 1;

            durationList.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
            secondaryDurationList.setVisibility(View.VISIBLE);
            secondaryDurationText.setVisibility(View.VISIBLE);
            secondaryDurationText.setText(String.format("%02d", secondaryDuration));
            
            secondaryDurationList.setSelectedTextView(secondaryDurationText);
            // The clamp to 0..121 runs after the text is set, so it only affects the wheel
            // position.
            secondaryDuration = secondaryDuration > 0 ? secondaryDuration : 0;
            secondaryDuration = secondaryDuration < 121 ? secondaryDuration : 121;
            secondaryDurationList.setSmoothSelection(secondaryDuration);
        }

        // From 59 upward the unit wheel is also moved to position 1; smaller values leave it where
        // it is.
        if(duration >= 59){
            amPmList.setSmoothSelection(1);
        }
        
    }

    // API
    public void setEditMode(boolean isEditMode, boolean updateText)
    {
        // Entering edit mode shows the overlay, seeds the edit box with the seconds text, puts the
        // cursor at its end and opens the keyboard.
        if (isEditMode)
        {
            editing = true;
            disableLayout.setVisibility(View.VISIBLE);
            editText.setText(durationText.getText());
            durationText.setVisibility(View.GONE);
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
                durationText.setText(editText.getText());
            }
            // durationText takes the seconds wheel's visibility, so it stays hidden while the
            // minutes wheel is active.
            durationText.setVisibility(durationList.getVisibility());
            editText.setVisibility(View.GONE);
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
        String selectedString = null;

        // The unit is read from the displayed unit text, not selectedUnit: minutes text is turned
        // into seconds, e.g. "05" gives "300", and the raw text is kept if parsing fails;
        // otherwise the seconds text is returned as shown.
        if (context.getString(R.string.min).equals(amPmText.getText().toString()))
        {
            try
            {
                // minute
                selectedString = secondaryDurationText.getText().toString();
                selectedString = String.valueOf(Integer.valueOf(selectedString) * 60);

            }
            catch (Exception exception)
            {

            }
        }
        else
        {
            // second
            selectedString = durationText.getText().toString();
        }

        return selectedString;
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
     * Inflates a wheel_list_item row, reusing convertView when one is offered, and sets
     * items[position] as its text; because getView is overridden, the resource id 0 given to
     * ArrayAdapter is not used for rows.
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
