/*
 * Stand-in for Apple's com.apple.eawt.Application (macOS, before Java 9), which no
 * registry serves. Only the members that i2m.MainFrame calls; on other systems the
 * dock icon does not exist, so setting it does nothing.
 */
package com.apple.eawt;

import java.awt.Image;

public class Application {

	private static final Application application = new Application();

	public static Application getApplication() {
		return application;
	}

	public void setDockIconImage(Image image) {
	}
}
