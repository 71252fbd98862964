/*
 * Packages one deferred action as a Runnable: an integer selector plus two untyped objects that
 * each branch casts to the types it expects. The actions are loading or saving an App Check token
 * in shared preferences, running blocking Firestore lifecycle operations that report to a
 * completion signal, forwarding media metrics and analytics events, applying a playback-info
 * update to the player, reacting to audio route changes, clearing a window display mode, and
 * delivering callback results. Callers build an instance and hand it to a handler or executor, and
 * branch 18 itself builds a branch 19 instance and posts it. The Firestore branches wait with
 * Tasks.await, so they must run off the main thread.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.ui.PlayerView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;

import emoji.AppCheckProvider;
import emoji.AppCheckStorage;
import emoji.AppCheckToken;

import util.TaskUtils;

import logging.ErrorReporter;
import service.ServiceHolder;
import app.bridge2.CancelRequest;
import app.bridge2.DelayedTask;
import app.callback.CacheClearer;
import app.callback.FirestoreTerminateSignal;
import app.callback.TaskSignal;
import app.callback.TaskSignalAwait;
import app.callback.TaskSignalResult;
import app.casting.LocalCastingReceiver;
import app.player.VideoPlayerController;
import checks.Assertions;
import common.AppConstants;
import h7.AppInstance;
import display.DisplayModeHelper;
import collect.SegmentList;
import routing.AudioRoutingListener;
import engine.ArrayTimeline;
import engine.ExoPlayerImpl;
import engine.MediaPeriodInfo;
import engine.PeriodHolder;
import engine.PlaybackInfoUpdate;
import engine.PlayerHolder;
import engine.PlayerListener;
import media.player.PeriodInfo;
import media.player.SegmentInfo;
import media.player.TimelineBase;
import media.source.MediaPeriodId;
import analytics.AnalyticsReporter;
import analytics.AnalyticsSession;
import analytics.EventTime;
import handlers.HandlerRegistry;
import audio.AudioDeviceManager;
import audio.AudioRouteHelper;
import audio.AudioState;
import audio.HdmiAudioDetector;
import audio.PlayerWrapper;
import messaging.MessageSender;
import mapping.TokenTypeMapper;
import firestore.FirestoreHolder;
import firestore.FirestoreInstance;
import firestore.FirestoreRegistry;
import smb.SmbException;
import vlcplayer.VlcPlayerHandler;
import prefs.SharedPreferencesProvider;
import mapping.DocumentMapper;
import store.AppCheckStore;
import store.AppCheckTask;
import reply.DisplayCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Runs one of several deferred actions on {@link #target} and {@link #payload}, selected by {@link #type}. */
public final class DispatchRunnable implements Runnable {
	/**
	 * Selects the branch in run(); any value without its own case goes to the default branch.
	 */
	public final int type;
	/**
	 * Cast by each branch to the type that branch needs, so a target of the wrong type fails with
	 * ClassCastException when run() executes.
	 */
	public final Object target;
	/**
	 * Second operand, cast per branch in the same way as target.
	 */
	public final Object payload;

	public DispatchRunnable(int type, Object target, Object payload) {
		this.type = type;
		this.target = target;
		this.payload = payload;
	}

	/**
	 * Same sequence as case 23 except that the queued AppCheckTask is built with mode 2 instead of
	 * 1; any exception, including one from the await, goes to the signal instead of escaping.
	 */
	private void clearPersistence() {
		FirestoreInstance instance = (FirestoreInstance) this.target;
		TaskSignal signal = (TaskSignal) this.payload;
		try {
			FirebaseFirestore firebaseFirestore = FirestoreRegistry.getFirestore(instance);
			VlcPlayerHandler vlcPlayerHandler = firebaseFirestore.k;
			Task task;
			// Holding the handler's lock makes initialization, the shutdown check and the enqueue
			// one step, so another thread cannot shut the store down between the check and the
			// enqueue.
			synchronized (vlcPlayerHandler) {
				vlcPlayerHandler.ensureInitialized();
				final AppCheckStore appCheckStore = (AppCheckStore) vlcPlayerHandler.secondary;
				appCheckStore.checkNotShutdown();
				task = appCheckStore.queue.enqueue(new AppCheckTask(appCheckStore, 2));
			}
			// Blocks until the queued task finishes, so success is only signalled after the work
			// is actually done.
			Tasks.await(task);
			signal.success();
		} catch (Exception cause) {
			TaskUtils.reportError(signal, cause);
		}
	}
	
	@Override
	public void run() {
		// Copied into locals once; some branches still read the fields directly, which gives the
		// same values because the fields are final.
		int type = this.type;
		Object target = this.target;
		Object payload = this.payload;
		
		switch (type) {
			case 10: {
				AppCheckProvider appCheckProvider = (AppCheckProvider) target;
				TaskCompletionSource taskCompletionSource = (TaskCompletionSource) payload;
				AppCheckStorage storage = appCheckProvider.storage;
				String LOG_TAG = AppCheckStorage.logger.tag;
				SharedPreferencesProvider sharedPreferencesProvider = storage.preferences;
				// Both keys have to be present before anything is parsed; if either one is missing
				// the branch leaves cachedToken as it was.
				String tokenType =
					((SharedPreferences) sharedPreferencesProvider.get())
						.getString("com.google.firebase.appcheck.TOKEN_TYPE", null);
				String storedToken =
					((SharedPreferences) sharedPreferencesProvider.get())
						.getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null);
				AppCheckToken appCheckToken = null;
				if (tokenType != null && storedToken != null) {
					try {
						// Stored type strings map to code 1 for the default type and 2 for the
						// unknown type. Any other string throws, and the catch below deletes both
						// stored keys so the bad entry is not read again.
						int typeCode = 2;
						if (tokenType.equals("DEFAULT_APP_CHECK_TOKEN")) {
							typeCode = 1;
						} else if (!tokenType.equals("UNKNOWN_APP_CHECK_TOKEN")) {
							throw new IllegalArgumentException(
								"No enum constant com.google.firebase.appcheck.internal.StorageHelper.TokenType."
									.concat(tokenType));
						}
						// The type code is turned into an index: index 0 parses the stored string
						// as JSON and index 1 wraps it as a raw token.
						int typeIndex = TokenTypeMapper.toOrdinal(typeCode);
						if (typeIndex == 0) {
							appCheckToken = AppCheckToken.fromJson(storedToken);
						} else if (typeIndex == 1) {
							appCheckToken = AppCheckToken.fromRawToken(storedToken);
						} else {
							Log.e(LOG_TAG, "Reached unreachable section in #retrieveAppCheckToken()", null);
						}
					} catch (IllegalArgumentException e) {
						Log.e(LOG_TAG, "Failed to parse TokenType of stored token " + " with type [" + tokenType + "] with exception: " + e.getMessage(), null);
						((SharedPreferences) sharedPreferencesProvider.get())
							.edit()
							.remove("com.google.firebase.appcheck.APP_CHECK_TOKEN")
							.remove("com.google.firebase.appcheck.TOKEN_TYPE")
							.apply();
					}
				}
				// An existing cached token is only replaced when one was actually loaded; a failed
				// or missing load keeps the old value.
				if (appCheckToken != null) {
					appCheckProvider.cachedToken = appCheckToken;
				}
				// The source always completes with a null result, whether or not a token was
				// found, so waiters only learn that the load attempt finished.
				taskCompletionSource.setResult(null);
				return;
			}
			case 11: {
				AppCheckProvider appCheckProvider = (AppCheckProvider) target;
				AppCheckToken appCheckToken = (AppCheckToken) payload;
				SharedPreferencesProvider sharedPreferencesProvider = appCheckProvider.storage.preferences;
				String serialized = null;
				if (appCheckToken instanceof AppCheckToken) {
					SharedPreferences.Editor edit = ((SharedPreferences) sharedPreferencesProvider.get()).edit();
					try {
						// The token is stored as JSON holding token, receivedAt and expiresIn, and
						// tagged DEFAULT_APP_CHECK_TOKEN so case 10 reads it back with the JSON
						// path. If serialization fails, serialized stays null and that null is
						// what gets written.
						JSONObject json = new JSONObject();
						json.put("token", appCheckToken.token);
						json.put("receivedAt", appCheckToken.receivedAt);
						json.put("expiresIn", appCheckToken.expiresIn);
						serialized = json.toString();
					} catch (JSONException e) {
						Log.e("n7.b", "Could not serialize token: " + e.getMessage());
					}
					edit.putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", serialized);
					edit.putString("com.google.firebase.appcheck.TOKEN_TYPE", "DEFAULT_APP_CHECK_TOKEN");
					edit.apply();
					return;
				} else {
					// Other tokens are stored as their bare token string, tagged
					// UNKNOWN_APP_CHECK_TOKEN so case 10 reads them back as a raw token.
					SharedPreferences.Editor edit2 =
						((SharedPreferences) sharedPreferencesProvider.get()).edit();
					edit2.putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", appCheckToken.token);
					edit2.putString("com.google.firebase.appcheck.TOKEN_TYPE", "UNKNOWN_APP_CHECK_TOKEN");
					edit2.apply();
					return;
				}
			}
			case 13: {
				SmbException smbSession = (SmbException) payload;
				DisplayCallback displayCallback = (DisplayCallback) target;
				// The session id is passed as both of the first two arguments of the error
				// callback.
				String id = smbSession.getCode();
				displayCallback.error(id, id, null);
			}
			break;
			case 14: {
				String name = (String) target;
				TaskCompletionSource taskCompletionSource = (TaskCompletionSource) payload;
				HashMap hashMap = HandlerRegistry.handlers;
				try {
					// An IllegalStateException from looking up or deleting the named app still
					// completes the source with a null result; only other exceptions fail it.
					AppInstance.getInstance(name).delete();
					taskCompletionSource.setResult(null);
				} catch (IllegalStateException unused) {
					taskCompletionSource.setResult(null);
				} catch (Exception error) {
					taskCompletionSource.setException(error);
				}
			}
			break;
			case 15: {
				DocumentMapper mapper = (DocumentMapper) target;
				final Exception exc = (Exception) payload;
				PlayerWrapper wrapper = (PlayerWrapper) mapper.callback;
				final String cause = AppConstants.tag;
				// The event time is captured first and passed both to sendEvent and into the
				// DelayedTask, so the listener sees the same time that the event was logged with.
				AnalyticsSession analyticsSession = ((PlayerHolder) wrapper).player.analyticsCollector;
				final EventTime eventTime = analyticsSession.currentEventTime();
				// DelayedTask type 11 carries the exception to the analytics listeners.
				analyticsSession.sendEvent(eventTime, 1014, new DelayedTask(11, eventTime, exc));
			}
			break;
			case 16: {
				DocumentMapper mapper = (DocumentMapper) this.target;
				final String message = (String) this.payload;
				PlayerWrapper wrapper = (PlayerWrapper) mapper.callback;
				final String cause = AppConstants.tag;
				AnalyticsSession analyticsSession = ((PlayerHolder) wrapper).player.analyticsCollector;
				final EventTime eventTime = analyticsSession.currentEventTime();
				// Same path as case 15, but DelayedTask type 9 carries the message string instead
				// of an exception.
				analyticsSession.sendEvent(eventTime, 1012, new DelayedTask(9, eventTime, message));
			}
			break;
			case 17: {
				DocumentMapper mapper = (DocumentMapper) this.target;
				final PlayerListener listener = (PlayerListener) this.payload;
				PlayerWrapper wrapper = (PlayerWrapper) mapper.callback;
				final String cause = AppConstants.tag;
				// Hands the listener to the player's listener set through the mapper's static
				// deliver helper.
				DocumentMapper.deliver(((PlayerHolder) wrapper).player.listeners, listener);
			}
			break;
			case 18: {
				AudioRoutingListener routingListener = (AudioRoutingListener) target;
				// Reads the current route on the calling thread and does nothing when no device is
				// routed; the rest of the work is posted as a type 19 runnable to the listener's
				// handler.
				AudioDeviceInfo routedDevice = ((AudioRouting) payload).getRoutedDevice();
				if (routedDevice != null)
					((Handler) routingListener.handler).post(new DispatchRunnable(19, routingListener, routedDevice));
			}
			break;
			case 19: {
				AudioRoutingListener owner = (AudioRoutingListener) this.target;
				AudioDeviceInfo audioDeviceInfo = (AudioDeviceInfo) this.payload;
				// Runs on the routing listener's handler thread after case 18 posts it. It stops
				// early if the listener has no state or the device manager has no HDMI detector.
				AudioState hdmiRouter = (AudioState) owner.state;
				if (hdmiRouter != null) {
					HdmiAudioDetector hdmiAudioDetector =
						((AudioDeviceManager) ((ServiceHolder) owner.serviceHolder).service).hdmiDetector;
					if (hdmiAudioDetector != null) {
						AudioDeviceInfo routedDevice = audioDeviceInfo;
						AudioDeviceInfo lastRoutedDevice = (AudioDeviceInfo) hdmiAudioDetector.routedDevice;
						// Capabilities are only recomputed when the routed device differs from the
						// last one the detector saw, so repeated reports of the same device cost
						// nothing.
						if (!routedDevice.equals(lastRoutedDevice)) {
							hdmiAudioDetector.routedDevice = routedDevice;
							Context context = (Context) hdmiAudioDetector.context;
							AudioAttributes initialCapabilities =
								(AudioAttributes) hdmiAudioDetector.capabilities;
							List listCurrent = hdmiAudioDetector.currentEntries();
							SegmentList defaultEntries = AudioRouteHelper.DEFAULT_ENTRIES;
							// Registering a null receiver for HDMI_AUDIO_PLUG returns the last
							// sticky broadcast without subscribing; that intent, the detector's
							// initial capabilities, the new device and the current entries are
							// resolved together and the result is passed to update.
							hdmiAudioDetector.update(
								AudioRouteHelper.resolve(
									context,
									context.registerReceiver(
										null, new IntentFilter("android.media.action.HDMI_AUDIO_PLUG")),
									initialCapabilities,
									routedDevice,
									listCurrent));
						}
					}
				}
			}
			break;
			case 20: {
				((VideoPlayerController) target).onVideoOutputVisible((SegmentInfo) payload, "videoFrameMetadata");
			}
			break;
			case 21: {
				MessageSender messageSender = (MessageSender) target;
				String payloadStr = (String) payload;
				// Sends the string as it is through the sender's sink.
				messageSender.sink.send(payloadStr);
			}
			break;
			case 22: {
				FirestoreInstance instance = (FirestoreInstance) target;
				TaskSignalAwait awaitSignal = (TaskSignalAwait) payload;
				try {
					FirebaseFirestore firebaseFirestore = FirestoreRegistry.getFirestore(instance);
					// Starts the instance's asynchronous operation and blocks until it completes;
					// both a failure of the operation and an interruption of the wait are reported
					// to the signal.
					Tasks.await(firebaseFirestore.a());
					awaitSignal.success();
				} catch (Exception cause) {
					TaskUtils.reportError(awaitSignal, cause);
				}
			}
			break;
			case 23: {
				FirestoreInstance instance = (FirestoreInstance) target;
				TaskSignalResult signalResult = (TaskSignalResult) payload;
				try {
					FirebaseFirestore firebaseFirestore = FirestoreRegistry.getFirestore(instance);
					VlcPlayerHandler vlcPlayerHandler = firebaseFirestore.k;
					Task task;
					synchronized (vlcPlayerHandler) {
						vlcPlayerHandler.ensureInitialized();
						final AppCheckStore appCheckStore = (AppCheckStore) vlcPlayerHandler.secondary;
						appCheckStore.checkNotShutdown();
						// Mode 1 task; case 27 runs the same sequence with mode 2.
						task = appCheckStore.queue.enqueue(new AppCheckTask(appCheckStore, 1));
					}
					Tasks.await(task);
					signalResult.success();
				} catch (Exception cause) {
					TaskUtils.reportError(signalResult, cause);
				}
			}
			break;
			case 24: {
				FirestoreInstance instance = (FirestoreInstance) target;
				FirestoreTerminateSignal terminateSignal = (FirestoreTerminateSignal) payload;
				try {
					FirebaseFirestore firebaseFirestore = FirestoreRegistry.getFirestore(instance);
					// The instance is only removed from the shared registry after termination
					// succeeds; if the await throws, the entry stays and the error goes to the
					// signal.
					Task<Void> terminate = firebaseFirestore.j();
					Tasks.await(terminate);
					// The registry is shared by all instances, so the lookup and removal happen
					// under its lock.
					HashMap registry = FirestoreRegistry.instances;
					synchronized (registry) {
						FirestoreHolder holder =
							(FirestoreHolder) registry.get(firebaseFirestore);
						if (holder != null) registry.remove(firebaseFirestore);
					}
					terminateSignal.success();
				} catch (Exception cause) {
					TaskUtils.reportError(terminateSignal, cause);
				}
			}
			break;
			case 25: {
				FirestoreRegistry firestoreRegistry = (FirestoreRegistry) target;
				TaskCompletionSource taskCompletionSource = (TaskCompletionSource) payload;
				try {
					HashMap registry = FirestoreRegistry.instances;
					synchronized (registry) {
						// The keys are copied into a list first because entries are removed while
						// the loop runs; iterating the live key set would fail with a concurrent
						// modification error.
						ArrayList<FirebaseFirestore> keys = new ArrayList<FirebaseFirestore>(registry.keySet());
						int keySize = keys.size();
						for (int i = 0; i < keySize; ++i) {
							FirebaseFirestore firebaseFirestore = keys.get(i);
							// Instances are terminated one at a time in key order, and the whole
							// loop holds the registry lock. The first failure stops the loop,
							// skips reset and fails the source, so instances terminated before it
							// have already been removed.
							Tasks.await(firebaseFirestore.j());
							HashMap terminate = FirestoreRegistry.instances;
							// Taking the same lock again works because Java monitors are
							// reentrant.
							synchronized (terminate) {
								FirestoreHolder holder = (FirestoreHolder) terminate.get(firebaseFirestore);
								if (holder != null) {
									terminate.remove(firebaseFirestore);
								}
							}
						}
					}
					firestoreRegistry.reset();
					taskCompletionSource.setResult(null);
				} catch (Exception error) {
					taskCompletionSource.setException(error);
				}
			}
			break;
			case 26: {
				TaskSignalResult signalResult = (TaskSignalResult) payload;
				Boolean isCrashlyticsEnabled = (Boolean) target;
				HashMap registry = FirestoreRegistry.instances;
				try {
					// A true flag sets the reporter level to 1, false sets it to 2; the signal
					// then reports success.
					if (isCrashlyticsEnabled)
						ErrorReporter.level = 1;
					else ErrorReporter.level = 2;
					signalResult.success();
				} catch (Exception cause) {
					TaskUtils.reportError(signalResult, cause);
				}
			}
			break;
			case 27: {
				clearPersistence();
				break;
			}
			case 28: {
				FirestoreInstance instance = (FirestoreInstance) target;
				TaskSignalAwait awaitSignal = (TaskSignalAwait) payload;
				try {
					FirebaseFirestore firebaseFirestore = FirestoreRegistry.getFirestore(instance);
					Tasks.await(firebaseFirestore.l());
					awaitSignal.success();
				} catch (Exception cause) {
					TaskUtils.reportError(awaitSignal, cause);
				}
			}
			break;
			case 0: {
				// Any exception thrown by the task goes to the queue's handleError instead of
				// escaping run().
				RequestQueue queue = (RequestQueue) target;
				queue.getClass();
				ThrowingRunnable runnable = (ThrowingRunnable) payload;
				try {
					runnable.run();
				} catch (Exception error) {
					queue.handleError(error);
				}
			}
			break;
			case 1: {
				ExoPlayerImpl player = (ExoPlayerImpl) target;
				PlaybackInfoUpdate update = (PlaybackInfoUpdate) payload;
				// Every update subtracts its acknowledgement count; the update is only applied
				// once the pending count reaches zero, so a partial batch never changes the player
				// state. A discontinuity flag raised earlier is kept until then.
				player.pendingOperationAcks -= update.operationAcks;
				if (update.positionDiscontinuity) {
					player.pendingDiscontinuityReason = update.discontinuityReason;
					player.pendingDiscontinuity = true;
				}
				if (player.pendingOperationAcks == 0) {
					// This is the timeline carried by the incoming update, not the player's
					// current one.
					TimelineBase oldTimeline = ((MediaPeriodInfo) update.playbackInfo).timeline;
					// If the player currently has content but the update's timeline is empty, the
					// masked seek position is reset to index -1 and 0 ms.
					if (!player.playbackInfo.timeline.isEmpty() && oldTimeline.isEmpty()) {
						player.maskingWindowIndex = -1;
						player.maskingWindowPositionMs = 0L;
					}
					if (!oldTimeline.isEmpty()) {
						// The update's timeline has exactly one child timeline per media source
						// holder (checked by the assertion), and each child is copied into the
						// holder with the same index.
						List list = Arrays.asList(((ArrayTimeline) oldTimeline).timelines);
						Assertions.checkState(list.size() == player.mediaSourceHolders.size());
						for (int index = 0; index < list.size(); ++index) {
							((PeriodHolder) player.mediaSourceHolders.get(index)).timeline = (TimelineBase) list.get(index);
						}
					}
					// These defaults go to updatePlaybackInfo unchanged when no discontinuity is
					// reported.
					int windowIdx = -1;
					long windowPositionUs = C.TIME_UNSET;
					boolean positionDiscontinuity = false;
					if (player.pendingDiscontinuity) {
						// True when both the update's and the player's timelines are empty; a
						// change between two empty timelines is not reported as a discontinuity.
						boolean foundPeriod = ((MediaPeriodInfo) update.playbackInfo).timeline.isEmpty() && player.playbackInfo.timeline.isEmpty();
						boolean targetIsEmptyMediaPeriod =
							((MediaPeriodInfo) update.playbackInfo).periodId.equals(player.playbackInfo.periodId)
								&& ((MediaPeriodInfo) update.playbackInfo).discontinuityStartPositionUs == player.playbackInfo.positionUs;
						// A discontinuity is reported unless both timelines are empty or the period and position are unchanged.
						positionDiscontinuity = !foundPeriod && !targetIsEmptyMediaPeriod;
						if (positionDiscontinuity) {
							windowIdx = player.getCurrentWindowIndexInternal();
							// For content periods in a non-empty timeline, the position is turned
							// into a window position by adding the period's offset in its window:
							// a start of 5,000,000 us with an offset of 2,000,000 us gives
							// 7,000,000 us. Ad periods and empty timelines use the start position
							// as it is.
							if (!oldTimeline.isEmpty()
								&& !((MediaPeriodInfo) update.playbackInfo).periodId.isAd()) {
								MediaPeriodInfo newInfo = (MediaPeriodInfo) update.playbackInfo;
								MediaPeriodId mediaPeriodId =
									newInfo.periodId;
								long contentPositionUs = newInfo.discontinuityStartPositionUs;
								PeriodInfo period = player.period;
								oldTimeline.getPeriodByUid(mediaPeriodId.periodUid, period);
								windowPositionUs = contentPositionUs + period.positionInWindowUs;
							} else windowPositionUs = ((MediaPeriodInfo) update.playbackInfo).discontinuityStartPositionUs;
						}
					}
					// The flag is cleared before the update is applied, while the stored reason is
					// still passed along.
					player.pendingDiscontinuity = false;
					player.updatePlaybackInfo(
						(MediaPeriodInfo) update.playbackInfo, 1, positionDiscontinuity, player.pendingDiscontinuityReason, windowPositionUs,
						windowIdx, false);
				}
			}
			break;
			case 2: {
				DisplayModeHelper displayModeHelper = (DisplayModeHelper) payload;
				DisplayCallback callback = (DisplayCallback) target;
				Activity activity = (Activity) displayModeHelper.activity;
				Window window = activity.getWindow();
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				// A display mode id of 0 with a refresh rate within 0.01 of zero counts as already
				// cleared; a rate of 0.005, for example, reports unchanged and the window is left
				// alone.
				boolean unchanged =
					layoutParams.preferredDisplayModeId == 0
						&& Math.abs(layoutParams.preferredRefreshRate) < 0.01f;
				// Window attributes are only written when there is something to clear, which
				// avoids a needless window update.
				if (!unchanged) {
					layoutParams.preferredDisplayModeId = 0;
					layoutParams.preferredRefreshRate = 0.0f;
					window.setAttributes(layoutParams);
				}
				String status = unchanged ? "unchanged" : "cleared";
				// Both descriptions are taken with a requested rate of 0, after the clear, and go
				// into the log line and the result detail.
				String surfaceRate = displayModeHelper.surfaceFrameRate(0.0f).describe();
				String viewRate = displayModeHelper.viewFrameRate(0.0f).describe();
				String detail = "frame-rate-match-cleared " + surfaceRate + " " + viewRate;
				Log.i("LorlaTraDisplayMode", "clear match status=" + status + " " + detail);
				callback.success(DisplayModeHelper.buildResult(status, null, null, detail, 14));
			}
			break;
			case 3: {
				LocalCastingReceiver localCastingReceiver = (LocalCastingReceiver) target;
				CancelRequest request = (CancelRequest) payload;
				// Only the matching pending launch is dropped, so a newer launch that replaced
				// this request stays pending. The cancel is sent to the channel in every case.
				if (localCastingReceiver.pendingLaunch == request) {
					localCastingReceiver.pendingLaunch = null;
				}
				localCastingReceiver.channel.invokeMethod("cancelLaunch", (String) request.launchId, null);
			}
			break;
			case 4: {
				final CacheClearer clearer = (CacheClearer) target;
				TaskCompletionSource taskCompletionSource = (TaskCompletionSource) payload;
				HashMap clearedCaches = CacheClearer.cache;
				clearer.getClass();
				try {
					// The shared static cache is cleared only after shutdown returns normally; if
					// shutdown throws, the cache keeps its entries and the source fails with that
					// exception.
					clearer.shutdown();
					CacheClearer.cache.clear();
					taskCompletionSource.setResult(null);
				} catch (Exception error) {
					taskCompletionSource.setException(error);
				}
			}
			break;
			case 5: {
				AnalyticsReporter reporter = (AnalyticsReporter) target;
				TrackChangeEvent trackChangeEvent = (TrackChangeEvent) payload;
				// Cases 5 to 9 each forward one media metrics object, as it is, to the reporter's
				// playback session.
				reporter.playbackSession.reportTrackChangeEvent(trackChangeEvent);
			}
			break;
			case 6: {
				AnalyticsReporter reporter = (AnalyticsReporter) target;
				NetworkEvent networkEvent = (NetworkEvent) payload;
				reporter.playbackSession.reportNetworkEvent(networkEvent);
			}
			break;
			case 7: {
				AnalyticsReporter reporter = (AnalyticsReporter) target;
				PlaybackErrorEvent playbackErrorEvent = (PlaybackErrorEvent) payload;
				reporter.playbackSession.reportPlaybackErrorEvent(playbackErrorEvent);
			}
			break;
			case 8: {
				AnalyticsReporter reporter = (AnalyticsReporter) target;
				PlaybackStateEvent playbackStateEvent =
					(PlaybackStateEvent) payload;
				reporter.playbackSession.reportPlaybackStateEvent(playbackStateEvent);
			}
			break;
			case 9: {
				AnalyticsReporter reporter = (AnalyticsReporter) target;
				PlaybackMetrics playbackMetrics =
					(PlaybackMetrics) payload;
				reporter.playbackSession.reportPlaybackMetrics(playbackMetrics);
			}
			break;
			case 12: {
				DisplayCallback callback = (DisplayCallback) target;
				// Passes the payload as it is as the success result, whatever its type.
				callback.success(payload);
			}
			return;
			default: {
				// Any type without its own case treats target as a PlayerView and hands it, along
				// with the payload cast to a Bitmap, to the view's static method a.
				PlayerView playerView = (PlayerView) target;
				PlayerView.a(playerView, (Bitmap) payload);
			}
		}
	}
}
