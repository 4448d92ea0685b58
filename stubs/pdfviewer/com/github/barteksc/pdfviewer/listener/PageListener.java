// Stand-in for the PDF viewer's page listener that ListenerRegistry holds.
package com.github.barteksc.pdfviewer.listener;

public interface PageListener {
    void onPageChanged(int page);
}
