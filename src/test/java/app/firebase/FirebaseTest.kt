/*
 * Firebase: InitializeTask initialising an app off the main thread, and the auth task completions
 * CallbackAdapter hands on (kinds 22 to 29).
 */
package app.firebase

import app.callback.CallbackAdapter
import app.firebase.core.CoreOptions
import app.firebase.core.InitRequest
import app.firebase.init.InitializeTask
import auth.ActionCodeInfo
import auth.ActionCodeResult
import auth.EmailInfo
import auth.ListResponse
import auth.UserResult
import authplugin.ActionInfo
import authplugin.ActionResult
import authplugin.ActionType
import authplugin.AuthException
import authplugin.ResultCallback
import authplugin.UserCallback
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FirebaseTest {
    private val user = UserResult("u1", "a@example.com", "Ann", "password", true)
    /**
     * The map form of user that the user-returning kinds are expected to hand on, with one key per
     * UserResult field.
     */
    private val userData = mapOf(
        "uid" to "u1", "email" to "a@example.com", "displayName" to "Ann",
        "providerId" to "password", "isNewUser" to true
    )

    /** Runs [kind] on [task] with a callback that records what it is given. */
    private fun complete(kind: Int, task: Task<Any?>, user: Boolean = false): Result<Any?> {
        var got: Result<Any?>? = null
        // The user flag picks which callback interface the adapter gets as its target, because
        // some kinds expect a UserCallback.
        val callback: Any = if (user) UserCallback { got = it } else ResultCallback { got = it }
        CallbackAdapter(callback, kind).onComplete(task)
        // onComplete must call the callback before it returns; otherwise got!! fails the test with
        // a NullPointerException.
        return got!!
    }

    private fun assertError(code: String, message: String?, result: Result<Any?>) {
        // If the failure is not an AuthException, the cast throws ClassCastException. Comparing
        // code and message as one pair reports both on a mismatch.
        val error = result.exceptionOrNull() as AuthException
        assertEquals(code to message, error.code to error.message)
    }

    @Test
    fun initializeOffTheMainThreadAnswersWithTheApp() {
        val options = CoreOptions(
            apiKey = "key", applicationId = "1:2:android:3", projectId = "proj",
            storageBucket = "proj.example", authDomain = "proj.example.com"
        )
        val tcs = TaskCompletionSource<Any?>()
        val task = InitializeTask(
            RuntimeEnvironment.getApplication(), options, "first", tcs, InitRequest()
        )
        // Starting and joining a plain thread runs the task off the main thread and waits for it,
        // so the completion source is settled before the asserts read it.
        Thread(task).apply { start(); join() }

        // The answer is expected to be a map of the app name and the same options object. The
        // authDomain should be stored under the app name in the plugin's customAuthDomain map.
        assertEquals(mapOf("name" to "first", "options" to options), tcs.task.result)
        assertEquals("proj.example.com", FlutterFirebasePlugin.customAuthDomain["first"])
    }

    @Test
    fun initializeFailuresCompleteWithTheException() {
        // Runs one InitializeTask to the end and returns the exception it set. If the task
        // succeeded instead, !! fails the test.
        fun failure(context: Boolean, options: CoreOptions?): Exception {
            val tcs = TaskCompletionSource<Any?>()
            val appContext = if (context) RuntimeEnvironment.getApplication() else null
            Thread(InitializeTask(appContext, options, "second", tcs, InitRequest())).apply { start(); join() }
            return tcs.task.exception!!
        }
        val missingKey = failure(true, CoreOptions(apiKey = null, applicationId = "1:2:android:3"))
        assertEquals("ApiKey must be set.", missingKey.message)
        // A null apiKey and an empty applicationId are each refused with their own message. A null
        // context gives IllegalStateException, and null options give NullPointerException.
        val missingId = failure(true, CoreOptions(apiKey = "key", applicationId = ""))
        assertEquals("ApplicationId must be set.", missingId.message)
        assertTrue(failure(false, CoreOptions("key", "id")) is IllegalStateException)
        assertTrue(failure(true, null) is NullPointerException)
    }

    @Test
    fun signInMethodsAreListedEmptyForNoneAndFailuresMapped() {
        val methods = listOf("password", "google.com")
        assertEquals(methods, complete(22, Tasks.forResult(ListResponse(methods))).getOrThrow())
        // A response with a null list becomes an empty list. Any failure becomes an AuthException
        // with code UNKNOWN that keeps the original message.
        assertEquals(emptyList<String>(), complete(22, Tasks.forResult(ListResponse(null))).getOrThrow())
        assertError("UNKNOWN", "offline", complete(22, Tasks.forException(RuntimeException("offline"))))
    }

    @Test
    fun actionCodeOperationsMapToTypeAndInfo() {
        // Builds an ActionCodeResult from an operation number and its info, runs kind 23 and
        // returns the mapped value.
        fun check(operation: Int, info: ActionCodeInfo?) =
            complete(23, Tasks.forResult(ActionCodeResult(operation, info))).getOrThrow()

        val mail = ActionCodeInfo("a@example.com")
        // Only operations 0, 2 and 5 carry info into ActionInfo. Operation 0 keeps the one
        // address, and 2 and 5 keep both addresses in the order given. Operations 1, 3, 4 and 6
        // give an empty ActionInfo even when info is passed.
        assertEquals(ActionResult(ActionType.PASSWORD_RESET, ActionInfo("a@example.com")), check(0, mail))
        assertEquals(ActionResult(ActionType.VERIFY_EMAIL, ActionInfo()), check(1, null))
        assertEquals(
            ActionResult(ActionType.RECOVER_EMAIL, ActionInfo("new@example.com", "old@example.com")),
            check(2, EmailInfo("new@example.com", "old@example.com"))
        )
        assertEquals(ActionResult(ActionType.UNKNOWN, ActionInfo()), check(3, mail))
        assertEquals(ActionResult(ActionType.EMAIL_SIGN_IN, ActionInfo()), check(4, mail))
        assertEquals(
            ActionResult(ActionType.VERIFY_AND_CHANGE_EMAIL, ActionInfo("n@example.com", "o@example.com")),
            check(5, EmailInfo("n@example.com", "o@example.com"))
        )
        assertEquals(ActionResult(ActionType.REVERT_SECOND_FACTOR_ADDITION, ActionInfo()), check(6, mail))
    }

    @Test
    fun unlinkHandsOnUserDataOrNoSuchProvider() {
        assertEquals(userData, complete(26, Tasks.forResult(user), user = true).getOrThrow())
        // Only this exact message is expected to become NO_SUCH_PROVIDER; any other kind-26
        // failure stays UNKNOWN.
        val unlinked = RuntimeException("User was not linked to an account with the given provider.")
        assertError(
            "NO_SUCH_PROVIDER", "User was not linked to an account with the given provider.",
            complete(26, Tasks.forException(unlinked), user = true)
        )
        assertError("UNKNOWN", "gone", complete(26, Tasks.forException(RuntimeException("gone")), user = true))
    }

    @Test
    fun otherKindsHandOnTheirValue() {
        // Kind 24 turns a null result into an empty string. Kind 28 answers Unit on success and
        // maps a failure to UNKNOWN like the other kinds.
        assertEquals("", complete(24, Tasks.forResult(null)).getOrThrow())
        assertEquals("code", complete(24, Tasks.forResult("code")).getOrThrow())
        assertEquals(userData, complete(25, Tasks.forResult(user)).getOrThrow())
        assertEquals(userData, complete(27, Tasks.forResult(user), user = true).getOrThrow())
        assertEquals(Unit, complete(28, Tasks.forResult(null)).getOrThrow())
        assertError("UNKNOWN", "denied", complete(28, Tasks.forException(RuntimeException("denied"))))
        assertEquals(userData, complete(29, Tasks.forResult(user), user = true).getOrThrow())
    }
}
