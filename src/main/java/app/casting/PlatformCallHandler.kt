/*
 * Routes finished asynchronous tasks and incoming channel calls to app services, choosing the
 * behaviour from the integer kind fixed at construction. For task completions, kinds 9 to 28 cast
 * target to a reply object and forward either a converted result or a mapped error, and any other
 * kind falls back to a plain completion. For channel calls, kinds 0 to 7 cover APK self-updates,
 * frame-rate tasks, casting, the cast receiver, media session and watch-next updates, the system
 * cast settings screen, network and process diagnostics and an on/off toggle, and any other kind
 * handles sleep requests. Every branch casts target to the type it expects, so kind and target
 * must be paired when the handler is created. Each branch either answers result itself or hands
 * result to the object it delegates to.
 */
package app.casting

import admission.RouteAdmission
import app.bridge2.CancelRequest
import app.dispatch.DispatchRunnable
import android.app.Activity
import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadata
import android.media.Rating
import android.media.session.PlaybackState
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Debug
import android.os.Handler
import android.os.RemoteException
import android.os.SystemClock
import android.provider.Settings
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.m_2
import android.support.v4.media.session.s_2
import android.util.Log
import authbridge.ActionCodeData
import authbridge.ActionCodeDetails
import authbridge.ActionOperation
import authbridge.AuthReply
import authbridge.ChannelError
import authbridge.NullableReply
import authbridge.UserReply
import authbridge.ValueReply
import authdata.ActionCodeLookup
import authdata.EmailActionData
import authdata.SignInResult
import authdata.TokenResult
import base.DataHolder
import builders.BundleBuilder
import channel.CallHandler
import platform.KeepScreenOnSwitch
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.lorlatra.app.MainActivity
import device.LocalNetworkHelper
import encoding.BytesCodec
import errors.ErrorMapper
import fileprovider.PathStrategy
import fileprovider.SharedFileProvider
import java.io.File
import java.io.IOException
import java.net.Inet4Address
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.interfaces.ECPublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.atomic.AtomicBoolean
import media.MediaSessionHandler
import network.ReceiverNetworkCallback
import org.xmlpull.v1.XmlPullParserException
import platform.UiRunnable
import power.SleepController
import reply.CallResult
import runnables.ReplyFlagTask
import selfupdate.SelfUpdateHandler
import tv.WatchNextRepository
import util.Converters
import watchnext.StoredWatchNextEntry
import watchnext.WatchNextContract
import watchnext.WatchNextEntry
import watchnext.WatchNextEntryBuilder

/**
 * target is the object a branch works on and kind picks the branch; both stay fixed for the
 * handler's life. A target whose type doesn't match the kind fails with ClassCastException when
 * the branch first uses it.
 */
class PlatformCallHandler(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : CallHandler, OnCompleteListener<Any?> {
    /**
     * Runs once the task has finished. For every kind a failed task reaches the reply's error side
     * through ErrorMapper, except kind 28, which inspects the exception message first. Kinds that
     * share a body differ only in the reply type target is cast to, for example AuthReply for kind
     * 10 and UserReply for kind 11.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            9 -> {
                // Kind 9 ignores any value the task produced and only signals completion.
                val completion = target as AuthReply
                if (task.isSuccessful) {
                    completion.complete()
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            10 -> {
                val completion = target as AuthReply
                if (task.isSuccessful) {
                    // Converters.convertAuthResult turns the SignInResult into the shape the reply
                    // accepts; a task value of any other type throws ClassCastException here
                    // instead of replying.
                    completion.success(Converters.convertAuthResult(task.result as SignInResult))
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            11 -> {
                val completion = target as UserReply
                if (task.isSuccessful) {
                    completion.success(Converters.convertAuthResult(task.result as SignInResult))
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            12 -> {
                val completion = target as AuthReply
                if (task.isSuccessful) {
                    completion.success(Converters.convertAuthResult(task.result as SignInResult))
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            13 -> {
                val completion = target as UserReply
                if (task.isSuccessful) {
                    completion.complete()
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            14 -> {
                val completion = target as ValueReply
                if (task.isSuccessful) {
                    // Kind 14 expects the task value to be a String and passes it through
                    // unchanged.
                    completion.success(task.result as String)
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            15 -> {
                val completion = target as NullableReply
                if (task.isSuccessful) {
                    completion.success(Converters.convertAuthResult(task.result as SignInResult))
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            16 -> {
                val completion = target as ValueReply
                if (task.isSuccessful) {
                    val result = task.result as ActionCodeLookup
                    // Maps the numeric operation to ActionOperation. Code 3 and any value outside
                    // 0 to 6 give null, which makes the assignment below throw
                    // IllegalStateException instead of replying. For example operation 4 becomes
                    // EMAIL_SIGN_IN, while operation 3 aborts the reply.
                    val operation = when (result.operation) {
                        0 -> ActionOperation.PASSWORD_RESET
                        1 -> ActionOperation.VERIFY_EMAIL
                        2 -> ActionOperation.RECOVER_EMAIL
                        4 -> ActionOperation.EMAIL_SIGN_IN
                        5 -> ActionOperation.VERIFY_AND_CHANGE_EMAIL
                        6 -> ActionOperation.REVERT_SECOND_FACTOR_ADDITION
                        else -> null
                    }
                    val actionCodeSettings: DataHolder? = result.details
                    // Operations 0 and 1 read the email from details.readString(), operations 2
                    // and 5 read it from the data of an EmailActionData, and 4 and 6 leave it
                    // null. For operation 0 the !! applies whatever the first test says, so
                    // details must be non-null for that operation.
                    val actionCodeUrl = if ((actionCodeSettings != null && result.operation == 1) || result.operation == 0) {
                        actionCodeSettings!!.readString()
                    } else if (result.operation == 2 || result.operation == 5) {
                        (actionCodeSettings as EmailActionData).data as String?
                    } else null
                    // Only operations 2 and 5 carry a previous address; every other operation
                    // sends null.
                    val previousEmail = if (result.operation == 2 || result.operation == 5) {
                        (actionCodeSettings as EmailActionData).previousEmail
                    } else null
                    // The value from the branch above is stored under email for every operation,
                    // including 0 and 1 where it comes from readString().
                    val actionCodeInfo = ActionCodeDetails().apply {
                        email = actionCodeUrl
                        this.previousEmail = previousEmail
                    }
                    completion.success(ActionCodeData().apply {
                        this.operation = operation ?: throw IllegalStateException("Nonnull field \"operation\" is null.")
                        details = actionCodeInfo
                    })
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            17 -> {
                val completion = target as ValueReply
                if (task.isSuccessful) {
                    completion.success(Converters.convertAuthResult(task.result as SignInResult))
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            18 -> {
                val completion = target as ValueReply
                if (task.isSuccessful) {
                    completion.success(Converters.convertAuthResult(task.result as SignInResult))
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            19 -> {
                val completion = target as NullableReply
                if (task.isSuccessful) {
                    completion.complete()
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            20 -> {
                val completion = target as UserReply
                if (task.isSuccessful) {
                    completion.complete()
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            21 -> {
                val completion = target as UserReply
                if (task.isSuccessful) {
                    completion.success(Converters.convertAuthResult(task.result as SignInResult))
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            22 -> {
                val completion = target as NullableReply
                if (task.isSuccessful) {
                    completion.complete()
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            23 -> {
                val completion = target as NullableReply
                if (task.isSuccessful) {
                    // Kind 23 replies with only the token string of the TokenResult, not the whole
                    // result.
                    completion.success((task.result as TokenResult).token)
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            24 -> {
                val completion = target as ValueReply
                if (task.isSuccessful) {
                    completion.success(Converters.convertAuthResult(task.result as SignInResult))
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            25 -> {
                val completion = target as AuthReply
                if (task.isSuccessful) {
                    completion.success(Converters.convertAuthResult(task.result as SignInResult))
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            26 -> {
                val completion = target as UserReply
                if (task.isSuccessful) {
                    completion.success(Converters.convertAuthResult(task.result as SignInResult))
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            27 -> {
                val completion = target as NullableReply
                if (task.isSuccessful) {
                    completion.success(Converters.convertAuthResult(task.result as SignInResult))
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }

            28 -> {
                val completion = target as AuthReply
                if (task.isSuccessful) {
                    completion.success(Converters.convertAuthResult(task.result as SignInResult))
                } else {
                    // Kind 28 recognises the unlinked-provider case by a substring of the
                    // exception message and reports it as NO_SUCH_PROVIDER with no details. Any
                    // other failure goes through ErrorMapper. The two !! mean a failed task here
                    // must carry an exception that has a message.
                    val exception = task.exception!!
                    if (exception.message!!.contains("User was not linked to an account with the given provider.")) {
                        completion.error(
                            ChannelError(
                                "NO_SUCH_PROVIDER",
                                "User was not linked to an account with the given provider.",
                                null,
                            ),
                        )
                    } else {
                        completion.error(ErrorMapper.fromException(exception))
                    }
                }
            }

            else -> {
                // Reached for any kind not listed above, including 0 to 8 and anything above 28.
                // It treats target as an AuthReply and only signals completion, without a value.
                val completion = target as AuthReply
                if (task.isSuccessful) {
                    completion.complete()
                } else {
                    completion.error(ErrorMapper.fromException(task.exception))
                }
            }
        }
    }

    /**
     * Dispatches on kind first and then on the string in call.a_3. An unknown string answers
     * notImplemented in every branch. Kinds 4 and 6 are handled by the two private helpers below,
     * and any kind above 7 is treated as the sleep controller.
     */
    override fun onMethodCall(call: s_2, result: CallResult) {
        when (kind) {
            0 -> {
                val updater = target as SelfUpdateHandler
                // The self-update branch needs updater.activity to be a MainActivity; each call
                // below casts it again.
                when (call.a_3 as String?) {
                    "getInstallInfo" -> {
                        val context: Context = updater.activity as MainActivity
                        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                        // From API 28 the long version code also carries the major version bits.
                        // Earlier releases only have the int versionCode, which is widened so the
                        // reply holds a Long on every release.
                        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            packageInfo.longVersionCode
                        } else {
                            @Suppress("DEPRECATION")
                            packageInfo.versionCode.toLong()
                        }
                        // canRequestPackageInstalls is only asked on API 26 and later. Earlier
                        // releases report true because the per-app install permission does not
                        // exist there. A missing versionName is sent as an empty string.
                        result.success(
                            mapOf(
                                "supported" to true,
                                "packageName" to context.packageName,
                                "versionName" to (packageInfo.versionName ?: ""),
                                "versionCode" to versionCode,
                                "supportedAbis" to Build.SUPPORTED_ABIS.toList(),
                                "canRequestPackageInstalls" to (
                                    Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.packageManager.canRequestPackageInstalls()
                                ),
                            ),
                        )
                    }

                    "openUnknownSourcesSettings" -> {
                        val context: Context = updater.activity as MainActivity
                        // Below API 26 nothing is launched and the call still succeeds. On 26 and
                        // later the per-app unknown-sources screen is opened for this package, and
                        // the general security settings are the fallback when no activity handles
                        // that screen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val intent = Intent(
                                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:${context.packageName}"),
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            try {
                                context.startActivity(intent)
                            } catch (_: ActivityNotFoundException) {
                                context.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            }
                        }
                        result.success(null)
                    }

                    "installApk" -> {
                        // A missing, empty or whitespace-only path is rejected before any file
                        // access.
                        val path = call.a("path") as String?
                        if (path.isNullOrBlank()) {
                            result.error("INVALID_PATH", "APK path is required.", null)
                            return
                        }
                        // The permission check comes before the file check, so an app that may not
                        // install gets UNKNOWN_SOURCES_NOT_ALLOWED even when the path is also
                        // wrong.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                            !(updater.activity as MainActivity).packageManager.canRequestPackageInstalls()
                        ) {
                            result.error(
                                "UNKNOWN_SOURCES_NOT_ALLOWED",
                                "Unknown app installs are not allowed for this app.",
                                null,
                            )
                            return
                        }

                        val apk = File(path)
                        // isFile is false for directories as well as for missing paths, and both
                        // report APK_NOT_FOUND with the path as details.
                        if (!apk.isFile) {
                            result.error("APK_NOT_FOUND", "APK file does not exist.", path)
                            return
                        }

                        // The authority is built from the package name and is the key for the
                        // cached path configuration. The URI below takes its authority from the
                        // parsed strategy.
                        val authority = "${(updater.activity as MainActivity).packageName}.selfupdate.fileprovider"
                        val activity = updater.activity as MainActivity
                        val cache = SharedFileProvider.pathStrategyCache
                        // The shared cache is locked so that the path configuration for an
                        // authority is parsed at most once and later installs reuse it. Parse
                        // failures are rethrown as IllegalArgumentException. They happen outside
                        // the try around startActivity, so they leave this method as exceptions
                        // rather than as result errors.
                        val paths: PathStrategy = synchronized(cache) {
                            var cached = cache[authority] as PathStrategy?
                            if (cached == null) {
                                try {
                                    cached = SharedFileProvider.parsePathStrategy(activity, authority)
                                } catch (e: IOException) {
                                    throw IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e)
                                } catch (e: XmlPullParserException) {
                                    throw IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e)
                                }
                                cache[authority] = cached
                            }
                            cached!!
                        }

                        // Resolve the content URI under the most specific configured root.
                        val canonicalPath = try {
                            // The canonical form resolves symbolic links and . or .. segments, so
                            // the file is matched against the roots by where it really lives.
                            apk.canonicalPath
                        } catch (e: IOException) {
                            throw IllegalArgumentException("Failed to resolve canonical path for $apk")
                        }
                        // Picks the longest root path that is a proper directory prefix of the
                        // file. The appended slash stops a root /a/b from matching /a/bc/x.apk.
                        // The length test makes /a/b/c win over /a/b for a file that lies under
                        // both.
                        var root: Map.Entry<String, File>? = null
                        for (candidate in paths.roots.entries) {
                            val rootPath = candidate.value.path
                            if (SharedFileProvider.removeTrailingSlash(canonicalPath)
                                    .startsWith(SharedFileProvider.removeTrailingSlash(rootPath) + "/") &&
                                (root == null || rootPath.length > root.value.path.length)
                            ) {
                                root = candidate
                            }
                        }
                        // No matching root means the file lies outside every directory the
                        // provider shares, and this throws out of the method.
                        if (root == null) {
                            throw IllegalArgumentException("Failed to find configured root that contains $canonicalPath")
                        }
                        val rootPath = root.value.path
                        // Drops the separator after the root: for root /a/b and file
                        // /a/b/u/app.apk the relative path is u/app.apk. A root that already ends
                        // in a slash only drops its own length.
                        val relativePath = if (rootPath.endsWith("/")) {
                            canonicalPath.substring(rootPath.length)
                        } else {
                            canonicalPath.substring(rootPath.length + 1)
                        }
                        // The root name and the relative path are percent-encoded, with slashes
                        // kept in the relative part. For example u dir/app.apk under root name
                        // updates gives updates/u%20dir/app.apk.
                        val encodedPath = Uri.encode(root.key) + "/" + Uri.encode(relativePath, "/")
                        val uri = Uri.Builder().scheme("content").authority(paths.authority).encodedPath(encodedPath).build()
                        val intent = Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
                            data = uri
                            // The read grant lets the installer open the content URI.
                            // EXTRA_NOT_UNKNOWN_SOURCE and EXTRA_RETURN_RESULT are standard
                            // installer extras sent with it.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                            putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                            putExtra(Intent.EXTRA_RETURN_RESULT, true)
                        }
                        // Success only means the installer screen was started, not that the
                        // installation finished.
                        try {
                            (updater.activity as MainActivity).startActivity(intent)
                            result.success(null)
                        } catch (e: ActivityNotFoundException) {
                            result.error("INSTALLER_NOT_FOUND", "No package installer is available.", e.message)
                        } catch (e: IllegalArgumentException) {
                            result.error("INSTALLER_URI_ERROR", "APK file could not be shared with the installer.", e.message)
                        }
                    }

                    else -> result.notImplemented()
                }
            }

            1 -> {
                // Kind 1 needs a LocalNetworkHelper whose target is an Activity. Both calls post
                // their work to the UI thread and leave the reply to the posted task.
                val displayModeHelper = target as LocalNetworkHelper
                val activity = displayModeHelper.target as Activity
                when (call.a_3 as String?) {
                    "matchVideoFrameRate" -> {
                        // A missing fps becomes 0f, and any Number, such as 23.976 or 60, is
                        // narrowed to Float.
                        val frameRate = (call.a("fps") as Number?)?.toFloat() ?: 0f
                        activity.runOnUiThread(FrameRateTask(result, displayModeHelper, frameRate))
                    }

                    "clearVideoFrameRateMatch" -> activity.runOnUiThread(DispatchRunnable(2, result, displayModeHelper))
                    else -> result.notImplemented()
                }
            }

            2 -> {
                val casting = target as CastingSession
                val method = call.a_3 as String?
                val arguments = call.b as? Map<*, *> ?: emptyMap<String, Any?>()
                // Every failure is caught at the bottom and turned into an error code, so nothing
                // thrown in this branch leaves the method.
                try {
                    when (method) {
                        "preparedStatePath" -> {
                            // Needs a channel prepared by prepareController. The resulting path is
                            // also kept in lastStatePath.
                            val controller = casting.preparedChannel ?: throw CastingException("disconnected")
                            casting.lastStatePath = controller.commandPath("state", null)
                            result.success(casting.lastStatePath)
                        }

                        "launchPath" -> {
                            // token and sessionId must both be strings, and a prepared channel
                            // must exist. Any gap reports invalid_grant.
                            val token = arguments["token"] as? String ?: throw CastingException("invalid_grant")
                            val sessionId = arguments["sessionId"] as? String ?: throw CastingException("invalid_grant")
                            val controller = casting.preparedChannel ?: throw CastingException("invalid_grant")
                            casting.lastLaunchPath = controller.launchPath(token, sessionId)
                            result.success(casting.lastLaunchPath)
                        }

                        "controlPath" -> {
                            val command = arguments["action"] as? String ?: throw CastingException("invalid_command")
                            // positionMs may be absent, an Int or a Long, and an Int is widened.
                            // For example 1500 becomes 1500L, while 1.5 or "1500" gives
                            // invalid_position.
                            val positionMs = when (arguments["positionMs"]) {
                                null -> null
                                is Int -> (arguments["positionMs"] as Int).toLong()
                                is Long -> arguments["positionMs"] as Long
                                else -> throw CastingException("invalid_position")
                            }
                            // Unlike the two calls above, this one uses connectedChannel. It fails
                            // with disconnected until a connection exists, even if a controller
                            // has been prepared.
                            val controller = casting.connectedChannel ?: throw CastingException("disconnected")
                            result.success(controller.commandPath(command, positionMs))
                        }

                        "prepareController" -> {
                            // Any earlier prepared controller is discarded first, so at most one
                            // prepared channel exists. The new channel is stored before its public
                            // key is returned. The key bytes are the standard X.509 encoding of
                            // the key, encoded to text by BytesCodec.
                            casting.discardPreparedController()
                            val controller = CastingChannel().also { casting.preparedChannel = it }
                            result.success(BytesCodec.encode(controller.keyPair.public.encoded))
                        }

                        "discardPreparedController" -> {
                            casting.discardPreparedController()
                            result.success(null)
                        }

                        "disconnect" -> {
                            casting.disconnect()
                            result.success(null)
                        }

                        "post" -> casting.post(arguments, result)
                        else -> result.notImplemented()
                    }
                } catch (exception: Exception) {
                    // A CastingException keeps its own code, and other exceptions get a default
                    // per method. So an exception from commandPath inside controlPath reports
                    // casting_invalid_command, and one from post reports casting_transport. No
                    // message or details are sent.
                    val code = (exception as? CastingException)?.code ?: when (method) {
                        "launchPath" -> "invalid_grant"
                        "controlPath" -> "invalid_command"
                        else -> "transport"
                    }
                    result.error("casting_$code", null, null)
                }
            }

            3 -> {
                val receiver = target as LocalCastingReceiver
                when (call.a_3 as String?) {
                    "startReceiver" -> receiver.startReceiver(result)
                    "admitRoute" -> {
                        val arguments = call.b as? Map<*, *>
                        // pendingLaunch is read once here, and all checks below use that snapshot.
                        val pending: CancelRequest? = receiver.pendingLaunch
                        val sessionId = arguments?.get("sessionId") as? String
                        val keyBytes = (arguments?.get("controllerPublicKey") as? String)?.let { encoded ->
                            LocalCastingReceiver.decodeBase64Token(encoded)
                        }
                        // sessionId must be exactly 64 lowercase hexadecimal characters, and the
                        // decoded key must be 64 to 120 bytes long. Both are checked before any
                        // key parsing, so an uppercase or 63-character id is rejected cheaply.
                        val admission = if (sessionId != null && keyBytes != null &&
                            "[a-f0-9]{64}".toRegex().matches(sessionId) &&
                            keyBytes.size in 64..120
                        ) {
                            try {
                                // The bytes must parse as an X.509-encoded EC public key on a
                                // curve with a 256-bit field. Malformed bytes, another algorithm
                                // or another curve size all yield no admission.
                                val publicKey = KeyFactory.getInstance("EC")
                                    .generatePublic(X509EncodedKeySpec(keyBytes)) as? ECPublicKey
                                if (publicKey != null && publicKey.params.curve.field.fieldSize == 256) {
                                    RouteAdmission().apply {
                                        this.sessionId = sessionId
                                        this.publicKey = publicKey
                                    }
                                } else {
                                    null
                                }
                            } catch (_: GeneralSecurityException) {
                                null
                            }
                        } else {
                            null
                        }
                        // launchId is compared with equals, so a missing launchId argument never
                        // matches. Every failed check answers false rather than an error.
                        if (pending != null &&
                            pending.launchId == arguments?.get("launchId") &&
                            admission != null
                        ) {
                            // The lock on pending makes the check and the assignment one step. Of
                            // two racing admissions for the same launch only the first is stored
                            // and the second answers false, and a launch already consumed refuses
                            // admission.
                            var accepted = true
                            synchronized(pending) {
                                if (!(pending.consumed as AtomicBoolean).get() && pending.admission == null) {
                                    pending.admission = admission
                                } else {
                                    accepted = false
                                }
                            }
                            result.success(accepted)
                            return
                        }
                        result.success(false)
                    }
                    "homeReady" -> {
                        // The flag is set first. A nonzero value under pendingRouteKey triggers
                        // resumePendingRoute and then clearPendingRoute, while zero or a missing
                        // value skips both.
                        receiver.ready = true
                        if (receiver.preferences.getInt(receiver.pendingRouteKey, 0) != 0) {
                            receiver.resumePendingRoute()
                            receiver.clearPendingRoute()
                        }
                        result.success(null)
                    }
                    "stopReceiver" -> {
                        // Clears ready, then stops following the network and stops the server.
                        receiver.ready = false
                        receiver.unregisterNetworkCallback()
                        receiver.stopServer()
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }

            // Media session and watch-next calls; target must be a MediaSessionHandler.
            4 -> handleMediaSessionCall(call, result)
            5 -> {
                val handler = target as RoutePickerHandler
                when (call.a_3 as String?) {
                    "showSystemPicker" -> {
                        try {
                            // Any exception from starting the cast settings screen, not only a
                            // missing activity, is reported as route_picker_unavailable with the
                            // exception's message.
                            handler.activity.startActivity(Intent("android.settings.CAST_SETTINGS"))
                            result.success(true)
                        } catch (exception: Exception) {
                            result.error("route_picker_unavailable", exception.message, null)
                        }
                    }
                    else -> result.notImplemented()
                }
            }
            // Network, memory and process diagnostics; target must be a LocalNetworkHelper whose
            // target is a MainActivity.
            6 -> handleNetworkCall(call, result)
            7 -> {
                val keepScreenOn = target as KeepScreenOnSwitch
                when (call.a_3 as String?) {
                    "enable" -> {
                        // keepScreenOn.enabled is written before UiRunnable is posted, so the task runs
                        // after the write. The reply is sent at once without waiting for the task.
                        keepScreenOn.enabled = true
                        (keepScreenOn.activity as MainActivity).runOnUiThread(UiRunnable(keepScreenOn, 0))
                        result.success(null)
                    }
                    "disable" -> {
                        keepScreenOn.enabled = false
                        (keepScreenOn.activity as MainActivity).runOnUiThread(UiRunnable(keepScreenOn, 0))
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
            else -> {
                val handler = target as SleepController
                when (call.a_3 as String?) {
                    "sleepOrExit" -> {
                        // preferDeviceSleep is true only when the argument equals Boolean true, so
                        // a missing value or the string "true" counts as false. The reply is left
                        // to ReplyFlagTask on the UI thread.
                        val preferDeviceSleep = call.a("preferDeviceSleep") as Any? == true
                        (handler.activity as MainActivity).runOnUiThread(ReplyFlagTask(1, handler, result, preferDeviceSleep))
                    }

                    else -> result.notImplemented()
                }
            }
        }
    }

    /**
     * Serves the media branch. updatePlayback publishes metadata and playback state to a lazily
     * created session and may record a watch-next entry. stop releases through the handler,
     * removeWatchNext deletes a stored entry, and setMediaKeyHandlingEnabled stores a flag. Every
     * recognised call answers success(null), even when input is missing or a step fails.
     */
    private fun handleMediaSessionCall(call: s_2, result: CallResult) {
        val mediaHandler = target as MediaSessionHandler
        when (call.a_3 as String?) {
            "updatePlayback" -> {
                // A payload that is not a map, or that lacks a string contentId, skips all work
                // and still answers success.
                val payload = call.b as? Map<*, *>
                if (payload != null) {
                    val contentId = payload["contentId"] as? String
                    if (contentId != null) {
                        // Defaults are an empty title, the fixed provider id, zero position and
                        // duration, and neither playing nor live. Numbers of any numeric type are
                        // accepted, so 90000.0 becomes 90000L.
                        val title = payload["title"] as? String ?: ""
                        val subtitle = payload["subtitle"] as? String
                        val description = payload["description"] as? String
                        val imageUrl = payload["imageUrl"] as? String
                        val providerId = payload["providerId"] as? String ?: "tivi_dude"
                        val positionMs = (payload["positionMs"] as? Number)?.toLong() ?: 0L
                        val durationMs = (payload["durationMs"] as? Number)?.toLong() ?: 0L
                        val isPlaying = payload["isPlaying"] as? Boolean ?: false
                        val isLive = payload["isLive"] as? Boolean ?: false
                        val seasonNumber = (payload["seasonNumber"] as? Number)?.toInt()
                        val episodeNumber = (payload["episodeNumber"] as? Number)?.toInt()

                        // The session is created once and cached in mediaHandler.holder. Later
                        // updates reuse it and only replace its metadata and state.
                        var mediaSession = mediaHandler.holder as s_2?
                        if (mediaSession == null) {
                            // A new session gets MediaSessionCallback(mediaHandler) with a Handler
                            // on the calling thread's looper, flags 3 and the active flag before
                            // it is cached.
                            mediaSession = s_2(mediaHandler.target as Context, 0)
                            (mediaSession.a_3 as m_2).setCallback(MediaSessionCallback(mediaHandler), Handler())
                            (mediaSession.a_3 as m_2).mSessionFwk.setFlags(3)
                            (mediaSession.a_3 as m_2).mSessionFwk.isActive = true
                            val activeListeners = (mediaSession.b as ArrayList<*>).iterator()
                            if (activeListeners.hasNext()) {
                                activeListeners.next()!!.javaClass
                                throw ClassCastException()
                            }
                            mediaHandler.holder = mediaSession
                        }

                        // DISPLAY_TITLE repeats the title. Optional fields are added only when not
                        // blank, and the image URL goes under both ART_URI and DISPLAY_ICON_URI.
                        val metadataBuilder = BundleBuilder(2)
                        metadataBuilder.putString("android.media.metadata.MEDIA_ID", contentId)
                        metadataBuilder.putString("android.media.metadata.TITLE", title)
                        metadataBuilder.putString("android.media.metadata.DISPLAY_TITLE", title)
                        if (!subtitle.isNullOrBlank()) {
                            metadataBuilder.putString("android.media.metadata.DISPLAY_SUBTITLE", subtitle)
                        }
                        if (!description.isNullOrBlank()) {
                            metadataBuilder.putString("android.media.metadata.DISPLAY_DESCRIPTION", description)
                        }
                        if (!imageUrl.isNullOrBlank()) {
                            metadataBuilder.putString("android.media.metadata.ART_URI", imageUrl)
                            metadataBuilder.putString("android.media.metadata.DISPLAY_ICON_URI", imageUrl)
                        }
                        // Duration is written only when positive. The guard throws instead of
                        // storing a long if MediaMetadataCompat.c lists the duration key with a
                        // type other than 0.
                        if (durationMs > 0L) {
                            val keyTypes = MediaMetadataCompat.c
                            if (keyTypes.containsKey("android.media.metadata.DURATION") &&
                                (keyTypes["android.media.metadata.DURATION"] as Int) != 0
                            ) {
                                throw IllegalArgumentException("The android.media.metadata.DURATION key cannot be used to put a long")
                            }
                            (metadataBuilder.bundle as Bundle).putLong("android.media.metadata.DURATION", durationMs)
                        }
                        val metadata = MediaMetadataCompat(metadataBuilder.bundle as Bundle)

                        // Publish the metadata on the framework session, converting it once.
                        val metadataImpl = mediaSession.a_3 as m_2
                        // metadataImpl.mMetadata receives the compat metadata before the framework
                        // copy is pushed.
                        metadataImpl.mMetadata = metadata
                        val metadataBundle = metadata.a
                        // The framework copy is built only while metadata.b is empty. Because
                        // metadata is new on every update, each call performs the conversion.
                        if (metadata.b == null) {
                            val builder = MediaMetadata.Builder()
                            for (key in metadataBundle.keySet()) {
                                // Each key is copied by the type MediaMetadataCompat.c assigns it:
                                // 0 long, 1 text, 2 bitmap, 3 rating. Keys with no listed type are
                                // copied by their runtime class, and values of any other class are
                                // dropped.
                                when (MediaMetadataCompat.c[key] as Int? ?: -1) {
                                    0 -> builder.putLong(key, metadataBundle.getLong(key, 0L))
                                    1 -> builder.putText(key, metadataBundle.getCharSequence(key))
                                    2 -> builder.putBitmap(key, metadataBundle.getParcelable<Bitmap>(key))
                                    3 -> builder.putRating(key, metadataBundle.getParcelable<Rating>(key))
                                    else -> {
                                        @Suppress("DEPRECATION")
                                        val value = metadataBundle.get(key)
                                        if (value == null || value is CharSequence) {
                                            builder.putText(key, value as CharSequence?)
                                        } else if (value is Long) {
                                            builder.putLong(key, value)
                                        } else if (value is Bitmap) {
                                            builder.putBitmap(key, value)
                                        } else if (value is Rating) {
                                            builder.putRating(key, value)
                                        }
                                    }
                                }
                            }
                            metadata.b = builder.build()
                        }
                        metadataImpl.mSessionFwk.setMetadata(metadata.b)

                        // Uses state 3 with speed 1.0 while playing and 2 with speed 0.0
                        // otherwise. The position is stamped with elapsedRealtime, so a reader can
                        // project the current position from the speed, and a paused state holds it
                        // still.
                        val playbackState = PlaybackStateCompat(
                            if (isPlaying) PlaybackState.STATE_PLAYING else PlaybackState.STATE_PAUSED,
                            positionMs,
                            0L,
                            if (isPlaying) 1.0f else 0.0f,
                            774L,
                            0,
                            null,
                            SystemClock.elapsedRealtime(),
                            ArrayList<Any?>(),
                            -1L,
                            null,
                        )

                        // Notify connected controllers, then the framework session.
                        val stateImpl = mediaSession.a_3 as m_2
                        // stateImpl.mPlaybackState holds the new state before any notification goes
                        // out.
                        stateImpl.mPlaybackState = playbackState
                        synchronized(stateImpl.mLock) {
                            // Walks the registered items from last to first. A RemoteException
                            // from one item is ignored so that the others still get the state, and
                            // finishBroadcast closes the pass inside the same lock.
                            for (index in stateImpl.mExtraControllerCallbacks.beginBroadcast() - 1 downTo 0) {
                                val controllerCallback = stateImpl.mExtraControllerCallbacks.getBroadcastItem(index)
                                try {
                                    controllerCallback.onPlaybackStateChanged(playbackState)
                                } catch (_: RemoteException) {
                                }
                            }
                            stateImpl.mExtraControllerCallbacks.finishBroadcast()
                        }
                        // The framework PlaybackState is assembled from the compat fields only
                        // while playbackState.A is empty, and is then kept there.
                        if (playbackState.A == null) {
                            val builder = PlaybackState.Builder()
                            builder.setState(playbackState.a, playbackState.b, playbackState.d, playbackState.w)
                            builder.setBufferedPosition(playbackState.c)
                            builder.setActions(playbackState.e)
                            builder.setErrorMessage(playbackState.v)
                            for (item in playbackState.x) {
                                val action = item as PlaybackStateCompat.CustomAction
                                val actionBuilder = PlaybackState.CustomAction.Builder(action.a, action.b, action.c)
                                actionBuilder.setExtras(action.d)
                                builder.addCustomAction(actionBuilder.build())
                            }
                            builder.setActiveQueueItemId(playbackState.y)
                            builder.setExtras(playbackState.z)
                            playbackState.A = builder.build()
                        }
                        // The session is marked active again after every update.
                        stateImpl.mSessionFwk.setPlaybackState(playbackState.A)
                        (mediaSession.a_3 as m_2).mSessionFwk.isActive = true
                        val activeListeners = (mediaSession.b as ArrayList<*>).iterator()
                        if (activeListeners.hasNext()) {
                            activeListeners.next()!!.javaClass
                            throw ClassCastException()
                        }

                        // Watch-next entries are written only for items that are not live and have
                        // a known duration. A live stream or a duration of 0 leaves stored entries
                        // untouched.
                        if (!isLive && durationMs > 0L) {
                            val context = mediaHandler.target as Context
                            try {
                                // The stored intent opens MainActivity with the content id as an
                                // extra. It is serialised with URI_INTENT_SCHEME into intent_uri
                                // so that the entry can be launched from it.
                                val intent = Intent(context, MainActivity::class.java)
                                intent.action = Intent.ACTION_VIEW
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                intent.putExtra("watch_next_content_id", contentId)
                                // WatchNextEntryBuilder supplies the ContentValues filled below,
                                // and that same object becomes the values of the WatchNextEntry.
                                val programBuilder: DataHolder = WatchNextEntryBuilder()
                                val values = programBuilder.data as ContentValues
                                values.put("watch_next_type", 0)
                                values.put("internal_provider_id", providerId)
                                values.put("content_id", contentId)
                                values.put("title", title)
                                values.put("short_description", description)
                                values.put("last_engagement_time_utc_millis", System.currentTimeMillis())
                                // Duration and position are narrowed with toInt, which keeps the
                                // low 32 bits. Only values up to Int.MAX_VALUE milliseconds, about
                                // 24.8 days, pass through unchanged.
                                values.put("duration_millis", durationMs.toInt())
                                values.put("last_playback_position_millis", positionMs.toInt())
                                val intentUri = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
                                values.put("intent_uri", intentUri?.toString())
                                // type is 3 when a season or an episode number is present and 0
                                // otherwise. The display numbers are stored as strings, so season
                                // 2 is written as "2".
                                values.put("type", if (seasonNumber != null || episodeNumber != null) 3 else 0)
                                if (seasonNumber != null) {
                                    values.put("season_display_number", seasonNumber.toString())
                                }
                                if (episodeNumber != null) {
                                    values.put("episode_display_number", episodeNumber.toString())
                                }
                                if (!subtitle.isNullOrBlank()) {
                                    values.put("episode_title", subtitle)
                                }
                                if (!imageUrl.isNullOrBlank()) {
                                    val posterUri = Uri.parse(imageUrl)
                                    values.put("poster_art_uri", posterUri?.toString())
                                }
                                val entry = WatchNextEntry()
                                entry.values = values
                                // Saved through WatchNextRepository under the content and provider
                                // id. Any exception while building or saving is only logged, and
                                // the update still succeeds.
                                WatchNextRepository.save(context, contentId, providerId, entry)
                            } catch (exception: Exception) {
                                Log.w("MediaSessionHandler", "updateWatchNext failed contentId=$contentId providerId=$providerId", exception)
                            }
                        }
                    }
                }
                result.success(null)
            }

            "stop" -> {
                // The release on the handler finishes before the reply is sent.
                mediaHandler.release()
                result.success(null)
            }

            "removeWatchNext" -> {
                val context = mediaHandler.target as Context
                val arguments = call.b as? Map<*, *>
                if (arguments != null) {
                    val contentId = arguments["contentId"] as? String
                    if (contentId != null) {
                        val providerId = arguments["providerId"] as? String ?: "tivi_dude"
                        try {
                            // Finds the stored entry by content and provider id and deletes its
                            // row by _id; no entry means nothing is deleted. A row without _id
                            // puts -1 in the URI. Failures are only logged, and the call still
                            // succeeds.
                            val existing: StoredWatchNextEntry? = WatchNextRepository.find(context, contentId, providerId)
                            if (existing != null) {
                                val id = existing.values.getAsLong("_id") ?: -1L
                                context.contentResolver.delete(
                                    ContentUris.withAppendedId(WatchNextContract.contentUri, id),
                                    null,
                                    null,
                                )
                            }
                        } catch (exception: Exception) {
                            Log.w("MediaSessionHandler", "removeWatchNext failed contentId=$contentId providerId=$providerId", exception)
                        }
                    }
                }
                result.success(null)
            }

            "setMediaKeyHandlingEnabled" -> {
                // call.b is the flag itself, not a map, and anything other than a Boolean disables
                // handling.
                mediaHandler.enabled = call.b as? Boolean ?: false
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }

    /**
     * Answers requests for network state, device uptime, process exit history and memory use. The
     * network queries never use result.error. A missing service, network or capability set is
     * described in the returned map, and any Throwable becomes supported false with the
     * exception's simple class name.
     */
    private fun handleNetworkCall(call: s_2, result: CallResult) {
        val networkHandler = target as LocalNetworkHelper
        when (call.a_3 as String?) {
            "getNetworkDiagnostics" -> {
                val context = networkHandler.target as MainActivity
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                if (connectivityManager == null) {
                    result.success(mapOf("supported" to false))
                    return
                }
                try {
                    val network = connectivityManager.activeNetwork
                    if (network == null) {
                        result.success(mapOf("supported" to true, "transport" to "none"))
                        return
                    }
                    val capabilities = connectivityManager.getNetworkCapabilities(network)
                    if (capabilities == null) {
                        result.success(mapOf("supported" to true, "transport" to "unknown"))
                        return
                    }

                    // Transport precedence here is ethernet, wifi, cellular, vpn, so a Wi-Fi
                    // network behind a VPN reports wifi. getNetworkConnectionDetails ranks vpn
                    // first and would report vpn for the same network.
                    val transport = when {
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "vpn"
                        else -> "other"
                    }
                    // downstream_kbps is null when the link reports 0 or less, so the key is
                    // always present but carries only a usable value.
                    val diagnostics = mutableMapOf<String, Any?>(
                        "supported" to true,
                        "transport" to transport,
                        "downstream_kbps" to capabilities.linkDownstreamBandwidthKbps.takeIf { it > 0 },
                    )

                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        @Suppress("DEPRECATION")
                        val wifiManager = context.applicationContext
                            .getSystemService(Context.WIFI_SERVICE) as? WifiManager
                        @Suppress("DEPRECATION")
                        val wifiInfo = wifiManager?.connectionInfo
                        if (wifiInfo != null) {
                            // Wi-Fi values outside plausible ranges become null. RSSI must lie
                            // strictly between -127 and 0, so -60 is kept while 0 or -127 is
                            // dropped. Link speed and frequency must be positive.
                            diagnostics["wifi_rssi_dbm"] = wifiInfo.rssi.takeIf { it < 0 && it > -127 }
                            diagnostics["wifi_link_mbps"] = wifiInfo.linkSpeed.takeIf { it > 0 }
                            diagnostics["wifi_frequency_mhz"] = wifiInfo.frequency.takeIf { it > 0 }
                        }
                    }
                    result.success(diagnostics)
                } catch (error: Throwable) {
                    result.success(
                        mapOf(
                            "supported" to false,
                            "error" to error.javaClass.simpleName,
                        ),
                    )
                }
            }

            "startNetworkDiagnosticsMonitoring" -> {
                // Registers only when no callback is stored, so repeated starts don't register
                // twice. The callback is stored only after registration succeeds, and on failure
                // the field stays null so a later start can try again. The reply is success either
                // way.
                if (networkHandler.callback == null) {
                    val context = networkHandler.target as MainActivity
                    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as?
                        ConnectivityManager
                    if (connectivityManager != null) {
                        val callback = ReceiverNetworkCallback(networkHandler, 2)
                        try {
                            connectivityManager.registerDefaultNetworkCallback(callback)
                            networkHandler.callback = callback
                        } catch (error: Throwable) {
                            networkHandler.callback = null
                        }
                    }
                }
                result.success(null)
            }

            "stopNetworkDiagnosticsMonitoring" -> {
                networkHandler.stopMonitoring()
                result.success(null)
            }

            "getDeviceUptime" -> result.success(mapOf("elapsedRealtimeMs" to SystemClock.elapsedRealtime()))

            "getHistoricalProcessExitInfo" -> {
                // limit defaults to 5 and is clamped to 1..10 below, so 0 becomes 1 and 50 becomes
                // 10.
                val limit = call.a("limit") as Int? ?: 5
                val context = networkHandler.target as MainActivity
                // ApplicationExitInfo exists only from API level R. Earlier releases, or a missing
                // ActivityManager, report supported false with an empty entry list.
                val payload = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    mapOf("supported" to false, "entries" to emptyList<Map<String, Any?>>())
                } else {
                    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                    if (activityManager == null) {
                        mapOf("supported" to false, "entries" to emptyList<Map<String, Any?>>())
                    } else {
                        val maximum = limit.coerceIn(1, 10)
                        // pid 0 asks for exits of every process of this package, at most maximum
                        // records. Unlisted reason codes appear as REASON_ followed by the number.
                        // pss and rss arrive in kilobytes and are multiplied by 1024, so 2048
                        // becomes 2097152 bytes.
                        val entries = activityManager.getHistoricalProcessExitReasons(context.packageName, 0, maximum).map { exit ->
                            mapOf(
                                "reason" to when {
                                    Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> "UNSUPPORTED"
                                    exit.reason == ApplicationExitInfo.REASON_ANR -> "ANR"
                                    exit.reason == ApplicationExitInfo.REASON_CRASH -> "CRASH"
                                    exit.reason == ApplicationExitInfo.REASON_CRASH_NATIVE -> "CRASH_NATIVE"
                                    exit.reason == ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "DEPENDENCY_DIED"
                                    exit.reason == ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "EXCESSIVE_RESOURCE_USAGE"
                                    exit.reason == ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "INITIALIZATION_FAILURE"
                                    exit.reason == ApplicationExitInfo.REASON_LOW_MEMORY -> "LOW_MEMORY"
                                    exit.reason == ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "PERMISSION_CHANGE"
                                    exit.reason == ApplicationExitInfo.REASON_SIGNALED -> "SIGNALED"
                                    exit.reason == ApplicationExitInfo.REASON_USER_REQUESTED -> "USER_REQUESTED"
                                    exit.reason == ApplicationExitInfo.REASON_USER_STOPPED -> "USER_STOPPED"
                                    exit.reason == ApplicationExitInfo.REASON_OTHER -> "OTHER"
                                    exit.reason == ApplicationExitInfo.REASON_EXIT_SELF -> "EXIT_SELF"
                                    exit.reason == ApplicationExitInfo.REASON_UNKNOWN -> "UNKNOWN"
                                    else -> "REASON_${exit.reason}"
                                },
                                "description" to exit.description,
                                "timestampMs" to exit.timestamp,
                                "importance" to exit.importance,
                                "pssBytes" to exit.pss * 1024L,
                                "rssBytes" to exit.rss * 1024L,
                                "pid" to exit.pid,
                                "processName" to exit.processName,
                            )
                        }
                        mapOf("supported" to true, "entries" to entries)
                    }
                }
                result.success(payload)
            }

            "getProcessMemory" -> {
                // getMemoryInfo fills the object for the current process. Its totals are in
                // kilobytes and are converted to bytes, while the summary fields come from
                // LocalNetworkHelper.memoryStat.
                val memoryInfo = Debug.MemoryInfo().also(Debug::getMemoryInfo)
                result.success(
                    mapOf(
                        "totalPssBytes" to memoryInfo.totalPss * 1024L,
                        "totalPrivateDirtyBytes" to memoryInfo.totalPrivateDirty * 1024L,
                        "otherPssBytes" to memoryInfo.otherPss * 1024L,
                        "graphicsBytes" to LocalNetworkHelper.memoryStat(memoryInfo, "summary.graphics"),
                        "javaHeapBytes" to LocalNetworkHelper.memoryStat(memoryInfo, "summary.java-heap"),
                        "nativeHeapBytes" to LocalNetworkHelper.memoryStat(memoryInfo, "summary.native-heap"),
                        "codeBytes" to LocalNetworkHelper.memoryStat(memoryInfo, "summary.code"),
                        "stackBytes" to LocalNetworkHelper.memoryStat(memoryInfo, "summary.stack"),
                    ),
                )
            }

            "getNetworkConnectionDetails" -> {
                val context = networkHandler.target as MainActivity
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as?
                    ConnectivityManager
                if (connectivityManager == null) {
                    result.success(mapOf("supported" to false))
                    return
                }

                try {
                    val network = connectivityManager.activeNetwork
                    // With no active network the reply keeps the full key set with empty lists and
                    // unavailable statuses, so consumers can read the same fields in every case.
                    if (network == null) {
                        result.success(
                            mapOf(
                                "supported" to true,
                                "active_network" to false,
                                "transport" to "unknown",
                                "transports" to emptyList<String>(),
                                "dns_status" to "unavailable",
                                "ipv4_status" to "unavailable",
                                "ipv6_status" to "unavailable",
                                "internet_status" to "unavailable",
                                "private_dns_status" to "unavailable",
                                "encrypted_dns_status" to "unknown",
                                "dns_servers" to emptyList<Map<String, Any?>>(),
                                "local_addresses" to emptyList<Map<String, Any?>>(),
                                "gateways" to emptyList<Map<String, Any?>>(),
                            ),
                        )
                        return
                    }

                    val capabilities = connectivityManager.getNetworkCapabilities(network)
                    val linkProperties = connectivityManager.getLinkProperties(network)
                    // Missing capabilities or link properties mean a network exists but can't be
                    // inspected, so active_network is true and every status is unknown.
                    if (capabilities == null || linkProperties == null) {
                        result.success(
                            mapOf(
                                "supported" to true,
                                "active_network" to true,
                                "transport" to "unknown",
                                "transports" to emptyList<String>(),
                                "dns_status" to "unknown",
                                "ipv4_status" to "unknown",
                                "ipv6_status" to "unknown",
                                "internet_status" to "unknown",
                                "private_dns_status" to "unknown",
                                "encrypted_dns_status" to "unknown",
                                "dns_servers" to emptyList<Map<String, Any?>>(),
                                "local_addresses" to emptyList<Map<String, Any?>>(),
                                "gateways" to emptyList<Map<String, Any?>>(),
                            ),
                        )
                        return
                    }

                    // Lists every transport present, adding other only when none matched. The
                    // single transport is then chosen with vpn first, so Wi-Fi plus VPN gives
                    // transports [wifi, vpn] and transport vpn.
                    val transports = arrayListOf<String>()
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) transports.add("wifi")
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) transports.add("ethernet")
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) transports.add("cellular")
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) transports.add("vpn")
                    if (transports.isEmpty()) transports.add("other")
                    val transport = when {
                        transports.contains("vpn") -> "vpn"
                        transports.contains("ethernet") -> "ethernet"
                        transports.contains("wifi") -> "wifi"
                        transports.contains("cellular") -> "cellular"
                        else -> "other"
                    }

                    // Addresses whose text is null or blank are skipped, and anything that isn't
                    // an Inet4Address is labelled ipv6.
                    val dnsServers = linkProperties.dnsServers.mapNotNull { address ->
                        val hostAddress = address.hostAddress ?: return@mapNotNull null
                        if (hostAddress.isBlank()) return@mapNotNull null
                        mapOf(
                            "address" to hostAddress,
                            "family" to if (address is Inet4Address) "ipv4" else "ipv6",
                        )
                    }
                    val localAddresses = linkProperties.linkAddresses.mapNotNull { linkAddress ->
                        val inetAddress = linkAddress.address
                        val hostAddress = inetAddress?.hostAddress ?: return@mapNotNull null
                        if (hostAddress.isBlank()) return@mapNotNull null
                        mapOf(
                            "address" to hostAddress,
                            "family" to if (inetAddress is Inet4Address) "ipv4" else "ipv6",
                        )
                    }
                    // IPv4 and IPv6 status come from the interface's own addresses, not from DNS
                    // servers or gateways.
                    val hasIpv4 = localAddresses.any { it["family"] == "ipv4" }
                    val hasIpv6 = localAddresses.any { it["family"] == "ipv6" }
                    // Only default routes count as gateways, and routes without a gateway are
                    // skipped. Duplicates are removed by address text, and the first remaining
                    // gateway is also sent on its own as gateway.
                    val gateways = linkProperties.routes
                        .filter { it.isDefaultRoute }
                        .mapNotNull { route ->
                            val gateway = route.gateway
                            val hostAddress = gateway?.hostAddress ?: return@mapNotNull null
                            if (hostAddress.isBlank()) return@mapNotNull null
                            mapOf(
                                "address" to hostAddress,
                                "family" to if (gateway is Inet4Address) "ipv4" else "ipv6",
                            )
                        }
                        .distinctBy { it["address"] as String }
                    // A private DNS server name gives strict, and active private DNS without a
                    // name gives opportunistic. API levels below P, or no private DNS, report
                    // unknown.
                    val privateDnsMode = when {
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.P -> "unknown"
                        !linkProperties.privateDnsServerName.isNullOrBlank() -> "strict"
                        linkProperties.isPrivateDnsActive -> "opportunistic"
                        else -> "unknown"
                    }

                    // internet_status is detected only when the network has
                    // NET_CAPABILITY_VALIDATED. encrypted_dns_status is always unknown.
                    val payload = mutableMapOf<String, Any?>(
                        "supported" to true,
                        "active_network" to true,
                        "transport" to transport,
                        "transports" to transports,
                        "interface_name" to linkProperties.interfaceName,
                        "dns_servers" to dnsServers,
                        "dns_status" to if (dnsServers.isEmpty()) "unavailable" else "detected",
                        "local_addresses" to localAddresses,
                        "gateways" to gateways,
                        "ipv4_status" to if (hasIpv4) "detected" else "unavailable",
                        "ipv6_status" to if (hasIpv6) "detected" else "unavailable",
                        "internet_status" to if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) "detected" else "unavailable",
                        "private_dns_status" to when {
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.P -> "unavailable"
                            linkProperties.isPrivateDnsActive -> "active"
                            else -> "inactive"
                        },
                        "private_dns_mode" to privateDnsMode,
                        "encrypted_dns_status" to "unknown",
                    )
                    gateways.firstOrNull()?.get("address")?.let { payload["gateway"] = it }
                    // private_dns_hostname appears only on API P and later, and only with a
                    // non-blank name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        linkProperties.privateDnsServerName
                            ?.takeIf { it.isNotBlank() }
                            ?.let { payload["private_dns_hostname"] = it }
                    }

                    if (transports.contains("wifi")) {
                        @Suppress("DEPRECATION")
                        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                        @Suppress("DEPRECATION")
                        val wifiInfo = wifiManager?.connectionInfo
                        // The SSID is left out when it is blank or equals the placeholder <unknown
                        // ssid> that the platform returns when the name is withheld.
                        val wifiName = wifiInfo?.ssid
                            ?.takeIf { it.isNotBlank() && it != "<unknown ssid>" }
                        if (!wifiName.isNullOrBlank()) payload["network_name"] = wifiName
                        if (wifiInfo != null) {
                            payload["wifi_rssi_dbm"] = wifiInfo.rssi.takeIf { it < 0 && it > -127 }
                            payload["wifi_link_mbps"] = wifiInfo.linkSpeed.takeIf { it > 0 }
                            payload["wifi_frequency_mhz"] = wifiInfo.frequency.takeIf { it > 0 }
                        }
                    }
                    result.success(payload)
                } catch (error: Throwable) {
                    result.success(
                        mapOf(
                            "supported" to false,
                            "error" to error.javaClass.simpleName,
                        ),
                    )
                }
            }

            else -> result.notImplemented()
        }
    }
}
