/*
 * Queues work for a PushService and handles system broadcasts. Each public a or b overload wraps
 * its arguments in a new task object and hands it to i.a().b, so the caller returns without doing
 * the work itself. access$2500 does the broadcast work. It initialises the core library, then
 * turns boot, user-present, package, connectivity, idle and power-save intents into bundles or
 * JSON reports. Any intent that gets past its branch without an early return is then forwarded to
 * cn.jiguang.d.d.b together with its sdktype extra.
 */
package cn.jiguang.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.d.d.j;
import cn.jiguang.d.d.q_2;
import cn.jiguang.d.g.i;
import cn.jiguang.g.a_2;
import cn.jiguang.g.h;
import cn.jpush.android.service.PushService;

import java.lang.reflect.Method;

import org.json.JSONObject;

public final class a {

	public static void a(Service service) {
		Context context = service.getApplicationContext();
		i.a().b(new c(context, service));
	}

	public static void a(Context context) {
		// The task receives the application context rather than the caller's context, so it keeps
		// no receiver or activity context alive.
		Context ctx = context.getApplicationContext();
		i.a().b(new b(ctx));
	}

	public static void a(Context context, Intent intent, String action) {
		Context ctx = context.getApplicationContext();

		i.a().b(new g(ctx, intent, action));
	}

	public static void a(PushService service) {
		i.a().b(new d(service));
	}

	public static void a(PushService service, Intent intent) {
		i.a().b(new e(service, intent));
	}

	/**
	 * The action must be non-null: a null action throws on the first equals call, and the outer
	 * catch only logs that.
	 */
	static void access$2500(Context context, Intent intent, String action) {
		try {
			// If the core init call reports failure, the method returns before any branch runs or
			// anything is forwarded.
			if (!JCoreInterface.init(context, false)) {
				cn.jiguang.e.d.c("ServiceRunner", "onReceive :JCoreInterface init failed");
				return;
			}
			if (action.equals("android.intent.action.BOOT_COMPLETED")
					|| action.equals("android.intent.action.USER_PRESENT")) {
				// USER_PRESENT asks for an immediate RTC with delay 0, while BOOT_COMPLETED asks
				// for a 500 delay; both go out as the same intent.RTC bundle.
				int delay = action.equals("android.intent.action.USER_PRESENT") ? 0 : 500;
				Bundle bundle = new Bundle();
				bundle.putInt("rtc_delay", delay);
				bundle.putString("rtc", "rtc");
				j.a().b(context, "intent.RTC", bundle);
			} else if (action.equals("android.intent.action.PACKAGE_ADDED")
					|| action.equals("android.intent.action.PACKAGE_REMOVED")) {
				String dataString = intent.getDataString();
				if (dataString == null) {
					cn.jiguang.e.d.c("ServiceRunner", action + ": Get no data from intent.");
					return;
				}
				// The data string must start with package: and be longer than 8 characters after
				// trimming, so substring(8) yields a non-empty name; for example
				// package:com.example gives com.example.
				if (!(dataString.trim().length() > 8 && dataString.startsWith("package:"))) {
					cn.jiguang.e.d.c("ServiceRunner", "Get wrong data string from intent: " + dataString);
					return;
				}
				String packageName = dataString.substring(8);
				// An added package is reported with JSON built from its package info. A removed
				// package is reported only when a_2.i returns false for it. Both cases then pass
				// the bare name on.
				if (action.equals("android.intent.action.PACKAGE_ADDED")) {
					JSONObject object = h.a(packageName, cn.jiguang.g.d.a(cn.jiguang.g.d.a(context, packageName)));
					cn.jiguang.a.c.c.a(context, object);
				} else if (!a_2.i(context, packageName)) {
					JSONObject object = h.a(packageName);
					cn.jiguang.a.c.c.a(context, object);
				}
				cn.jiguang.a.c.c.a(context, packageName);
			} else if (action.equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE")) {
				NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
				if (networkInfo == null) {
					return;
				}
				// Networks of type 2 or 3 are ignored entirely, so they never produce a
				// connectivity event.
				if (2 == networkInfo.getType() || 3 == networkInfo.getType()) {
					return;
				}
				boolean noConnectivity = intent.getBooleanExtra("noConnectivity", false);
				// The intent's own extras are reused, so the forwarded bundle carries them plus
				// connection-state.
				Bundle extras = intent.getExtras();
				if (extras == null) {
					extras = new Bundle();
				}
				// The noConnectivity flag wins over the NetworkInfo state. A state other than
				// CONNECTED or DISCONNECTED leaves connection-state unset.
				if (noConnectivity) {
					extras.putBoolean("connection-state", false);
				} else {
					try {
						if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
							extras.putBoolean("connection-state", true);
							q_2.a(context);
						} else if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
							extras.putBoolean("connection-state", false);
						}
					} catch (Throwable stateError) {
						// fall back to querying the connection state directly
						boolean connected = a_2.c(context);
						extras.putBoolean("connection-state", connected);
						if (connected) {
							q_2.a(context);
						}
					}
				}
				j.a().b(context, "intent.CONNECTIVITY_CHANGE", extras);
			} else if (action.equals("android.os.action.DEVICE_IDLE_MODE_CHANGED")
					|| action.equals("android.os.action.POWER_SAVE_MODE_CHANGED")) {
				// Starts as true so that a failed reflective lookup or call never triggers an RTC.
				boolean restricted = true;
				PowerManager powerManager = (PowerManager) context.getSystemService("power");
				if (powerManager != null) {
					try {
						// The mode query is made by reflection, and any Throwable from the lookup
						// or invoke is swallowed, which leaves restricted true.
						Class powerManagerClass = Class.forName("android.os.PowerManager");
						if (powerManagerClass != null) {
							if (action.equals("android.os.action.DEVICE_IDLE_MODE_CHANGED")) {
								Method method = powerManagerClass.getDeclaredMethod("isDeviceIdleMode");
								if (method != null) {
									restricted = (Boolean) method.invoke(powerManager);
								}
							} else if (action.equals("android.os.action.POWER_SAVE_MODE_CHANGED")) {
								Method method = powerManagerClass.getDeclaredMethod("isPowerSaveMode");
								if (method != null) {
									restricted = (Boolean) method.invoke(powerManager);
								}
							}
							// leaving idle / power save mode triggers an immediate RTC
							if (!restricted) {
								Bundle bundle = new Bundle();
								bundle.putInt("rtc_delay", 0);
								bundle.putString("rtc", "rtc");
								j.a().b(context, "intent.RTC", bundle);
							}
						}
					} catch (Throwable ignored) {
					}
				}
			} else if (action.equals("cn.jpush.android.intent.ACTION_REPORT_HISTORY")) {
				q_2.a(context);
			}
			// Every early return above skips this forwarding step.
			cn.jiguang.d.d.b.a();
			cn.jiguang.d.d.b.a(context, intent.getStringExtra("sdktype"), intent);
		} catch (Throwable error) {
			cn.jiguang.e.d.c("ServiceRunner", "onReceiver error:" + error.getMessage());
		}
	}

	public static void b(PushService service) {
		i.a().b(new f(service));
	}

}
