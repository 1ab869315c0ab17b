/*
 * Holds fixed, unmodifiable format sets and a table from mode names to them, built in the static
 * block. Both public entry points turn their source into a list of names plus a mode string and
 * share one parser. A list that parses fully beats the mode, and an unknown mode gives null.
 */
package com.videogo.add.qrcode.main;

import android.content.Intent;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The barcode formats the scanner looks for, by mode ("PRODUCT_MODE", "QR_CODE_MODE", ...) or by
 * a comma-separated list of format names, read from a scan intent or a scan link.
 */
public final class DecodeFormatManager {

    private static final Pattern COMMA_PATTERN = Pattern.compile(",");

    public static final Set<BarcodeFormat> PRODUCT_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));
    public static final Set<BarcodeFormat> INDUSTRIAL_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
            BarcodeFormat.ITF, BarcodeFormat.CODABAR));
    /**
     * Assigned in the static block as the union of the product and industrial formats, eleven in
     * all.
     */
    public static final Set<BarcodeFormat> ONE_D_FORMATS;
    public static final Set<BarcodeFormat> QR_CODE_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));
    public static final Set<BarcodeFormat> DATA_MATRIX_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.DATA_MATRIX));
    public static final Set<BarcodeFormat> AZTEC_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.AZTEC));
    public static final Set<BarcodeFormat> PDF417_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.PDF_417));

    /**
     * Written only in the static block; keys are case-sensitive, so "qr_code_mode" finds nothing.
     */
    private static final Map<String, Set<BarcodeFormat>> FORMATS_FOR_MODE = new HashMap<String, Set<BarcodeFormat>>();

    static {
        EnumSet<BarcodeFormat> oneD = EnumSet.copyOf(PRODUCT_FORMATS);
        oneD.addAll(INDUSTRIAL_FORMATS);
        ONE_D_FORMATS = Collections.unmodifiableSet(oneD);
        // ONE_D_MODE maps to the union, so it covers the product codes as well.
        FORMATS_FOR_MODE.put("ONE_D_MODE", ONE_D_FORMATS);
        FORMATS_FOR_MODE.put("PRODUCT_MODE", PRODUCT_FORMATS);
        FORMATS_FOR_MODE.put("QR_CODE_MODE", QR_CODE_FORMATS);
        FORMATS_FOR_MODE.put("DATA_MATRIX_MODE", DATA_MATRIX_FORMATS);
        FORMATS_FOR_MODE.put("AZTEC_MODE", AZTEC_FORMATS);
        FORMATS_FOR_MODE.put("PDF417_MODE", PDF417_FORMATS);
    }

    private DecodeFormatManager() {
    }

    /**
     * Formats from the SCAN_FORMATS (comma list) or SCAN_MODE extras; null means all.
     */
    public static Set<BarcodeFormat> parseDecodeFormatsFromIntent(Intent intent) {
        List<String> scanFormats = null;
        String scanFormatsString = intent.getStringExtra("SCAN_FORMATS");
        if (scanFormatsString != null) {
            // Example: "QR_CODE, EAN_13" splits into "QR_CODE" and " EAN_13"; the parser trims
            // each name.
            scanFormats = Arrays.asList(COMMA_PATTERN.split(scanFormatsString));
        }
        return parseDecodeFormats(scanFormats, intent.getStringExtra("SCAN_MODE"));
    }

    /**
     * Formats from the SCAN_FORMATS (repeatable) or SCAN_MODE link parameters; null means all.
     */
    public static Set<BarcodeFormat> parseDecodeFormatsFromUri(Uri inputUri) {
        List<String> formats = inputUri.getQueryParameters("SCAN_FORMATS");
        // A single parameter is split on commas, while repeated parameters are kept as one name
        // each; an absent parameter gives an empty list, which the parser treats like none.
        if (formats != null && formats.size() == 1 && formats.get(0) != null) {
            formats = Arrays.asList(COMMA_PATTERN.split(formats.get(0)));
        }
        return parseDecodeFormats(formats, inputUri.getQueryParameter("SCAN_MODE"));
    }

    private static Set<BarcodeFormat> parseDecodeFormats(Collection<String> scanFormats, String decodeMode) {
        if (scanFormats != null && !scanFormats.isEmpty()) {
            // The EnumSet keeps a name listed twice as one entry.
            Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
            // One unknown name throws away the whole list: "QR_CODE,,EAN_8" throws on the empty
            // middle name, and the mode decides instead.
            try {
                for (String format : scanFormats) {
                    formats.add(BarcodeFormat.valueOf(format.trim()));
                }
                return formats;
            } catch (IllegalArgumentException iae) {
                // An unknown name: fall through to the mode.
            }
        }
        if (decodeMode != null) {
            // An unknown mode is not in the table and gives null, just as when no formats and no
            // mode are given.
            return FORMATS_FOR_MODE.get(decodeMode);
        }
        return null;
    }
}
