/*
 * Bridges several unrelated callback interfaces to the object in target, with kind choosing the
 * branch inside methods that serve more than one use. The Flutter message and reply handlers serve
 * Pigeon geocoding calls and report their errors, and the Play services task listeners turn auth
 * results into Result values for a callback. connect either sends a binder transaction to a health
 * data service or wraps the service, and onMethodCall runs a water-alarm channel backed by
 * AlarmStore. Most methods cast target to the type their branch needs, so an adapter built with
 * the wrong target or kind fails with a ClassCastException on first use. The adapter keeps no
 * state of its own; shared state lives in the targets, such as PermissionState.handled and
 * PluginState.pendingResult.
 */
package app.callback

import alarms.WaterAlarmStore as AlarmStore
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import androidx.credentials.playservices.HiddenActivity
import auth.ActionCodeResult
import auth.EmailInfo
import auth.ListResponse
import auth.UserResult
import authplugin.ActionInfo
import authplugin.ActionResult
import authplugin.ActionType
import authplugin.AuthException
import authplugin.AuthState
import authplugin.ResultCallback
import authplugin.UserCallback
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import completion.CompletionCallback
import credentials.SuccessCallback
import errors.Errors
import geocoding.Api
import geocoding.Bounds
import geocoding.CreationCallback
import geocoding.FlutterError
import geocoding.Pigeon
import geocoding.RemovalCallback
import geocodinghost.Handler
import geocodinghost.Listener
import geocodinghost.Session
import grouping.ItemGroup
import health.PermissionState
import healthclient.DataCallbackStub
import healthclient.HealthDataClient
import healthservice.HealthServiceProxy
import healthservice.IHealthService
import `in`.mitemex.customer.WaterAlarmService
import jobs.JobFactory
import keys.KeyHandler
import lists.JobBatch
import lists.JobBuilders
import mapping.Mapper
import okhttp3.Call
import okhttp3.EventListener
import org.json.JSONException
import org.json.JSONObject
import parcel.ParcelUtils
import bridge.WaterAlarmBridge as PluginState
import results.ResultListener
import service.ServiceWrapper
import timeline.LongMapper
import timeline.TimeAxis
import util.Clamp

/**
 * One adapter for several callback interfaces; [kind] selects the behaviour and [target] is the object it works on.
 */
class CallbackAdapter(@JvmField val target: Any?, @JvmField val kind: Int) : ServiceConnector,
    MethodCallHandler,
    JobFactory,
    EventListener.Factory,
    LongMapper,
    MessageHandler,
    ResultListener,
    OnSuccessListener<Any?>,
    BasicMessageChannel.Reply,
    OnCompleteListener<Any?> {
    /**
     * Converts microseconds to a position on the axis by multiplying by axis.scale and dividing by
     * one million, then passes that position to Clamp.clamp with the bounds 0 and count - 1.
     */
    override fun map(epochMicros: Long): Long {
        val axis = target as TimeAxis
        // Multiplying before dividing keeps the fraction of a second until the last step; for
        // example 1,500,000 µs at scale 3 gives 4,500,000 / 1,000,000 = 4, since Long division
        // truncates 4.5.
        val position = epochMicros * axis.scale / 1000000L
        // The upper bound is the last index of the axis; with count 2000 the bounds are 0..1999,
        // and the position 4 from the example lies inside them.
        return Clamp.clamp(position, 0L, axis.count - 1L)
    }

    /**
     * Serves two Pigeon host calls. Kind 17 registers a Listener for a Session under the
     * identifier from the message, and any other kind registers a Bounds built from four doubles.
     * Because the try is an expression, each branch replies exactly once, with either the success
     * wrapper or a three-element error list.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply) {
        when (kind) {
            17 -> {
                val session = target as Session
                // The message is a positional list. These casts run outside the try, so a
                // malformed message throws out of onMessage instead of producing an error reply.
                val args = message as List<Any?>
                val identifier = args[0] as Long
                val wrapped = try {
                    val api = session.registrar().api as Api
                    val listener = Listener(session)
                    // ensureActive runs before addInstance, so when it throws nothing is
                    // registered and the throw becomes the error reply.
                    api.ensureActive()
                    api.addInstance(identifier, listener)
                    Mapper.wrapResult(null)
                } catch (exception: Throwable) {
                    // A FlutterError keeps its own code, message and details. Any other throwable
                    // is encoded as its simple class name, its toString text and a details string
                    // that joins the cause with the full stack trace.
                    if (exception is FlutterError) {
                        listOf(exception.code, exception.message, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            ("Cause: " + exception.cause) +
                                ", Stacktrace: " +
                                Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(wrapped)
            }

            else -> {
                val handler = target as Handler
                val args = message as List<Any?>
                val identifier = args[0] as Long
                // The values are read as identifier, y, x, east, south from indices 0 to 4 and
                // handed to Bounds in that same order; changing one side without the other swaps
                // coordinates.
                val y = args[1] as Double
                val x = args[2] as Double
                val east = args[3] as Double
                val south = args[4] as Double
                val wrapped = try {
                    val api = handler.registrar.api as Api
                    val bounds = Bounds(y, x, east, south)
                    api.ensureActive()
                    api.addInstance(identifier, bounds)
                    Mapper.wrapResult(null)
                } catch (exception: Throwable) {
                    if (exception is FlutterError) {
                        listOf(exception.code, exception.message, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            ("Cause: " + exception.cause) +
                                ", Stacktrace: " +
                                Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(wrapped)
            }
        }
    }

    /**
     * Builds one IndexedJob per element of group, each given startIndex, the group, its position
     * i, the JobContext target and indices[i]. indices needs at least group.length entries, or the
     * loop throws ArrayIndexOutOfBoundsException. For a group of length 3 with indices [7, 2, 9],
     * the jobs get the pairs (0, 7), (1, 2) and (2, 9); an empty group yields an empty batch.
     */
    override fun createJobs(startIndex: Int, group: ItemGroup, indices: IntArray): JobBatch {
        val owner = target as JobContext
        val builder = JobBuilders.builder()
        for (i in 0 until group.length) {
            builder.add(IndexedJob(startIndex, group, i, owner, indices[i]))
        }
        return builder.build()
    }

    // No event listener is made by this adapter; a call fails as an unimplemented abstract method would.
    override fun create(call: Call): EventListener = throw AbstractMethodError()

    /**
     * Answers a permission request only once, because the handled flag makes any later result do
     * nothing. An empty granted set reports false and any non-empty set reports true, whatever it
     * contains. For two granted permissions the first log line reads "2 Health Connect permissions
     * were granted!", and the set itself follows.
     */
    override fun onResult(result: Any?) {
        val state = target as PermissionState
        val granted = result as Set<*>
        if (!state.handled) {
            if (granted.isEmpty()) {
                // callback may be null. In that case nothing is sent, but handled is still set
                // below, so no later result can answer either.
                state.callback?.success(false)
                Log.i(
                    "FLUTTER_HEALTH",
                    "Health Connect permissions were not granted! Make sure to declare the required permissions in the AndroidManifest.xml file."
                )
            } else {
                state.callback?.success(true)
                Log.i(
                    "FLUTTER_HEALTH",
                    granted.size.toString() + " Health Connect permissions were granted!"
                )
                Log.i("FLUTTER_HEALTH", "Permissions granted: " + granted)
            }
            state.handled = true
        }
    }

    /**
     * Kind 3 sends a raw binder transaction to the health data service. Any other kind wraps the
     * service and completes callback with it at once.
     */
    @Throws(RemoteException::class)
    override fun connect(service: IInterface, callback: CompletionCallback) {
        when (kind) {
            3 -> {
                val client = target as HealthDataClient
                val healthService = service as IHealthService
                val request = client.requestContext()
                // callback is handed only to this stub, which is written into the request parcel.
                // No result value is read from reply, so the answer can only come back through the
                // stub.
                val stub = DataCallbackStub(callback, 9)
                val proxy = healthService as HealthServiceProxy
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    // Binder callers write the interface token first, and the receiving side
                    // checks it before reading the rest. The request and the stub then follow in
                    // the order the service reads them, so these writes must not be reordered.
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ParcelUtils.writeParcelable(data, request)
                    data.writeStrongInterface(stub)
                    proxy.binder.transact(9, data, reply, 0)
                    // readException rethrows here, on the calling thread, any exception the
                    // service recorded in the reply parcel.
                    reply.readException()
                } finally {
                    // Both parcels are recycled in finally, so they are released even when
                    // transact or readException throws.
                    reply.recycle()
                    data.recycle()
                }
            }

            else -> {
                // The cast only checks the target's type; the value passed to callback is built
                // from service alone.
                target as ServiceWrapper
                callback.complete(ServiceWrapper.wrap(service))
            }
        }
    }

    /**
     * Handles replies from Dart. Kind 7 reports whether a key event was handled and kind 14 checks
     * a strong-reference removal. Kinds 15, 16, 18 and 19 check pigeon_newInstance for Address,
     * Build, Geocoder and GeographicBounds, and every other kind checks it for Locale.
     */
    override fun reply(value: Any?) {
        when (kind) {
            7 -> {
                // A kind 7 adapter wraps another CallbackAdapter, and the KeyHandler that receives
                // the answer is that inner adapter's own target.
                val outer = target as CallbackAdapter
                var handled = false
                // A null reply, or a JSONObject without a boolean handled field, counts as not
                // handled, so handle is still called exactly once.
                if (value != null) {
                    try {
                        handled = (value as JSONObject).getBoolean("handled")
                    } catch (e: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e)
                    }
                }
                (outer.target as KeyHandler).handle(handled)
            }

            14 -> {
                val identifier = (target as RemovalCallback).identifier
                // A reply that is not a list means the channel could not be reached, and a list of
                // more than one element is an error triple of code, message and details. Both
                // cases only log the identifier. A list of zero or one element counts as success
                // and does nothing.
                if (value !is List<*>) {
                    Result.failure<Any?>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.PigeonInternalInstanceManager.removeStrongReference'.",
                            ""
                        )
                    )
                    Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: " + identifier
                    )
                } else if (value.size > 1) {
                    // Code and message must be strings, while details is read as String? because
                    // Pigeon may send null there.
                    Result.failure<Any?>(
                        FlutterError(
                            value[0] as String,
                            value[1] as String,
                            value[2] as String?
                        )
                    )
                    Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: " + identifier
                    )
                }
            }

            15 -> {
                val instance = (target as CreationCallback).instance
                // Uses the same reply rules as kind 14, but here failures go to Pigeon.send under
                // the label Address together with the instance; a successful reply sends nothing.
                if (value !is List<*>) {
                    Pigeon.send(
                        "Address", instance,
                        Result.failure<Any?>(
                            FlutterError(
                                "channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Address.pigeon_newInstance'.",
                                ""
                            )
                        )
                    )
                } else if (value.size > 1) {
                    Pigeon.send(
                        "Address", instance,
                        Result.failure<Any?>(
                            FlutterError(
                                value[0] as String,
                                value[1] as String,
                                value[2] as String?
                            )
                        )
                    )
                }
            }

            16 -> {
                val instance = (target as CreationCallback).instance
                // Same as kind 15, with the label Build.
                if (value !is List<*>) {
                    Pigeon.send(
                        "Build", instance,
                        Result.failure<Any?>(
                            FlutterError(
                                "channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Build.pigeon_newInstance'.",
                                ""
                            )
                        )
                    )
                } else if (value.size > 1) {
                    Pigeon.send(
                        "Build", instance,
                        Result.failure<Any?>(
                            FlutterError(
                                value[0] as String,
                                value[1] as String,
                                value[2] as String?
                            )
                        )
                    )
                }
            }

            18 -> {
                val instance = (target as CreationCallback).instance
                // Same as kind 15, with the label Geocoder.
                if (value !is List<*>) {
                    Pigeon.send(
                        "Geocoder", instance,
                        Result.failure<Any?>(
                            FlutterError(
                                "channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Geocoder.pigeon_newInstance'.",
                                ""
                            )
                        )
                    )
                } else if (value.size > 1) {
                    Pigeon.send(
                        "Geocoder", instance,
                        Result.failure<Any?>(
                            FlutterError(
                                value[0] as String,
                                value[1] as String,
                                value[2] as String?
                            )
                        )
                    )
                }
            }

            19 -> {
                val instance = (target as CreationCallback).instance
                // Same as kind 15, with the label GeographicBounds.
                if (value !is List<*>) {
                    Pigeon.send(
                        "GeographicBounds", instance,
                        Result.failure<Any?>(
                            FlutterError(
                                "channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.GeographicBounds.pigeon_newInstance'.",
                                ""
                            )
                        )
                    )
                } else if (value.size > 1) {
                    Pigeon.send(
                        "GeographicBounds", instance,
                        Result.failure<Any?>(
                            FlutterError(
                                value[0] as String,
                                value[1] as String,
                                value[2] as String?
                            )
                        )
                    )
                }
            }

            else -> {
                // Any kind not matched above lands here and reports under Locale, so an adapter
                // created with an unexpected kind still runs this branch rather than failing.
                val instance = (target as CreationCallback).instance
                if (value !is List<*>) {
                    Pigeon.send(
                        "Locale", instance,
                        Result.failure<Any?>(
                            FlutterError(
                                "channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Locale.pigeon_newInstance'.",
                                ""
                            )
                        )
                    )
                } else if (value.size > 1) {
                    Pigeon.send(
                        "Locale", instance,
                        Result.failure<Any?>(
                            FlutterError(
                                value[0] as String,
                                value[1] as String,
                                value[2] as String?
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Completes Play services tasks. Each kind reads its own result type on success. On failure
     * the callback gets Errors.toFlutterError of the task exception, except for the one message
     * that kind 26 maps itself. Kinds 22, 23, 24, 25 and 28 expect a ResultCallback, while 26, 27
     * and every other kind expect a UserCallback.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            22 -> {
                val callback = target as ResultCallback
                // Touches AuthState before handling the task.
                AuthState.cache
                if (task.isSuccessful) {
                    val methods = (task.result as ListResponse).items
                    // A null items array becomes an empty list, so the callback always receives a
                    // list.
                    callback.invoke(Result.success(methods?.toList() ?: emptyList()))
                } else {
                    callback.invoke(Result.failure(Errors.toFlutterError(task.exception)))
                }
            }

            23 -> {
                val callback = target as ResultCallback
                // Touches AuthState before handling the task.
                AuthState.cache
                if (task.isSuccessful) {
                    val actionResult = task.result as ActionCodeResult
                    val operation = actionResult.operation
                    // Operation 3, and any value not listed, has no case of its own and maps to
                    // UNKNOWN.
                    val actionType = when (operation) {
                        0 -> ActionType.PASSWORD_RESET
                        1 -> ActionType.VERIFY_EMAIL
                        2 -> ActionType.RECOVER_EMAIL
                        4 -> ActionType.EMAIL_SIGN_IN
                        5 -> ActionType.VERIFY_AND_CHANGE_EMAIL
                        6 -> ActionType.REVERT_SECOND_FACTOR_ADDITION
                        else -> ActionType.UNKNOWN
                    }
                    val info = actionResult.info
                    // Operations 0 and 1 carry one email when info is present, operations 2 and 5
                    // carry the new and the previous email from EmailInfo, and all others get an
                    // empty ActionInfo. For example, operation 5 yields VERIFY_AND_CHANGE_EMAIL
                    // with both emails. Operation 0 with null info fails the first test and is not
                    // 2 or 5, so it gets ActionInfo().
                    val actionInfo = if (info != null && (operation == 1 || operation == 0)) {
                        ActionInfo(info.getEmail())
                    } else if (operation == 2 || operation == 5) {
                        val emailInfo = info as EmailInfo
                        ActionInfo(emailInfo.email, emailInfo.previousEmail)
                    } else {
                        ActionInfo()
                    }
                    callback.invoke(Result.success(ActionResult(actionType, actionInfo)))
                } else {
                    callback.invoke(Result.failure(Errors.toFlutterError(task.exception)))
                }
            }

            24 -> {
                val callback = target as ResultCallback
                // Touches AuthState before handling the task.
                AuthState.cache
                if (task.isSuccessful) {
                    // A null string result is sent as the empty string, so success never carries
                    // null.
                    val text = task.result as String?
                    callback.invoke(Result.success(text ?: ""))
                } else {
                    callback.invoke(Result.failure(Errors.toFlutterError(task.exception)))
                }
            }

            25 -> {
                val callback = target as ResultCallback
                if (task.isSuccessful) {
                    val result = task.result as UserResult
                    // Kinds 25, 27 and the default branch all convert the result with
                    // Mapper.toUserData; they differ only in the type of callback.
                    val userData = Mapper.toUserData(result)
                    callback.invoke(Result.success(userData))
                } else {
                    callback.invoke(Result.failure(Errors.toFlutterError(task.exception)))
                }
            }

            26 -> {
                val callback = target as UserCallback
                if (task.isSuccessful) {
                    val result = task.result as UserResult
                    val userData = Mapper.toUserData(result)
                    callback.invoke(Result.success(userData))
                } else {
                    val exception = task.exception
                    val message = exception?.message
                    // The test is a case-sensitive substring match, so the exception message may
                    // carry extra text around the phrase.
                    if (message != null && message.contains(
                            "User was not linked to an account with the given provider.",
                            false
                        )
                    ) {
                        callback.invoke(
                            Result.failure(
                                AuthException(
                                    "NO_SUCH_PROVIDER",
                                    "User was not linked to an account with the given provider.",
                                    null
                                )
                            )
                        )
                        // This return stops the generic failure below from invoking the callback a
                        // second time.
                        return
                    }
                    callback.invoke(Result.failure(Errors.toFlutterError(exception)))
                }
            }

            27 -> {
                val callback = target as UserCallback
                if (task.isSuccessful) {
                    val result = task.result as UserResult
                    val userData = Mapper.toUserData(result)
                    callback.invoke(Result.success(userData))
                } else {
                    callback.invoke(Result.failure(Errors.toFlutterError(task.exception)))
                }
            }

            28 -> {
                val callback = target as ResultCallback
                if (task.isSuccessful) {
                    // Kind 28 has no value to pass back, so success carries Unit.
                    callback.invoke(Result.success(Unit))
                } else {
                    callback.invoke(Result.failure(Errors.toFlutterError(task.exception)))
                }
            }

            else -> {
                val callback = target as UserCallback
                if (task.isSuccessful) {
                    val result = task.result as UserResult
                    val userData = Mapper.toUserData(result)
                    callback.invoke(Result.success(userData))
                } else {
                    callback.invoke(Result.failure(Errors.toFlutterError(task.exception)))
                }
            }
        }
    }

    /**
     * Serves the water-alarm channel against the PluginState target. Each known method answers
     * result and returns, while a null or unknown method falls through to notImplemented. Any
     * Exception thrown inside, including failed require and check calls, becomes an error with the
     * code WATER_ALARM and the exception's message.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val state = target as PluginState
        val activity = state.activity
        try {
            val method = call.method
            if (method != null) {
                when (method) {
                    "cancel" -> {
                        // A missing id fails the !! check, and the catch below reports it as a
                        // WATER_ALARM error.
                        val id = call.argument<Any>("id")!!
                        AlarmStore.cancel(activity, id as String)
                        result.success(null)
                        return
                    }

                    "schedule" -> {
                        val args = call.arguments as Map<*, *>
                        val alarm = JSONObject(args)
                        // Only alarms set in the future are accepted. A past or current at time
                        // fails require with IllegalArgumentException before anything is saved.
                        require(alarm.getLong("at") > System.currentTimeMillis())
                        // The alarm is saved before it is scheduled. If scheduling throws, the
                        // catch cancels the alarm by its id and rethrows, so the caller gets a
                        // WATER_ALARM error.
                        AlarmStore.save(activity, alarm)
                        try {
                            AlarmStore.schedule(activity, alarm, false)
                        } catch (e: Exception) {
                            val id = alarm.getString("id")
                            AlarmStore.cancel(activity, id)
                            throw e
                        }
                        result.success(null)
                        return
                    }

                    "supported" -> {
                        result.success(true)
                        return
                    }

                    "ids" -> {
                        // Before the ids are listed, stale one-off alarms are pruned; the id
                        // stored under "active" in prefs keeps the current alarm from being
                        // pruned.
                        val activeId = AlarmStore.prefs(activity).getString("active", null)
                        val alarms = AlarmStore.loadAll(activity)
                        val expired = ArrayList<JSONObject>()
                        for (alarm in alarms) {
                            // One-off alarms that last fired over ten minutes ago and are not the active one.
                            val isExpired = !alarm.getBoolean("daily") && (maxOf(
                                alarm.getLong("at"),
                                alarm.optLong("snoozeAt"),
                                alarm.optLong("lastFiredAt")
                            ) < System.currentTimeMillis() - 600000 &&
                                alarm.getString("id") != activeId)
                            // Example with now = T: a non-daily alarm with at = T - 20 min, no
                            // snoozeAt and lastFiredAt = T - 15 min has a latest time of T - 15
                            // min. That is older than T - 10 min, so the alarm is expired unless
                            // it is the active one. optLong gives 0 for a missing field, so a
                            // missing field never raises the maximum.
                            if (isExpired) {
                                expired.add(alarm)
                            }
                        }
                        // Expired alarms are cancelled after the scan, and the store is then read
                        // again, so the returned ids reflect those cancellations.
                        for (alarm in expired) {
                            AlarmStore.cancel(activity, alarm.getString("id"))
                        }
                        val remaining = AlarmStore.loadAll(activity)
                        val ids = ArrayList<Any?>(remaining.size)
                        for (alarm in remaining) {
                            ids.add(alarm.getString("id"))
                        }
                        result.success(ids)
                        return
                    }

                    "cancelAll" -> {
                        val alarms = AlarmStore.loadAll(activity)
                        for (alarm in alarms) {
                            AlarmStore.cancel(activity, alarm.getString("id"))
                        }
                        // Once every stored alarm is cancelled, the alarm service is stopped as
                        // well; stopService only returns false if the service was not running.
                        activity.stopService(Intent(activity, WaterAlarmService::class.java))
                        result.success(null)
                        return
                    }

                    "requestAccess" -> {
                        // Only one request may be pending at a time. A second requestAccess fails
                        // this check before pendingResult is touched, so the first stored result
                        // stays and only this call gets the error.
                        check(state.pendingResult == null)
                        // The result is kept so it can be answered later, after the permission
                        // dialog or afterNotificationPermission completes, rather than in this call.
                        state.pendingResult = result
                        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that,
                        // and when it is already granted, access is handled right away.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS")
                                != PackageManager.PERMISSION_GRANTED
                            ) {
                                // Nothing replies here; result stays in pendingResult until the
                                // permission outcome is handled later.
                                activity.requestPermissions(
                                    arrayOf<String>("android.permission.POST_NOTIFICATIONS"),
                                    412
                                )
                                return
                            }
                        }
                        state.afterNotificationPermission()
                        return
                    }
                }
            }
            result.notImplemented()
        } catch (error: Exception) {
            // If the failure came after this result was stored as pending, the slot is cleared, so
            // a later requestAccess passes its check. A pending result from an earlier call is
            // left alone.
            if (state.pendingResult === result) {
                state.pendingResult = null
            }
            val message = error.message
            result.error("WATER_ALARM", message, null)
        }
    }

    /**
     * Every kind does the same thing: it reads HiddenActivity.Companion and then hands the result
     * unchanged to the callback.
     */
    override fun onSuccess(result: Any?) {
        // The cast runs before the when, so every kind needs a SuccessCallback target.
        val callback = target as SuccessCallback
        when (kind) {
            10 -> {
                // Touches HiddenActivity before invoking the callback.
                HiddenActivity.Companion
                callback.invoke(result)
            }

            11 -> {
                HiddenActivity.Companion
                callback.invoke(result)
            }

            12 -> {
                HiddenActivity.Companion
                callback.invoke(result)
            }

            else -> {
                HiddenActivity.Companion
                callback.invoke(result)
            }
        }
    }
}
