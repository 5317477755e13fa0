/*
 * Base for row renderers that follow the list view recycling pattern. getView inflates the layout
 * and attaches a subclass-built holder only when no view is passed in, then always rebinds the
 * item through that holder. Subclasses supply createHolder and bindHolder. The holder type is
 * private to each subclass, so a recycled view must come from the same renderer.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.d.a.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.modes.controllers.tunein.d.a.MenuItem;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.RowType;

public abstract class RowRenderer {

    private LayoutInflater inflater;
    private final int layoutResId;
    private RowType rowType;
    protected Context context;

    protected RowRenderer(Context context, RowType rowType, int layoutResId) {
        this.context = context;
        this.rowType = rowType;
        this.layoutResId = layoutResId;
        this.inflater = LayoutInflater.from(this.context);
    }

    public View getView(View convertView, ViewGroup parent, MenuItem item, int position) {
        if (convertView == null) {

            // Inflating with attachToRoot false lets the parent list attach the row itself while
            // still using its layout parameters.
            convertView = inflater.inflate(layoutResId, parent, false);
            convertView.setTag(createHolder(convertView));
            convertView.setVisibility(View.VISIBLE);
        }
        bindHolder(convertView.getTag(), item, position);
        return convertView;
    }

    protected abstract Object createHolder(View convertView);

    protected abstract void bindHolder(Object tag, MenuItem item, int position);
    
    public RowType getRowType() {
        return rowType;
    }
    
    
    public void release(){
        inflater=null;
        rowType=null;
    }
}
