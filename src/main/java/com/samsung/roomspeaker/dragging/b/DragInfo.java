/*
 * Carries a drop target's named, typed payload; its data can be replaced, which processTouchEvent
 * uses to attach the release event.
 */
package com.samsung.roomspeaker.dragging.b;

public class DragInfo {
	private final String name;
	private final DragType type;
	private Object data;
	
	public DragInfo(String name, DragType dragType, Object data) {
		this.name = name;
		this.type = dragType;
		this.data = data;
	}
	
	public String getName() {
		return name;
	}
	
	public DragType getType() {
		return type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
