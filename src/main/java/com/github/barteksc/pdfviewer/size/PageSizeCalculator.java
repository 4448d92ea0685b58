/*
 * Scales PDF page sizes into a view box under a fit policy of width, height or both. The
 * constructor works from the largest page and the widest page to derive a default size, an optimal
 * size for the widest page, and width and height ratios. calculate then scales any page by those
 * ratios, or straight into the view box when isMatchScreenWidth is set.
 */
package com.github.barteksc.pdfviewer.size;

import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

public class PageSizeCalculator {

    private FitPolicy fitPolicy;

    private final Size originalMaxSize;

    private final Size maxWidthPageSize;

    private final Size viewSize;

    private boolean isMatchScreenWidth;

    private SizeF defaultSize;

    private SizeF optimalMaxWidthPageSize;

    /**
     * HEIGHT sets only heightRatio, the default policy only widthRatio, and BOTH sets both.
     * calculate hands each fit method only the maximum it reads.
     */
    private float widthRatio;

    private float heightRatio;

    /**
     * maxWidthPageSize is the widest page and viewSize the box that pages are fitted into.
     * computeSizes must run last because it reads all of them.
     */
    public PageSizeCalculator(FitPolicy fitPolicy, Size originalMaxSize, Size maxWidthPageSize, Size viewSize, boolean isMatchScreenWidth) {
        this.fitPolicy = fitPolicy;
        this.originalMaxSize = originalMaxSize;
        this.maxWidthPageSize = maxWidthPageSize;
        this.viewSize = viewSize;
        this.isMatchScreenWidth = isMatchScreenWidth;
        computeSizes();
    }

    public SizeF calculate(Size pageSize) {
        // Zero or negative sides would divide by zero in the fit methods, so such pages get a 0x0
        // size.
        if (pageSize.getWidth() <= 0 || pageSize.getHeight() <= 0) {
            return new SizeF(0, 0);
        }
        // With isMatchScreenWidth, every page is fitted to viewSize directly and the
        // ratios are ignored.
        float maxWidth = this.isMatchScreenWidth ? this.viewSize.getWidth() : pageSize.getWidth() * this.widthRatio;
        float maxHeight = this.isMatchScreenWidth ? this.viewSize.getHeight() : pageSize.getHeight() * this.heightRatio;
        switch (fitPolicy) {
            case HEIGHT:
                return fitHeight(pageSize, maxHeight);
            case BOTH:
                return fitBoth(pageSize, maxWidth, maxHeight);
            default:
                return fitWidth(pageSize, maxWidth);
        }
    }

    public SizeF getDefaultSize() {
        return defaultSize;
    }

    public SizeF getOptimalSize() {
        return optimalMaxWidthPageSize;
    }

    private void computeSizes() {
        switch (fitPolicy) {
            case HEIGHT:
                optimalMaxWidthPageSize = fitHeight(maxWidthPageSize, viewSize.getHeight());
                heightRatio = optimalMaxWidthPageSize.getHeight() / maxWidthPageSize.getHeight();
                defaultSize = fitHeight(originalMaxSize, originalMaxSize.getHeight() * heightRatio);
                break;
            case BOTH:
                // The largest page is fitted into the view first and its scale is reused for the
                // widest page. Both pages then share one scale unless the widest page would be
                // taller than the view.
                SizeF baseSize = fitBoth(originalMaxSize, viewSize.getWidth(), viewSize.getHeight());
                float ratio = baseSize.getWidth() / originalMaxSize.getWidth();
                optimalMaxWidthPageSize = fitBoth(maxWidthPageSize, maxWidthPageSize.getWidth() * ratio, viewSize.getHeight());
                heightRatio = optimalMaxWidthPageSize.getHeight() / maxWidthPageSize.getHeight();
                defaultSize = fitBoth(originalMaxSize, viewSize.getWidth(), originalMaxSize.getHeight() * heightRatio);
                widthRatio = defaultSize.getWidth() / originalMaxSize.getWidth();
                break;
            default:
                // For example, an originalMaxSize of 600x800 in a view 1080px wide gives a
                // defaultSize of 1080x1440 and a widthRatio of 1.8. A widest page of 800x600 then
                // fits to 1440 wide, giving 1440x1080.
                defaultSize = fitWidth(originalMaxSize, viewSize.getWidth());
                widthRatio = defaultSize.getWidth() / originalMaxSize.getWidth();
                optimalMaxWidthPageSize = fitWidth(maxWidthPageSize, maxWidthPageSize.getWidth() * widthRatio);
                break;
        }
    }

    private SizeF fitWidth(Size pageSize, float maxWidth) {
        float ratio = pageSize.getWidth() / (float) pageSize.getHeight();
        float w = maxWidth;
        // Height follows the aspect ratio and is floored to whole pixels. A 600x800 page at width
        // 1080 gets floor(1080 / 0.75) = 1440.
        float h = (float) Math.floor(maxWidth / ratio);
        return new SizeF(w, h);
    }

    private SizeF fitHeight(Size pageSize, float maxHeight) {
        float ratio = pageSize.getHeight() / (float) pageSize.getWidth();
        float h = maxHeight;
        float w = (float) Math.floor(maxHeight / ratio);
        return new SizeF(w, h);
    }

    private SizeF fitBoth(Size pageSize, float maxWidth, float maxHeight) {
        float ratio = pageSize.getWidth() / (float) pageSize.getHeight();
        float w = maxWidth;
        float h = (float) Math.floor(maxWidth / ratio);
        // Fits to width first and only falls back to height if that overflows. A 600x800 page in a
        // 1080x1000 box would be 1440 high, so it becomes 750x1000.
        if (h > maxHeight) {
            h = maxHeight;
            w = (float) Math.floor(maxHeight * ratio);
        }
        return new SizeF(w, h);
    }
}
