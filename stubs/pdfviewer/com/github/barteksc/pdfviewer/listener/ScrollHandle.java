// Stand-in for the PDF viewer's scroll handle type: a view on the PDFView showing the page number.
package com.github.barteksc.pdfviewer.listener;

import com.github.barteksc.pdfviewer.PDFView;

public interface ScrollHandle {
    void setupLayout(PDFView pdfView);

    void setPageNum(int pageNum);
}
