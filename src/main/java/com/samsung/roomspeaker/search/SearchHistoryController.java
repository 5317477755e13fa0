/*
 * Shows past search strings in a ListView, newest first, and stores them under one DMS settings
 * key. Construction loads the stored list into HistoryAdapter. addHistory moves a string to the
 * front, drops its older copy and caps the list at 100. Tapping a row reports its text to the
 * SelectionListener, and a row's delete view removes that entry. Changes stay in memory until
 * saveHistory writes the adapter's list back.
 */
package com.samsung.roomspeaker.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchHistoryController {
    private ListView historyList;
    private SelectionListener selectionListener;
    private HistoryAdapter historyAdapter;
    private Context context;
    /**
     * Caps the list in addItem: adding a 101st entry drops the last, oldest, one.
     */
    private final int maxHistorySize = 100;
    
    private static final String HISTORY_KEY = "pre_universal_search_history";
    
    interface SelectionListener {
        void onItemSelected(String text);
    }

    public SearchHistoryController(Context context, View rootView) {
        this.context = context;
        bindViews(rootView);
    }

    private void bindViews(View rootView) {
        historyList = (ListView) rootView.findViewById(R.id.search_history_listview);
        historyAdapter = new HistoryAdapter(context);
        // Stored entries are appended as they are, with no duplicate check and no cap.
        historyAdapter.addAllItems(loadHistory());

        historyList.setAdapter(historyAdapter);
        
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> paret, View view, int position, long id) {
                String item = historyAdapter.getItemAt(position);
                
                // The listener is optional; taps do nothing until setSelectionListener has been
                // called.
                if (selectionListener != null) {
                    selectionListener.onItemSelected(item);
                }
            }
        });
    }
   
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setVisible(boolean value) {
        if (value) {
            historyList.setVisibility(View.VISIBLE);            
        } else {
            historyList.setVisibility(View.GONE);          
        }
    }
    
    public List<String> loadHistory() {
        return MultiRoomUtil.getDmsSettings().getStringList(HISTORY_KEY, "");
    }
    
    public void saveHistory() {
        // Passes the adapter's own list object, so whatever the adapter holds at this moment is
        // what gets stored.
        MultiRoomUtil.getDmsSettings().setStringList(
                HISTORY_KEY, historyAdapter.getItems());
    }
    
    public void addHistory(String text) {
        historyAdapter.addItem(text);
    }

    /**
     * Keeps the newest entry at index 0. Each row's delete view removes the entry at the position
     * recorded on it during getView.
     */
    class HistoryAdapter extends BaseAdapter {
        private List<String> items = new ArrayList<String>();
        private LayoutInflater inflater;

        public HistoryAdapter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public String getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Removing first keeps each string unique. For example, items [b, a] plus a gives [b]
         * after removal, then [a, b].
         */
        public void addItem(String item) {
            removeItem(item);
            
            items.add(0, item);
            
            // A single removal is enough, because each call adds at most one net entry.
            if (items.size() > maxHistorySize) {
                items.remove(items.size() - 1);
            }
            
            notifyDataSetChanged();
        }
        
        public void addAllItems(List<String> toAdd) {
            for (String item: toAdd) {
                items.add(item);
            }
            
            notifyDataSetChanged();
        }
        
        /**
         * Returns the live list, so changes made through it skip notifyDataSetChanged.
         */
        public List<String> getItems() {
            return items;
        }

        public void removeAt(int position) {
            items.remove(position);

            notifyDataSetChanged();
        }
        
        /**
         * Stops after the first equal entry; addItem needs no more than that, because it keeps
         * entries unique.
         */
        private boolean removeItem(String item) {
            boolean removed = false;
            
            Iterator<String> iterator = items.iterator();
            
            while (iterator.hasNext()) {
                String next = iterator.next();                
                
                if (next.equals(item)) {
                    iterator.remove();
                    
                    removed = true;
                    
                    break;
                }
            }
            
            return removed;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder;

            // Inflates and builds a holder only for new rows; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.listview_search_history_row, null);

                holder = new RowHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
            }

            holder.titleView.setText(getItemAt(position));
            // The position is re-tagged on every bind, so a recycled row's delete view always
            // points at the entry it now shows.
            holder.deleteView.setTag(position);

            return convertView;
        }

        class RowHolder {
            public RowHolder(View rootView) {
                titleView = (TextView) rootView
                        .findViewById(R.id.search_history_title);
                deleteView = rootView
                        .findViewById(R.id.search_history_delete);
                
                // One listener per inflated row; it learns which entry to delete from the tag set
                // in getView.
                deleteView.setOnClickListener(new DeleteClickListener());
            }

            TextView titleView;
            View deleteView;
        }
        
        class DeleteClickListener implements View.OnClickListener {

            @Override 
            public void onClick(View v) {
                // The tag holds the position boxed from getView's int.
                int position = (Integer)v.getTag();
                
                removeAt(position);
            }
            
        }
    }


}
