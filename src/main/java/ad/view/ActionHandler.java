/*
 * Dispatches one incoming bridge message to a fixed action chosen by the integer given at
 * construction, so each handler instance always performs the same action. Most actions read fields
 * from message.params and answer through message.reply(...).send(). Others set shared static
 * state, store event rows, or hand work to AsyncRunner without replying here. Unknown types fall
 * to the default branch, which queues a device-info task and calls Finisher.finish() if queuing
 * fails.
 */
package ad.view;

import android.content.ContentValues;

import java.util.UUID;
import java.util.zip.CRC32;

import actions.DelayedAction;
import ads.AdContext;
import events.AdEventTask;
import util.JsonUtils;
import logging.Logger;
import scheduling.ScheduleTask;

// Handles bridge messages; the action is chosen by the type passed to the constructor

public final class ActionHandler implements ActionCallback {

    /**
     * Fixed for the handler's lifetime; only this value selects the switch branch in onAction.
     */
    public final int actionType;

    public ActionHandler(int type) {
        actionType = type;
    }

    @Override
    public final void onAction(AdMessage message) {

        switch (actionType) {
            case 3:
                // Writes a static field, so the level applies to every later reader of
                // SessionState, not only to this message.
                SessionState.logLevel = message.params.getInt("level");
                break;
            case 2:
                EventLogger logger = EventLogger.getInstance();
                // Without a loaded schema or params the event is dropped silently and no reply is
                // sent.
                if (logger.schema == null || message.params == null) break;
                final JsonMessage params = message.params.getParams("payload");
                if (params == null) break;
                final String request_type = params.getString("request_type");
                final EventSchema schema = logger.schema;
                EventMapping mapping = null;
                // An empty request type never matches, so mapping stays null and nothing is
                // stored.
                if (!request_type.isEmpty()) {
                    // First mapping whose types or aliases contain the request type
                    search:
                    for (EventMapping candidate : schema.mappings) {
                        // Types are checked before aliases within each candidate, but candidates
                        // are scanned in list order. An earlier mapping matching only by alias
                        // therefore wins over a later mapping matching by type.
                        for (String type : candidate.types) {
                            if (request_type.equals(type)) {
                                mapping = candidate;
                                break search;
                            }
                        }
                        for (String alias : candidate.aliases) {
                            if (request_type.equals(alias)) {
                                mapping = candidate;
                                break search;
                            }
                        }
                    }
                }
                if (mapping != null) {
                    try {
                        //Build content values from the mapping and store them
                        final ContentValues values = EventLogger.buildValues(params, mapping);
                        // Insert and update receive the same values object, and pending is cleared
                        // only when both calls return without throwing.
                        DatabaseHolder.getInstance().insert(mapping.table, values);
                        DatabaseHolder.getInstance().update(mapping, values);
                        logger.pending = false;
                    } catch (NumberFormatException | NullPointerException e) {
                        // Parse failures are logged with request type, payload and schema version
                        // instead of being rethrown, so one malformed event does not break the
                        // handler.
                        e.printStackTrace();
                        Logger.log(true, "Error parsing event:" + request_type + " " + params.toString() + "Schema version: " + logger.schema.version + " " + " e: " + e.toString(), 0, 1);
                    }
                }
                break;

            case 4:
                final JsonMessage crcReplyParams = new JsonMessage();
                String data = message.params.getString("data");
                CRC32 crc = new CRC32();
                int length = data.length();
                // CRC32.update(int) uses only the low eight bits of its argument, so each char
                // contributes its low byte; for example 'A' feeds 0x41.
                for (int i = 0; i < length; i++) {
                    crc.update(data.charAt(i));
                }
                // The unsigned 32-bit checksum is cast to int, keeping the bits but possibly
                // turning the reported value negative; 0xFFFFFFFF becomes -1.
                int crc32 = (int) crc.getValue();
                JsonUtils.putInt(crc32, "crc32", crcReplyParams);
                message.reply(crcReplyParams).send();
                break;
            case 5:
                final JsonMessage shaReplyParams = new JsonMessage();
                // The hash is computed on the calling thread before the reply is built.
                String sha1 = AsyncRunner.sha1(message.params.getString("data"));
                JsonUtils.putString(shaReplyParams, "sha1", sha1);
                message.reply(shaReplyParams).send();
                break;
            case 6:
                int num = message.params.getInt("number");

                final JsonMessage reply = new JsonMessage();
                final AdEventTask uuidArrayList = new AdEventTask(13);
                // Zero or a negative number yields an empty array; each entry is a fresh random
                // UUID string.
                for (int i = 0; i < num; i++) {
                    uuidArrayList.add(UUID.randomUUID().toString());
                }
                JsonUtils.putArray(reply, "uuids", uuidArrayList);
                message.reply(reply).send();
                break;
            case 0:
                final JsonMessage response = new JsonMessage();
                // Replies success unconditionally, without inspecting the message.
                JsonUtils.putBoolean(response, "success", true);
                message.reply(response).send();
                break;
            case 7:
                // No reply is sent for this action.
                EventLogger.getInstance().schedule(new ScheduleTask(19), -1L);
                break;
            case 1:
                // Runs asynchronously; any reply comes from DeviceInfoTask rather than from this
                // method.
                AsyncRunner.execute(new DeviceInfoTask(message, 0));
                break;
            case 8:
                String type = message.params.getString("type");
                String body = message.params.getString("message");
                // Type and message text are passed through unchanged, and no reply is sent here.
                AsyncRunner.execute(new DelayedAction(28, type, body, false));
                break;
            default:
                final DeviceInfoTask deviceInfoTask = new DeviceInfoTask(message, 1);
                final boolean submit = AsyncRunner.submit(AsyncRunner.executor, deviceInfoTask);
                // If the task cannot be queued, the failure is logged and Finisher.finish() is
                // called instead of leaving the message unanswered.
                if (!submit) {
                    AdContext.getInstance().getLogger().log(true, "Error retrieving device info, disabling AdColony.", 0, 0);
                    Finisher.finish();
                }
        }
    }
}
