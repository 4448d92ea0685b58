// Stand-in for the PDF viewer's touch listener that ListenerRegistry holds.
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface TouchListener {
    boolean onTouch(MotionEvent event);
}
