package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu;

import com.samsung.roomspeaker.common.CommonUtils;

/**
 * One entry of a CPM menu. equals and hashCode build on BaseItem's versions and add the fields
 * compared below.
 */
public class MenuItem extends BaseItem implements com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem {

	private MenuItemType type;
	
	private String key;

	private String name;

	private String description;

	private String path;

	private String label;

	private String command;

	private String param;

	private String icon;

	private String color;

	private String sortOrder;

	private String detail;

	private String extra;

	private String footer;
	
	/**
	 * tag has no setter in this class and is compared in equals. caption is neither compared nor
	 * hashed.
	 */
	private String tag, caption;

	private boolean explicit, expanded, removable, selectable, enabled, 
	favorite, locked;
	
	private int position, count;


	/**
	 * @return the key
	 */
	@Override
	public String getKey() {
		return orEmpty(key);
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return orEmpty(name);
	}

	/**
	 * @return the description
	 */
	@Override
	public String getDescription() {
		return orEmpty(description);
	}

	/**
	 * @return the path
	 */
	@Override
	public String getPath() {
		return orEmpty(path);
	}

	/**
	 * @return the label
	 */
	@Override
	public String getLabel() {
		return orEmpty(label);
	}

	/**
	 * @return the command
	 */
	@Override
	public String getCommand() {
		
		// A null command is replaced with "" in the field itself, so the first read changes the
		// object. After that, equals sees "" where an unread item with a null command still has
		// null, and the two no longer match on command.
		command = CommonUtils.firstNonNull(command, "");
		
		return command;
	}

	/**
	 * @return the param
	 */
	@Override
	public String getParam() {
		return param;
	}

	/**
	 * @return the icon
	 */
	@Override
	public String getIcon() {
		return icon;
	}

	/**
	 * @return the color
	 */
	@Override
	public String getColor() {
		return color;
	}

	/**
	 * @return the sortOrder
	 */
	@Override
	public String getSortOrder() {
		return orEmpty(sortOrder);
	}

	/**
	 * @return the detail
	 */
	@Override
	public String getDetail() {
		return detail;
	}

	/**
	 * @return the extra
	 */
	@Override
	public String getExtra() {
		return orEmpty(extra);
	}

	/**
	 * @return the footer
	 */
	@Override
	public String getFooter() {
		return footer;
	}

	/**
	 * @return the explicit
	 */
	@Override
	public boolean isExplicit() {
		return explicit;
	}

	/**
	 * @return the selectable
	 */
	@Override
	public boolean isSelectable() {
		return selectable;
	}

	/**
	 * @return the enabled
	 */
	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @return the favorite
	 */
	@Override
	public boolean isFavorite() {
		return favorite;
	}

	/**
	 * @return the locked
	 */
	@Override
	public boolean isLocked() {
		return locked;
	}

	/**
	 * @return the expanded
	 */
	@Override
	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * @return the removable
	 */
	@Override
	public boolean isRemovable() {
		return removable;
	}

	/**
	 * @return the count
	 */
	@Override
	public int getCount() {
		return count;
	}

	/**
	 * @return the position
	 */
	@Override
	public int getPosition() {
		return position;
	}

	/**
	 * @return the caption
	 */
	public String getCaption() {
		return caption;
	}

	// parses the given value into the item count
	@Override
	public void setKey(String key) {
		// The argument only updates count, and the key field is left untouched; setKeyValue is
		// what stores the key. This path skips the clamp in setCount, so "5" gives count 5 while
		// setCount(5) gives 0.
		count = CommonUtils.parseIntOrDefault(key, 0);
	}
	
	public void setKeyValue(String key) {
		this.key = key;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		// A null description is stored as "". getDescription would also map null through orEmpty.
		this.description = CommonUtils.firstNonNull(description, "");
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		// A null label is stored as "", so equals compares it as "" rather than null.
		this.label = CommonUtils.firstNonNull(label, "");
	}

	/**
	 * @param command
	 *            the command to set
	 */
	public void setCommand(String command) {
		this.command = command;
	}

	/**
	 * @param param
	 *            the param to set
	 */
	public void setParam(String param) {
		// A null param is stored as "". Both equals and hashCode see the stored value.
		this.param = CommonUtils.firstNonNull(param, "");
	}

	/**
	 * @param icon
	 *            the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = CommonUtils.firstNonNull(icon, "");
	}

	/**
	 * @param color
	 *            the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @param sortOrder
	 *            the sortOrder to set
	 */
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * @param detail
	 *            the detail to set
	 */
	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * @param extra
	 *            the extra to set
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * @param footer
	 *            the footer to set
	 */
	public void setFooter(String footer) {
		this.footer = footer;
	}

	/**
	 * @param explicit
	 *            the explicit to set
	 */
	public void setExplicit(boolean explicit) {
		this.explicit = explicit;
	}

	/**
	 * @param selectable
	 *            the selectable to set
	 */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @param favorite
	 *            the favorite to set
	 */
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	/**
	 * @param locked
	 *            the locked to set
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * @param expanded
	 *            the expanded to set
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * @param removable
	 *            the removable to set
	 */
	public void setRemovable(boolean removable) {
		this.removable = removable;
	}

	/**
	 * @param count
	 *            the count to set; values above 1 are stored as 0
	 */
	public void setCount(int count) {
		// Negative values pass through unchanged. For example, setCount(2) stores 0, setCount(1)
		// stores 1, and setCount(-3) stores -3.
		this.count = count > 1 ? 0 : count;
	}

	/**
	 * @param position
	 *            the position to set; negative values are stored as 0
	 */
	public void setPosition(int position) {
		this.position = position < 0 ? 0 : position;
	}

	/**
	 * @param caption
	 *            the caption to set
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}

	// A menu list's items carry no category, playlist id, duration, parent id, content type or
	// source tag (their track length is kept as the path): these stay unset.
	@Override
	public String getCategory() {
		return null;
	}

	@Override
	public String getPlaylistId() {
		return null;
	}

	@Override
	public int getDuration() {
		return 0;
	}

	@Override
	public String getParentId() {
		return null;
	}

	@Override
	public String getContentType() {
		return null;
	}

	@Override
	public String getSource() {
		return null;
	}

	@Override
	public ItemKind getKind() {
		return ItemKind.MENU;
	}

	/**
	 * @return the type
	 */
	@Override
	public MenuItemType getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(MenuItemType type) {
		this.type = type;
	}

	
	/**
	 * BaseItem's equality must hold first, then the type, the boolean flags, count and the string
	 * fields are compared, with two nulls counting as equal. caption, footer and position are not
	 * compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		
		// MenuItem here means this class, not the interface it implements. An object that only
		// implements the interface is never equal to one of these.
		if (!(o instanceof MenuItem))
			return false;

		if (!super.equals(o))
			return false;

		MenuItem menuItem = (MenuItem) o;

		if (type != menuItem.type)
			return false;
		
		if (explicit != menuItem.explicit)
			return false;
		
		if (expanded != menuItem.expanded) return false;
		
		if (removable != menuItem.removable) return false;
		
		if (selectable != menuItem.selectable) return false;
		
		if (enabled != menuItem.enabled) return false;
		
		if (favorite != menuItem.favorite) return false;
		
		if (locked != menuItem.locked) return false;
		
		if (count != menuItem.count) return false;
		
		if (key != null ? !key.equals(menuItem.key) : menuItem.key != null)
			return false;
		
		if (name != null ? !name.equals(menuItem.name) : menuItem.name != null)
			return false;
		
		if (description != null ? !description.equals(menuItem.description)
				: menuItem.description != null)
			return false;
		
		if (path != null ? !path.equals(menuItem.path) : menuItem.path != null)
			return false;
		
		if (label != null ? !label.equals(menuItem.label)
				: menuItem.label != null)
			return false;
		
		if (command != null ? !command.equals(menuItem.command)
				: menuItem.command != null)
			return false;
		
		if (param != null ? !param.equals(menuItem.param)
				: menuItem.param != null)
			return false;
		
		if (icon != null ? !icon.equals(menuItem.icon) : menuItem.icon != null)
			return false;
		
		if (color != null ? !color.equals(menuItem.color)
				: menuItem.color != null)
			return false;
		
		if (tag != null ? !tag.equals(menuItem.tag) : menuItem.tag != null)
			return false;
		
		if (sortOrder != null ? !sortOrder.equals(menuItem.sortOrder)
				: menuItem.sortOrder != null)
			return false;
		
		if (detail != null ? !detail.equals(menuItem.detail)
				: menuItem.detail != null)
			return false;
		
		return !(extra != null ? !extra.equals(menuItem.extra)
				: menuItem.extra != null);
	}

	@Override
	public int hashCode() {
		// Starts from BaseItem's hash and folds in each field with 31 as the multiplier. A null
		// string contributes 0 and a true flag contributes 1.
		int result = super.hashCode();
		result = 31 * result + ( type != null ? type.hashCode() : 0);
		result = 31 * result + ( key != null ? key.hashCode() : 0);
		result = 31 * result + ( name != null ? name.hashCode() : 0);
		result = 31 * result + ( description != null ? description.hashCode() : 0);
		result = 31 * result + ( path != null ? path.hashCode() : 0);
		result = 31 * result + ( label != null ? label.hashCode() : 0);
		result = 31 * result + ( command != null ? command.hashCode() : 0);
		result = 31 * result + ( color != null ? color.hashCode() : 0);
		result = 31 * result + ( tag != null ? tag.hashCode() : 0);
		result = 31 * result + ( sortOrder != null ? sortOrder.hashCode() : 0);
		result = 31 * result + ( detail != null ? detail.hashCode() : 0);
		result = 31 * result + ( extra != null ? extra.hashCode() : 0);
		result = 31 * result + ( explicit ? 1 : 0);
		result = 31 * result + ( expanded ? 1 : 0);
		result = 31 * result + ( removable ? 1 : 0);
		result = 31 * result + ( selectable ? 1 : 0);
		result = 31 * result + ( enabled ? 1 : 0);
		result = 31 * result + ( favorite ? 1 : 0);
		result = 31 * result + ( locked ? 1 : 0);
		result = 31 * result + count;
		result = 31 * result + ( param != null ? param.hashCode() : 0);
		result = 31 * result + ( icon != null ? icon.hashCode() : 0);
		return result;
	}
}
