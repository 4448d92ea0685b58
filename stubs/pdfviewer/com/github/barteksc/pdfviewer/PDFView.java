// Stand-in for the PDF viewer, under the names the code calls: reads the document through the in-tree
// sources and shows each page as a white sheet of its size with its number; it draws no page content.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.ListenerRegistry;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.PageListener;
import com.github.barteksc.pdfviewer.listener.ScrollHandle;
import com.github.barteksc.pdfviewer.size.FitPolicy;
import com.github.barteksc.pdfviewer.size.PageSizeCalculator;
import com.github.barteksc.pdfviewer.source.DocumentSource;
import com.github.barteksc.pdfviewer.source.FileSource;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

import java.io.File;
import java.io.IOException;

public class PDFView extends RelativeLayout {

    private final PdfiumCore core = new PdfiumCore();
    private final ListenerRegistry listeners = new ListenerRegistry();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PdfDocument document;
    private FitPolicy fitPolicy = FitPolicy.WIDTH;
    private boolean swipe = true;
    private int defaultPage;
    private int spacingPx;
    private SizeF[] pageSizes;
    private float[] pageTops;
    private float documentHeight;
    private float offsetY;
    private float lastY;
    private int currentPage = -1;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setWillNotDraw(false);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(24 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromFile(File file) {
        return new Configurator(new FileSource(file));
    }

    public PdfDocument.Meta getDocumentMeta() {
        return document == null ? null : core.getDocumentMeta(document);
    }

    /** Called by the app after loading with its result unused; the stand-in has nothing to do here. */
    public void e() {
    }

    private void load(Configurator c) {
        fitPolicy = c.fitPolicy;
        swipe = c.swipe;
        defaultPage = c.defaultPage;
        spacingPx = (int) (c.spacing * getResources().getDisplayMetrics().density);
        listeners.setPageListener(c.pageListener);
        if (c.scrollHandle != null && listeners.getScrollHandle() == null) {
            c.scrollHandle.setupLayout(this);
        }
        listeners.setScrollHandle(c.scrollHandle);
        pageSizes = null;
        currentPage = -1;
        try {
            // The document opens on the calling thread, so onLoad has already fired before load()
            // returns. The real view decodes the document in a background task and calls onLoad
            // afterwards on the main thread.
            document = c.source.openDocument(getContext(), core, null);
        } catch (IOException e) {
            document = null;
            // A load failure is only logged here, and the view stays blank. The real view reports
            // it to the listener set with onError.
            Log.e("PDFView", "load pdf error", e);
            invalidate();
            return;
        }
        if (c.loadListener != null) {
            c.loadListener.loadComplete(core.getPageCount(document));
        }
        layoutPages();
    }

    /** Scales every page with the fit policy once the document is open and the view has its size. */
    private void layoutPages() {
        if (document == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int count = core.getPageCount(document);
        int maxWidth = 0, maxHeight = 0;
        Size widest = core.getPageSize(document, 0);
        for (int i = 0; i < count; i++) {
            Size size = core.getPageSize(document, i);
            maxWidth = Math.max(maxWidth, size.getWidth());
            maxHeight = Math.max(maxHeight, size.getHeight());
            if (size.getWidth() > widest.getWidth()) {
                widest = size;
            }
        }
        PageSizeCalculator calculator = new PageSizeCalculator(fitPolicy, new Size(maxWidth, maxHeight),
                widest, new Size(getWidth(), getHeight()), false);
        pageSizes = new SizeF[count];
        pageTops = new float[count];
        float top = 0;
        for (int i = 0; i < count; i++) {
            pageSizes[i] = calculator.calculate(core.getPageSize(document, i));
            pageTops[i] = top;
            top += pageSizes[i].getHeight() + spacingPx;
        }
        documentHeight = top - spacingPx;
        scrollToOffset(currentPage < 0 ? pageTops[Math.max(0, Math.min(defaultPage, count - 1))] : offsetY);
    }

    private void scrollToOffset(float y) {
        offsetY = Math.max(0, Math.min(y, documentHeight - getHeight()));
        float middle = offsetY + getHeight() / 2f;
        int page = 0;
        while (page + 1 < pageTops.length && pageTops[page + 1] <= middle) {
            page++;
        }
        if (page != currentPage) {
            currentPage = page;
            if (listeners.getScrollHandle() != null) {
                listeners.getScrollHandle().setPageNum(page + 1);
            }
            listeners.notifyPageChanged(page);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPages();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipe || pageSizes == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Dragging is the only way the document moves here: there is no fling and no zoom. The
            // real view also flings, and zooms by pinch or double tap.
            scrollToOffset(offsetY + lastY - event.getY());
        }
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageSizes == null) {
            return;
        }
        for (int i = 0; i < pageSizes.length; i++) {
            float top = pageTops[i] - offsetY;
            float w = pageSizes[i].getWidth();
            float h = pageSizes[i].getHeight();
            if (top > getHeight() || top + h < 0) {
                continue;
            }
            float left = (getWidth() - w) / 2;
            paint.setColor(Color.WHITE);
            canvas.drawRect(left, top, left + w, top + h, paint);
            paint.setColor(Color.GRAY);
            canvas.drawText(String.valueOf(i + 1), getWidth() / 2f, top + h / 2, paint);
        }
    }

    public class Configurator {

        private final DocumentSource source;
        private int defaultPage;
        private boolean swipe = true;
        private OnLoadCompleteListener loadListener;
        private PageListener pageListener;
        private ScrollHandle scrollHandle;
        private int spacing;
        private FitPolicy fitPolicy = FitPolicy.WIDTH;

        private Configurator(DocumentSource source) {
            this.source = source;
        }

        /** The page shown first. */
        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /** Annotation rendering: the stand-in renders no page content. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        /** Scrolling by dragging. */
        public Configurator enableSwipe(boolean enableSwipe) {
            this.swipe = enableSwipe;
            return this;
        }

        /** Called with the page count once the document is open. */
        public Configurator onLoad(OnLoadCompleteListener loadListener) {
            this.loadListener = loadListener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        /** Page errors: a plain page never fails to show. */
        public Configurator onPageError(OnPageErrorListener pageErrorListener) {
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy fitPolicy) {
            this.fitPolicy = fitPolicy;
            return this;
        }

        public Configurator onPageChange(final OnPageChangeListener pageChangeListener) {
            this.pageListener = new PageListener() {
                @Override
                public void onPageChanged(int page) {
                    pageChangeListener.onPageChanged(page, core.getPageCount(document));
                }
            };
            return this;
        }

        /** Opens the document and shows it. */
        public void load() {
            PDFView.this.load(this);
        }
    }
}
