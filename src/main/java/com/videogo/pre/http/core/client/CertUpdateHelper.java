/*
 * Lazily created singleton that finds extra certificate files in the app's private files folder.
 * It keeps no state; each call scans the folder again, so files added later are picked up on the
 * next call.
 */
package com.videogo.pre.http.core.client;

import android.content.Context;

import com.videogo.main.AppManager;

import java.io.File;
import java.io.FileFilter;

/**
 * Gives the server certificates stored in the app's files (folder "cert", *.cer / *.crt / *.pem);
 * OblatixHttpClient trusts them next to the built-in ones.
 */
public class CertUpdateHelper {

    private static final String CERT_DIR = "cert";
    /**
     * Volatile so double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile CertUpdateHelper sInstance;

    private CertUpdateHelper() {
    }

    public static CertUpdateHelper getInstance() {
        if (sInstance == null) {
            synchronized (CertUpdateHelper.class) {
                if (sInstance == null) {
                    sInstance = new CertUpdateHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * @return the stored certificate files, or null when there are none
     */
    public File[] getLocalCert() {
        Context context = AppManager.getInstance().getApplication();
        // Before the application is registered with AppManager there is no files folder to look
        // in.
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), CERT_DIR);
        // listFiles returns null when the folder is missing or unreadable; the filter keeps only
        // plain files whose lower-cased name ends in one of the three extensions, so "ROOT.PEM"
        // also matches.
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName().toLowerCase();
                return file.isFile() && (name.endsWith(".cer") || name.endsWith(".crt") || name.endsWith(".pem"));
            }
        });
        // An empty array is turned into null, so callers only have to test for null.
        return files == null || files.length == 0 ? null : files;
    }
}
