// Stand-in for the PDF viewer's zoom listener that ListenerRegistry holds.
package com.github.barteksc.pdfviewer.listener;

public interface ZoomListener {
    void onZoom(int event, float scale);
}
