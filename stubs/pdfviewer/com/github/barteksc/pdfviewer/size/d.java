// Stand-in for the PDF viewer's fit policy, under the name the code calls.
package com.github.barteksc.pdfviewer.size;

public class d {
    public static final FitPolicy BOTH = FitPolicy.BOTH;
}
