/*
 * A Glide model loader for File models whose data comes from a pluggable OblatixFileOpener.
 * buildLoadData keys the load on the File, reads EXTRA_OPTION from the request, and passes both to
 * a FileFetcher. The fetcher calls openFile in loadData and closeData in cleanup. The factories
 * fix the opener: a plain FileInputStream, a read-only ParcelFileDescriptor, or DecryptFileOpener
 * for a CipherInputStream. The first two ignore the extra option.
 */
package com.videogo.glide;

import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.videogo.exception.GlideExtraException;
import com.videogo.glide.decrypt.DecryptFileOpener;
import com.videogo.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.CipherInputStream;

/**
 * An {@link com.bumptech.glide.load.model.ModelLoader} for loading files into
 * data types such as {@link InputStream} and {@link ParcelFileDescriptor}.
 *
 * @param <Data> The type of data that can be extracted from a file
 *               (e.g.{@link InputStream},{@link ParcelFileDescriptor}).
 * @see FileDescriptorFactory
 * @see StreamFactory
 */
public class OblatixFileLoader<Data> implements ModelLoader<File, Data> {

    /** The request's decryption key for the file: a DecryptFileInfo or a DecryptPasswordInfo. */
    public static final Option<Object> EXTRA_OPTION =
            Option.memory("com.bumptech.glide.request.RequestOptions.Extra");

    /**
     * Opens a resource of a particular type from a {@link File}.
     *
     * @param <Data> The type of data that will be loaded from the {@link File}
     *               (e.g. {@link ParcelFileDescriptor}).
     */
    public interface OblatixFileOpener<Data> {
        /**
         * Opens the given {@link File}, returning a piece of data that can be used to load a resource.
         *
         * @param file        The file to open.
         * @param extraOption The extra option of the request.
         * @throws FileNotFoundException If the file cannot be opened.
         */
        Data openFile(File file, Object extraOption) throws FileNotFoundException, GlideExtraException;

        /**
         * Closes the given data.
         *
         * @param data The data returned from {@link #openFile(File, Object)}.
         * @throws IOException Ignored by the fetcher on cleanup.
         */
        void closeData(Data data) throws IOException;

        /**
         * Returns the {@link Class} of the data type that will be returned from
         * {@link #openFile(File, Object)}.
         */
        Class<Data> getDataClass();
    }

    /**
     * An implementation of {@link DataFetcher} that attempts to load data from a {@link File}.
     *
     * @param <Data> The type of data that can be obtained from the {@link File} (e.g. an
     *               InputStream or {@link ParcelFileDescriptor}).
     */
    static final class FileFetcher<Data> implements DataFetcher<Data> {
        private final File file;
        /**
         * The request's EXTRA_OPTION value; null when the request did not set it, since the option
         * has no default.
         */
        private final Object option;
        private final OblatixFileOpener<Data> fileOpener;
        /**
         * Set only when openFile succeeds. It stays null on failure, so cleanup then has nothing
         * to close.
         */
        private Data data;

        public FileFetcher(File file, Object option, OblatixFileOpener<Data> fileOpener) {
            this.file = file;
            this.option = option;
            this.fileOpener = fileOpener;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Data> callback) {
            try {
                // Only the two declared exceptions are caught; any runtime exception from the
                // opener goes up to Glide.
                data = fileOpener.openFile(file, option);
            } catch (FileNotFoundException | GlideExtraException e) {
                // Both failure types reach the callback the same way; they differ only in what is
                // logged.
                if (e instanceof FileNotFoundException) {
                    LogUtil.errorLog(TAG, "Failed to open file", e);
                } else {
                    LogUtil.errorLog(TAG, "GlideExtraException", e);
                }
                callback.onLoadFailed(e);
                return;
            }
            // Glide owns the data from here until it calls cleanup.
            callback.onDataReady(data);
        }

        @Override
        public void cleanup() {
            if (data != null) {
                try {
                    // Close errors are dropped, since the load has already finished.
                    fileOpener.closeData(data);
                } catch (IOException e) {
                }
            }
        }

        /**
         * Left empty: opening is a single synchronous call with nothing in progress to stop.
         */
        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<Data> getDataClass() {
            // Delegates to the opener, so the fetcher reports whatever type its factory fixed.
            return fileOpener.getDataClass();
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide the data was read from the device rather than the network.
            return DataSource.LOCAL;
        }
    }

    /**
     * Factory for loading {@link InputStream}s from {@link File}s.
     */
    public static class StreamFactory extends Factory<InputStream> {
        public StreamFactory() {
            super(new OblatixFileOpener<InputStream>() {
                @Override
                public InputStream openFile(File file, Object option) throws FileNotFoundException, GlideExtraException {
                    // The extra option is ignored; a missing file throws FileNotFoundException,
                    // which the fetcher passes to onLoadFailed.
                    return new FileInputStream(file);
                }

                @Override
                public void closeData(InputStream data) throws IOException {
                    data.close();
                }

                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }
            });
        }

    }

    /**
     * Factory for loading {@link ParcelFileDescriptor}s from {@link File}s.
     */
    public static class FileDescriptorFactory extends Factory<ParcelFileDescriptor> {
        public FileDescriptorFactory() {
            super(new OblatixFileOpener<ParcelFileDescriptor>() {
                @Override
                public ParcelFileDescriptor openFile(File file, Object option) throws FileNotFoundException, GlideExtraException {
                    // Opened read-only; the extra option is ignored.
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }

                @Override
                public void closeData(ParcelFileDescriptor data) throws IOException {
                    data.close();
                }

                @Override
                public Class<ParcelFileDescriptor> getDataClass() {
                    return ParcelFileDescriptor.class;
                }
            });
        }
    }

    /**
     * Factory for loading decrypted {@link CipherInputStream}s from {@link File}s.
     */
    public static class CipherStreamFactory extends Factory<CipherInputStream> {
        public CipherStreamFactory() {
            // DecryptFileOpener receives the EXTRA_OPTION value as the decryption key described on
            // EXTRA_OPTION.
            super(new DecryptFileOpener());
        }
    }

    /**
     * Base factory that produces {@link OblatixFileLoader}s that can load data from a
     * {@link File}.
     *
     * @param <Data> The type of data that can be loaded from a {@link File}.
     */
    @SuppressWarnings("WeakerAccess")
    public static class Factory<Data> implements ModelLoaderFactory<File, Data> {
        @Override
        public void teardown() {
            // nothing is held beyond the loaders
        }

        /**
         * One opener instance is shared by every loader this factory builds.
         */
        private final OblatixFileOpener<Data> fileOpener;

        public Factory(OblatixFileOpener<Data> fileOpener) {
            this.fileOpener = fileOpener;
        }

        @NonNull
        @Override
        public ModelLoader<File, Data> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            // Each build makes a new loader, but all of them share the factory's opener.
            return new OblatixFileLoader<Data>(fileOpener);
        }

    }

    private static final String TAG = "OblatixFileLoader";
    private final OblatixFileOpener<Data> fileOpener;

    public OblatixFileLoader(OblatixFileOpener<Data> fileOpener) {
        this.fileOpener = fileOpener;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull File model, int width, int height, @NonNull Options options) {
        // The cache key covers only the File, not the extra option, so requests for one file with
        // different keys share a key.
        return new LoadData<Data>(
                new ObjectKey(model), new FileFetcher<Data>(model, options.get(EXTRA_OPTION), fileOpener));
    }

    @Override
    public boolean handles(@NonNull File model) {
        // Claims every File, so the data class requested decides which registered loader is used.
        return true;
    }
}
