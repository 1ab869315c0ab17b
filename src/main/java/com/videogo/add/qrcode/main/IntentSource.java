/*
 * Names the four ways the scanner can be started; it carries no data.
 */
package com.videogo.add.qrcode.main;

/**
 * What started the scanner: a scan intent from another app, a product-search link, a scan link,
 * or the app itself.
 */
public enum IntentSource {

    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE
}
