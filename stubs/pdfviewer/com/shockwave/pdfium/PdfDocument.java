// Stand-in for the PDF renderer's document: the page sizes read from the file; no page content.
package com.shockwave.pdfium;

import com.shockwave.pdfium.util.Size;

import java.util.List;

public class PdfDocument {

    final List<Size> pageSizes;

    PdfDocument(List<Size> pageSizes) {
        this.pageSizes = pageSizes;
    }

    /** Title, author, subject, keywords, creator, producer, creation date, modification date: the stand-in reads none. */
    public static class Meta {
        public String getTitle() { return ""; }
        public String getAuthor() { return ""; }
        public String getSubject() { return ""; }
        public String getKeywords() { return ""; }
        public String getCreator() { return ""; }
        public String getProducer() { return ""; }
        public String getCreationDate() { return ""; }
        public String getModDate() { return ""; }
    }
}
