/*
 * Extends BaseItem with two values exposed through Account: getScope returns whatever setKind last
 * stored and getIdentifier returns whatever setLabel last stored, both null until set.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.Account;

public class ExtendedItem extends BaseItem implements Account {

    private AccountScope kind;
    private String label;

    @Override
    public AccountScope getScope() {
        return kind;
    }

    public void setKind(AccountScope kind) {
        this.kind = kind;
    }

    @Override
    public String getIdentifier() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
