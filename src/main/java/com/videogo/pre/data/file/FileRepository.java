/*
 * Exposes the file operations as static factories, each returning a DataRequest built as an
 * anonymous BaseDataRequest. Its raw hooks create a new FileRealmDataSource or
 * FileRemoteDataSource around one lazily created shared repository. Callers pick remote(), the
 * blocking get(), or asyncRemote/asyncGet, which hand the work to mExecutor and post results or
 * errors back through runOnUiThread. The order of sources differs per operation: uploads go to the
 * remote source first, MulLan lookups try local before remote, and saving writes only locally.
 */
package com.videogo.pre.data.file;

import com.oblatix.ezdatasource.AsyncFlowListener;
import com.oblatix.ezdatasource.AsyncListener;
import com.oblatix.ezdatasource.BaseDataRequest;
import com.oblatix.ezdatasource.BaseRepository;
import com.oblatix.ezdatasource.DataRequest;
import com.oblatix.ezdatasource.From;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.data.file.impl.FileRealmDataSource;
import com.videogo.pre.data.file.impl.FileRemoteDataSource;
import com.videogo.pre.model.file.FileInfo;
import com.videogo.pre.model.file.MulLanInfo;

import java.io.File;

public class FileRepository extends BaseRepository {

    /**
     * Shared instance created on first use by getInstance(). Every data source built in this class
     * receives this object.
     */
    private static FileRepository mInstance;

    /**
     * Private so that the only instance comes from getInstance().
     */
    private FileRepository() {
    }

    /**
     * Creates the instance on the first call and returns it afterwards. The null check is repeated
     * inside the lock so that two threads arriving together cannot both construct one. Later calls
     * skip the lock entirely.
     */
    private static FileRepository getInstance() {
        if (mInstance == null) {
            synchronized (FileRepository.class) {
                if (mInstance == null) {
                    mInstance = new FileRepository();
                }
            }
        }
        return mInstance;
    }

    /**
     * Adds the listener under its class key on the shared instance. A null listener is ignored
     * instead of being stored.
     */
    public static <T> void registerListener(Class<T> key, T listener) {
        if (listener == null) return;
        getInstance().addListener(key, listener);
    }

    /**
     * Counterpart of registerListener that removes the listener from that key, and again does
     * nothing for null.
     */
    public static <T> void unregisterListener(Class<T> key, T listener) {
        if (listener == null) return;
        getInstance().removeListener(key, listener);
    }

    /**
     * Builds a request to upload a file. The remote hook performs the upload and the local hook
     * asks FileRealmDataSource about the same File. Nothing runs until one of the request's
     * methods is called.
     */
    public static DataRequest<FileInfo, VideoGoNetSDKException> uploadFile(final File file) {
        return new BaseDataRequest<FileInfo, VideoGoNetSDKException>() {

            // Each call creates a fresh FileRealmDataSource bound to the shared repository. The
            // result argument is not used.
            @Override
            protected final FileInfo rawLocal(FileInfo result) {
                return new FileRealmDataSource(getInstance()).uploadFile(file);
            }

            @Override
            protected final FileInfo rawRemote(FileInfo result) throws VideoGoNetSDKException {
                // Same pattern on the remote side: a new FileRemoteDataSource per call, given the
                // same File.
                return new FileRemoteDataSource(getInstance()).uploadFile(file);
            }

            // Overridden only to make it final. The behaviour is whatever BaseDataRequest.remote()
            // provides.
            @Override
            public final FileInfo remote() throws VideoGoNetSDKException {
                return super.remote();
            }

            // Runs the upload first, so a failure throws before any local read. The value
            // rawRemote returns is not kept, and the caller receives the wrapped local result.
            @Override
            public final FileInfo get() throws VideoGoNetSDKException {
                rawRemote(null);
                return wrap(rawLocal(null));
            }

            // Runs remote() on mExecutor, then posts either the result tagged From.REMOTE or the
            // exception through runOnUiThread. With a null listener the work still runs but
            // nothing is reported.
            @Override
            public final void asyncRemote(final AsyncListener<FileInfo, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileInfo result = remote();
                            if (listener != null) {
                                // Copied into a final local so the anonymous Runnable can capture
                                // it.
                                final FileInfo finalResult = result;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(finalResult, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Keeps the same remote-then-local order as get(). The upload's result is dropped and
            // the local value is reported as From.LOCAL. If the upload throws, rawLocal is never
            // reached and only onError is posted.
            @Override
            public final void asyncGet(final AsyncListener<FileInfo, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            rawRemote(null);
                            final FileInfo localResult = rawLocal(null);
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(localResult), From.LOCAL);
                                    }
                                });
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Flow variant that reports both stages. onRemote is posted as soon as the upload
            // returns, then the local lookup runs and onLocal is posted. If the upload throws,
            // only onError is posted and the local step is skipped.
            @Override
            public final void asyncGet(final AsyncFlowListener<FileInfo, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final FileInfo remoteResult = rawRemote(null);
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(remoteResult));
                                    }
                                });
                            }
                            // Reached only after a successful upload, so onLocal always comes
                            // after onRemote.
                            final FileInfo localResult = rawLocal(null);
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(wrap(localResult));
                                    }
                                });
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * The byte-array upload has no local counterpart, because only rawRemote is overridden and
     * every path reads from FileRemoteDataSource. Since the parameter is varargs, a call to
     * uploadFile() with no arguments resolves to this overload with an empty array.
     */
    public static DataRequest<FileInfo, VideoGoNetSDKException> uploadFile(final byte... bytes) {
        return new BaseDataRequest<FileInfo, VideoGoNetSDKException>() {

            @Override
            protected final FileInfo rawRemote(FileInfo result) throws VideoGoNetSDKException {
                return new FileRemoteDataSource(getInstance()).uploadFile(bytes);
            }

            @Override
            public final FileInfo remote() throws VideoGoNetSDKException {
                return super.remote();
            }

            // Returns the wrapped remote result directly, with no local step afterwards.
            @Override
            public final FileInfo get() throws VideoGoNetSDKException {
                return wrap(rawRemote(null));
            }

            // Same shape as the File overload: remote() runs on mExecutor and the outcome is
            // posted through runOnUiThread.
            @Override
            public final void asyncRemote(final AsyncListener<FileInfo, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileInfo result = remote();
                            if (listener != null) {
                                final FileInfo finalResult = result;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(finalResult, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Reports the upload result as From.REMOTE, whereas the File overload's asyncGet
            // reports From.LOCAL.
            @Override
            public final void asyncGet(final AsyncListener<FileInfo, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final FileInfo remoteResult = rawRemote(null);
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(wrap(remoteResult), From.REMOTE);
                                    }
                                });
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Only onRemote or onError is ever posted. onLocal is never called for this request.
            @Override
            public final void asyncGet(final AsyncFlowListener<FileInfo, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final FileInfo remoteResult = rawRemote(null);
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(remoteResult));
                                    }
                                });
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Builds a lookup of the MulLan data for a version string that prefers the local copy and
     * falls back to the remote source.
     */
    public static DataRequest<MulLanInfo, VideoGoNetSDKException> getAppMulLan(final String version) {
        return new BaseDataRequest<MulLanInfo, VideoGoNetSDKException>() {

            @Override
            protected final MulLanInfo rawLocal(MulLanInfo result) {
                return new FileRealmDataSource(getInstance()).getAppMulLan(version);
            }

            @Override
            protected final MulLanInfo rawRemote(MulLanInfo result) throws VideoGoNetSDKException {
                return new FileRemoteDataSource(getInstance()).getAppMulLan(version);
            }

            @Override
            public final MulLanInfo remote() throws VideoGoNetSDKException {
                return super.remote();
            }

            // Checks local first, and a non-null local value returns without contacting the remote
            // source. Otherwise the remote source is asked. If it also yields null, wrap(null) is
            // returned, so a version with no local entry and a null remote reply ends in
            // wrap(null) rather than an exception.
            @Override
            public final MulLanInfo get() throws VideoGoNetSDKException {
                MulLanInfo local = rawLocal(null);
                MulLanInfo result = null;
                if (local != null) {
                    result = local;
                    return wrap(result);
                }
                MulLanInfo remote = rawRemote(null);
                if (remote != null) {
                    result = remote;
                    return wrap(result);
                }
                return wrap(remote);
            }

            // Skips the local store entirely and posts whatever remote() yields as From.REMOTE.
            @Override
            public final void asyncRemote(final AsyncListener<MulLanInfo, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MulLanInfo result = remote();
                            if (listener != null) {
                                final MulLanInfo finalResult = result;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(finalResult, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Asynchronous form of get(). A non-null local value is posted as From.LOCAL and the
            // remote source is never queried. Otherwise the remote value is posted as From.REMOTE
            // whether or not it is null.
            @Override
            public final void asyncGet(final AsyncListener<MulLanInfo, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final MulLanInfo local = rawLocal(null);
                            if (local != null) {
                                if (listener != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onResult(wrap(local), From.LOCAL);
                                        }
                                    });
                                }
                            } else {
                                final MulLanInfo remote = rawRemote(null);
                                if (remote != null) {
                                    if (listener != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                listener.onResult(wrap(remote), From.REMOTE);
                                            }
                                        });
                                    }
                                } else {
                                    // A null remote reply still reaches the listener through
                                    // onResult, tagged REMOTE, so listeners must handle a value
                                    // wrapped from null.
                                    if (listener != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                listener.onResult(wrap(remote), From.REMOTE);
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Unlike the plain-listener asyncGet, this always queries both sources. onLocal is
            // posted even when the local value is null, and the remote fetch runs regardless.
            @Override
            public final void asyncGet(final AsyncFlowListener<MulLanInfo, VideoGoNetSDKException> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final MulLanInfo local = rawLocal(null);
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(wrap(local));
                                    }
                                });
                            }
                            // If this throws, onLocal has already been posted, so the listener
                            // gets onLocal followed by onError.
                            final MulLanInfo remote = rawRemote(null);
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRemote(wrap(remote));
                                    }
                                });
                            }
                        } catch (final VideoGoNetSDKException e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Builds a write of MulLan data to the local store only. The error type is the general
     * Exception, and the save itself declares no checked exception.
     */
    public static DataRequest<Boolean, Exception> saveAppMulLan(final MulLanInfo mulLanInfo) {
        return new BaseDataRequest<Boolean, Exception>() {

            // Performs the save and returns true. The true only means the call returned, since
            // saveAppMulLan gives back nothing to check.
            @Override
            protected final Boolean rawLocal(Boolean result) {
                new FileRealmDataSource(getInstance()).saveAppMulLan(mulLanInfo);
                return true;
            }

            // No rawRemote is overridden here, so what this returns depends entirely on
            // BaseDataRequest.
            @Override
            public final Boolean remote() throws Exception {
                return super.remote();
            }

            @Override
            public final Boolean get() throws Exception {
                // Saves locally and returns true. Any runtime failure from the save propagates to
                // the caller.
                rawLocal(null);
                return true;
            }

            // Calls remote() only for its effect and posts a null result tagged From.REMOTE, not
            // the value remote() returned.
            @Override
            public final void asyncRemote(final AsyncListener<Boolean, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remote();
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(null, From.REMOTE);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // Runs the local save on mExecutor and posts true as From.LOCAL once it returns, or
            // posts onError if it throws.
            @Override
            public final void asyncGet(final AsyncListener<Boolean, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            rawLocal(null);
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(true, From.LOCAL);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            // The flow listener gets only onLocal(true) or onError. onRemote is never posted for a
            // save.
            @Override
            public final void asyncGet(final AsyncFlowListener<Boolean, Exception> listener) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            rawLocal(null);
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onLocal(true);
                                    }
                                });
                            }
                        } catch (final Exception e) {
                            if (listener != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(e);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        };
    }
}
