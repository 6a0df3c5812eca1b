/*
 * Runs one of many unrelated jobs chosen by type, casting receiver and payload to whatever that
 * branch expects, so a mismatched type and argument pair fails with a ClassCastException. Types 3
 * to 11 serve file requests: each reads paths from the AdMessage params, refreshes storage,
 * replies with a JsonMessage carrying "success", and then calls FileUtils.runNext so the next
 * queued file operation starts. Type 12 checks a heartbeat deadline, 13 to 17 handle billing
 * timeouts and result delivery, 18 drains a task queue, 19 and 20 refresh charts and widgets, 21
 * completes a trigger registration, and any other type delivers a loader result.
 */
package ad.view;

import app.core.FileUtils;
import app.core.PendingDialog;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.github.mikephil.charting.charts.CombinedChart;
import com.google.android.gms.common.api.internal.HeartbeatCheck;
import com.google.android.gms.common.api.internal.HeartbeatReply;
import com.google.android.gms.internal.play_billing.zzai;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.measurement.internal.TriggerRegistrationCallback;
import com.google.android.gms.measurement.internal.zzbj;
import com.google.android.gms.measurement.internal.zzjk;
import com.google.android.gms.measurement.internal.zznk;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;
import com.pridalix.ecobeewrap.WidgetProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;

import ads.AdContext;
import util.JsonUtils;
import support.Logger;
import text.StringJoiner;
import crash.ErrorLogger;
import events.AdEventTask;
import heartbeat.HeartbeatState;
import app.thermostat.MainActivityCallbacks;
import app.thermostat.ReportChartTask;
import billing.BillingClientImpl;
import billing.BillingResult;
import billing.PurchaseUpdateListener;
import billing.BillingEventFactory;
import billing.BillingResponses;
import tasks.TaskQueue;
import futures.ResultFuture;
import holders.ValueHolder;
import loader.LoadTask;

public final class DispatchTask implements Runnable {
  public final int type;
  public final Object receiver;
  /**
   * Not final because type 18 overwrites it with each task taken from the queue, so a rescheduled
   * run resumes with that task.
   */
  public Object payload;

  /** Constructor */
  public DispatchTask(int type, Object receiver, Object payload) {
    this.type = type;
    this.receiver = receiver;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (this.type) {
      case 0: {
        final PendingDialog holder = (PendingDialog) receiver;
        // The holder is marked shown before the builder is displayed. The resulting dialog is
        // stored on the same holder afterwards.
        holder.shown = true;

        final AlertDialog built = ((AlertDialog.Builder) payload).show();
        holder.dialog = built;
        break;
      }

      case 1: {
        ((ArrayList) ((SpinnerSelectionListener) receiver).listeners).add((ResultListener) payload);
        break;
      }

      case 2: {
        final AdWebHost host = (AdWebHost) payload;
        // The host is refreshed before the event logger is flushed.
        host.refresh();
        ((AdServices) receiver).getEventLogger().flush();
        break;
      }

      case 3: {
        // writeFile
        FileContext fileContext = (FileContext) receiver;
        AdMessage message = (AdMessage) payload;
        JsonMessage params = message.params;
        String path = params.getString("filepath");
        String data = params.getString("data");
        // writeFile gets true only when "encoding" is exactly "utf8".
        boolean utf8 = params.getString("encoding").equals("utf8");
        AdContext.services().getStorage().refresh();
        JsonMessage response = new JsonMessage();
        try {
          FileUtils.writeFile(path, data, utf8);
          JsonUtils.putBoolean(response, "success", true);
          message.respond(response).send();
        } catch (IOException e) {
          // An IOException from the write becomes a reply with success false instead of
          // propagating.
          Logger.putAndReply(response, "success", false, message, response);
        }
        // Called after both success and failure, so a failed request never stalls later file
        // operations. Every file branch below ends the same way.
        FileUtils.runNext(fileContext.fileUtils);
        break;
      }

      case 4: {
        // deleteFile
        AdMessage message = (AdMessage) payload;
        String path = message.params.getString("filepath");
        File file = new File(path);
        FileContext fileContext = (FileContext) receiver;
        AdContext.services().getStorage().refresh();
        JsonMessage response = new JsonMessage();
        // The boolean from deleteFile is reported directly as the "success" value.
        if (FileUtils.deleteFile(file)) {
          Logger.putAndReply(response, "success", true, message, response);
        } else {
          Logger.putAndReply(response, "success", false, message, response);
        }
        FileUtils.runNext(fileContext.fileUtils);
        break;
      }

      case 5: {
        // listFiles
        FileContext fileContext = (FileContext) receiver;
        AdMessage message = (AdMessage) payload;
        String path = message.params.getString("filepath");
        AdContext.services().getStorage().refresh();
        JsonMessage response = new JsonMessage();
        // File.list returns null when the path is not a directory or cannot be read. That case
        // yields a failure reply rather than an empty list.
        String[] names = new File(path).list();
        if (names != null) {
          AdEventTask entries = new AdEventTask(13);
          for (String name : names) {
            JsonMessage entry = new JsonMessage();
            JsonUtils.putString(entry, "filename", name);
            String entryPath = Logger.concat(path, name);
            // Each entry carries its name and an is_folder flag from isDirectory on the joined
            // path. An empty directory replies success with an empty entries array.
            if (new File(entryPath).isDirectory()) {
              JsonUtils.putBoolean(entry, "is_folder", true);
            } else {
              JsonUtils.putBoolean(entry, "is_folder", false);
            }
            entries.put(entry);
          }
          JsonUtils.putBoolean(response, "success", true);
          JsonUtils.putArray(response, "entries", entries);
          message.respond(response).send();
        } else {
          Logger.putAndReply(response, "success", false, message, response);
        }
        FileUtils.runNext(fileContext.fileUtils);
        break;
      }

      case 6: {
        // readFile
        FileContext fileContext = (FileContext) receiver;
        AdMessage message = (AdMessage) payload;
        JsonMessage params = message.params;
        String path = params.getString("filepath");
        String encoding = params.getString("encoding");
        // A null or absent encoding is treated as a non-utf8 read.
        boolean utf8 = encoding != null && encoding.equals("utf8");
        AdContext.services().getStorage().refresh();
        JsonMessage response = new JsonMessage();
        try {
          StringBuilder contents = FileUtils.readFile(path, utf8);
          JsonUtils.putBoolean(response, "success", true);
          JsonUtils.putString(response, "data", contents.toString());
          message.respond(response).send();
        } catch (IOException e) {
          Logger.putAndReply(response, "success", false, message, response);
        }
        FileUtils.runNext(fileContext.fileUtils);
        break;
      }

      case 7: {
        // renameFile
        FileContext fileContext = (FileContext) receiver;
        AdMessage message = (AdMessage) payload;
        JsonMessage params = message.params;
        String path = params.getString("filepath");
        String newPath = params.getString("new_filepath");
        AdContext.services().getStorage().refresh();
        JsonMessage response = new JsonMessage();
        try {
          // renameTo reports failure by returning false, so both branches reply normally. Only
          // thrown exceptions take the catch path.
          if (new File(path).renameTo(new File(newPath))) {
            JsonUtils.putBoolean(response, "success", true);
            message.respond(response).send();
          } else {
            JsonUtils.putBoolean(response, "success", false);
            message.respond(response).send();
          }
        } catch (Exception e) {
          Logger.putAndReply(response, "success", false, message, response);
        }
        FileUtils.runNext(fileContext.fileUtils);
        break;
      }

      case 8: {
        // fileExists
        FileContext fileContext = (FileContext) receiver;
        AdMessage message = (AdMessage) payload;
        String path = message.params.getString("filepath");
        AdContext.services().getStorage().refresh();
        JsonMessage response = new JsonMessage();
        try {
          // "result" holds whether the path exists, while "success" only says the check ran. On an
          // exception both are false.
          JsonUtils.putBoolean(response, "result", new File(path).exists());
          JsonUtils.putBoolean(response, "success", true);
          message.respond(response).send();
        } catch (Exception e) {
          JsonUtils.putBoolean(response, "result", false);
          Logger.putAndReply(response, "success", false, message, response);
          e.printStackTrace();
        }
        FileUtils.runNext(fileContext.fileUtils);
        break;
      }

      case 9: {
        // getFileChunk
        FileContext fileContext = (FileContext) receiver;
        AdMessage message = (AdMessage) payload;
        JsonMessage params = message.params;
        String path = params.getString("filepath");
        AdContext.services().getStorage().refresh();
        JsonMessage response = new JsonMessage();
        try {
          int offset = params.getInt("offset");
          int size = params.getInt("size");
          boolean gunzip = params.getBoolean("gunzip");
          String outputPath = params.getString("output_filepath");
          InputStream fileStream = new FileInputStream(path);
          // limited reads from fileStream, and its remaining field is set to size only after
          // skipping, so the chunk starts at offset in the raw file.
          LimitedInputStream limited = new LimitedInputStream();
          InputStream input = limited;
          limited.source = fileStream;
          // skip may move fewer bytes than asked, so the loop subtracts what was actually skipped
          // until offset reaches 0. For offset 5000 with skips of 4096 and 904, it runs twice.
          for (; offset > 0; offset -= (int) fileStream.skip(offset)) {}
          limited.remaining = size;
          // The gzip layer sits above the limited stream, so offset and size count compressed
          // bytes in the file, not decompressed output.
          if (gunzip) {
            input = new GZIPInputStream(input, 1024);
          }
          // An empty output_filepath means the chunk goes back in the response instead of into a
          // file.
          if (outputPath.equals("")) {
            // no output file: return the chunk as data
            int available = input.available();
            // available only sets the builder's starting capacity; the loop keeps reading until
            // read returns -1.
            StringBuilder builder = new StringBuilder(available);
            byte[] buffer = new byte[1024];
            while (true) {
              int read = input.read(buffer, 0, 1024);
              if (read < 0) {
                break;
              }
              // ISO-8859-1 maps each byte to one char, so the bytes survive as a string and "size"
              // equals the byte count. For example, 2500 bytes read as 1024, 1024 and 452 give a
              // length of 2500.
              builder.append(new String(buffer, 0, read, "ISO-8859-1"));
            }
            JsonUtils.putInt(builder.length(), "size", response);
            JsonUtils.putString(response, "data", builder.toString());
          } else {
            FileOutputStream output = new FileOutputStream(outputPath);
            byte[] buffer = new byte[1024];
            int total = 0;
            while (true) {
              int read = input.read(buffer, 0, 1024);
              if (read < 0) {
                break;
              }
              output.write(buffer, 0, read);
              total += read;
            }
            output.close();
            // size is the total of bytes written; reads of 1024 and 300 give 1324.
            JsonUtils.putInt(total, "size", response);
          }
          input.close();
          JsonUtils.putBoolean(response, "success", true);
          message.respond(response).send();
        } catch (IOException e) {
          Logger.putAndReply(response, "success", false, message, response);
        } catch (OutOfMemoryError e) {
          // Running out of memory disables the services entirely before the failure reply is sent.
          AdContext.services().getEventLogger().log(false, "Out of memory error - disabling AdColony.", 0, 0);
          AdContext.services().disable();
          Logger.putAndReply(response, "success", false, message, response);
        }
        FileUtils.runNext(fileContext.fileUtils);
        break;
      }

      case 10: {
        // unpack an ad unit bundle
        FileContext fileContext = (FileContext) receiver;
        AdMessage message = (AdMessage) payload;
        JsonMessage params = message.params;
        String path = params.getString("filepath");
        String bundlePath = params.getString("bundle_path");
        AdEventTask fileNames = JsonUtils.getArray("bundle_filenames", params);
        AdContext.services().getStorage().refresh();
        JsonMessage response = new JsonMessage();
        try {
          File bundleFile = new File(bundlePath);
          RandomAccessFile bundle = new RandomAccessFile(bundleFile, "r");
          byte[] nameBuffer = new byte[32];
          // The bundle starts with an 8-byte header: an int that is read and ignored, then the
          // entry count.
          bundle.readInt();
          int fileCount = bundle.readInt();
          AdEventTask fileSizes = new AdEventTask(13);
          byte[] buffer = new byte[1024];
          boolean namesFound = true;
          for (int i = 0; i < fileCount; i++) {
            // entries of 44 bytes follow an 8 byte header
            bundle.seek(i * 44 + 8);
            // Each entry holds a 32-byte name, an int that is skipped, and then the file's offset
            // and size. That is 32+4+4+4 = 44 bytes, so entry 2 starts at byte 96.
            bundle.read(nameBuffer);
            bundle.readInt();
            int fileOffset = bundle.readInt();
            int fileSize = bundle.readInt();
            synchronized ((JSONArray) fileSizes.array) {
              ((JSONArray) fileSizes.array).put(fileSize);
            }
            String outputPath;
            try {
              // Output names come from the bundle_filenames param by index and are appended to
              // filepath with no separator added. A missing index ends the loop, and the reply
              // then reports failure.
              outputPath = path + ((JSONArray) fileNames.array).get(i);
            } catch (JSONException e) {
              String error = "Couldn't extract file name at index " + i
                  + " unpacking ad unit bundle at " + bundlePath;
              AdContext.services().getEventLogger().log(false, error, 0, 0);
              namesFound = false;
              break;
            }
            bundle.seek(fileOffset);
            FileOutputStream output = new FileOutputStream(outputPath);
            try {
              // Data is copied in 1024-byte blocks followed by the remainder. A fileSize of 2500
              // gives 2 full blocks and 452 remaining bytes.
              int blocks = fileSize / 1024;
              int remainder = fileSize % 1024;
              for (int block = 0; block < blocks; block++) {
                bundle.read(buffer, 0, 1024);
                output.write(buffer, 0, 1024);
              }
              bundle.read(buffer, 0, remainder);
              output.write(buffer, 0, remainder);
            } finally {
              output.close();
            }
          }
          // The bundle is closed and deleted only when every entry had a name. file_sizes lists
          // the sizes in entry order.
          if (namesFound) {
            bundle.close();
            bundleFile.delete();
            JsonUtils.putBoolean(response, "success", true);
            JsonUtils.putArray(response, "file_sizes", fileSizes);
            message.respond(response).send();
          } else {
            JsonUtils.putBoolean(response, "success", false);
            message.respond(response).send();
          }
        } catch (IOException e) {
          // An IOException while opening or copying logs the bundle path and replies with failure.
          Logger.log(true, StringJoiner.join("Failed to find or open ad unit bundle at path: ", bundlePath), 0, 0);
          Logger.putAndReply(response, "success", false, message, response);
        } catch (OutOfMemoryError e) {
          AdContext.services().getEventLogger().log(false, "Out of memory error - disabling AdColony.", 0, 0);
          AdContext.services().disable();
          Logger.putAndReply(response, "success", false, message, response);
        }
        FileUtils.runNext(fileContext.fileUtils);
        break;
      }

      case 11: {
        // createFolder
        FileContext fileContext = (FileContext) receiver;
        AdMessage message = (AdMessage) payload;
        String path = message.params.getString("filepath");
        AdContext.services().getStorage().refresh();
        JsonMessage response = new JsonMessage();
        try {
          // mkdir creates only the last path segment. It returns false if that segment already
          // exists or its parent is missing, which is replied as success false.
          if (new File(path).mkdir()) {
            JsonUtils.putBoolean(response, "success", true);
            message.respond(response).send();
          } else {
            JsonUtils.putBoolean(response, "success", false);
            message.respond(response).send();
          }
        } catch (Exception e) {
          Logger.putAndReply(response, "success", false, message, response);
        }
        FileUtils.runNext(fileContext.fileUtils);
        break;
      }

      case 12: {
        // It's time for a heartbeat!
        EventLogger eventLogger = (EventLogger) receiver;

        // pending is cleared on every run, including when the services are not ready.
        eventLogger.pending = null;

        // Only check the heartbeat while AdColony is ready.
        if (AdContext.isReady()) {
          final AdServices servicesWrapper = AdContext.services();
          final HeartbeatState state = (HeartbeatState) payload;
          // Remaining time is clamped at zero, so only a passed deadline with options enabled
          // counts as a timeout. A deadline 300 ms ahead leaves 300, and the check is posted
          // again.
          long millisLeft = state.deadline - System.currentTimeMillis();

          millisLeft = (millisLeft > 0) ? millisLeft : 0L;

          if (millisLeft == 0L && servicesWrapper.options.enabled) {
            // Tell every listener that the controller timed out
            for (Object listener : ((ConcurrentHashMap) servicesWrapper.dispatcher.listeners).values()) {
              Logger.dispose(listener);
            }

            servicesWrapper.reset();

            final StringBuilder timeoutMessageBuilder = new StringBuilder()
              .append("Controller heartbeat timeout occurred. ")
              .append(
                new StringBuilder()
                  .append("Timeout set to: ")
                  .append(state.timeoutMs)
                  .append(" ms. ")
                  .toString()
              )
              .append(
                new StringBuilder()
                  .append("Interval set to: ")
                  .append(servicesWrapper.heartbeatInterval)
                  .append(" ms. ")
                  .toString()
              )
              .append("Heartbeat last reply: ");

            HeartbeatReply lastReply = (HeartbeatReply) eventLogger.lastReply;
            if(lastReply != null) {
              timeoutMessageBuilder.append(((JsonMessage) lastReply.json).toString());
            } else {
              timeoutMessageBuilder.append("null");
            }
            String timeoutMessage = timeoutMessageBuilder.toString();
            AdContext.services().getEventLogger().log(true, timeoutMessage, 0, 0);

            eventLogger.stop();

          } else if (servicesWrapper.heartbeatStopped) {
            eventLogger.stop();
          } else {
            // Otherwise the handler is posted again after heartbeatInterval, which keeps the check
            // repeating until a timeout or a stop.
            AsyncRunner.postDelayed((HeartbeatCheck) eventLogger.handler, servicesWrapper.heartbeatInterval);
          }
        }
        break;
      }

      case 13:
        // timeout callback
        BillingClientImpl client = (BillingClientImpl) payload;
        // Logs a timeout event built from codes 24 and 9, then passes the value from zzai.zzk() to
        // the receiver's onPurchases.
        client.logEvent(BillingEventFactory.create(24, 9, BillingResponses.SERVICE_TIMEOUT));

        zzai purchases = zzai.zzk();
        ((PurchaseUpdateListener)this.receiver).onPurchases(purchases);
        break;

      case 14:
        // timeout callback
        client = (BillingClientImpl) payload;
        BillingResult timeoutResult = BillingResponses.SERVICE_TIMEOUT;
        client.logEvent(BillingEventFactory.create(24, 7, timeoutResult));

        ArrayList list = new ArrayList<>();

        ((MainActivityCallbacks)this.receiver).launchBillingFlow(timeoutResult, list);
        break;

      case 15:
        // deliver the result to the broadcast listener
        BillingResult result = (BillingResult) receiver;
        client = (BillingClientImpl) payload;
        // Without a listener on the broadcast manager, the result is dropped and only a log line
        // is written.
        if (client.broadcast.listener != null) {
          client.broadcast.listener.onResult(result, null);
        } else {
          zzb.zzk("BillingClient", "No valid listener is set in BroadcastManager");
        }
        break;

      case 16:
        // timeout callback
        client = (BillingClientImpl) payload;
        // This timeout only logs an event; no callback is invoked.
        client.logEvent(BillingEventFactory.create(24, 3, BillingResponses.SERVICE_TIMEOUT));
        break;

      case 17:
        // task timeout
        Future<?> future = (Future<?>) payload;
        // A finished or already cancelled future is left alone. Otherwise it is cancelled with
        // interruption, and the receiver runnable is run if present.
        if (!future.isDone() && !future.isCancelled()) {
          future.cancel(true);
          zzb.zzk("BillingClient", "Async task is taking too long, cancel it!");
          Runnable runnable = (Runnable) receiver;
          if (runnable != null) {
            // notify the caller of the timeout
            runnable.run();
          }
        }
        break;

      case 18: {
        int localMbilityCounter = 0;
        // The loop only exits by return, so this branch never falls through into case 19.
        while (true) {
          // Each task runs inside a try, so a throwing task goes to the coroutine exception
          // handler and the queue keeps draining.
          try {
            ((Runnable) payload).run();
          } catch (Throwable t) {
            kotlinx.coroutines.CoroutineExceptionHandlerKt.handleCoroutineException(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, t);
          }
          TaskQueue queue = (TaskQueue) receiver;
          Runnable next = queue.poll();
          if (next == null) {
            return;
          }
          payload = next;

          // After 16 tasks, hand the worker back if the scheduler asks for it.
          if (++localMbilityCounter < 16) {
            continue;
          }
          if (queue.scheduler.shouldYield()) {
            queue.scheduler.reschedule(queue, this);
            return;
          }
        }
      }

      case 19: {
        CombinedChart chart = ((CombinedChart) payload);
        ReportChartTask reports = (ReportChartTask) receiver;
        try {
          Calendar calendar = Calendar.getInstance();
          // Sundays draw weekly charts and the first of the month draws monthly ones, both before
          // the daily charts, which always run. A Sunday that is also the 1st draws all three.
          int day = calendar.get(Calendar.DAY_OF_WEEK);

          if (day == Calendar.SUNDAY) {
            // weekly charts
            ReportChartTask.drawWeeklyCharts(reports, chart);
          }

          if (calendar.get(Calendar.DAY_OF_MONTH) == 1) {
            // monthly charts
            ReportChartTask.drawMonthlyCharts(reports, chart);
          }

          // daily charts
          ReportChartTask.drawDailyCharts(reports, chart);
          // The completion note goes through the Context held weakly in reports.ref.
          EcobeeWrap.writeFile(((Context) ((WeakReference) reports.ref).get()), " Finished running scheduled reports.", EcobeeWrap.actionHistoryFile);

        } catch (Exception e) {
          // Any exception is recorded, and the task ends without rethrowing.
          ErrorLogger.getInstance().recordException(e);
        }
        break;
      }

      case 20: {
        Context context = ((Context) payload);
        ArrayList reports = EcobeeWrap.locations;
        // Nothing is refreshed when the static locations list is null or empty.
        if(reports == null || reports.size() < 1) return;
        try {
          AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
          ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);

          int[] allWidgetIds = AppWidgetManager.getInstance(context)
                  .getAppWidgetIds(thisWidget);

          for (int appWidgetId : allWidgetIds) {

            // Every widget instance of WidgetProvider gets freshly built views, followed by a
            // data-changed notice for its list view.
            RemoteViews remoteViews = WidgetProvider.buildRemoteViews((WidgetProvider) receiver, context, appWidgetId);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list_view);
          }
        } catch (Exception e) {
          ErrorLogger.getInstance().recordException(e);
        }
        break;
      }

      case 21: {
        TriggerRegistrationCallback callback = (TriggerRegistrationCallback) receiver;
        Future future1 = (Future) payload;
        try {
          // Blocks until the future completes, ignoring interrupts. An ExecutionException is
          // unwrapped to its cause, and every failure goes to onFailure and returns without
          // touching the owner.
          JsonUtils.getUninterruptibly((ResultFuture) future1);
        } catch (ExecutionException executionException) {
          callback.onFailure(executionException.getCause());
          return;
        } catch (RuntimeException e) {
          callback.onFailure(e);
          return;
        } catch (Error e) {
          callback.onFailure(e);
          return;
        }
        zzjk owner = (zzjk) callback.owner;
        owner.zzt();
        // On success, the flag read for zzbj.zzcm chooses the path. With it set, the trigger's zzc
        // to zzb pair is stored in the saved SparseArray and the backoff resets to 1.
        boolean enabled = owner.zze().zza(zzbj.zzcm);
        zznk trigger = (zznk) callback.trigger;
        if (enabled) {
          zzjk owner2 = (zzjk) callback.owner;
          SparseArray registered = owner2.zzk().getTriggerUris();
          registered.put(trigger.zzc, trigger.zzb);
          owner2.zzk().saveTriggerUris(registered);
          owner.triggerPending = false;
          owner.triggerBackoff = 1;
          owner.zzj().zzc().zza("Successfully registered trigger URI", trigger.zza);
          owner.processNextTrigger();
        } else {
          // Both paths clear triggerPending and call processNextTrigger, so the next trigger
          // proceeds whether or not the flag is set.
          owner.triggerPending = false;
          owner.processNextTrigger();
          owner.zzj().zzc().zza("registerTriggerAsync ran. uri", trigger.zza);
        }
        break;
      }

      default: {
        // deliverResult
        final LoadTask task = (LoadTask) receiver;
        final Object data = payload;

        // Data from a cancelled task, or from a task the loader no longer holds as current, goes
        // to onCanceled. If this task is also the loader's cancellingTask, the cancellation is
        // completed and any pending task is started.
        if (task.cancelled.get()) {
          task.loader.onCanceled(data);

          if (task.loader.cancellingTask == task) {
            task.loader.rollbackContentChanged();
            task.loader.lastCancelTime = SystemClock.uptimeMillis();
            task.loader.cancellingTask = null;
            task.loader.deliverCancellation();
            task.loader.executePendingTask();
          }
        } else if (task.loader.currentTask != task) {
          task.loader.onCanceled(data);

          if (task.loader.cancellingTask == task) {
            task.loader.rollbackContentChanged();
            task.loader.lastCancelTime = SystemClock.uptimeMillis();
            task.loader.cancellingTask = null;
            task.loader.deliverCancellation();
            task.loader.executePendingTask();
          }
        } else if (task.loader.isAbandoned()) {
          task.loader.onCanceled(data);
        } else {
          // Only the current, uncancelled task of a loader that is not abandoned commits the
          // content change and delivers its result.
          task.loader.commitContentChanged();
          task.loader.lastCancelTime = SystemClock.uptimeMillis();
          task.loader.currentTask = null;
          task.loader.deliverResult(data);
        }
        // Status 3 is set on every path, after either delivery or cancellation.
        task.status = 3;
        break;
      }
    }
  }

  /**
   * toString override
   */
  @Override
  public String toString() {
    switch (this.type) {
      case 21:
        // For type 21, a ValueHolder tagged 20 holding the callback is appended after the helper's
        // lastReply and becomes the new tail before holder.toString() renders it. Other types fall
        // back to Object.toString.
        final EventLogger holder = JsonUtils.stringHelper(this);
        ValueHolder incognito = new ValueHolder(20);
        ((ValueHolder) holder.lastReply).next = incognito;
        holder.lastReply = incognito;

        incognito.value = (TriggerRegistrationCallback) this.receiver;
        return holder.toString();

      default:
        return super.toString();
    }
  }

  /** Constructor taking the payload before the receiver. */
  public DispatchTask(int type, Object payload, Object receiver, boolean payloadFirst) {
    this.type = type;
    this.payload = payload;
    this.receiver = receiver;
  }
}
