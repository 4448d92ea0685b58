// Stand-in for the PDF viewer's scroll listener that ListenerRegistry holds.
package com.github.barteksc.pdfviewer.listener;

public interface ScrollListener {
    void onScroll(int scrollX);
}
