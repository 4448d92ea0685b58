/*
 * Holds at most one listener per viewer event and relays events to it, doing nothing when that
 * slot is empty. Each setter replaces the previous listener. The notify methods null-check before
 * calling, so callers can fire events without knowing whether anything is registered. The load
 * callback and both scroll handles are only stored and returned.
 */
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

import com.github.barteksc.pdfviewer.callback.RenderCallback;
import com.github.barteksc.pdfviewer.model.RenderEvent;

public class ListenerRegistry {

    private PageListener pageListener;

    private LoadCallback loadCallback;

    private ErrorHandler errorHandler;

    /**
     * pageHandle and scrollHandle share the ScrollHandle type but are separate slots, each with
     * its own getter and setter.
     */
    private ScrollHandle pageHandle;

    private ScrollHandle scrollHandle;

    private ZoomListener zoomListener;

    private RenderCallback renderCallback;

    private SizeChangeListener sizeListener;

    private ScrollListener scrollListener;

    private TouchListener touchListener;

    private DragListener dragListener;

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void notifyPageChanged(int page) {
        if (pageListener != null) {
            pageListener.onPageChanged(page);
        }
    }

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * No notify method wraps this callback, so callers read it here and must null-check it
     * themselves.
     */
    public LoadCallback getLoadCallback() {
        return loadCallback;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Returns false when no handler is set, so the caller can take its own fallback. True means
     * the handler was called.
     */
    public boolean notifyError(int errorLevel, Throwable error) {
        if (this.errorHandler == null) {
            return false;
        }
        errorHandler.onError(errorLevel, error);
        return true;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void notifyScroll(int scrollX) {
        if (scrollListener != null) {
            scrollListener.onScroll(scrollX);
        }
    }

    public void setSizeListener(SizeChangeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    public void notifySizeChanged(int newWidth, int newHeight) {
        if (sizeListener != null) {
            sizeListener.onSizeChanged(newWidth, newHeight);
        }
    }

    public void setZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public void notifyZoom(int event, float scale) {
        if (zoomListener != null) {
            zoomListener.onZoom(event, scale);
        }
    }

    public void setScrollHandle(ScrollHandle scrollHandle) {
        this.scrollHandle = scrollHandle;
    }

    public void setRenderCallback(RenderCallback renderCallback) {
        this.renderCallback = renderCallback;
    }

    public ScrollHandle getScrollHandle() {
        return scrollHandle;
    }

    public void setPageHandle(ScrollHandle pageHandle) {
        this.pageHandle = pageHandle;
    }

    public ScrollHandle getPageHandle() {
        return pageHandle;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public boolean dispatchTouch(MotionEvent event) {
        // Short-circuits to false without a listener, and otherwise returns whatever the listener
        // returns.
        return touchListener != null && touchListener.onTouch(event);
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void notifyDrag(MotionEvent event) {
        if (dragListener != null) {
            dragListener.onDrag(event);
        }
    }

    /**
     * Forwards render events to the callback from setRenderCallback, which has no getter.
     */
    public void notifyRender(RenderEvent event) {
        if (renderCallback != null) {
            renderCallback.onRender(event);
        }
    }
}
