/*
 * Binds clip metadata operations to the single view given at construction. Tags are added, removed
 * or cleared on that view through SmartClipMetaUtils. Extraction of clip data is handed either to
 * a caller-supplied extractor or to the platform default. Every public method first consults the
 * feature gate; when the gate reports the feature off, setters do nothing and default extraction
 * returns RESULT_IGNORED.
 */
package com.samsung.android.sdk.look.clip;

import android.view.View;

import com.samsung.android.sdk.look.LookFeatureGate;
import com.samsung.android.sdk.look.smartclip.SlookSmartClipCroppedArea;
import com.samsung.android.sdk.look.smartclip.SlookSmartClipDataElement;
import com.samsung.android.sdk.look.smartclip.SlookSmartClipMetaTag;
import com.samsung.android.smartclip.SmartClipDataExtractionListener;
import com.samsung.android.smartclip.SmartClipMetaUtils;

/**
 * clip feature manager.
 */
public final class SmartClipManager {
    private static final String TAG = "SmartClip";

    private LookFeatureGate featureGate;
    private View view;
    private DataExtractor dataExtractor;

    /**
     * Implementations fill the given tag set for the given area and return one of the two result
     * constants.
     */
    public interface DataExtractor {
        public static final int RESULT_IGNORED = 0;
        public static final int RESULT_HANDLED = 1;

        public int extract(View view, ClipTagSet tags, ClipArea area);
    }

    public SmartClipManager(View view) {
        this.featureGate = new LookFeatureGate();
        this.view = null;
        this.dataExtractor = null;

        this.view = view;
    }

    public void addMetaTag(ClipMetaTag metaTag) {
        if (isFeatureEnabled(1)) {
            SmartClipMetaUtils.addMetaTag(view, (SlookSmartClipMetaTag) (Object) metaTag);
        }
    }

    public void removeMetaTag(String key) {
        if (isFeatureEnabled(1)) {
            SmartClipMetaUtils.removeMetaTag(view, key);
        }
    }

    public void clearMetaTags() {
        if (isFeatureEnabled(1)) {
            SmartClipMetaUtils.clearAllMetaTag(view);
        }
    }

    public void setDataExtractionListener(DataExtractor extractor) {
        if (isFeatureEnabled(1)) {
            this.dataExtractor = extractor;
            // The listener reads the dataExtractor field each time it is called instead of
            // capturing the extractor parameter.
            SmartClipMetaUtils.setDataExtractionListener(view, new SmartClipDataExtractionListener() {
                @Override
                public int onExtractSmartClipData(View view, ClipTagSet tags, ClipArea area) {
                    return dataExtractor.extract(view, tags, area);
                }
            });
        }
    }

    /**
     * Returns the platform's result for this view, or RESULT_IGNORED when the feature gate is off.
     */
    public int extractDefaultSmartClipData(ClipTagSet tags, ClipArea area) {
        if (isFeatureEnabled(1)) {
            return SmartClipMetaUtils.extractDefaultSmartClipData(view, (SlookSmartClipDataElement) tags,
                    (SlookSmartClipCroppedArea) area);
        }
        return DataExtractor.RESULT_IGNORED;
    }

    private boolean isFeatureEnabled(int featureID) {
        return featureGate.isFeatureEnabled(2);
    }
}
