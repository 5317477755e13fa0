/*
 * ServiceItem made from a Browsable whose bindMenuItem does nothing, so no MenuItem data is
 * applied at this level.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceItem;

public class SimpleServiceView extends ServiceItem {

    public SimpleServiceView(Browsable browsable) {
        super(browsable);
    }

    @Override
    protected void bindMenuItem(MenuItem item) {

    }
}
