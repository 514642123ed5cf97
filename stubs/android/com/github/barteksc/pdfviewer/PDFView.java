/*
 * Draws each page as a blank white sheet on grey, sized from the first /MediaBox found, and
 * reports an unreadable file only by a log line; the real viewer renders each page's content.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the 2.x PDF viewer (a native PDF renderer, which does not run here). It reads the
 * file it is given, finds its page count and first page size in the PDF's page tree, draws the
 * pages as blank sheets and reports them to the render listener.
 */
public class PDFView extends View {
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    private final Paint paint = new Paint();
    private int pageCount;
    private float pageWidth;
    private float pageHeight;
    private int spacing;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        if (pageCount == 0 || pageWidth <= 0) {
            return;
        }
        paint.setColor(Color.WHITE);
        float scale = getWidth() / pageWidth;
        float top = 0;
        for (int i = 0; i < pageCount && top < getHeight(); i++) {
            canvas.drawRect(0, top, getWidth(), top + pageHeight * scale, paint);
            top += pageHeight * scale + spacing;
        }
    }

    private void load(File file, int spacing, OnRenderListener listener) {
        String pdf;
        try {
            pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            Log.w("PDFView", "cannot read " + file, e);
            return;
        }
        // The page tree's root holds the largest count.
        int count = 0;
        for (Matcher m = COUNT.matcher(pdf); m.find(); ) {
            count = Math.max(count, Integer.parseInt(m.group(1)));
        }
        Matcher box = MEDIA_BOX.matcher(pdf);
        if (count == 0 || !box.find()) {
            Log.w("PDFView", "not a readable PDF: " + file);
            return;
        }
        pageCount = count;
        pageWidth = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
        pageHeight = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
        this.spacing = spacing;
        invalidate();
        if (listener != null) {
            post(() -> listener.onInitiallyRendered(pageCount, pageWidth, pageHeight));
        }
    }

    public class Configurator {
        private final File file;
        private int spacing;
        private OnRenderListener onRenderListener;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * Ignored here; the real viewer then draws annotations such as comments and form fields.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        /**
         * Ignored here; the real viewer shows the given handle for scrolling through pages.
         */
        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        public void load() {
            PDFView.this.load(file, spacing, onRenderListener);
        }
    }
}
