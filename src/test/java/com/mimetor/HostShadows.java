package com.mimetor;

import android.app.Activity;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Two gaps of the host (Robolectric on SDK 35) that MenuActivity's tabs hit: a tab's getParent()
 * is the ActivityGroup, as on a device, and LocalActivityManager may start a tab without the SDK
 * sandbox's context.
 */
public class HostShadows {

	@Implements(Activity.class)
	public static class ChildActivity extends ShadowActivity {
		// Activity's own mParent: the tabs declare fields of that name too
		@Implementation
		protected Activity getParent() {
			try {
				Field parent = Activity.class.getDeclaredField("mParent");
				parent.setAccessible(true);
				return (Activity) parent.get(realActivity);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
	public static class SandboxFlags {
		@Implementation
		protected static boolean sandboxActivitySdkBasedContext() {
			return false;
		}
	}
}
