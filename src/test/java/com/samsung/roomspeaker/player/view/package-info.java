/** The player tests read what the start's dump lists whole, which takes native graphics' text measures. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.samsung.roomspeaker.player.view;

import org.robolectric.annotation.GraphicsMode;
