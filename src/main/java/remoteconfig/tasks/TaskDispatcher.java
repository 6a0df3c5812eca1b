/*
 * Serves as one shared callback object for many asynchronous paths: Remote Config fetch
 * bookkeeping and real-time connection handling, batch loading and deletion in an SQLite event
 * store, acknowledging write batches and LRU garbage collection in a local document store, sign-in
 * results, in-app update prompts and ad adapter callbacks. Each instance captures an integer kind
 * and two objects. Every interface method switches on that kind, or ignores it where it has one
 * behavior, and casts the two objects to the types that branch expects. Results mostly go back to
 * the Task chain or to a view model, and the instances keep no mutable state of their own.
 */
package remoteconfig.tasks;

import shared.PayloadBuilder;
import shared.ResultHolder;
import shared.ResultOptions;
import shared.ResultTarget;

import logging.AdContext;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import app.thermostat.DialogActionListener;
import app.thermostat.ResolutionClickListener;

import appupdate.UpdateInfo;
import appupdate.UpdateLauncher;
import appupdate.UpdateOptions;
import auth.AuthCredential;
import auth.AuthResult;
import authimpl.AuthResultImpl;
import authimpl.FirebaseUserImpl;
import authimpl.UserInfoImpl;
import callbacks.Mapper;
import com.google.android.gms.common.internal.Preconditions;

import com.applovin.impl.sdk.ad.AppLovinAdImpl;
import com.applovin.impl.tl;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapters.StartAppMediationAdapter;
import com.firebase.ui.auth.KickoffActivity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.startapp.sdk.ads.banner.BannerCreator;
import com.startapp.sdk.ads.banner.BannerRequest;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;
import com.pridalix.ecobeewrap.MainActivity;

import common.DocumentCache;
import common.ProductParams;
import common.ProductDetailsParamsBuilder;
import components.Component;
import components.ComponentFactory;
import configcore.ConfigFetchHandler;
import configcore.ConfigMetadataStore;
import configcore.RealtimeConnector;
import configerrors.ConfigUpdateException;
import configerrors.FetchThrottledException;
import continuations.ResponseContinuation;
import core.DocumentQuery;
import core.GcParams;
import crash.ErrorLogger;
import data.Resource;
import data.User;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import dispatch.Event;
import dispatch.EventHandler;
import errors.ErrorCodeException;
import errors.IdentityResponse;
import eventstore.EventBatchLimits;
import eventstore.EventMetadata;
import eventstore.EventStore;
import eventstore.StoreFunction;
import eventstore.StoredEvent;
import extractors.ContextValueExtractor;
import functional.Function;
import functional.Supplier;
import gc.GcDelegate;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import ad.view.DatabaseHolder;
import ad.view.SpinnerSelectionListener;

import linking.LinkingHandler;
import local.BufferConsumer;
import local.CollectionResults;
import local.LocalDocumentsView;
import local.LocalStore;
import local.LruCollector;
import local.RollingSequenceBuffer;
import lookup.ProviderLookupHandler;
import metrics.DropReason;
import model.Document;
import model.DocumentKey;
import model.SnapshotVersion;
import mutation.Mutation;
import mutation.MutationBatch;
import mutation.MutationResult;
import persistence.SignInPersistence;
import priority.EventPriority;
import providers.GenericSignInHandler;
import review.FlowInfo;
import review.FlowInfoImpl;
import review.FlowResultReceiver;
import scheduling.EventUploader;
import signin.AccountSignInHandler;
import signin.CredentialSignInHandler;
import signin.EmailLinkHandler;
import signin.StringResultHandler;
import keys.ReportKeyBuilder;
import sync.CriticalSection;
import text.StringJoiner;
import transport.EventFilter;
import transport.EventPayload;
import versioning.LibraryVersion;
import viewmodel.ResultViewModel;

import support.ResultMapper;

/**
 * Acts as a two-value closure: whoever builds it picks a kind and passes the captured pair, and
 * the interface method that is later invoked decides what the pair means. A kind paired with
 * objects of the wrong types fails with ClassCastException at the first cast in that branch.
 */
public final class TaskDispatcher implements OnCompleteListener, Continuation, OnSuccessListener, EventHandler, ComponentFactory, CriticalSection, StoreFunction, Mapper, BannerRequest.Callback, VideoListener, Supplier, Function {
    /**
     * Selects the branch inside whichever method is called. Codes are matched per method, and each
     * switch sends any unlisted code to its default branch, so an unexpected code runs the default
     * behavior instead of failing.
     */
    public final int kind;
    /**
     * The captured pair; their types change with kind, for example an EventStore and an
     * EventFilter for kind 17 in apply.
     */
    public final Object first;
    public final Object second;

    public TaskDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Reads the fetch handler and fetch time from the pair. On success it stores status -1 and the
     * time in milliseconds. On failure a FetchThrottledException is recorded as throttled and any
     * other exception as a plain failure, while a failed task with no exception records nothing.
     * The task is returned unchanged so it can sit inside a continuation chain.
     */
    private final Object recordFetchResult(Task task) {
        ConfigFetchHandler handler = (ConfigFetchHandler) first;
        Date fetchTime = (Date) second;
        // Forces a NullPointerException right away when no handler was captured.
        handler.getClass();
        if (task.isSuccessful()) {
            ConfigMetadataStore store = handler.metadata;
            // Both values go into one editor and are written while holding store.lock, so other
            // code that takes the same lock sees them change together; apply() updates memory at
            // once and writes to disk later.
            synchronized (store.lock) {
                store.preferences.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", fetchTime.getTime()).apply();
            }
        } else {
            Exception exception = task.getException();
            if (exception != null) {
                if (exception instanceof FetchThrottledException) {
                    handler.metadata.recordThrottledFetch();
                } else {
                    handler.metadata.recordFetchFailure();
                }
            }
        }
        return task;
    }

    /**
     * Takes its outcome from the connection Task captured in second, not from the task argument.
     * Every path, success or failure, ends in the finally block, which decides between reporting
     * an error and reconnecting.
     */
    private final Object handleRealtimeResponse(Task task) {
        try {
            RealtimeConnector connector = (RealtimeConnector) first;
            Task connectionTask = (Task) second;
            connector.getClass();
            HttpURLConnection connection = null;
            Integer responseCode = null;
            try {
                try {
                    // Wrapping the failure in IOException sends it to the same catch as I/O
                    // errors. Because responseCode stays null, the finally block treats it as
                    // retryable.
                    if (!connectionTask.isSuccessful()) {
                        throw new IOException(connectionTask.getException());
                    }
                    // Marked running before the response is read. The finally block clears the
                    // flag on every path, including exceptions thrown by the stream handler.
                    connector.setConnectionRunning(true);
                    connection = (HttpURLConnection) connectionTask.getResult();
                    responseCode = connection.getResponseCode();
                    // Only HTTP 200 resets the retry budget to 8, clears the backoff and hands the
                    // open connection to a stream handler, and all of this happens before finally
                    // closes that connection.
                    if (responseCode == 200) {
                        synchronized (connector) {
                            // retriesRemaining is changed under the connector's own monitor, so it
                            // stays consistent with any other code that synchronizes on the
                            // connector.
                            connector.retriesRemaining = 8;
                        }
                        connector.metadata.setBackoff(0, ConfigMetadataStore.NO_BACKOFF);
                        connector.createStreamHandler(connection).listen();
                    }
                } catch (IOException e) {
                    Log.d("FirebaseRemoteConfig",
                            "Exception connecting to real-time RC backend. Retrying the connection...", e);
                }
            } finally {
                // Runs on every path: close the stream, then either report the error or reconnect.
                RealtimeConnector.closeConnection(connection);
                connector.setConnectionRunning(false);
                // A null code, meaning no response was read, counts as retryable. Only retryable
                // outcomes record a failure time taken from the connector's clock.
                boolean retryable = responseCode == null || RealtimeConnector.isRetryableStatus(responseCode);
                if (retryable) {
                    connector.recordFailureTime(new Date(connector.clock.currentTimeMillis()));
                }
                // Reports an error only for a code that isRetryableStatus rejects and that is not
                // 200. Both 200, after the stream ends, and retryable codes fall to
                // scheduleReconnect.
                if (!retryable && responseCode != 200) {
                    String message = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                            responseCode);
                    // For 403 the generic message is replaced by text read from the connection's
                    // error stream. The connection is non-null here because a response code was
                    // read from it.
                    if (responseCode == 403) {
                        message = RealtimeConnector.readErrorMessage(connection.getErrorStream());
                    }
                    connector.reportError(new ConfigUpdateException(responseCode, message, 0));
                } else {
                    connector.scheduleReconnect();
                }
            }
            // Always completes with a null result, so the continuation chain goes on no matter how
            // the connection ended.
            return Tasks.forResult(null);
        } catch (Throwable undeclared$) {
            // Passes any checked exception through without wrapping it.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public Object apply(Object o1) {
        switch (this.kind) {
            case 17:
                // Fills one batch of at most limits.batchSize events. It loads the filter's own
                // priority first, then tops up from every other EventPriority in enum order,
                // asking each one only for the space left. Example: with batchSize 100 and 70
                // events of the filter's priority, the next priority is asked for up to 30.
                SQLiteDatabase database = (SQLiteDatabase) o1;
                EventStore store = (EventStore) first;
                EventBatchLimits limits = store.limits;
                int limit = limits.batchSize;
                EventFilter filter = (EventFilter) second;
                ArrayList list = store.loadEvents(database, filter, limit);
                for (EventPriority priority : EventPriority.values()) {
                    if (priority != filter.priority) {
                        int size = list.size();
                        int remaining = limits.batchSize - size;
                        // Once the batch is full, the priorities left over are not queried.
                        if (remaining <= 0) {
                            break;
                        }
                        list.addAll(store.loadEvents(database, filter.withPriority(priority), remaining));
                    }
                }
                HashMap map = new HashMap();
                // Builds a clause such as "event_id IN (4,9,12)": a comma follows each id except
                // the last.
                StringBuilder builder = new StringBuilder("event_id IN (");
                for (int i = 0; i < list.size(); i++) {
                    builder.append(((StoredEvent) list.get(i)).id);
                    if (i < list.size() - 1) {
                        builder.append(',');
                    }
                }
                builder.append(')');
                // Gathers metadata rows into one set per event id, so several rows for the same
                // event collect together.
                Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"},
                        builder.toString(), null, null, null, null);
                try {
                    while (cursor.moveToNext()) {
                        long eventId = cursor.getLong(0);
                        Set set = (Set) map.get(eventId);
                        if (set == null) {
                            set = new HashSet();
                            map.put(eventId, set);
                        }
                        set.add(new EventMetadata(cursor.getString(1), cursor.getString(2)));
                    }
                } finally {
                    // The cursor is closed even if reading a row throws.
                    cursor.close();
                }
                // Rebuilds in place, through iterator.set, each event that has metadata, adding
                // every name/value pair to its payload. Events without metadata stay as loaded,
                // and the list order is kept.
                ListIterator iterator = list.listIterator();
                while (iterator.hasNext()) {
                    StoredEvent stored = (StoredEvent) iterator.next();
                    if (!map.containsKey(stored.id)) {
                        continue;
                    }
                    PayloadBuilder payloadBuilder = stored.payload.toBuilder();
                    long id = stored.id;
                    for (EventMetadata metadata : (Set<EventMetadata>) map.get(id)) {
                        payloadBuilder.addMetadata(metadata.name, metadata.value);
                    }
                    EventPayload payload = payloadBuilder.build();
                    iterator.set(new StoredEvent(id, stored.filter, payload));
                }
                return list;
            case 19:
                tl tl1 = (tl) o1;
                return AppLovinAdImpl.b((String) first, (String) second, tl1);
            default:
                // Works as a predicate: a document passes when the query captured in first matches
                // it, or when its key is in the set captured in second. The result comes back
                // boxed as a Boolean.
                Document document = (Document) o1;
                boolean matches;
                if (((DocumentQuery) first).matches(document)) {
                    matches = true;
                } else {
                    DocumentKey key = document.key;
                    if (((Set) second).contains(key)) {
                        matches = true;
                    } else {
                        matches = false;
                    }
                }
                return matches;
        }
    }

    @Override
    public Object create(SpinnerSelectionListener listener) {
        // Kind 11 builds a LibraryVersion from the captured name and a value extracted from the
        // Context obtained from the container. Any other kind runs the component's own factory
        // inside a trace section named by first.
        switch (kind) {
            case 11:
                Context context = (Context) listener.get(Context.class);
                String value = ((ContextValueExtractor) second).extract(context);
                return new LibraryVersion((String) first, value);
            default:
                String sectionName = (String) first;
                Component component = (Component) second;
                try {
                    Trace.beginSection(sectionName);
                    return component.factory.create(listener);
                } finally {
                    // Ending the section in finally keeps the begin/end calls balanced even when
                    // the factory throws.
                    Trace.endSection();
                }
        }
    }

    /**
     * Forwards each event to first and then to second; if first throws, second never receives it.
     */
    @Override
    public void handle(Event event) {
        ((EventHandler) first).handle(event);
        ((EventHandler) second).handle(event);
    }

    @Override
    public Object execute() {
        switch (kind) {
            case 15:
                // Kind 15 deletes event rows by id. An empty iterable is skipped, so no DELETE is
                // issued with an empty id list.
                EventStore store = (EventStore) ((EventUploader) first).eventStore;
                store.getClass();
                Iterable ids = (Iterable) second;
                if (ids.iterator().hasNext()) {
                    // The ids are joined into the SQL text by toIdList, and the statement is
                    // compiled and run on the store's database.
                    String sql = "DELETE FROM events WHERE _id in " + EventStore.toIdList(ids);
                    store.getDatabase().compileStatement(sql).execute();
                }
                return null;
            default:
                // Records each map entry as a count of dropped events for its key, always with the
                // INVALID_PAYLOD reason. Integer counts are widened to long.
                EventUploader uploader = (EventUploader) first;
                uploader.getClass();
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) second).entrySet()) {
                    long count = ((Integer) entry.getValue()).intValue();
                    DropReason reason = DropReason.INVALID_PAYLOD;
                    String key = (String) entry.getKey();
                    ((EventStore) uploader.statsStore).recordDroppedEvents(count, reason, key);
                }
                return null;
        }
    }

    @Override
    public Object get() {
        Object secondArg = second;
        Object firstArg = first;
        switch (this.kind) {
            case 22: {
                // Acknowledges a write batch. It marks the batch acknowledged with the stream
                // token, then for each key in the batch updates the cached document from the
                // mutation results if the cached version is older than the acknowledged one. After
                // that it removes the batch and its references, recalculates documents touched by
                // transforms, and returns the documents for the batch keys.
                LocalStore localStore = (LocalStore) firstArg;
                localStore.getClass();
                SpinnerSelectionListener batchResult = (SpinnerSelectionListener) secondArg;
                MutationBatch batch = (MutationBatch) batchResult.batch;
                localStore.mutationQueue.acknowledgeBatch(batch, (com.google.protobuf.k) batchResult.streamToken);
                MutationBatch ackedBatch = (MutationBatch) batchResult.batch;
                Iterator iterator = ackedBatch.getKeys().iterator();
                List mutations;
                List results;
                // mutations and results are read before the exit test, so both are set after the
                // loop even when the batch has no keys.
                while (true) {
                    boolean hasNext = iterator.hasNext();
                    mutations = ackedBatch.mutations;
                    results = (List) batchResult.mutationResults;
                    if (!hasNext) {
                        break;
                    }
                    DocumentKey key = (DocumentKey) iterator.next();
                    DocumentCache documentCache = localStore.documentCache;
                    Document document = documentCache.get(key);
                    SnapshotVersion ackVersion = (SnapshotVersion) ((Map) batchResult.docVersions).get(key);
                    // Every written key must have an acknowledged version; a missing one throws
                    // IllegalStateException.
                    Preconditions.checkState(ackVersion != null, "docVersions should contain every doc in the write.");
                    // A cached document at the same or a newer version is left alone, so a later
                    // remote version is not overwritten by this acknowledgement.
                    if (document.version.compareWith(ackVersion) < 0) {
                        int size = mutations.size();
                        // Results line up with mutations by index. Example: 3 mutations with 2
                        // results fails here before any result is applied.
                        Preconditions.checkState(results.size() == size, "Mismatch between mutations length (%d) and results length (%d)",
                                size, results.size());
                        for (int i = 0; i < size; i++) {
                            Mutation mutation = (Mutation) mutations.get(i);
                            if (mutation.key.equals(document.key)) {
                                mutation.applyResult(document, (MutationResult) results.get(i));
                            }
                        }
                        // Documents whose type matches 1 according to isSame are updated in memory
                        // but not written back to the cache.
                        if (!ReportKeyBuilder.isSame(document.type, 1)) {
                            documentCache.add(document, (SnapshotVersion) batchResult.commitVersion);
                        }
                    }
                }
                int i = 0;
                // Removal, the consistency check and reference cleanup run only after every
                // document has been updated.
                localStore.mutationQueue.removeBatch(ackedBatch);
                localStore.mutationQueue.performConsistencyCheck();
                localStore.referenceDelegate.removeBatchReferences(ackedBatch.batchId);
                LocalDocumentsView documentsView = localStore.documentsView;
                HashSet set = new HashSet();
                // Collects the keys whose result carries transform results. Only those documents
                // are reloaded from remote documents and recalculated.
                for (; i < results.size(); i++) {
                    if (!((MutationResult) results.get(i)).transformResults.isEmpty()) {
                        set.add(((Mutation) mutations.get(i)).key);
                    }
                }
                documentsView.recalculate(documentsView.remoteDocuments.getAll(set));
                return localStore.documentsView.getDocuments(batch.getKeys());
            }
            default: {
                // Runs one LRU garbage collection pass. A minimum byte threshold of -1 disables
                // it, and a cache smaller than the threshold skips it; both cases return empty
                // results after logging why.
                SparseArray activeTargets = ((LocalStore) firstArg).activeTargets;
                LruCollector collector = (LruCollector) secondArg;
                GcParams params = collector.params;
                long threshold = params.minByteThreshold;
                long upperBound = -1L;
                CollectionResults results;
                if (threshold == -1L) {
                    AdContext.log(1, "LruGarbageCollector", "Garbage collection skipped; disabled");
                    results = new CollectionResults();
                } else {
                    GcDelegate delegate = collector.delegate;
                    long cacheSize = delegate.getByteSize();
                    long minThreshold = params.minByteThreshold;
                    if (cacheSize < minThreshold) {
                        AdContext.log(1, "LruGarbageCollector",
                                StringJoiner.startMessage("Garbage collection skipped; Cache size ", " is lower than threshold ", cacheSize)
                                .append(minThreshold).toString());
                        results = new CollectionResults();
                    } else {
                        long currentTimeMillis = System.currentTimeMillis();
                        // Collect 10% of the sequence numbers, capped at 1000.
                        int count = (int) (10 / 100.0F * delegate.getSequenceNumberCount());
                        if (count > 1000) {
                            AdContext.log(1, "LruGarbageCollector",
                                    androidx.datastore.preferences.protobuf.g_2.l(count,
                                    "Capping sequence numbers to collect down to the maximum of 1000 from "));
                            count = 1000;
                        }
                        long currentTimeMillis1 = System.currentTimeMillis();
                        // With a count of 0 no buffer is built, and upperBound stays -1 for both
                        // removals.
                        if (count != 0) {
                            // Sizes the buffer to count and orders it with the shared comparator.
                            // Targets are fed with consumer mode 0 and orphaned documents with
                            // mode 1, and the queue's head after both passes becomes the upper
                            // bound.
                            RollingSequenceBuffer buffer = new RollingSequenceBuffer();
                            buffer.maxElements = count;
                            buffer.queue = new PriorityQueue(count, RollingSequenceBuffer.COMPARATOR);
                            delegate.forEachTarget(new BufferConsumer(buffer, 0));
                            delegate.forEachOrphanedDocument(new BufferConsumer(buffer, 1));
                            upperBound = (Long) ((PriorityQueue) buffer.queue).peek();
                        }
                        long currentTimeMillis2 = System.currentTimeMillis();
                        // The local store's active targets are passed along with the bound, and
                        // the targets are removed before orphaned documents.
                        int removedTargets = delegate.removeTargets(upperBound, activeTargets);
                        long currentTimeMillis3 = System.currentTimeMillis();
                        int removedDocuments = delegate.removeOrphanedDocuments(upperBound);
                        long currentTimeMillis4 = System.currentTimeMillis();
                        // Four timestamps split the time into counting, choosing sequence numbers,
                        // removing targets and removing documents, with the total measured from
                        // the first timestamp. The counting span starts before the sequence number
                        // count is read.
                        StringBuilder builder = ReportKeyBuilder.builderOf(StringJoiner.appendAndBuild(new StringBuilder("LRU Garbage Collection:\n\tCounted targets in "),
                                currentTimeMillis1 - currentTimeMillis, "ms\n"));
                        Locale locale = Locale.ROOT;
                        AdContext.log(1, "LruGarbageCollector",
                                ReportKeyBuilder.builderOf(ReportKeyBuilder.builderOf(ReportKeyBuilder.builderOf(builder.append("\tDetermined least recently used " + count
                                + " sequence numbers in " + (currentTimeMillis2 - currentTimeMillis1) + "ms\n")
                                .toString())
                                .append("\tRemoved " + removedTargets + " targets in "
                                + (currentTimeMillis3 - currentTimeMillis2) + "ms\n").toString())
                                .append("\tRemoved " + removedDocuments + " documents in "
                                + (currentTimeMillis4 - currentTimeMillis3) + "ms\n").toString())
                                .append("Total Duration: " + (currentTimeMillis4 - currentTimeMillis) + "ms")
                                .toString());
                        results = new CollectionResults();
                    }
                }
                return results;
            }
        }
    }

    @Override
    public void onComplete(Task task) {
        Object secondArg = second;
        Object firstArg = first;
        switch (kind) {
            // Kind 0 hands the captured Intent back to the service handler's finish method once
            // the task completes, whatever its outcome.
            case 0:
                ((ServiceIntentHandler) firstArg).finish((Intent) secondArg);
                return;
            case 2: {
                // Every outcome sets a failure. A successful task gives code 10 when the captured
                // string is non-empty and 9 when it is null or empty, and a failed task gives code
                // 7.
                ResultViewModel viewModel = (EmailLinkHandler) firstArg;
                viewModel.getClass();
                if (task.isSuccessful()) {
                    if (!TextUtils.isEmpty((String) secondArg)) {
                        viewModel.setResult(Resource.failure(new ErrorCodeException(10)));
                    } else {
                        viewModel.setResult(Resource.failure(new ErrorCodeException(9)));
                    }
                } else {
                    viewModel.setResult(Resource.failure(new ErrorCodeException(7)));
                }
                return;
            }
            case 5: {
                ResultViewModel viewModel = (StringResultHandler) firstArg;
                viewModel.getClass();
                // On success the captured string, not the task result, becomes the success value.
                // On failure the task's exception is passed on.
                viewModel.setResult(task.isSuccessful() ? Resource.success((String) secondArg) : Resource.failure(task.getException()));
                return;
            }
            case 27: {
                ResultViewModel viewModel = (ProviderLookupHandler) firstArg;
                viewModel.getClass();
                if (task.isSuccessful()) {
                    String result = (String) task.getResult();
                    // Builds the user from the task's string result as the first constructor
                    // argument and the captured string as the second.
                    viewModel.setResult(Resource.success(new User(result, (String) secondArg, null, null, null)));
                } else {
                    viewModel.setResult(Resource.failure(task.getException()));
                }
                return;
            }
            default: {
                int unsetValue = MainActivity.UNSET_VALUE;
                // Handles a completed request for flow info. A no-op flow counts as finished;
                // otherwise a wrapper activity is started with the confirmation intent, the
                // current system UI visibility flags and a receiver that completes a
                // TaskCompletionSource on the launcher's handler.
                MainActivity activity = (MainActivity) firstArg;
                activity.getClass();
                if (task.isSuccessful()) {
                    FlowInfo result = (FlowInfo) task.getResult();
                    ProductParams launcher = (ProductParams) secondArg;
                    launcher.getClass();
                    Task flowTask;
                    if (((FlowInfoImpl) result).isNoOp) {
                        flowTask = Tasks.forResult(null);
                    } else {
                        Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                        intent.putExtra("confirmation_intent", ((FlowInfoImpl) result).confirmationIntent);
                        intent.putExtra("window_flags",
                                activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                        TaskCompletionSource source = new TaskCompletionSource();
                        intent.putExtra("result_receiver", new FlowResultReceiver((Handler) launcher.handler, source));
                        activity.startActivity(intent);
                        flowTask = source.getTask();
                    }
                    // isSuccessful is read at once, without waiting. Tasks.forResult(null) is
                    // already successful, so the no-op path never opens the store page, and a
                    // failed request always does.
                    if (!flowTask.isSuccessful()) {
                        activity.openPlayStore();
                    }
                } else {
                    activity.openPlayStore();
                }
                return;
            }
        }
    }

    @Override
    public void onFinished(BannerCreator creator, String s1) {
        StartAppMediationAdapter.b((StartAppMediationAdapter) first, (MaxAdViewAdapterListener) second, creator, s1);
    }

    @Override
    public void onSuccess(Object o1) {
        Object firstArg = first;
        Object secondArg = second;
        switch (this.kind) {
            case 3: {
                AuthResult authResult = (AuthResult) o1;
                // Clears the persisted sign-in data for the application, then builds a User with
                // provider "emailLink" from the signed-in user's email, display name and photo URL
                // and passes it with the auth result to handleSuccess.
                EmailLinkHandler handler = (EmailLinkHandler) firstArg;
                Application application = handler.application();
                ((SignInPersistence) secondArg).getClass();
                SignInPersistence.clear(application);
                FirebaseUserImpl user = ((AuthResultImpl) authResult).user;
                UserInfoImpl info = user.info;
                String email = info.email;
                Uri photoUrl = user.getPhotoUrl();
                String displayName = info.displayName;
                User userData = new User("emailLink", email, null, displayName, photoUrl);
                handler.handleSuccess(new DatabaseHolder(userData).build(), authResult);
                return;
            }
            case 4: {
                AuthResult authResult = (AuthResult) o1;
                ((CredentialSignInHandler) firstArg).handleSuccess((IdentityResponse) secondArg, authResult);
                return;
            }
            case 7: {
                AuthResult authResult = (AuthResult) o1;
                ((AccountSignInHandler) firstArg).handleSuccess((IdentityResponse) secondArg, authResult);
                return;
            }
            case 8: {
                AuthResult authResult = (AuthResult) o1;
                ((LinkingHandler) firstArg).finishLinking((AuthCredential) secondArg);
                return;
            }
            case 9: {
                AuthResult authResult = (AuthResult) o1;
                ((GenericSignInHandler) firstArg).handleSuccess((IdentityResponse) secondArg, authResult);
                return;
            }
            case 25: {
                Void v = (Void) o1;
                KickoffActivity activity = (KickoffActivity) firstArg;
                // When second is null the call on the activity's g field runs; otherwise only the
                // activity null check runs.
                if ((Bundle) secondArg != null) {
                    int ignored = KickoffActivity.h;
                    activity.getClass();
                } else {
                    activity.g.u();
                }
                return;
            }
            default: {
                // Handles update availability. Availability 2 may show an upgrade dialog, and
                // availability 3 starts the update flow directly; since both tests read the same
                // field, at most one of them runs for a given info.
                UpdateLauncher launcher = (UpdateLauncher) secondArg;
                UpdateInfo info = (UpdateInfo) o1;
                int unsetValue = MainActivity.UNSET_VALUE;
                MainActivity activity = (MainActivity) firstArg;
                activity.getClass();
                // Availability 2 together with an intent for the default options builds and shows
                // the upgrade dialog. Exceptions are recorded rather than propagated, so the
                // availability 3 check below still runs.
                if (info.availability == 2 && info.intentFor(UpdateOptions.defaults()) != null) {
                    try {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                        builder.setTitle("New version available");
                        builder.setMessage("A new version is available and can be installed in the background. Click upgrade to proceed.");
                        builder.setNegativeButton("Cancel", new DialogActionListener(15));
                        // The Upgrade listener receives the activity, the update info and the
                        // builder itself.
                        builder.setPositiveButton("Upgrade", new ResolutionClickListener(activity, info, builder));
                        // Nothing is shown once the activity has begun finishing.
                        if (!activity.isFinishing()) {
                            builder.show();
                        }
                    } catch (Exception e) {
                        ErrorLogger.getInstance().recordException(e);
                    }
                }
                if (info.availability == 3) {
                    try {
                        // Null check on the launcher before the static startFlow call; a failure
                        // is recorded and never propagated.
                        launcher.getClass();
                        UpdateLauncher.startFlow(info, activity);
                    } catch (Exception e) {
                        ErrorLogger.getInstance().recordException(e);
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onVideoCompleted() {
        StartAppMediationAdapter.c((StartAppMediationAdapter) first, (MaxRewardedAdapterListener) second);
    }

    @Override
    public Object then(Task task) {
        switch (kind) {
            case 1: {
                // Removes the pending entry for this key under the deduplicator's lock, so a later
                // request for the same key starts fresh. The task is returned unchanged, so
                // callers see the original outcome.
                RequestDeduplicator deduplicator = (RequestDeduplicator) first;
                String key = (String) second;
                synchronized (deduplicator) {
                    ((Map) deduplicator.pendingRequests).remove(key);
                    return task;
                }
            }
            case 6: {
                // getResult() rethrows the task's failure, so a failed sign-in
                // never reaches the linking step.
                AuthResult result = (AuthResult) task.getResult();
                AuthCredential credential = (AuthCredential) first;
                // With no captured credential the sign-in result is passed through as is.
                // Otherwise the user is linked with the credential, the response from second is
                // carried forward by ResponseContinuation, and a logging failure listener is
                // attached.
                return credential == null ? Tasks.forResult(result)
                        : ((AuthResultImpl) result).user.linkWithCredential(credential).continueWithTask(new ResponseContinuation((IdentityResponse) second, 25))
                        .addOnFailureListener(new ProductDetailsParamsBuilder(29, "WBPasswordHandler",
                        "linkWithCredential+merge failed.", false));
            }
            case 12:
                // Records the fetch outcome, then returns the same task so later steps see it
                // unchanged.
                recordFetchResult(task);
                return task;
            case 13: {
                HashMap parameters = (HashMap) (Map) second;
                // Starts a fetch chained on the finished task, passing 0L and the captured
                // parameter map.
                return ((ConfigFetchHandler) first).fetch(task, 0L, parameters);
            }
            case 14:
                return handleRealtimeResponse(task);
            default: {
                // getResult rethrows a failed task's exception. On success the holder is mapped to
                // the captured target with the mapper's options and wrapped in a completed Task.
                ResultMapper mapper = (ResultMapper) first;
                mapper.getClass();
                ResultHolder result = (ResultHolder) task.getResult();
                ResultOptions options = (ResultOptions) mapper.options;
                return Tasks.forResult(result.mapTo((ResultTarget) second, options));
            }
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler accepts throwing any
     * Throwable unchecked, and the erased cast lets the original exception propagate unchanged.
     * The method never returns; its return type exists so callers can write "throw rethrow$(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
