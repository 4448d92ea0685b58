// Stand-in for the PDF viewer's size listener that ListenerRegistry holds.
package com.github.barteksc.pdfviewer.listener;

public interface SizeChangeListener {
    void onSizeChanged(int newWidth, int newHeight);
}
