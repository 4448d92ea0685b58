// Stand-in for the PDF viewer's page-change listener, under the name the code calls.
package com.github.barteksc.pdfviewer.listener;

public interface f {
    void a(int page, int pageCount);
}
