/*
 * Opens a PDF document from an InputStream. StreamUtils first reads the whole stream into a byte
 * array, then that array and the password go to PdfiumCore.
 */
package com.github.barteksc.pdfviewer.source;

import android.content.Context;

import com.github.barteksc.pdfviewer.size.StreamUtils;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;
import java.io.InputStream;

public class StreamSource implements DocumentSource {

    private InputStream stream;

    public StreamSource(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public PdfDocument openDocument(Context context, PdfiumCore core, String password) throws IOException {
        return core.newDocument(StreamUtils.toByteArray(stream), password);
    }

}
