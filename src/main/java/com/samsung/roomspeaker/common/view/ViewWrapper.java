/*
 * Base for UI wrappers that hold an Activity and an optional container ViewGroup; show, hide and
 * isVisible act on the container and tolerate it being null. Subclasses override the empty hooks,
 * and release() drops both references, which finalize() also runs.
 */
package com.samsung.roomspeaker.common.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class for wrappers around GUI components.
 */
public abstract class ViewWrapper {

    private Activity activity;

    private ViewGroup container;

    public ViewWrapper(ViewGroup container) {
        if (container == null) {
            throw new IllegalArgumentException("View cannot be null!");
        }
        this.setContainer(container);
        // The container's context is cast to Activity, so a container whose context is not an
        // Activity throws ClassCastException.
        this.activity = (Activity)container.getContext();
    }

    public ViewWrapper(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Context cannot be null!");
        }
        // The container stays null until a subclass calls setContainer.
        this.activity = activity;
    }

    /**
     * @return true if element is visible (container is not null and
     *         has visibility not equal to View.GONE)
     */
    public final boolean isVisible() {
        return getContainer() != null && getContainer().getVisibility() != View.GONE;
    }

    public void setClickListener(View.OnClickListener listener) {
    }

    public CharSequence getDescription() {
        return "";
    }

    public void onAttach() {
    }

    public void hide() {
    	// Visibility is set only when it would change.
    	if(getContainer() != null && getContainer().getVisibility() != View.GONE)
        	getContainer().setVisibility(View.GONE);
    }

    public void show() {
    	if(getContainer() != null && getContainer().getVisibility() != View.VISIBLE)
    		this.getContainer().setVisibility(View.VISIBLE);
    }

    public void release() {
        activity = null;
        setContainer(null);
    }

    public final Activity getActivity() {
        return activity;
    }

    public void setText(CharSequence text) {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ViewWrapper that = (ViewWrapper) o;

        // Wrappers are equal when of the same class with equal activities and containers, two
        // nulls counting as equal; after release() two wrappers of one class compare equal.
        if (activity != null ? !activity.equals(that.activity) : that.activity != null) {
			return false;
		}
        
		if (container != null ? !container.equals(that.container) : that.container != null) {
			return false;
		}

        return true;
    }

    @Override
    public int hashCode() {
        int result = activity != null ? activity.hashCode() : 0;
        // Standard 31-multiplier combination with 0 for a null field, consistent with equals.
        result = 31 * result + (container != null ? container.hashCode() : 0);
        return result;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // An exception from release() is printed and super.finalize() still runs.
            release();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }

	protected void setContainer(ViewGroup container) {
		this.container = container;
	}

	public ViewGroup getContainer() {
		return container;
	}
}
