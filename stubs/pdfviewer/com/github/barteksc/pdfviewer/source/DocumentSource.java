// Stand-in for the PDF viewer's document source type, which the in-tree sources implement.
package com.github.barteksc.pdfviewer.source;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

public interface DocumentSource {
    PdfDocument openDocument(Context context, PdfiumCore core, String password) throws IOException;
}
