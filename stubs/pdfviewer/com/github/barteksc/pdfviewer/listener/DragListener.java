// Stand-in for the PDF viewer's drag listener that ListenerRegistry holds.
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface DragListener {
    void onDrag(MotionEvent event);
}
