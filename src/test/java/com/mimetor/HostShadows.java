package com.mimetor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Gaps of the host (Robolectric on SDK 35), mended as the platform behaves: a tab's getParent()
 * is the ActivityGroup, getCurrentFocus() is the window's focused view, LocalActivityManager starts a tab without the SDK sandbox's context, and
 * an app that targets an SDK below 21 may start a service by its action (MainLoadingActivity's
 * update).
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

		// the view that has the focus in the activity's window
		@Implementation
		protected View getCurrentFocus() {
			return realActivity.getWindow() == null ? null : realActivity.getWindow().getCurrentFocus();
		}
	}

	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class ImplicitServices extends ShadowContextImpl {
		@Implementation
		protected void validateServiceIntent(Intent service) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
				super.validateServiceIntent(service);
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
