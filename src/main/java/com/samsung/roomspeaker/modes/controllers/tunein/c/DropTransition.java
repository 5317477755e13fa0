/*
 * Holds the result of PresetTracker.planDrop: the chosen transition kind, the source position and
 * the target position, which may already be shifted by one.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.c;

public class DropTransition {
    private final PresetTransition transition;
    private final int from;
    private final int to;

    public DropTransition(PresetTransition transition, int from, int to) {
        this.transition = transition;
        this.from = from;
        this.to = to;
    }

    public PresetTransition getTransition() {
        return transition;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }
}
