// Stand-in for the PDF viewer's error handler that ListenerRegistry holds.
package com.github.barteksc.pdfviewer.listener;

public interface ErrorHandler {
    void onError(int errorLevel, Throwable error);
}
