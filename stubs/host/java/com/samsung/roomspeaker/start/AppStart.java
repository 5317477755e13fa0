package com.samsung.roomspeaker.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as a user would (see StartRunner). Not a test; run it with
 * mvn -B test -Dtest=AppStart -Dstart.steps=FILE -Dstart.out=DIR -Dsurefire.failIfNoSpecifiedTests=false
 * (-Dstart.wifi=off starts it with no Wi-Fi).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = standin.content.ShadowNotifyingResolver.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		StartRunner.run(!"off".equals(System.getProperty("start.wifi")));
	}
}
