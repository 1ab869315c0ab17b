/*
 * Wraps four remote calls on a device's alarm receivers (fetch the list, modify one, add one,
 * delete one) as DataRequest objects that callers can run synchronously or asynchronously. Each
 * static factory captures its arguments in an anonymous BaseDataRequest whose rawRemote builds a
 * fresh A1SRemoteDataSource around the lazily created singleton repository. The get and asyncGet
 * variants call rawRemote directly and pass the result through wrap, while remote and asyncRemote
 * defer to the base class's remote(). Async variants do the work on the inherited mExecutor and
 * post either the result or the caught VideoGoNetSDKException to the UI thread with runOnUiThread.
 * The singleton also holds listeners added through registerListener and unregisterListener.
 */
package com.videogo.pre.data.device;

import com.oblatix.ezdatasource.From;
import com.videogo.pre.data.device.impl.A1SRemoteDataSource;

public class A1SRepository extends com.oblatix.ezdatasource.BaseRepository {

    /**
     * Stays null until the first request executes or the first listener call; after that,
     * getInstance returns this same object.
     */
    private static A1SRepository mInstance;

    private A1SRepository() {}

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test inside the class lock stops two threads that both saw null from each building
     * an instance. Being private, it is reached only through this class's static methods and the
     * request objects they return.
     */
    private static A1SRepository getInstance() {
        if (null == mInstance) {
            synchronized (A1SRepository.class) {
                if (null == mInstance) {
                    mInstance = new A1SRepository();
                }
            }
        }
        return mInstance;
    }

    /**
     * A null listener is ignored without error; otherwise it is handed to the base repository's
     * addListener under the given class key, creating the singleton if needed.
     */
    public static <T> void registerListener(Class<T> clazz, T listener) {
        if (listener != null) {
            getInstance().addListener(clazz, listener);
        }
    }

    /**
     * Mirrors registerListener: a null listener is skipped, anything else goes to the base
     * repository's removeListener with the same class key it was registered under.
     */
    public static <T> void unregisterListener(Class<T> clazz, T listener) {
        if (listener != null) {
            getInstance().removeListener(clazz, listener);
        }
    }


    /**
     * Building the request does no I/O; deviceSerial is captured and used only when one of the
     * returned object's methods runs, and each run reaches the data source again.
     */
    public static com.oblatix.ezdatasource.DataRequest<com.videogo.pre.http.bean.device.DeviceAlarmReceiverResp, com.videogo.exception.VideoGoNetSDKException> getReceivers(final String deviceSerial) {
        return new com.oblatix.ezdatasource.BaseDataRequest<com.videogo.pre.http.bean.device.DeviceAlarmReceiverResp, com.videogo.exception.VideoGoNetSDKException>() {
            @Override
            protected final com.videogo.pre.http.bean.device.DeviceAlarmReceiverResp rawRemote(com.videogo.pre.http.bean.device.DeviceAlarmReceiverResp remoteData) throws com.videogo.exception.VideoGoNetSDKException {
                // The remoteData parameter is ignored; every call creates a new
                // A1SRemoteDataSource bound to the singleton, so no data source state carries over
                // between calls.
                return new A1SRemoteDataSource(A1SRepository.getInstance()).getReceivers(deviceSerial);
            }

            @Override
            public final com.videogo.pre.http.bean.device.DeviceAlarmReceiverResp get() throws com.videogo.exception.VideoGoNetSDKException {
                // Null is passed because rawRemote ignores its argument; any
                // VideoGoNetSDKException from the data source propagates straight to the caller of
                // get.
                com.videogo.pre.http.bean.device.DeviceAlarmReceiverResp finalRemoteData = rawRemote(null);
                // Both branches of the conditional call wrap, so a null response reaches wrap
                // exactly as a non-null one does.
                return finalRemoteData != null ? wrap(finalRemoteData) : wrap(finalRemoteData);
            }

            @Override
            public final com.videogo.pre.http.bean.device.DeviceAlarmReceiverResp remote() throws com.videogo.exception.VideoGoNetSDKException {
                // Kept as a pass-through to the base implementation; asyncRemote calls this, so
                // what it delivers depends on the base class's remote() rather than on get().
                return super.remote();
            }

            @Override
            public final void asyncRemote(final com.oblatix.ezdatasource.AsyncListener<com.videogo.pre.http.bean.device.DeviceAlarmReceiverResp, com.videogo.exception.VideoGoNetSDKException> l) {
                // The listener is never called on the executor thread: both outcomes are posted
                // through runOnUiThread.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The call runs even when l is null; in that case its result or error
                            // is simply dropped.
                            final com.videogo.pre.http.bean.device.DeviceAlarmReceiverResp data = remote();
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        // The value from remote() is delivered as is, with no wrap
                                        // call here, tagged as coming from the remote source.
                                        l.onResult(data, From.REMOTE);
                                    }
                                };
                                runOnUiThread(o);
                            }
                        } catch (final com.videogo.exception.VideoGoNetSDKException t) {
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        l.onError(t);
                                    }
                                };
                                runOnUiThread(o);
                            }
                        }
                    }
                });
            }

            // Unlike asyncRemote, this path calls rawRemote directly instead of remote(), so the
            // base class's remote() is not involved.
            @Override
            public final void asyncGet(final com.oblatix.ezdatasource.AsyncListener<com.videogo.pre.http.bean.device.DeviceAlarmReceiverResp, com.videogo.exception.VideoGoNetSDKException> l) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final com.videogo.pre.http.bean.device.DeviceAlarmReceiverResp finalRemoteData = rawRemote(null);
                            // The null and non-null branches post identical callbacks, so a null
                            // response still arrives through onResult, tagged REMOTE, rather than
                            // as an error.
                            if (finalRemoteData != null) {
                                if (l != null) {
                                    Runnable o = new Runnable() {
                                        @Override
                                        public void run() {
                                            // wrap is evaluated inside the posted Runnable, so it
                                            // runs on the UI thread rather than on the executor
                                            // thread.
                                            l.onResult(wrap(finalRemoteData), From.REMOTE);
                                        }
                                    };
                                    runOnUiThread(o);
                                }
                            } else {
                                if (l != null) {
                                    Runnable o = new Runnable() {
                                        @Override
                                        public void run() {
                                            l.onResult(wrap(finalRemoteData), From.REMOTE);
                                        }
                                    };
                                    runOnUiThread(o);
                                }
                            }
                        } catch (final com.videogo.exception.VideoGoNetSDKException t) {
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        l.onError(t);
                                    }
                                };
                                runOnUiThread(o);
                            }
                        }
                    }
                });
            }

            // Flow-listener variant: the response goes to onRemote with no source tag, and there
            // is no null branch because the value is passed on either way.
            @Override
            public final void asyncGet(final com.oblatix.ezdatasource.AsyncFlowListener<com.videogo.pre.http.bean.device.DeviceAlarmReceiverResp, com.videogo.exception.VideoGoNetSDKException> l) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final com.videogo.pre.http.bean.device.DeviceAlarmReceiverResp finalRemoteData = rawRemote(null);
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        // As in the other asyncGet, wrap runs on the UI thread
                                        // when the posted Runnable executes.
                                        l.onRemote(wrap(finalRemoteData));
                                    }
                                };
                                runOnUiThread(o);
                            }
                        } catch (final com.videogo.exception.VideoGoNetSDKException t) {
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Errors reach the flow listener through onError, also
                                        // posted to the UI thread.
                                        l.onError(t);
                                    }
                                };
                                runOnUiThread(o);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * All seven arguments are captured and forwarded in the same order to the data source's
     * modifyReceiver; enableSms and enablePhone are passed through as ints with no range check
     * here.
     */
    public static com.oblatix.ezdatasource.DataRequest<com.videogo.pre.http.bean.BaseRespV3, com.videogo.exception.VideoGoNetSDKException> modifyReceiver(final String deviceSerial, final String oldName,final String areaCode, final String phone, final String name, final int enableSms, final int enablePhone) {
        return new com.oblatix.ezdatasource.BaseDataRequest<com.videogo.pre.http.bean.BaseRespV3, com.videogo.exception.VideoGoNetSDKException>() {
            @Override
            protected final com.videogo.pre.http.bean.BaseRespV3 rawRemote(com.videogo.pre.http.bean.BaseRespV3 remoteData) throws com.videogo.exception.VideoGoNetSDKException {
                // Same per-call construction as getReceivers: a fresh data source bound to the
                // singleton, with the ignored remoteData parameter.
                return new A1SRemoteDataSource(A1SRepository.getInstance()).modifyReceiver(deviceSerial, oldName, areaCode, phone, name, enableSms, enablePhone);
            }

            @Override
            public final com.videogo.pre.http.bean.BaseRespV3 get() throws com.videogo.exception.VideoGoNetSDKException {
                com.videogo.pre.http.bean.BaseRespV3 finalRemoteData = rawRemote(null);
                // A null BaseRespV3 from the data source is still handed to wrap rather than
                // turned into an exception.
                return finalRemoteData != null ? wrap(finalRemoteData) : wrap(finalRemoteData);
            }

            @Override
            public final com.videogo.pre.http.bean.BaseRespV3 remote() throws com.videogo.exception.VideoGoNetSDKException {
                // Pass-through to the base remote(); asyncRemote below is its only caller in this
                // request.
                return super.remote();
            }

            @Override
            public final void asyncRemote(final com.oblatix.ezdatasource.AsyncListener<com.videogo.pre.http.bean.BaseRespV3, com.videogo.exception.VideoGoNetSDKException> l) {
                // Runs on the shared executor, so several async requests from this repository may
                // be in flight at once.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final com.videogo.pre.http.bean.BaseRespV3 data = remote();
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        // The unwrapped result of remote() is delivered, unlike
                                        // asyncGet, which wraps it.
                                        l.onResult(data, From.REMOTE);
                                    }
                                };
                                runOnUiThread(o);
                            }
                        } catch (final com.videogo.exception.VideoGoNetSDKException t) {
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        // The caught exception instance itself is handed to
                                        // onError on the UI thread.
                                        l.onError(t);
                                    }
                                };
                                runOnUiThread(o);
                            }
                        }
                    }
                });
            }

            // Calls rawRemote directly and wraps on the UI thread; a failure from the data source
            // goes to onError instead of onResult.
            @Override
            public final void asyncGet(final com.oblatix.ezdatasource.AsyncListener<com.videogo.pre.http.bean.BaseRespV3, com.videogo.exception.VideoGoNetSDKException> l) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final com.videogo.pre.http.bean.BaseRespV3 finalRemoteData = rawRemote(null);
                            // Either branch posts the same onResult call, so callers must handle a
                            // null response themselves.
                            if (finalRemoteData != null) {
                                if (l != null) {
                                    Runnable o = new Runnable() {
                                        @Override
                                        public void run() {
                                            l.onResult(wrap(finalRemoteData), From.REMOTE);
                                        }
                                    };
                                    runOnUiThread(o);
                                }
                            } else {
                                if (l != null) {
                                    Runnable o = new Runnable() {
                                        @Override
                                        public void run() {
                                            l.onResult(wrap(finalRemoteData), From.REMOTE);
                                        }
                                    };
                                    runOnUiThread(o);
                                }
                            }
                        } catch (final com.videogo.exception.VideoGoNetSDKException t) {
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        l.onError(t);
                                    }
                                };
                                runOnUiThread(o);
                            }
                        }
                    }
                });
            }

            // Reports to an AsyncFlowListener through onRemote only; there is no onResult call on
            // this path.
            @Override
            public final void asyncGet(final com.oblatix.ezdatasource.AsyncFlowListener<com.videogo.pre.http.bean.BaseRespV3, com.videogo.exception.VideoGoNetSDKException> l) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final com.videogo.pre.http.bean.BaseRespV3 finalRemoteData = rawRemote(null);
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        l.onRemote(wrap(finalRemoteData));
                                    }
                                };
                                // Nothing is posted when l is null, although the remote call has
                                // already run.
                                runOnUiThread(o);
                            }
                        } catch (final com.videogo.exception.VideoGoNetSDKException t) {
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        l.onError(t);
                                    }
                                };
                                runOnUiThread(o);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Takes the same fields as modifyReceiver except for oldName, and forwards them in order to
     * the data source's addReceiver when the request is run.
     */
    public static com.oblatix.ezdatasource.DataRequest<com.videogo.pre.http.bean.BaseRespV3, com.videogo.exception.VideoGoNetSDKException> addReceiver(final String deviceSerial, final String name,final String areaCode,final String phone, final int enableSms, final int enablePhone) {
        return new com.oblatix.ezdatasource.BaseDataRequest<com.videogo.pre.http.bean.BaseRespV3, com.videogo.exception.VideoGoNetSDKException>() {
            @Override
            protected final com.videogo.pre.http.bean.BaseRespV3 rawRemote(com.videogo.pre.http.bean.BaseRespV3 remoteData) throws com.videogo.exception.VideoGoNetSDKException {
                // Creating the data source here, not when addReceiver is called, means nothing
                // contacts the data source until a get or async method runs.
                return new A1SRemoteDataSource(A1SRepository.getInstance()).addReceiver(deviceSerial, name, areaCode, phone, enableSms, enablePhone);
            }

            @Override
            public final com.videogo.pre.http.bean.BaseRespV3 get() throws com.videogo.exception.VideoGoNetSDKException {
                com.videogo.pre.http.bean.BaseRespV3 finalRemoteData = rawRemote(null);
                // Whatever rawRemote returns, including null, passes through wrap before reaching
                // the caller.
                return finalRemoteData != null ? wrap(finalRemoteData) : wrap(finalRemoteData);
            }

            @Override
            public final com.videogo.pre.http.bean.BaseRespV3 remote() throws com.videogo.exception.VideoGoNetSDKException {
                // Delegates to the base class; asyncRemote's outcome follows that implementation.
                return super.remote();
            }

            @Override
            public final void asyncRemote(final com.oblatix.ezdatasource.AsyncListener<com.videogo.pre.http.bean.BaseRespV3, com.videogo.exception.VideoGoNetSDKException> l) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Executes on the executor thread, so the blocking call stays off the
                            // UI thread.
                            final com.videogo.pre.http.bean.BaseRespV3 data = remote();
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        l.onResult(data, From.REMOTE);
                                    }
                                };
                                runOnUiThread(o);
                            }
                        } catch (final com.videogo.exception.VideoGoNetSDKException t) {
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        // With l null, this exception is swallowed on the executor
                                        // thread.
                                        l.onError(t);
                                    }
                                };
                                runOnUiThread(o);
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final com.oblatix.ezdatasource.AsyncListener<com.videogo.pre.http.bean.BaseRespV3, com.videogo.exception.VideoGoNetSDKException> l) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // rawRemote is invoked with null because its argument is unused.
                            final com.videogo.pre.http.bean.BaseRespV3 finalRemoteData = rawRemote(null);
                            // The null check does not change the outcome: both branches deliver
                            // wrap(finalRemoteData) with From.REMOTE.
                            if (finalRemoteData != null) {
                                if (l != null) {
                                    Runnable o = new Runnable() {
                                        @Override
                                        public void run() {
                                            l.onResult(wrap(finalRemoteData), From.REMOTE);
                                        }
                                    };
                                    runOnUiThread(o);
                                }
                            } else {
                                if (l != null) {
                                    Runnable o = new Runnable() {
                                        @Override
                                        public void run() {
                                            l.onResult(wrap(finalRemoteData), From.REMOTE);
                                        }
                                    };
                                    runOnUiThread(o);
                                }
                            }
                        } catch (final com.videogo.exception.VideoGoNetSDKException t) {
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        l.onError(t);
                                    }
                                };
                                runOnUiThread(o);
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final com.oblatix.ezdatasource.AsyncFlowListener<com.videogo.pre.http.bean.BaseRespV3, com.videogo.exception.VideoGoNetSDKException> l) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A thrown VideoGoNetSDKException skips onRemote and goes to onError
                            // instead.
                            final com.videogo.pre.http.bean.BaseRespV3 finalRemoteData = rawRemote(null);
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        l.onRemote(wrap(finalRemoteData));
                                    }
                                };
                                runOnUiThread(o);
                            }
                        } catch (final com.videogo.exception.VideoGoNetSDKException t) {
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        l.onError(t);
                                    }
                                };
                                runOnUiThread(o);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Only the serial and name are captured; they are forwarded to the data source's
     * deleteReceiver each time the request runs.
     */
    public static com.oblatix.ezdatasource.DataRequest<com.videogo.pre.http.bean.BaseRespV3, com.videogo.exception.VideoGoNetSDKException> deleteReceiver(final String deviceSerial, final String name) {
        return new com.oblatix.ezdatasource.BaseDataRequest<com.videogo.pre.http.bean.BaseRespV3, com.videogo.exception.VideoGoNetSDKException>() {
            @Override
            protected final com.videogo.pre.http.bean.BaseRespV3 rawRemote(com.videogo.pre.http.bean.BaseRespV3 remoteData) throws com.videogo.exception.VideoGoNetSDKException {
                // A new data source per call, again bound to the singleton repository.
                return new A1SRemoteDataSource(A1SRepository.getInstance()).deleteReceiver(deviceSerial, name);
            }

            @Override
            public final com.videogo.pre.http.bean.BaseRespV3 get() throws com.videogo.exception.VideoGoNetSDKException {
                com.videogo.pre.http.bean.BaseRespV3 finalRemoteData = rawRemote(null);
                // Both outcomes go through wrap, so null is returned only if wrap itself yields
                // null.
                return finalRemoteData != null ? wrap(finalRemoteData) : wrap(finalRemoteData);
            }

            @Override
            public final com.videogo.pre.http.bean.BaseRespV3 remote() throws com.videogo.exception.VideoGoNetSDKException {
                // Pass-through to the base remote(), used by asyncRemote.
                return super.remote();
            }

            @Override
            public final void asyncRemote(final com.oblatix.ezdatasource.AsyncListener<com.videogo.pre.http.bean.BaseRespV3, com.videogo.exception.VideoGoNetSDKException> l) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If this throws, the catch below posts onError; the success Runnable
                            // is never created.
                            final com.videogo.pre.http.bean.BaseRespV3 data = remote();
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        l.onResult(data, From.REMOTE);
                                    }
                                };
                                runOnUiThread(o);
                            }
                        } catch (final com.videogo.exception.VideoGoNetSDKException t) {
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        l.onError(t);
                                    }
                                };
                                runOnUiThread(o);
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final com.oblatix.ezdatasource.AsyncListener<com.videogo.pre.http.bean.BaseRespV3, com.videogo.exception.VideoGoNetSDKException> l) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Direct rawRemote call, the same one get uses, but run on the
                            // executor thread.
                            final com.videogo.pre.http.bean.BaseRespV3 finalRemoteData = rawRemote(null);
                            // Identical callbacks in both branches: a null response is reported as
                            // a normal REMOTE result.
                            if (finalRemoteData != null) {
                                if (l != null) {
                                    Runnable o = new Runnable() {
                                        @Override
                                        public void run() {
                                            l.onResult(wrap(finalRemoteData), From.REMOTE);
                                        }
                                    };
                                    runOnUiThread(o);
                                }
                            } else {
                                if (l != null) {
                                    Runnable o = new Runnable() {
                                        @Override
                                        public void run() {
                                            l.onResult(wrap(finalRemoteData), From.REMOTE);
                                        }
                                    };
                                    runOnUiThread(o);
                                }
                            }
                        } catch (final com.videogo.exception.VideoGoNetSDKException t) {
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        l.onError(t);
                                    }
                                };
                                runOnUiThread(o);
                            }
                        }
                    }
                });
            }

            @Override
            public final void asyncGet(final com.oblatix.ezdatasource.AsyncFlowListener<com.videogo.pre.http.bean.BaseRespV3, com.videogo.exception.VideoGoNetSDKException> l) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The flow listener receives the wrapped response through onRemote on
                            // the UI thread, or the exception through onError.
                            final com.videogo.pre.http.bean.BaseRespV3 finalRemoteData = rawRemote(null);
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        l.onRemote(wrap(finalRemoteData));
                                    }
                                };
                                runOnUiThread(o);
                            }
                        } catch (final com.videogo.exception.VideoGoNetSDKException t) {
                            if (l != null) {
                                Runnable o = new Runnable() {
                                    @Override
                                    public void run() {
                                        l.onError(t);
                                    }
                                };
                                runOnUiThread(o);
                            }
                        }
                    }
                });
            }
        };
    }

}
