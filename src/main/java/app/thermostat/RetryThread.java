/*
 * Runs retries on a background thread, picking the path by mode. Mode 0 polls connectivity once a
 * second and then posts a PostedTask to the sync task's Handler. Mode 1 waits three minutes and
 * then starts a mode 0 thread for the sync task held by the listener. Any other mode waits three
 * minutes and then calls showLocationPicker on the configure activity.
 */
package app.thermostat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.pridalix.ecobeewrap.ThermWidgetConfigureActivity;

import crash.ErrorLogger;

public final class RetryThread extends Thread {
	public final int mode;
	public final Object target;

	public RetryThread(Object target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public void run() {
		switch(mode) {
			case 0: {
				EcobeeSyncTask syncTask = (EcobeeSyncTask) this.target;
				try {
					// wait for a network connection before posting the retry
					for (;; Thread.sleep(1000)) {
						// The context is read again on each pass; if the reference yields null,
						// the outer catch silently ends the thread.
						ConnectivityManager manager = (ConnectivityManager) ((Context) syncTask.viewRef.get())
								.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork;
						boolean connected;
						if (manager != null && (activeNetwork = manager.getActiveNetworkInfo()) != null) {
							connected = activeNetwork.isConnected();
						} else {
							connected = false;
						}
						if (connected) {
							break;
						}
					}

					PostedTask retry = new PostedTask(this, 25);
					try {
						((Handler) syncTask.target).post(retry);
					} catch (Exception e) {
						ErrorLogger.getInstance().log(e);
					}
				} catch (Exception e) {
				}
				break;
			}

			case 1:
				try {
					// 180000 ms is three minutes; an interrupt or bad cast is swallowed, so no
					// retry starts.
					Thread.sleep(180000);
					EcobeeSyncTask parent = (EcobeeSyncTask) ((AdAndTaskListener) target).target;
					new RetryThread(parent, 0).start();
				} catch (Exception e) {
				}
				break;

			default:
				try {
					Thread.sleep(180000);
					ThermWidgetConfigureActivity owner = (ThermWidgetConfigureActivity) ((AdAndTaskListener) target).target;
					owner.showLocationPicker();
				} catch (Exception e) {
				}
				break;
		}
	}

}
