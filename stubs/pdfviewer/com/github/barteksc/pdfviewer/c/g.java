// Stand-in for the PDF viewer's page-error listener, under the name the code calls.
package com.github.barteksc.pdfviewer.c;

public interface g {
    void a(int page, Throwable t);
}
