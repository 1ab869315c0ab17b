/*
 * Builds a DataRequest for each of the four user operations, pairing a UserRemoteDataSource call
 * with a UserRealmDataSource call that take the same arguments. Each factory method returns a new
 * anonymous BaseDataRequest that captures its arguments and does no work until get, remote,
 * asyncRemote or asyncGet is called. The combined paths run the remote call first, then take the
 * reported result from the local call, while remote alone defers to the base class. The async
 * variants run on the inherited mExecutor and pass results or VideoGoNetSDKException errors to
 * listeners through runOnUiThread.
 */
package com.videogo.pre.data.user;

import com.oblatix.ezdatasource.AsyncFlowListener;
import com.oblatix.ezdatasource.AsyncListener;
import com.oblatix.ezdatasource.BaseDataRequest;
import com.oblatix.ezdatasource.BaseRepository;
import com.oblatix.ezdatasource.DataRequest;
import com.oblatix.ezdatasource.From;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.data.user.impl.UserRealmDataSource;
import com.videogo.pre.data.user.impl.UserRemoteDataSource;
import com.videogo.restful.bean.req.LoginInfo;

/**
 * Callers use only the static methods; the constructor and getInstance are private, so the single
 * instance never leaves this class except as the repository handed to each data source.
 */
public class UserRepository extends BaseRepository {
    /**
     * Stays null until the first getInstance call, then holds the one repository shared by the
     * listener methods and by every data source built here.
     */
    private static UserRepository mInstance;

    private UserRepository() {
    }

    private static UserRepository getInstance() {
        // This first check skips the lock on every call once the instance exists.
        if (mInstance == null) {
            synchronized (UserRepository.class) {
                // Checked again under the lock so that two threads which both saw null do not each
                // create an instance.
                if (mInstance == null) {
                    mInstance = new UserRepository();
                }
            }
        }
        return mInstance;
    }

    public static <T> void registerListener(Class<T> kls, T listener) {
        // A null listener is silently ignored instead of being passed to addListener.
        if (listener != null) {
            // Listeners are keyed by the class token kls, so the same class must be given again
            // when unregistering.
            getInstance().addListener(kls, listener);
        }
    }

    public static <T> void unregisterListener(Class<T> kls, T listener) {
        // Mirrors registerListener, and a null listener is ignored here as well.
        if (listener != null) {
            getInstance().removeListener(kls, listener);
        }
    }

    /**
     * Builds a login request; nothing is sent until one of the returned object's methods runs.
     */
    public static DataRequest<String, VideoGoNetSDKException> loginV3(final LoginInfo loginInfo) {
        return new BaseDataRequest<String, VideoGoNetSDKException>() {
            @Override
            protected final String rawLocal(String refValue) {
                // The refValue argument is ignored, and a new data source bound to the shared
                // repository is created on every call.
                return new UserRealmDataSource(getInstance()).loginV3(loginInfo);
            }

            @Override
            protected final String rawRemote(String refValue) throws VideoGoNetSDKException {
                // Same as rawLocal but on the remote side; only this side declares
                // VideoGoNetSDKException.
                return new UserRemoteDataSource(getInstance()).loginV3(loginInfo);
            }

            @Override
            public final String get() throws VideoGoNetSDKException {
                // The remote result is discarded, so the call runs only for its effect. If it
                // throws, rawLocal never runs and the exception reaches the caller.
                rawRemote(null);
                // The value returned to the caller comes from the local source, not the remote
                // one.
                return wrap(rawLocal(null));
            }

            @Override
            public final String remote() throws VideoGoNetSDKException {
                // asyncRemote calls this method, so its callbacks carry whatever the base class's
                // remote returns.
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener<String, VideoGoNetSDKException> listener) {
                // The work is queued on mExecutor and this method returns at once; results arrive
                // only through the listener.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final String data = remote();
                            // With a null listener the remote call is still made, but its result
                            // is dropped.
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(data, From.REMOTE);
                                    }
                                };
                                // The callback is posted through runOnUiThread rather than called
                                // on the executor thread.
                                runOnUiThread(uiTask);
                            }
                        } catch (final VideoGoNetSDKException e) {
                            // Only VideoGoNetSDKException is caught and routed to onError; any
                            // other exception is left to the executor thread.
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener<String, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Same order as get: the remote call runs first and its value is
                            // thrown away, and a failure here skips the local call.
                            rawRemote(null);
                            final String finalData = rawLocal(null);
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Tagged From.LOCAL, because the delivered value came from
                                        // rawLocal even though the remote call also ran.
                                        listener.onResult(wrap(finalData), From.LOCAL);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener<String, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // In this flow variant the remote value is kept and handed to onRemote
                            // instead of being discarded.
                            final String finalRemoteData = rawRemote(null);
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(finalRemoteData));
                                    }
                                };
                                // onRemote is posted before rawLocal starts, so the listener can
                                // receive the remote value while the local call is still running.
                                runOnUiThread(uiTask);
                            }
                            // Runs only when rawRemote returned normally; if it threw, neither
                            // onRemote nor onLocal is posted, only onError.
                            final String finalLocalData = rawLocal(null);
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(wrap(finalLocalData));
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        // An error from either step ends the task, and a value
                                        // already posted to onRemote is not withdrawn.
                                        listener.onError(e);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Builds the session-refresh request; the three arguments go unchanged to both data sources,
     * and its methods follow the same order as loginV3.
     */
    public static DataRequest<String, VideoGoNetSDKException> refreshSessionV3(final String refreshSessionId, final String featureCode, final String cuName) {
        return new BaseDataRequest<String, VideoGoNetSDKException>() {
            @Override
            protected final String rawLocal(String refValue) {
                // refValue is ignored; the captured session id, feature code and cuName are used
                // instead.
                return new UserRealmDataSource(getInstance()).refreshSessionV3(refreshSessionId, featureCode, cuName);
            }

            @Override
            protected final String rawRemote(String refValue) throws VideoGoNetSDKException {
                return new UserRemoteDataSource(getInstance()).refreshSessionV3(refreshSessionId, featureCode, cuName);
            }

            @Override
            public final String get() throws VideoGoNetSDKException {
                // The remote refresh runs first and its value is discarded; the returned value
                // comes from the local source.
                rawRemote(null);
                return wrap(rawLocal(null));
            }

            @Override
            public final String remote() throws VideoGoNetSDKException {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener<String, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The value comes from the base class's remote and is reported as
                            // From.REMOTE.
                            final String data = remote();
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(data, From.REMOTE);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener<String, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A VideoGoNetSDKException from the remote refresh skips the local
                            // call and goes to onError.
                            rawRemote(null);
                            final String finalData = rawLocal(null);
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reported as From.LOCAL, like the other combined paths.
                                        listener.onResult(wrap(finalData), From.LOCAL);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener<String, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Kept so that onRemote receives the refresh value before the local
                            // call runs.
                            final String finalRemoteData = rawRemote(null);
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(finalRemoteData));
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                            // Reached only after the remote refresh succeeded.
                            final String finalLocalData = rawLocal(null);
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(wrap(finalLocalData));
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Builds the OAuth login request, with the same call order and callbacks as loginV3 but
     * calling loginOAuthV3 on both sides.
     */
    public static DataRequest<String, VideoGoNetSDKException> loginOAuthV3(final LoginInfo loginInfo) {
        return new BaseDataRequest<String, VideoGoNetSDKException>() {
            @Override
            protected final String rawLocal(String refValue) {
                // A new UserRealmDataSource is created for each call; refValue is unused.
                return new UserRealmDataSource(getInstance()).loginOAuthV3(loginInfo);
            }

            @Override
            protected final String rawRemote(String refValue) throws VideoGoNetSDKException {
                return new UserRemoteDataSource(getInstance()).loginOAuthV3(loginInfo);
            }

            @Override
            public final String get() throws VideoGoNetSDKException {
                // A remote failure propagates before the local source is asked; otherwise the
                // local value is returned.
                rawRemote(null);
                return wrap(rawLocal(null));
            }

            @Override
            public final String remote() throws VideoGoNetSDKException {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener<String, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The base class's remote supplies this value; a
                            // VideoGoNetSDKException goes to onError instead.
                            final String data = remote();
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(data, From.REMOTE);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener<String, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The remote OAuth login runs only for its effect; its value is not
                            // passed on.
                            rawRemote(null);
                            final String finalData = rawLocal(null);
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(finalData), From.LOCAL);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener<String, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The remote value goes to onRemote, and the local call follows on the
                            // same executor thread.
                            final String finalRemoteData = rawRemote(null);
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(finalRemoteData));
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                            // Skipped when the remote OAuth login threw.
                            final String finalLocalData = rawLocal(null);
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(wrap(finalLocalData));
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Builds the area-save request. Unlike the other three requests it yields a Boolean, which
     * brings unboxing into every path.
     */
    public static DataRequest<Boolean, VideoGoNetSDKException> saveArea(final String tempToken, final int toUpdateAreaId) {
        return new BaseDataRequest<Boolean, VideoGoNetSDKException>() {
            @Override
            protected final Boolean rawLocal(Boolean refValue) {
                // The captured token and toUpdateAreaId go to the local source; refValue is
                // ignored.
                return new UserRealmDataSource(getInstance()).saveArea(tempToken, toUpdateAreaId);
            }

            @Override
            protected final Boolean rawRemote(Boolean refValue) throws VideoGoNetSDKException {
                return new UserRemoteDataSource(getInstance()).saveArea(tempToken, toUpdateAreaId);
            }

            @Override
            public final Boolean get() throws VideoGoNetSDKException {
                // booleanValue is called only for its unboxing; a null remote result throws
                // NullPointerException, which is not a VideoGoNetSDKException.
                rawRemote(null).booleanValue();
                // The local Boolean is unboxed and then autoboxed again when passed to wrap, so a
                // null local result also throws NullPointerException here.
                return wrap(rawLocal(null).booleanValue());
            }

            @Override
            public final Boolean remote() throws VideoGoNetSDKException {
                return super.remote();
            }

            @Override
            public final void asyncRemote(final AsyncListener<Boolean, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The Boolean from remote is auto-unboxed into a primitive, so a null
                            // result throws NullPointerException, which the catch below does not
                            // handle.
                            final boolean data = remote();
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        // data is boxed back to Boolean for onResult and tagged
                                        // From.REMOTE.
                                        listener.onResult(data, From.REMOTE);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncListener<Boolean, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unboxed and discarded as in get, so the remote save must return a
                            // non-null Boolean for the local step to run.
                            rawRemote(null).booleanValue();
                            // Auto-unboxing of the local Boolean; a null result here also escapes
                            // the VideoGoNetSDKException catch.
                            final boolean finalData = rawLocal(null);
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        // The primitive is boxed again for wrap, and the result is
                                        // reported as From.LOCAL.
                                        listener.onResult(wrap(finalData), From.LOCAL);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final AsyncFlowListener<Boolean, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unboxed at once into a primitive, so a null remote result fails
                            // before onRemote is posted.
                            final boolean finalRemoteData = rawRemote(null);
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        // The primitive is autoboxed when passed to wrap.
                                        listener.onRemote(wrap(finalRemoteData));
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                            // Runs only after onRemote has been posted, and it is unboxed like the
                            // remote value.
                            final boolean finalLocalData = rawLocal(null);
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(wrap(finalLocalData));
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                Runnable uiTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only a VideoGoNetSDKException from either save reaches
                                        // onError; the listener gets no callback for a
                                        // NullPointerException from unboxing.
                                        listener.onError(e);
                                    }
                                };
                                runOnUiThread(uiTask);
                            }
                        }
                    }
                });
            }
        };
    }
}
