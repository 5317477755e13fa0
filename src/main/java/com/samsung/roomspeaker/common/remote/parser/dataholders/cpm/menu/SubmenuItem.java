/*
 * A submenu entry that always reports ItemKind.SUBMENU, built from a code, a name and an optional
 * alias. getTitle returns the code, getLabel prefers the alias over the name, and equality and
 * hashing both use all three fields.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;

public class SubmenuItem implements ListEntry {
    private String code;
    private String name;
    private String alias;

    @Override
    public String getTitle() {
        return code;
    }

    public void setCode(String code) {
        // Null and empty codes both become "0", so items given either one compare equal on code.
        if(TextUtils.isEmpty(code))
            code = "0";
        this.code = code;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getLabel() {
        // An empty alias counts as absent, like null; only then is the name passed through
        // CommonUtils.toStringSafe.
        return !TextUtils.isEmpty(alias) ? alias : CommonUtils.toStringSafe(name);
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public ItemKind getKind() {
        return ItemKind.SUBMENU;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubmenuItem that = (SubmenuItem) o;
        return !(code != null ? !code.equals(that.code) : that.code != null) && !(alias != null ? !alias.equals(that.alias) : that.alias != null) && !(name != null ? !name.equals(that.name) : that.name != null);
    }

    @Override
    public int hashCode() {
        int result = code != null ? code.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (alias != null ? alias.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // A code "5" with name "Rock" prints as "[5]:Rock"; the alias is left out.
        return "[" + code + "]:" + name;
    }

}
