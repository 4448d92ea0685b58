// Stand-in for the PDF viewer's load callback type that ListenerRegistry holds.
package com.github.barteksc.pdfviewer.listener;

public interface LoadCallback {
}
