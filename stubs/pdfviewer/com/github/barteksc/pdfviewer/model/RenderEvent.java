// Stand-in for the PDF viewer's render event type.
package com.github.barteksc.pdfviewer.model;

public class RenderEvent {
}
