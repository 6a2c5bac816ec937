// Stand-in for AXVideoTimelineView (com.aghajari, not served): a strip with a left and a right
// handle over a media file's length. The handles are fractions of the length (0..1); dragging
// one moves it and tells the listener.
package com.aghajari.axvideotimelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AXVideoTimelineView extends View {
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float leftProgress = 0f;
    private float rightProgress = 1f;
    private long videoLength;
    private boolean draggingLeft;
    private boolean draggingRight;
    private AXTimelineViewListener listener;

    public AXVideoTimelineView(Context context) {
        this(context, null);
    }

    public AXVideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectionPaint.setColor(Color.argb(96, 255, 193, 7));
        handlePaint.setColor(Color.rgb(255, 193, 7));
    }

    public void setVideoPath(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videoLength = duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            videoLength = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (listener != null) listener.onDurationChanged(videoLength);
        invalidate();
    }

    public void setListener(AXTimelineViewListener listener) {
        this.listener = listener;
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    public void setLeftProgress(float progress) {
        leftProgress = Math.max(0f, Math.min(progress, rightProgress));
        if (listener != null) listener.onLeftProgressChanged(leftProgress);
        invalidate();
    }

    public void setRightProgress(float progress) {
        rightProgress = Math.min(1f, Math.max(progress, leftProgress));
        if (listener != null) listener.onRightProgressChanged(rightProgress);
        invalidate();
    }

    public long getVideoLength() {
        return videoLength;
    }

    /** Length of the part between the handles, in milliseconds. */
    public long getCroppedDuration() {
        return (long) (videoLength * (rightProgress - leftProgress));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        if (width == 0) return false;
        float progress = Math.max(0f, Math.min(1f, event.getX() / width));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(progress - leftProgress) <= Math.abs(progress - rightProgress);
                draggingRight = !draggingLeft;
                if (listener != null) listener.onDraggingStateChanged(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) setLeftProgress(progress);
                else if (draggingRight) setRightProgress(progress);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggingLeft = false;
                draggingRight = false;
                if (listener != null) listener.onDraggingStateChanged(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Only a tinted band and two handles 6 dp wide are drawn here; the AXVideoTimelineView library
     * paints frames of the video along the strip.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getWidth() * leftProgress;
        float right = getWidth() * rightProgress;
        canvas.drawRect(left, 0, right, getHeight(), selectionPaint);
        float handle = getResources().getDisplayMetrics().density * 6;
        canvas.drawRect(left, 0, left + handle, getHeight(), handlePaint);
        canvas.drawRect(right - handle, 0, right, getHeight(), handlePaint);
    }
}
