// Stand-in for the PDF viewer's page fit policy.
package com.github.barteksc.pdfviewer.size;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
