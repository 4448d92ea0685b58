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
        public String a() { return ""; }
        public String b() { return ""; }
        public String c() { return ""; }
        public String d() { return ""; }
        public String e() { return ""; }
        public String f() { return ""; }
        public String g() { return ""; }
        public String h() { return ""; }
    }
}
