// Stand-in for the PDF viewer's load-complete listener, under the name the code calls.
package com.github.barteksc.pdfviewer.c;

public interface d {
    void a(int nbPages);
}
