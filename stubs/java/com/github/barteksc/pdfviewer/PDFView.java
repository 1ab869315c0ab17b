// Stand-in for the PDF viewer widget (com.github.barteksc.pdfviewer.PDFView). There is no PDF
// renderer here: load() reads the file's bytes and the view shows nothing, with a page count of 0.
// The configurator keeps the settings that the callers give.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {

    private static final String TAG = "PDFView";

    private byte[] documentBytes;
    private int pageCount;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Pages of the loaded document: always 0, as nothing is rendered. */
    public int getPageCount() {
        return pageCount;
    }

    private void load(Configurator configurator) {
        documentBytes = null;
        pageCount = 0;
        try {
            // The file is read whole on the calling thread and its bytes are never drawn, unlike
            // PDFView, which decodes and renders the document in background tasks.
            documentBytes = readAll(configurator.file);
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + configurator.file, e);
        }
        invalidate();
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
            if (off < bytes.length) {
                byte[] shorter = new byte[off];
                System.arraycopy(bytes, 0, shorter, 0, off);
                return shorter;
            }
            return bytes;
        } finally {
            in.close();
        }
    }

    public class Configurator {

        private final File file;
        boolean enableSwipe = true;
        boolean swipeHorizontal;
        boolean enableDoubletap = true;
        int defaultPage;
        boolean annotationRendering;
        boolean antialiasing = true;
        int spacing;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            this.antialiasing = antialiasing;
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public void load() {
            // None of the stored settings is passed on, so swipe, page, spacing and the other
            // options have no effect here.
            PDFView.this.load(this);
        }
    }
}
