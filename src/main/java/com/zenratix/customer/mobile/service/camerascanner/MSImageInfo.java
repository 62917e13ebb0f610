/*
 * Extends the library ImageInfo with extra per-scan text, path and counter fields, plus its own
 * corner coordinates. The session copy of this object selects the capture mode through its preview
 * path and supplies fallback crop corners.
 */
package com.zenratix.customer.mobile.service.camerascanner;

import android.graphics.PointF;

import com.rallelix.documentcapture.ImageInfo;

import java.util.Arrays;

public class MSImageInfo extends ImageInfo {

    private String extractedText;
    private int attemptCount;
    private String note;
    private String previewPath;
    public String title;
    public String category;
    /**
     * Flat x,y pairs: index 2i is the x and 2i+1 is the y of corner i.
     */
    private int[] cornerCoords;
    private String processedPath;
    private String originalPath;

    public MSImageInfo(final int type, final String fileName, final int[] cornerPoints){
        super(type, fileName, cornerPoints);
    }

    public String getExtractedText() {
        return extractedText;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public String getNote() {
        return note;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public PointF[] getCornerPoints() {
        // Needs at least eight values for four points; extra values are ignored, and fewer values
        // yield null. Example: {0,0,100,0,100,200,0,200} gives (0,0), (100,0), (100,200) and
        // (0,200).
        if (cornerCoords != null && cornerCoords.length >= 8) {
            final PointF[] points = new PointF[4];
            for (int i = 0; i < points.length; ++i) {
                points[i] = new PointF(cornerCoords[i * 2], cornerCoords[i * 2 + 1]);
            }
            return points;
        }
        return null;
    }

    public String getProcessedPath() {
        return processedPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setCornerCoords(int[] coords) {
        if (coords != null) {
            // Copied so that later changes to the caller's array do not affect the stored corners.
            // Null leaves the previous value in place.
            this.cornerCoords = Arrays.copyOf(coords, coords.length);
        }
    }

    public void setExtractedText(String text) {
        this.extractedText = text;
    }

    public void incrementAttemptCount() {
        this.attemptCount++;
    }

    public void setNote(String note) {
        // Null is normalized to an empty string.
        this.note = note == null ? "" : note;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public void setProcessedPath(String processedPath) {
        this.processedPath = processedPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }
}
