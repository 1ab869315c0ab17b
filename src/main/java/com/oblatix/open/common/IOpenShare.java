package com.oblatix.open.common;

import android.graphics.Bitmap;

/**
 * An open-platform service that can share a web page to the third-party app.
 */
public interface IOpenShare {

    /**
     * Shares a link with its title, description and thumbnail (each but the url may be null).
     */
    void sendWebPage(String url, String title, String description, Bitmap thumb);
}
