// Stand-in for the Google Play services Plus share builder (com.google.android.gms.plus.PlusShare):
// builds the ACTION_SEND intent aimed at the Google+ app, with the stream and type given.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

    private static final String PLUS_PACKAGE = "com.google.android.apps.plus";

    public static class Builder {

        private final Intent intent = new Intent(Intent.ACTION_SEND);

        public Builder(Activity activity) {
            intent.setPackage(PLUS_PACKAGE);
            intent.setType("text/plain");
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        /** Adds a content URI to share; the intent grants read access to it. */
        public Builder addStream(Uri uri) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
