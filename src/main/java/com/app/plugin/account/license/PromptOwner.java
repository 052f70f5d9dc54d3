/*
 * Keeps the plugin's signed-in account and the background calls that obtain, refresh or drop it.
 * The current UserInfo lives in a volatile field. setUser and logout change it and mirror it into
 * three IDE preference entries. Stored values are XORed with xorKey and passed through a coder
 * object. On construction the user is rebuilt from those entries. fetchLicenses, fetchToken,
 * acquireUser and acquireUserAsync each fill a CompletableFuture from a Runnable submitted to the
 * application executor; fetchToken does so only when a token exists. The authorization flows hand
 * applySource to the backend so a resulting LicenseSource ends in setUser. Key names and error
 * messages come from a string pool that the static initializer unpacks and decryptString decodes
 * on first use.
 */
package com.app.plugin.account.license;

import com.intellij.ide.Prefs;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.jetbrains.ls.responses.ObtainUserIdResponse;
import com.jetbrains.ls.responses.ResponseCode;
import com.app.plugin.account.AuthState;
import com.app.notify.util.UserInfo;
import com.jetbrains.cipher.V;
import com.jetbrains.cipher.ov;
import com.jetbrains.cipher.t;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PromptOwner {

    /**
     * The one charset for every byte conversion in encodeValue, decodeValue and the derivation of
     * xorKey. The static initializer assigns it before xorKey, because that line calls
     * getBytes(CHARSET).
     */
    private static final Charset CHARSET;
    /**
     * Repeating key used by xorBytes, holding the charset bytes of one pooled string. xorBytes
     * takes each index modulo its length, so an empty key would throw ArithmeticException as soon
     * as non-empty data is passed.
     */
    private static final byte[] xorKey;
    /**
     * Client used for token requests, authorization and revocation. It is set once by the
     * constructor and exposed unchanged through getBackend.
     */
    private final ApiClient backend;
    /**
     * Being volatile, a write by setUser or logout on one thread is seen by isLoggedIn,
     * getCurrentUser and fetchToken on other threads. setUser skips null, and logout stores
     * UserInfo.EMPTY rather than null.
     */
    private @NotNull volatile UserInfo currentUser;
    /**
     * Encoded strings unpacked once by the static initializer into 22 slots. decryptString reads a
     * slot only the first time its index is requested.
     */
    private static final String[] stringPool;
    /**
     * Decoded counterpart of stringPool with the same 22 slots. A null slot means that entry has
     * not been decoded yet, and decryptString fills it on the first request.
     */
    private static final String[] stringCache;

    /**
     * Loads the stored account at once, so a fresh instance starts with whatever loadUser finds in
     * the preferences instead of an empty user.
     */
    public PromptOwner(ApiClient api) {
        this.backend = api;
        this.currentUser = loadUser();
    }

    /**
     * A user rebuilt from the stored token wins. The method falls back to the separately stored
     * login and user id only when no token is stored or LicenseSource.fromToken returns null.
     * Either of those two values may be null when its preference entry is absent, because the read
     * helpers pass null through.
     */
    public static UserInfo loadUser() {
        String token = readToken();
        UserInfo user = null;
        if (token != null) {
            user = LicenseSource.fromToken(token);
        }
        if (user != null) {
            return user;
        }
        return UserInfo.create(readLogin(), readUserId());
    }

    public ApiClient getBackend() {
        return backend;
    }

    /**
     * Only the user id decides this. A user holding a token but no id reports false, and a user
     * with an id but no token reports true.
     */
    public boolean isLoggedIn() {
        return currentUser.getUserId() != null;
    }

    public @NotNull UserInfo getCurrentUser() {
        return currentUser;
    }

    /**
     * Submits a task that looks up a service, asks it for the license list and hands the list to
     * fut. If anything in that task throws, it hands fut the result of a separate static fallback
     * call instead. The returned AccessTokenFuture pairs fut with a supplier that makes its own
     * static call and never reads fut.
     */
    public @NotNull AccessTokenFuture<List<t>> fetchLicenses() {
        try {
            // seed is the second argument of the lookup that yields runTask below. Each lambda
            // carries its own taskSeed for the lookups it makes.
            long seed = 128542975491600L;
            CompletableFuture<List<t>> fut = new CompletableFuture<>();
            ExecutorService executor = AppExecutorUtil.getAppExecutorService();
            // The Runnable is only built here. Nothing reaches the executor until runTask.invoke
            // below, and by then fut already exists for the lambda to capture.
            Object[] taskArgs = ReflectionCalls.args((Runnable) () -> {
                try {
                    long taskSeed = 71535528621983L;
                    // XORing taskSeed with a constant gives the single long argument of the
                    // service lookup. The other tasks derive their lookup keys from their own
                    // taskSeed in the same way.
                    long serviceKey = taskSeed ^ 0x120af4a34dfL;
                    try {
                        Object[] serviceArgs = ReflectionCalls.args(serviceKey);
                        Method serviceLookup = ReflectionCalls.method(-5204194958922548145L, taskSeed);
                        Object service;
                        try {
                            // A null receiver works only when the looked-up Method is static, and
                            // the Method.invoke contract ignores the receiver in that case.
                            service = serviceLookup.invoke(null, serviceArgs);
                        } catch (InvocationTargetException e) {
                            // Method.invoke wraps whatever the target throws in
                            // InvocationTargetException. Unwrapping it lets the enclosing catch
                            // see the real exception, which in this task sends control to the
                            // fallback branch.
                            throw e.getTargetException();
                        }
                        Object[] listArgs = ReflectionCalls.noArgs();
                        Method listLookup = ReflectionCalls.method(-5204264211526014169L, taskSeed);
                        Object licenses;
                        try {
                            // The service returned by the previous call is the receiver here, so
                            // the list call can only run after that lookup has succeeded.
                            licenses = listLookup.invoke(service, listArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] completeArgs = ReflectionCalls.args(licenses);
                        Method complete = ReflectionCalls.method(-5212859896319818088L, taskSeed);
                        try {
                            // Passes the license result into fut. This is how callers of the
                            // returned AccessTokenFuture receive the list when the task succeeds.
                            complete.invoke(fut, completeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } catch (Throwable throwable) {
                        Object[] fallbackArgs = ReflectionCalls.noArgs();
                        Method fallbackLookup = ReflectionCalls.method(-5197553621263172748L, taskSeed);
                        Object fallback;
                        try {
                            fallback = fallbackLookup.invoke(null, fallbackArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] completeArgs = ReflectionCalls.args(fallback);
                        Method complete = ReflectionCalls.method(-5212859896319818088L, taskSeed);
                        try {
                            complete.invoke(fut, completeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            // The looked-up Method is invoked on the application executor with the Runnable as its
            // only argument.
            Method runTask = ReflectionCalls.method(9090071822759035782L, seed);
            try {
                runTask.invoke(executor, taskArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // The supplier's lookup uses a separate seed and does not depend on the task's
            // outcome.
            return AccessTokenFuture.of(fut, () -> {
                try {
                    long fallbackSeed = 105367530662540L;
                    Object[] fallbackArgs = ReflectionCalls.noArgs();
                    Method fallbackLookup = ReflectionCalls.method(7695959481228322407L, fallbackSeed);
                    try {
                        return (List) fallbackLookup.invoke(null, fallbackArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from the reflective calls leave the method
            // unchanged, even though it declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Starts a background token request using the token the current user holds at call time. With
     * no token it returns an already completed future holding null and submits no task.
     */
    public @NotNull AccessTokenFuture<String> fetchToken() {
        try {
            long seed = 40812200065151L;
            // The lambda reads this local copy. A setUser or logout that replaces currentUser
            // after this line does not change which token the task sends.
            String existing = currentUser.getToken();
            if (existing == null) {
                return AccessTokenFuture.completed(null);
            }

            CompletableFuture<String> fut = new CompletableFuture<>();
            ExecutorService executor = AppExecutorUtil.getAppExecutorService();
            Object[] taskArgs = ReflectionCalls.args((Runnable) () -> {
                try {
                    long taskSeed = 125627933565218L;
                    // Key for the client-key lookup, derived from taskSeed in the same way as the
                    // keys in the other tasks.
                    long clientKeyArg = taskSeed ^ 0x63fe491d48bbL;
                    try {
                        Object[] clientArgs = ReflectionCalls.args(clientKeyArg);
                        Method readClientKey = ReflectionCalls.method(-6811586115347661269L, taskSeed);
                        String clientKey;
                        try {
                            clientKey = (String) readClientKey.invoke(null, clientArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // backend.requestToken runs on the executor thread with the client key and
                        // the captured token, and its return value is what fut receives.
                        Object[] completeArgs = ReflectionCalls.args(backend.requestToken(clientKey, existing));
                        Method complete = ReflectionCalls.method(-6839559605762830299L, taskSeed);
                        try {
                            complete.invoke(fut, completeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } catch (Throwable throwable) {
                        Object[] completeArgs = ReflectionCalls.args(AccessTokenFuture.completed(null));
                        Method complete = ReflectionCalls.method(-6839559605762830299L, taskSeed);
                        try {
                            complete.invoke(fut, completeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            Method runTask = ReflectionCalls.method(-555845048053496343L, seed);
            try {
                runTask.invoke(executor, taskArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // fut is handed to AccessTokenFuture.flatten together with a supplier that yields
            // null, so the method's declared result type stays a single AccessTokenFuture of
            // String.
            return AccessTokenFuture.flatten(fut, () -> null);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Runs the authorization flow on the executor, passing true as the fifth argument of
     * backend.authorize. The product details come from a V instance. The outcome is returned as a
     * ConsentResult of UserInfo. applySource is the callback handed to authorize, and it stores
     * any LicenseSource it receives through setUser.
     */
    public @NotNull AccessTokenFuture<ConsentResult<UserInfo>> acquireUser(@Nullable t provider, @NotNull ItemKind flow) {
        try {
            long seed = 97648596408593L;
            // fut carries the whole TaskHandle, not just its result. The return statement later
            // flattens it into a ConsentResult.
            CompletableFuture<TaskHandle<LicenseSource>> fut = new CompletableFuture<>();
            ExecutorService executor = AppExecutorUtil.getAppExecutorService();
            Object[] taskArgs = ReflectionCalls.args((Runnable) () -> {
                try {
                    long taskSeed = 74959163698358L;
                    // Two keys come from the same taskSeed: infoKey for the V lookup and
                    // clientKeyArg for the client-key lookup.
                    long infoKey = taskSeed ^ 0x403ccdcaff6L;
                    long clientKeyArg = taskSeed ^ 0x55908b14c52fL;
                    try {
                        Object[] infoArgs = ReflectionCalls.args(infoKey);
                        Method readInfo = ReflectionCalls.method(3238080853722294118L, taskSeed);
                        V info;
                        try {
                            // info is the receiver of the four following product calls, so this
                            // lookup has to run first and must not return null.
                            info = (V) readInfo.invoke(null, infoArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] clientArgs = ReflectionCalls.args(clientKeyArg);
                        Method readClientKey = ReflectionCalls.method(3237055599253500863L, taskSeed);
                        String clientKey;
                        try {
                            clientKey = (String) readClientKey.invoke(null, clientArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] nameArgs = ReflectionCalls.noArgs();
                        Method readProductName = ReflectionCalls.method(3236999481123225384L, taskSeed);
                        String productName;
                        try {
                            // Product name, version, build and edition are each read by a separate
                            // no-argument Method on info, in the order authorize expects them.
                            productName = (String) readProductName.invoke(info, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] versionArgs = ReflectionCalls.noArgs();
                        Method readProductVersion = ReflectionCalls.method(3237224945418041166L, taskSeed);
                        String productVersion;
                        try {
                            productVersion = (String) readProductVersion.invoke(info, versionArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] buildArgs = ReflectionCalls.noArgs();
                        Method readProductBuild = ReflectionCalls.method(3237126939034068084L, taskSeed);
                        String productBuild;
                        try {
                            productBuild = (String) readProductBuild.invoke(info, buildArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] editionArgs = ReflectionCalls.noArgs();
                        Method readProductEdition = ReflectionCalls.method(3237384002712678275L, taskSeed);
                        String productEdition;
                        try {
                            productEdition = (String) readProductEdition.invoke(info, editionArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // The argument order matters: client key, name, version, build, the
                        // boolean flag, edition, provider, callback and flow. Swapping two of the
                        // String arguments would still compile but would send wrong values.
                        TaskHandle<LicenseSource> handle = backend.authorize(
                                clientKey,
                                productName,
                                productVersion,
                                productBuild,
                                true,
                                productEdition,
                                provider,
                                this::applySource,
                                flow
                        );
                        // a handle that is not done or did not succeed gets cancelled
                        if (!handle.isDone() || !handle.get().isSuccess()) {
                            // Because || short-circuits, handle.get() in the condition is reached
                            // only once isDone() has returned true.
                            handle.cancel();
                        }
                        // The same handle goes into fut whether or not it was just cancelled.
                        Object[] completeArgs = ReflectionCalls.args(handle);
                        Method complete = ReflectionCalls.method(3206904506665983409L, taskSeed);
                        try {
                            ((Boolean) complete.invoke(fut, completeArgs)).booleanValue();
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } catch (Throwable throwable) {
                        // A failure becomes a TaskHandle whose ConsentResult carries the Throwable
                        // and whose second argument is null. The caller therefore receives a
                        // failure result instead of an exception.
                        Object[] completeArgs = ReflectionCalls.args(new TaskHandle(ConsentResult.failure(throwable), null));
                        Method complete = ReflectionCalls.method(3206904506665983409L, taskSeed);
                        try {
                            complete.invoke(fut, completeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            Method runTask = ReflectionCalls.method(-2799198212603927417L, seed);
            try {
                runTask.invoke(executor, taskArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // flatten falls back to ConsentResult::cancelled. map then converts a LicenseSource
            // into UserInfo and keeps a null result as null.
            return AccessTokenFuture.map(
                    AccessTokenFuture.flatten(fut, ConsentResult::cancelled),
                    (ConsentResult<LicenseSource> result) -> result.map(r -> r == null ? null : r.toUserInfo())
            );
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same background flow as acquireUser, but it passes false to backend.authorize and skips the
     * cancel check. It returns the TaskHandle itself, mapped so that its LicenseSource becomes
     * UserInfo.
     */
    public @NotNull AccessTokenFuture<TaskHandle<UserInfo>> acquireUserAsync(@Nullable t provider, @NotNull ItemKind flow) {
        try {
            long seed = 10549373673868L;
            CompletableFuture<TaskHandle<UserInfo>> fut = new CompletableFuture<>();
            ExecutorService executor = AppExecutorUtil.getAppExecutorService();
            Object[] taskArgs = ReflectionCalls.args((Runnable) () -> {
                try {
                    long taskSeed = 114706129258585L;
                    // infoKey and clientKeyArg come from this task's own taskSeed, so they differ
                    // from the keys acquireUser derives.
                    long infoKey = taskSeed ^ 0x287c1c990b19L;
                    long clientKeyArg = taskSeed ^ 0x79ef5b5161c0L;
                    try {
                        Object[] infoArgs = ReflectionCalls.args(infoKey);
                        Method readInfo = ReflectionCalls.method(-8646676956766944375L, taskSeed);
                        V info;
                        try {
                            info = (V) readInfo.invoke(null, infoArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] clientArgs = ReflectionCalls.args(clientKeyArg);
                        Method readClientKey = ReflectionCalls.method(-8645934276531710128L, taskSeed);
                        String clientKey;
                        try {
                            clientKey = (String) readClientKey.invoke(null, clientArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] nameArgs = ReflectionCalls.noArgs();
                        Method readProductName = ReflectionCalls.method(-8646051881422119993L, taskSeed);
                        String productName;
                        try {
                            productName = (String) readProductName.invoke(info, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] versionArgs = ReflectionCalls.noArgs();
                        Method readProductVersion = ReflectionCalls.method(-8645852934247459935L, taskSeed);
                        String productVersion;
                        try {
                            productVersion = (String) readProductVersion.invoke(info, versionArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] buildArgs = ReflectionCalls.noArgs();
                        Method readProductBuild = ReflectionCalls.method(-8645862680672042853L, taskSeed);
                        String productBuild;
                        try {
                            productBuild = (String) readProductBuild.invoke(info, buildArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] editionArgs = ReflectionCalls.noArgs();
                        Method readProductEdition = ReflectionCalls.method(-8646256083876377748L, taskSeed);
                        String productEdition;
                        try {
                            productEdition = (String) readProductEdition.invoke(info, editionArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // map converts the handle's LicenseSource into UserInfo and leaves null as
                        // null. The handle then goes into fut exactly as authorize produced it,
                        // whether or not it is done.
                        TaskHandle<UserInfo> handle = backend.authorize(
                                clientKey,
                                productName,
                                productVersion,
                                productBuild,
                                false,
                                productEdition,
                                provider,
                                this::applySource,
                                flow
                        ).map(r -> r == null ? null : r.toUserInfo());
                        Object[] completeArgs = ReflectionCalls.args(handle);
                        Method complete = ReflectionCalls.method(-8615919523236054690L, taskSeed);
                        try {
                            complete.invoke(fut, completeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } catch (Throwable throwable) {
                        // Failures are wrapped the same way as in acquireUser: a TaskHandle
                        // holding a failed ConsentResult and null.
                        Object[] completeArgs = ReflectionCalls.args(new TaskHandle(ConsentResult.failure(throwable), null));
                        Method complete = ReflectionCalls.method(-8615919523236054690L, taskSeed);
                        try {
                            complete.invoke(fut, completeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
            Method runTask = ReflectionCalls.method(-6793098010435199974L, seed);
            try {
                runTask.invoke(executor, taskArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // The supplier builds a TaskHandle holding a cancelled ConsentResult and null,
            // matching the shape of the failure handle above.
            return AccessTokenFuture.of(
                    fut,
                    () -> new TaskHandle<>(ConsentResult.cancelled(), null)
            );
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Callback given to backend.authorize. A null source is ignored, so the current user stays as
     * it was.
     */
    private void applySource(LicenseSource source) {
        if (source != null) {
            setUser(source.toUserInfo());
        }
    }

    /**
     * A null user is ignored, so this cannot clear the account; logout does that.
     */
    public void setUser(UserInfo user) {
        if (user == null) {
            return;
        }
        // The field is replaced before storage. Readers therefore already see the new user even if
        // storeUser then throws.
        this.currentUser = user;
        // Passes id, login and token in the order storeUser declares its parameters.
        storeUser(
                user.getUserId(),
                user.getLogin(),
                user.getToken()
        );
        // refresh runs only once AuthState reports it is initialized, and it is skipped if
        // getInstance returns null. setUser can therefore be called before that state exists.
        if (AuthState.isInitialized()) {
            AuthState authState = AuthState.getInstance();
            if (authState == null) {
                return;
            }
            authState.refresh();
        }
    }

    /**
     * Signs in with a login and password. It runs CallGuard.check, calls obtainUserId and compares
     * the response code with a value read from a static field. On a match with a non-null user id
     * it builds the user, stores it through setUser and returns it. Every other path ends in the
     * throw at the bottom, with a message taken from the string pool.
     */
    @Deprecated(forRemoval = true)
    public @NotNull UserInfo authenticate(String login, String pass) throws Exception {
        try {
            long seed = 23887362278229L;
            // callKey is derived from seed and is sent as the third argument of the login call.
            long callKey = seed ^ 0x5fe595d4f85cL;
            // Runs before any input check, so a guard that throws stops the call even when login
            // is null.
            CallGuard.check();
            // Stays null unless an IOException is caught. Its value decides which exception type
            // the final throw builds.
            IOException cause = null;
            String errStr;
            if (login == null) {
                // (int) seed keeps only the low 32 bits of the long. The text of each failure
                // message comes from the string pool through decryptString.
                errStr = decryptString(1245820350 + 8700, 1245820350 - 723, (int) seed);
            } else {
                try {
                    // A null password is sent as an empty string. A null login never reaches this
                    // call.
                    String pw = pass == null ? "" : pass;
                    Object[] loginArgs = ReflectionCalls.args(login, pw, callKey);
                    Method obtainUserId = ReflectionCalls.method(4831992876678074731L, seed);
                    ObtainUserIdResponse resp;
                    try {
                        resp = (ObtainUserIdResponse) obtainUserId.invoke(null, loginArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The response code is compared by reference, using ==, with the value of a
                    // static field read through ReflectionCalls.field with a null receiver.
                    if (resp.getResponseCode() == (ResponseCode) ReflectionCalls.field(4857882367543435021L, seed).get(null)) {
                        Object[] userIdArgs = ReflectionCalls.noArgs();
                        Method readUserIdCall = ReflectionCalls.method(4832031377453313566L, seed);
                        String userId;
                        try {
                            userId = (String) readUserIdCall.invoke(resp, userIdArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // A matching code with a null user id is still a failure and falls through
                        // to the error message below.
                        if (userId != null) {
                            UserInfo user = UserInfo.create(login, userId);
                            setUser(user);
                            return user;
                        }
                        errStr = decryptString(1245820350 + 8701, 1245820350 - 3380, (int) seed);
                    } else {
                        // The server's message is appended to the pooled prefix. String
                        // concatenation turns a null message into the text "null" rather than
                        // throwing.
                        errStr = decryptString(1245820350 + 8698, -1245820350 - 7319, (int) seed) + resp.getMessage();
                    }
                } catch (IOException err) {
                    // The IOException is kept so that the final throw can wrap it as its cause.
                    cause = err;
                    errStr = decryptString(1245820350 + 8699, -1245820350 - 13698, (int) seed) + err.getMessage();
                } catch (ov err) {
                    errStr = decryptString(1245820350 + 8704, -1245820350 - 7446, (int) seed) + err.getMessage();
                }
            }
            // For example, an IOException from obtainUserId becomes a new IOException with the
            // message and the original cause. A wrong response code becomes a plain Exception.
            throw cause != null ? new IOException(errStr, cause) : new Exception(errStr);
        } catch (Throwable thrown) {
            // The throw above is also caught here. rethrow passes it on unchanged, so callers
            // receive exactly the exception built above.
            throw rethrow(thrown);
        }
    }

    /**
     * The token is read before the field is reset, so it can still be revoked afterwards. It may
     * be null when no token was stored.
     */
    public void logout() {
        String token = currentUser.getToken();
        // The in-memory user is cleared first, then the three preference entries are removed. The
        // backend revocation runs last.
        currentUser = UserInfo.EMPTY;
        Prefs.remove(userIdKey());
        Prefs.remove(loginKey());
        Prefs.remove(tokenKey());
        backend.revokeToken(token);
    }

    /**
     * A missing entry yields null: Prefs.get returns the supplied null default, and decodeValue
     * returns null for null input.
     */
    private static @Nullable String readLogin() {
        String raw = Prefs.get(loginKey(), null);
        return decodeValue(raw);
    }

    private static @Nullable String readUserId() {
        String raw = Prefs.get(userIdKey(), null);
        return decodeValue(raw);
    }

    private static @Nullable String readToken() {
        String raw = Prefs.get(tokenKey(), null);
        return decodeValue(raw);
    }

    /**
     * Writes the account under the three preference keys, each value passed through encodeValue.
     * The user id is written whatever its value, while login and token are handled by the two
     * checks below.
     */
    private static void storeUser(String userId, String login, String token) {
        Prefs.put(userIdKey(), encodeValue(userId));
        // The login is written only when present. A null login leaves any login stored earlier in
        // place.
        if (login != null) {
            Prefs.put(loginKey(), encodeValue(login));
        }
        // A null token removes the stored one. loadUser tries the token first, so a leftover token
        // would otherwise rebuild the old account.
        if (token != null) {
            Prefs.put(tokenKey(), encodeValue(token));
        } else {
            Prefs.remove(tokenKey());
        }
    }

    /**
     * The three key names come from the string pool. After the first call, decryptString returns
     * the cached string for the same index.
     */
    private static String userIdKey() {
        // Casting a negative int to char wraps it modulo 65536. For example, (char) -2397 is
        // 63139, so that amount is subtracted as a positive value.
        return decryptString(771215880 - (char) -2397, -771084810 + -(char) -20048, (int) 140504788979599L);
    }

    private static String loginKey() {
        return decryptString(-1425910530 - -8694, -1425910530 - -6595, (int) 27119849431581L);
    }

    private static String tokenKey() {
        return decryptString(982893930 + 25997, -982893930 - 18914, (int) 21229040418335L);
    }

    /**
     * Encodes a value for storage. Its UTF-8 bytes are XORed with xorKey and passed to the encode
     * call of a coder object from a static lookup, and the resulting bytes become a String. A null
     * value returns null without any lookup.
     */
    private static String encodeValue(String v) {
        try {
            long seed = 28262690611582L;
            if (v == null) {
                return null;
            }
            Object[] coderArgs = ReflectionCalls.noArgs();
            Method coderLookup = ReflectionCalls.method(6999240864166064498L, seed);
            Object coder;
            try {
                coder = coderLookup.invoke(null, coderArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // getBytes returns a new array, so xorBytes changing it in place leaves v itself
            // untouched.
            Object[] encodeArgs = ReflectionCalls.args(xorBytes(v.getBytes(CHARSET)));
            Method encodeCall = ReflectionCalls.method(6999195447678921620L, seed);
            byte[] buf;
            try {
                buf = (byte[]) encodeCall.invoke(coder, encodeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The encoded bytes become a String with the same charset, and decodeValue reverses
            // this with getBytes(CHARSET).
            return new String(buf, CHARSET);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Inverse of encodeValue, with its steps in reverse order: the coder's decode call first, then
     * the XOR. encodeValue XORs before encoding, so undoing the XOR last restores the original
     * bytes. A null value returns null.
     */
    static String decodeValue(String v) {
        try {
            long seed = 82723038905234L;
            if (v == null) {
                return null;
            }
            Object[] coderArgs = ReflectionCalls.noArgs();
            Method coderLookup = ReflectionCalls.method(4884457563901004507L, seed);
            Object coder;
            try {
                coder = coderLookup.invoke(null, coderArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] decodeArgs = ReflectionCalls.args(v.getBytes(CHARSET));
            Method decodeCall = ReflectionCalls.method(4876988215814313362L, seed);
            byte[] buf;
            try {
                buf = (byte[]) decodeCall.invoke(coder, decodeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // XOR with the same key is its own inverse, so applying xorKey again to the decoded
            // bytes restores the stored value's original UTF-8 bytes.
            return new String(xorBytes(buf), CHARSET);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // XORs the data in place with the repeating key
    private static byte[] xorBytes(byte[] data) {
        // With a key of 3 bytes and data of 5 bytes, positions 0 to 4 use key bytes 0, 1, 2, 0 and
        // 1.
        for (int i = 0; i < data.length; i++) {
            data[i] ^= xorKey[i % xorKey.length];
        }
        return data;
    }

    // Unpacks the length-prefixed string pool that decryptString reads from
    static {
        // This seed is used only by the xorKey line at the end of the initializer.
        long seed = 20466244895155L;
        // 22 slots, matching stringCache. Every index that decryptString computes has to fall
        // inside them.
        String[] pool = new String[22];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        // '*' is char 42, so the first chunk is 42 chars long. The length of every later chunk is
        // the char that precedes it in the blob.
        char chunkLength = '*';
        // pos starts at -1 so that the pos++ at the loop head lands on 0 for the first chunk. For
        // later chunks the same increment steps past the length char.
        int pos = -1;
        int chunkSeed = 119;
        boolean lastBlob = false;
        while (true) {
            pos++;
            // toCharArray copies the chunk, so the XOR below changes only the copy and not blob.
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            // The do-while handles chars[0] before it checks the length, so every chunk must be at
            // least one char long.
            do {
                int mask;
                // The mask cycles through seven values by position and is combined with chunkSeed.
                // For example, chunkSeed 119 with mask 126 at j = 0 XORs the chars at positions 0,
                // 7, 14 and so on with 9.
                switch (j % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (chunkSeed ^ mask));
                j++;
            } while (j < chars.length);
            // count advances once per chunk, so the chunks across both blobs must not exceed the
            // 22 slots.
            pool[count++] = new String(chars).intern();
            pos += chunkLength;
            // While data remains, the char at pos gives the next chunk's length, and the loop goes
            // back to read that chunk.
            if (pos < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            // After the second blob the loop ends. Otherwise it switches to the second blob with
            // its own first chunk length and seed, and sets lastBlob so the switch happens only
            // once.
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0019';
            pos = -1;
            chunkSeed = 27;
            lastBlob = true;
        }
        // These fields are assigned only after the loop. decryptString reads stringPool and
        // stringCache, and xorKey is encoded with CHARSET, so the xorKey line has to stay last.
        stringPool = pool;
        stringCache = new String[22];
        CHARSET = StandardCharsets.UTF_8;
        xorKey = decryptString(-725734590 - -10770, 725734590 - 5377, (int) seed).getBytes(CHARSET);
    }

    /**
     * Returns the decoded pool entry selected by id and seed, decoding it on first use and caching
     * it. id, seed and the constant must combine into an index from 0 to 21, or the array access
     * throws. hash only shapes the two starting keys. Equal arguments give the same interned
     * string on every call.
     */
    private static String decryptString(int id, int hash, int seed) {
        // The index is the low 16 bits of id XOR seed XOR a constant.
        int index = (id ^ seed ^ 0xffff94ef) & 0xffff;
        if (stringCache[index] == null) {
            char[] chars = stringPool[index].toCharArray();
            int offset;
            // The low byte of the first encoded char selects the offset, and it is read before the
            // loop below changes chars[0]. The 255 cases cover values 0 to 254, so 255 falls to
            // the default.
            switch (chars[0] & 0xff) {
                case 0:
                    offset = 177;
                    break;
                case 1:
                    offset = 190;
                    break;
                case 2:
                    offset = 84;
                    break;
                case 3:
                    offset = 231;
                    break;
                case 4:
                    offset = 251;
                    break;
                case 5:
                    offset = 161;
                    break;
                case 6:
                    offset = 144;
                    break;
                case 7:
                    offset = 255;
                    break;
                case 8:
                    offset = 132;
                    break;
                case 9:
                    offset = 248;
                    break;
                case 10:
                    offset = 236;
                    break;
                case 11:
                    offset = 108;
                    break;
                case 12:
                    offset = 68;
                    break;
                case 13:
                    offset = 41;
                    break;
                case 14:
                    offset = 1;
                    break;
                case 15:
                    offset = 8;
                    break;
                case 16:
                    offset = 20;
                    break;
                case 17:
                    offset = 169;
                    break;
                case 18:
                    offset = 38;
                    break;
                case 19:
                    offset = 226;
                    break;
                case 20:
                    offset = 159;
                    break;
                case 21:
                    offset = 79;
                    break;
                case 22:
                    offset = 49;
                    break;
                case 23:
                    offset = 253;
                    break;
                case 24:
                    offset = 228;
                    break;
                case 25:
                    offset = 75;
                    break;
                case 26:
                    offset = 85;
                    break;
                case 27:
                    offset = 170;
                    break;
                case 28:
                    offset = 225;
                    break;
                case 29:
                    offset = 204;
                    break;
                case 30:
                    offset = 105;
                    break;
                case 31:
                    offset = 5;
                    break;
                case 32:
                    offset = 252;
                    break;
                case 33:
                    offset = 162;
                    break;
                case 34:
                    offset = 48;
                    break;
                case 35:
                    offset = 115;
                    break;
                case 36:
                    offset = 91;
                    break;
                case 37:
                    offset = 249;
                    break;
                case 38:
                    offset = 196;
                    break;
                case 39:
                    offset = 235;
                    break;
                case 40:
                    offset = 142;
                    break;
                case 41:
                    offset = 61;
                    break;
                case 42:
                    offset = 217;
                    break;
                case 43:
                    offset = 156;
                    break;
                case 44:
                    offset = 164;
                    break;
                case 45:
                    offset = 239;
                    break;
                case 46:
                    offset = 10;
                    break;
                case 47:
                    offset = 86;
                    break;
                case 48:
                    offset = 27;
                    break;
                case 49:
                    offset = 212;
                    break;
                case 50:
                    offset = 83;
                    break;
                case 51:
                    offset = 146;
                    break;
                case 52:
                    offset = 50;
                    break;
                case 53:
                    offset = 184;
                    break;
                case 54:
                    offset = 56;
                    break;
                case 55:
                    offset = 65;
                    break;
                case 56:
                    offset = 76;
                    break;
                case 57:
                    offset = 153;
                    break;
                case 58:
                    offset = 97;
                    break;
                case 59:
                    offset = 29;
                    break;
                case 60:
                    offset = 138;
                    break;
                case 61:
                    offset = 222;
                    break;
                case 62:
                    offset = 173;
                    break;
                case 63:
                    offset = 28;
                    break;
                case 64:
                    offset = 92;
                    break;
                case 65:
                    offset = 94;
                    break;
                case 66:
                    offset = 246;
                    break;
                case 67:
                    offset = 90;
                    break;
                case 68:
                    offset = 175;
                    break;
                case 69:
                    offset = 106;
                    break;
                case 70:
                    offset = 11;
                    break;
                case 71:
                    offset = 98;
                    break;
                case 72:
                    offset = 42;
                    break;
                case 73:
                    offset = 135;
                    break;
                case 74:
                    offset = 59;
                    break;
                case 75:
                    offset = 200;
                    break;
                case 76:
                    offset = 203;
                    break;
                case 77:
                    offset = 143;
                    break;
                case 78:
                    offset = 234;
                    break;
                case 79:
                    offset = 16;
                    break;
                case 80:
                    offset = 130;
                    break;
                case 81:
                    offset = 154;
                    break;
                case 82:
                    offset = 93;
                    break;
                case 83:
                    offset = 44;
                    break;
                case 84:
                    offset = 223;
                    break;
                case 85:
                    offset = 89;
                    break;
                case 86:
                    offset = 124;
                    break;
                case 87:
                    offset = 111;
                    break;
                case 88:
                    offset = 214;
                    break;
                case 89:
                    offset = 81;
                    break;
                case 90:
                    offset = 128;
                    break;
                case 91:
                    offset = 3;
                    break;
                case 92:
                    offset = 206;
                    break;
                case 93:
                    offset = 150;
                    break;
                case 94:
                    offset = 151;
                    break;
                case 95:
                    offset = 221;
                    break;
                case 96:
                    offset = 46;
                    break;
                case 97:
                    offset = 229;
                    break;
                case 98:
                    offset = 152;
                    break;
                case 99:
                    offset = 245;
                    break;
                case 100:
                    offset = 62;
                    break;
                case 101:
                    offset = 40;
                    break;
                case 102:
                    offset = 220;
                    break;
                case 103:
                    offset = 247;
                    break;
                case 104:
                    offset = 102;
                    break;
                case 105:
                    offset = 82;
                    break;
                case 106:
                    offset = 109;
                    break;
                case 107:
                    offset = 141;
                    break;
                case 108:
                    offset = 155;
                    break;
                case 109:
                    offset = 238;
                    break;
                case 110:
                    offset = 57;
                    break;
                case 111:
                    offset = 70;
                    break;
                case 112:
                    offset = 193;
                    break;
                case 113:
                    offset = 17;
                    break;
                case 114:
                    offset = 54;
                    break;
                case 115:
                    offset = 107;
                    break;
                case 116:
                    offset = 66;
                    break;
                case 117:
                    offset = 74;
                    break;
                case 118:
                    offset = 13;
                    break;
                case 119:
                    offset = 136;
                    break;
                case 120:
                    offset = 117;
                    break;
                case 121:
                    offset = 199;
                    break;
                case 122:
                    offset = 127;
                    break;
                case 123:
                    offset = 43;
                    break;
                case 124:
                    offset = 147;
                    break;
                case 125:
                    offset = 126;
                    break;
                case 126:
                    offset = 195;
                    break;
                case 127:
                    offset = 110;
                    break;
                case 128:
                    offset = 172;
                    break;
                case 129:
                    offset = 210;
                    break;
                case 130:
                    offset = 145;
                    break;
                case 131:
                    offset = 176;
                    break;
                case 132:
                    offset = 15;
                    break;
                case 133:
                    offset = 227;
                    break;
                case 134:
                    offset = 80;
                    break;
                case 135:
                    offset = 112;
                    break;
                case 136:
                    offset = 188;
                    break;
                case 137:
                    offset = 165;
                    break;
                case 138:
                    offset = 129;
                    break;
                case 139:
                    offset = 73;
                    break;
                case 140:
                    offset = 104;
                    break;
                case 141:
                    offset = 158;
                    break;
                case 142:
                    offset = 4;
                    break;
                case 143:
                    offset = 160;
                    break;
                case 144:
                    offset = 64;
                    break;
                case 145:
                    offset = 45;
                    break;
                case 146:
                    offset = 12;
                    break;
                case 147:
                    offset = 131;
                    break;
                case 148:
                    offset = 215;
                    break;
                case 149:
                    offset = 224;
                    break;
                case 150:
                    offset = 30;
                    break;
                case 151:
                    offset = 183;
                    break;
                case 152:
                    offset = 72;
                    break;
                case 153:
                    offset = 99;
                    break;
                case 154:
                    offset = 174;
                    break;
                case 155:
                    offset = 181;
                    break;
                case 156:
                    offset = 6;
                    break;
                case 157:
                    offset = 233;
                    break;
                case 158:
                    offset = 118;
                    break;
                case 159:
                    offset = 137;
                    break;
                case 160:
                    offset = 134;
                    break;
                case 161:
                    offset = 216;
                    break;
                case 162:
                    offset = 0;
                    break;
                case 163:
                    offset = 208;
                    break;
                case 164:
                    offset = 113;
                    break;
                case 165:
                    offset = 218;
                    break;
                case 166:
                    offset = 103;
                    break;
                case 167:
                    offset = 58;
                    break;
                case 168:
                    offset = 7;
                    break;
                case 169:
                    offset = 22;
                    break;
                case 170:
                    offset = 194;
                    break;
                case 171:
                    offset = 179;
                    break;
                case 172:
                    offset = 120;
                    break;
                case 173:
                    offset = 237;
                    break;
                case 174:
                    offset = 9;
                    break;
                case 175:
                    offset = 140;
                    break;
                case 176:
                    offset = 101;
                    break;
                case 177:
                    offset = 100;
                    break;
                case 178:
                    offset = 122;
                    break;
                case 179:
                    offset = 2;
                    break;
                case 180:
                    offset = 35;
                    break;
                case 181:
                    offset = 240;
                    break;
                case 182:
                    offset = 121;
                    break;
                case 183:
                    offset = 14;
                    break;
                case 184:
                    offset = 32;
                    break;
                case 185:
                    offset = 55;
                    break;
                case 186:
                    offset = 209;
                    break;
                case 187:
                    offset = 96;
                    break;
                case 188:
                    offset = 168;
                    break;
                case 189:
                    offset = 63;
                    break;
                case 190:
                    offset = 47;
                    break;
                case 191:
                    offset = 232;
                    break;
                case 192:
                    offset = 242;
                    break;
                case 193:
                    offset = 243;
                    break;
                case 194:
                    offset = 26;
                    break;
                case 195:
                    offset = 186;
                    break;
                case 196:
                    offset = 34;
                    break;
                case 197:
                    offset = 202;
                    break;
                case 198:
                    offset = 60;
                    break;
                case 199:
                    offset = 171;
                    break;
                case 200:
                    offset = 254;
                    break;
                case 201:
                    offset = 157;
                    break;
                case 202:
                    offset = 244;
                    break;
                case 203:
                    offset = 71;
                    break;
                case 204:
                    offset = 133;
                    break;
                case 205:
                    offset = 19;
                    break;
                case 206:
                    offset = 180;
                    break;
                case 207:
                    offset = 250;
                    break;
                case 208:
                    offset = 21;
                    break;
                case 209:
                    offset = 18;
                    break;
                case 210:
                    offset = 51;
                    break;
                case 211:
                    offset = 36;
                    break;
                case 212:
                    offset = 182;
                    break;
                case 213:
                    offset = 213;
                    break;
                case 214:
                    offset = 53;
                    break;
                case 215:
                    offset = 187;
                    break;
                case 216:
                    offset = 125;
                    break;
                case 217:
                    offset = 119;
                    break;
                case 218:
                    offset = 163;
                    break;
                case 219:
                    offset = 24;
                    break;
                case 220:
                    offset = 197;
                    break;
                case 221:
                    offset = 114;
                    break;
                case 222:
                    offset = 198;
                    break;
                case 223:
                    offset = 77;
                    break;
                case 224:
                    offset = 88;
                    break;
                case 225:
                    offset = 69;
                    break;
                case 226:
                    offset = 189;
                    break;
                case 227:
                    offset = 149;
                    break;
                case 228:
                    offset = 37;
                    break;
                case 229:
                    offset = 116;
                    break;
                case 230:
                    offset = 191;
                    break;
                case 231:
                    offset = 95;
                    break;
                case 232:
                    offset = 23;
                    break;
                case 233:
                    offset = 178;
                    break;
                case 234:
                    offset = 67;
                    break;
                case 235:
                    offset = 185;
                    break;
                case 236:
                    offset = 148;
                    break;
                case 237:
                    offset = 123;
                    break;
                case 238:
                    offset = 33;
                    break;
                case 239:
                    offset = 139;
                    break;
                case 240:
                    offset = 78;
                    break;
                case 241:
                    offset = 167;
                    break;
                case 242:
                    offset = 201;
                    break;
                case 243:
                    offset = 230;
                    break;
                case 244:
                    offset = 192;
                    break;
                case 245:
                    offset = 39;
                    break;
                case 246:
                    offset = 87;
                    break;
                case 247:
                    offset = 241;
                    break;
                case 248:
                    offset = 207;
                    break;
                case 249:
                    offset = 211;
                    break;
                case 250:
                    offset = 52;
                    break;
                case 251:
                    offset = 31;
                    break;
                case 252:
                    offset = 205;
                    break;
                case 253:
                    offset = 166;
                    break;
                case 254:
                    offset = 25;
                    break;
                default:
                    offset = 219;
                    break;
            }
            // Example: if the low byte of mixed is 16 and offset is 177, then 16 minus 177 gives
            // -161, and adding 256 leaves low at 95. Both keys stay within 0 to 255.
            int mixed = hash ^ seed;
            int low = (mixed & 0xff) - offset;
            if (low < 0) {
                low += 256;
            }
            // Masking with 0xffff before >>> 8 keeps bits 8 to 15, so high comes from the second
            // byte of mixed.
            int high = ((mixed & 0xffff) >>> 8) - offset;
            if (high < 0) {
                high += 256;
            }
            // Even positions use low and odd positions use high, so the two keys advance
            // independently.
            for (int j = 0; j < chars.length; j++) {
                if (j % 2 == 0) {
                    chars[j] = (char) (chars[j] ^ low);
                    // This rotates the 8-bit key right by 3 and mixes in the char just decoded.
                    // For example, low 1 gives 0 from >>> 3 and 32 from << 5, so 32 XOR that char,
                    // masked to 8 bits. Each key therefore depends on the earlier output, and the
                    // chars must be processed in order.
                    low = ((low >>> 3 | low << 5) ^ chars[j]) & 0xff;
                } else {
                    chars[j] = (char) (chars[j] ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[j]) & 0xff;
                }
            }
            // Storing the interned result makes later calls with the same index return it without
            // decoding again.
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }

    /**
     * Throws any Throwable without declaring it, because the unchecked cast to T is erased at
     * runtime. The RuntimeException return type lets callers write throw rethrow(t), which tells
     * the compiler that the branch ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
