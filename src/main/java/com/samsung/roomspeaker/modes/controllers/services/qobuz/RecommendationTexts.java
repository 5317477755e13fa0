/*
 * String constants for a recommendation title, its line-wrapped form and a suffix.
 */
package com.samsung.roomspeaker.modes.controllers.services.qobuz;

final class RecommendationTexts {
    static final String RECOMMENDATION_TITLE = "Recommendation";
    static final String RECOMMENDATION_WRAPPED_TITLE = "Recommen\n-dation";
    static final String RECOMMENDATION_SUFFIX = "2";
}
