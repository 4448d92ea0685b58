// Stand-in for the PDF viewer's render callback that ListenerRegistry holds.
package com.github.barteksc.pdfviewer.callback;

import com.github.barteksc.pdfviewer.model.RenderEvent;

public interface RenderCallback {
    void onRender(RenderEvent event);
}
