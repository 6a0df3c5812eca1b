/*
 * Answers a session either by echoing its own params back (type 0) or by building one device info
 * message. The core params always form the first part. The advertising id and app set id parts are
 * added directly when their states are enabled; otherwise they are fetched by NameRow callables
 * that run together on a thread pool. Fetched parts are appended after the direct ones, all parts
 * are merged, and the result is posted as a DelayedAction with code 29 that refers to this task.
 */
package ad.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import ads.AdContext;
import util.JsonUtils;
import actions.DelayedAction;

public final class DeviceInfoTask implements Runnable {
  public final int type;

  public final AdMessage session;

  public DeviceInfoTask(final AdMessage session, int type) {
    this.type = type;
    this.session = session;
  }

  @Override
  public final void run() {
    switch (this.type) {
      case 0:
        session.respond(session.params).send();
        break;

      default:
        final AdServices servicesWrapper = AdContext.services();
        final ScreenUtils device = servicesWrapper.getScreenUtils();

        // Build up our info object parts. Parts that are not ready yet are fetched
        // asynchronously.
        final ArrayList<JsonMessage> infoParts =
            new ArrayList<>(Collections.singletonList(device.buildCoreParams()));

        // Create a list of async tasks for advertising id and app set id
        final ArrayList<NameRow> tasks = new ArrayList<NameRow>();

        // Enabled ids are read at once. A disabled id queues a NameRow instead: index 0 for the
        // advertising id and 1 for the app set id.
        if (device.advertisingIdState.enabled) {
          infoParts.add(device.buildAdIdParams());
        } else {
          tasks.add(new NameRow(device, 0));
        }

        if (device.appSetIdState.enabled) {
          final JsonMessage msg = new JsonMessage();
          JsonUtils.putString(msg, "app_set_id", device.appSetId);
          infoParts.add(msg);
        } else {
          tasks.add(new NameRow(device, 1));
        }

        // If any of the advertising/app set ids need to be fetched asynchronously
        // kick them off here
        if (!tasks.isEmpty()) {
          ArrayList<JsonMessage> asyncInfoMessages = new ArrayList<>();
          // The pool has one thread per pending fetch, so with both ids disabled the two fetches
          // run in parallel.
          final ExecutorService executorService
              = Executors.newFixedThreadPool(tasks.size());
          ArrayList<Future<JsonMessage>> infoFutures = new ArrayList<>();

          try {
            // invokeAll waits for every callable to finish. If it throws, infoFutures stays empty
            // and no fetched part is added. shutdownNow afterwards only releases the pool threads.
            infoFutures.addAll(executorService.invokeAll(tasks));
          } catch (Exception e) {
          } finally {
            executorService.shutdownNow();
          }

          for (int i = 0; i < infoFutures.size(); i++) {
            final Future<JsonMessage> future = infoFutures.get(i);

            // A cancelled future, or one whose get throws, is skipped, so the merge still runs
            // with the parts that did succeed.
            if (!future.isCancelled()) {
              try {
                asyncInfoMessages.add(future.get());
              } catch (Exception e) {}
            } else {
              tasks.get(i);
            }
          }

          infoParts.addAll(asyncInfoMessages);
        }

        // Now let's join the multiple messages up into one
        final JsonMessage infoMessage = JsonUtils.merge(infoParts.toArray(new JsonMessage[0]));

        // Lastly, spit it back out via an event
        AsyncRunner.post(new DelayedAction(29, this, infoMessage));
        break;
    }
  }

}
