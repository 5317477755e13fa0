package com.samsung.roomspeaker.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.remocon.ShadowSessionKey;

/**
 * The start behind the session key, for tries only (not a test): the same run as AppStart, with
 * the stand-in speakers connected. mvn -B test -Dtest=KeyedStart -Dstart.speakers=Kitchen,Bedroom
 * -Dstart.steps=FILE -Dstart.out=DIR -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowSessionKey.class, standin.content.ShadowNotifyingResolver.class})
public class KeyedStart {
	@Test
	public void start() throws Exception {
		StartRunner.run(!"off".equals(System.getProperty("start.wifi")));
	}
}
