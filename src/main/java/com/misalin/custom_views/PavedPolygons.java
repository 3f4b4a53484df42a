/*
 * Animates a field of random filled polygons on a TextureView, optionally beside a bracket bitmap
 * on the left edge. When the surface becomes available, the view records its size, builds 400
 * RandomPolygon shapes in initPolygons, draws one frame and starts a RenderThread. That thread
 * locks the canvas in a loop, rotates it by canvasRotation about the centre and calls
 * drawPolygons, which moves and scales each polygon from the wall clock before painting it.
 * Drawing on the UI thread and on the render thread synchronizes on the surface texture, and
 * stopRendering ends the loop when the surface is replaced or destroyed.
 */
package com.misalin.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.misalin.R;
import com.misalin.util.Log;

import java.util.ArrayList;
import java.util.Random;
import android.graphics.Matrix;
import android.graphics.RectF;

public class PavedPolygons extends TextureView implements
        TextureView.SurfaceTextureListener {
    /**
     * Start at 60 fps and a delay of about 16.67 ms; every 100 frames the render thread overwrites
     * both with the measured rate.
     */
    float fps = 60;
    float frameDelay = 1000F / fps;
    /**
     * Equals 1,200,000 ms; each polygon's period is this times its relativeSize, so a relativeSize
     * of 0.5 gives 600,000 ms.
     */
    final long cycleDuration = 1800000 * 2 / 3;
    Paint paint;
    PointF pointA;
    PointF pointB;
    PointF pointC;
    PointF pointD;
    int width;
    int height;
    int backgroundColor;
    boolean hasBracket = false;
    Bitmap bracketBitmap;
    long lastFrameTime;
    Random random;
    /**
     * 8% of the view size; unitWidth is the largest possible polygon radius.
     */
    float unitHeight;
    float unitWidth;
    /**
     * Set at the end of initPolygons; drawPolygons draws nothing before that.
     */
    boolean ready = false;
    /**
     * Slope and intercept of the lines through A-B and C-D, filled in by initPolygons.
     */
    private float slopeTop, slopeBottom, interceptTop, interceptBottom; // Pre-defined
    // values
    // for
    // slope-intercept
    // form
    // of
    // clipping
    // lines
    ArrayList<RandomPolygon> polygons;
    private boolean started = false;
    int frameCount = 0;
    long frameTime = 0;
    SurfaceTexture surfaceTexture;
    /**
     * Degrees the canvas is rotated about the view centre before every frame.
     */
    float canvasRotation;
    Canvas bufferCanvas;
    Bitmap buffer;
    Paint maskPaint;
    RenderThread renderThread;
    Path clipPath;

    public PavedPolygons(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PavedPolygons(final Context context) {
        super(context);
        initPaints();
    }

    public PavedPolygons(final Context context, final AttributeSet attrs,
                         final int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Takes effect on the next frame drawn.
     */
    public void setCanvasRotation(final float rotation) {
        canvasRotation = rotation;
    }

    public void setPolygonColor(final int color) {
        paint.setColor(color);
    }

    @Override
    public void setBackgroundColor(final int color) {
        backgroundColor = color;
    }

    public void setHasBracket(final boolean hasBracket) {
        this.hasBracket = hasBracket;
    }

    private void initPaints() {
        paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.white));
        paint.setStyle(Paint.Style.FILL);
        backgroundColor = getContext().getResources().getColor(R.color.ti_blue);
        random = new Random();
        maskPaint = new Paint();
        maskPaint.setColor(getResources().getColor(R.color.background));
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        maskPaint.setStyle(Paint.Style.FILL);
        // rotate to the correct animation direction
        if (canvasRotation == 0) {
            canvasRotation = getRotation();
        }
        setRotation(0);
        // Surface callbacks on this view drive setup, rendering and teardown.
        setSurfaceTextureListener(this);

    }

    /**
     * Requires width and height, set by onSurfaceTextureAvailable before it calls this method.
     */
    private void initPolygons() {
        unitHeight = height * 0.08f;
        unitWidth = width * 0.08f;
        lastFrameTime = System.currentTimeMillis();
        polygons = new ArrayList<RandomPolygon>();

        // Define values for left and right boundaries of clipping area.
        // NOTE: these are dependent on percentage of bracket image width which is absolute and
        // is assumed to always stay the same width from one orientation/layout to the next.
        pointA = new PointF(width * .0f, height * 0.073849f); // Clipping point
        // #1
        // (top-left)
        pointB = new PointF(width * 1, height * 0.261810f); // Clipping point #2
        // (top-right)
        pointC = new PointF(width * 0.373780f, height * 1); // Clipping point #3
        // (bottom-left)
        pointD = new PointF(width * 1, height * 0.593026f); // Clipping point #4
        // (bottom-right)

        // These points represent the coordinates of the rectangle that clipping should allow.

        clipPath = new Path();
        clipPath.reset();
        // The clip rectangle spans x from 0.19 of the width to the right edge over the full
        // height.
        clipPath.moveTo(width * 0.19F, 0);
        clipPath.lineTo(width, 0);
        clipPath.lineTo(width, height);
        clipPath.lineTo(width * 0.19F, height);
        clipPath.close();

        // Calculate slope/intercept values for the top and bottom clipping lines
        slopeTop = (pointA.y - pointB.y) / (pointA.x - pointB.x);
        // Example: slopeTop = (0.073849h - 0.261810h) / (0 - w) = 0.187961 h/w, and since pointA.x
        // is 0, interceptTop is 0.073849h.
        slopeBottom = (pointC.y - pointD.y) / (pointC.x - pointD.x);
        interceptTop = pointA.y - (slopeTop * pointA.x);
        interceptBottom = pointC.y - (slopeBottom * pointC.x);

        Log.logError("initPolygons() width=" + width + " height=" + height);

        RandomPolygon biggestPolygon = null;
        // Example radius: a random value of 0.5 gives -(0.5 - 1)^2 + 1 = 0.75, so 0.75 *
        // unitWidth; the floor keeps every radius at least 0.1 * unitWidth.
        for (int count = 0; count < 400; count++) {
            // skew the random radius towards larger values
            float radius = Math.max(.1f,
                    (float) -Math.pow(this.random.nextFloat() - 1.0, 2) + 1.0f)
                    * unitWidth;
            // push the vertical position away from the center to either side
            float side = 2 * this.random.nextFloat();
            boolean leftSide = side < 1;
            float relativePosition = (float) Math.pow(
                    side - 1.0f, 2);
            if (leftSide) {
                relativePosition *= -1;
            }
            // move it to the center
            relativePosition = 0.4f * relativePosition + 0.5f;
            // side in [0, 2) yields a relative position in [0.1, 0.9]; for example side 0.5 gives
            // (0.5 - 1)^2 = 0.25, negated to -0.25 on the left side, then 0.4 * -0.25 + 0.5 = 0.4,
            // so y = 0.4 * height.
            float y = height * relativePosition;
            // Between 4 and 13 vertices.
            int vertices = 4 + this.random.nextInt(10);
            RandomPolygon polygon = new RandomPolygon(this, y, radius, vertices);
            polygons.add(polygon);
            // Ties keep the earlier polygon because the comparison is strict.
            if (biggestPolygon == null) {
                biggestPolygon = polygon;
            } else if (polygon.radius > biggestPolygon.radius) {
                biggestPolygon = polygon;
            }

        }
        // Only the largest polygon gets highlighted = 1; the rest keep -1.
        biggestPolygon.highlighted = 1;
        bracketBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bracket);
        // Scaled to 20% of the width and the full height, without keeping the image's aspect
        // ratio.
        bracketBitmap = Bitmap.createScaledBitmap(bracketBitmap,
                Math.round(width * 0.2F), this.height, false);

        ready = true;

    }

    public final void drawPolygons(final Canvas canvas) {
        paint.setStrokeWidth(10);
        // renderThread is dereferenced here, so callers need it set; onSurfaceTextureAvailable
        // creates it before its first call.
        if (ready && renderThread.isInterrupted() == false) {
            // The frame is cleared to transparent; backgroundColor is not painted here.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);

            // draw the bracket on each frame
            if (hasBracket) {
                canvas.drawBitmap(bracketBitmap, 0, 0, paint);
                // The clip is set before the translate, so it is in view coordinates and keeps
                // polygons off the left 19% where the bracket sits; polygons are then drawn
                // shifted right by 0.1 of the width.
                canvas.clipPath(clipPath);
                canvas.translate(width * 0.1F, 0);
            }

            // update and draw each polygon
            for (RandomPolygon polygon : polygons) {
                // stopRendering interrupts the thread, so a frame in progress is abandoned between
                // polygons.
                if (renderThread != null && renderThread.isInterrupted()) {
                    break;
                }
                polygon.update();
                canvas.drawPath(polygon.path, paint);
            }

        }

    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface,
                                          final int width, final int height) {
        // Callbacks with a zero size are ignored.
        if (width > 0 && height > 0) {

            // manage the render thread
            if (renderThread != null && renderThread.isAlive()) {
                // kill the surface texture and
                // reclaim the memory
                renderThread.stopRendering();
                surface.release();
            }

            surfaceTexture = surface;
            this.width = width;
            this.height = height;

            // initialize the bitmap buffer
            setOpaque(false);
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            buffer = Bitmap.createBitmap(this.width, this.height, config);
            buffer.setHasAlpha(true);
            bufferCanvas = new Canvas(buffer);

            // initialize the thread
            renderThread = new RenderThread(this);
            Log.logError("on surfaceTextureAvailable() height,width "
                    + this.height + "," + this.width);

            Canvas canvas = null;
            // Must run before the first draw below, since it creates the polygons and sets ready.
            initPolygons();

            try {
                // lockCanvas can throw or return null; either way this first frame is skipped and
                // the render thread still starts.
                canvas = lockCanvas();

            } catch (IllegalArgumentException iae) {

                Log.logCaller();
            }

            if (canvas != null) {
                // The same lock the render thread takes, so frames from the two threads never
                // interleave.
                synchronized (getSurfaceTexture()) {

                    canvas.rotate(canvasRotation, this.width / 2,
                            this.height / 2);
                    drawPolygons(canvas);
                    unlockCanvasAndPost(canvas);

                }
            }
            // The thread starts only after the first frame is posted.
            renderThread.start();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface,
                                            final int width, final int height) {
        surfaceTexture = surface;
        Log.logError("onSurfaceTextureSizeChaged()" + width + " "
                + height);
        // Only the stored size changes; the polygons, bracket and buffer keep the sizes from the
        // last onSurfaceTextureAvailable, while the rotation pivot uses the new size on later
        // frames.
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        surfaceTexture = surface;
        renderThread.stopRendering();
        surface.release();
        Log.logError("Surface Destroyed");
        // Returning false means TextureView does not release the texture itself, which is why it
        // is released just above.
        return false;

    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surface) {

    }

    static class RenderThread extends Thread {

        final PavedPolygons pavedPolygons;
        private boolean running = true;
        float frameTimeSum = 0;
        int counter = 0;
        int frameCount = 0;
        long sleepTime = 0;

        @Override
        public void run() {
            // only run the loop while the texture view is available
            Canvas canvas = null;
            // Each pass draws one frame; the loop ends on stopRendering, an interrupt seen at the
            // check, or the texture becoming unavailable.
            while (running && !interrupted()
                    && pavedPolygons.isAvailable()) {

                long loopStartTime = System.currentTimeMillis();
                // measure the effective frame rate
                pavedPolygons.frameTime = loopStartTime - pavedPolygons.lastFrameTime;
                frameTimeSum += pavedPolygons.frameTime;
                frameCount += 1;
                if ((frameCount % 100) == 0) {
                    // Example: 100 frames taking 2,000 ms in total average 20 ms, giving fps = 50
                    // and a frameDelay of 20 ms.
                    pavedPolygons.fps = 1000F / (frameTimeSum / frameCount);
                    frameCount = 0;
                    frameTimeSum = 0;

                    // calculate how long a frame should take at the measured
                    // frame rate
                    pavedPolygons.frameDelay = 1000F / pavedPolygons.fps;

                }

                // do the actual lock
                canvas = null;
                try {
                    canvas = pavedPolygons.lockCanvas();

                } catch (IllegalArgumentException iae) {

                    Log.logCaller();
                }

                // the canvas is gone, don't attempt to
                // draw onto it
                if (canvas != null) {

                    // sync the canvas before rendering to it
                    synchronized (pavedPolygons.getSurfaceTexture()) {

                        canvas.rotate(pavedPolygons.canvasRotation, pavedPolygons.width / 2,
                                pavedPolygons.height / 2);
                        pavedPolygons.drawPolygons(canvas);
                        // draw the updated bitmap
                        pavedPolygons.unlockCanvasAndPost(canvas);
                    }

                    // sleep for the rest of the frame delay
                    if (pavedPolygons.frameTime > pavedPolygons.frameDelay) {
                        sleepTime = 0;
                    } else {
                        // Example: with a frameDelay of 20 ms and a frameTime of 12 ms the thread
                        // sleeps 8 ms; if a frame ran longer than the delay it does not sleep.
                        sleepTime = Math.round(pavedPolygons.frameDelay - pavedPolygons.frameTime);

                    }

                    pavedPolygons.lastFrameTime = loopStartTime;

                    try {
                        // stopRendering's interrupt wakes this sleep; the exception is swallowed,
                        // and the loop then ends because running is already false.
                        Thread.sleep(sleepTime);

                    } catch (InterruptedException ie) {

                    }

                }

            }

            running = false;
        }

        public RenderThread(PavedPolygons pavedPolygons) {
            this.pavedPolygons = pavedPolygons;
        }

        public void stopRendering() {
            // running is cleared before interrupting so the loop exits even though the caught
            // interrupt is not kept.
            running = false;
            interrupt();

        }
    }

    static class VelocityVector {

    }

    /**
     * Holds the untransformed shape in itself, as a Path, and writes the moved and scaled copy for
     * drawing into path on every update.
     */
    static class RandomPolygon extends Path {
        final PavedPolygons pavedPolygons;
        Matrix translateMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();
        final float relativeSize;
        float radius;
        float width;
        long phaseOffset;
        float scale = 1.0f;
        int highlighted = -1;
        float progress = 0.f;
        Path path = new Path();
        float centerY;
        float startX;
        float xOffset;
        long period;

        public RandomPolygon(PavedPolygons pavedPolygons, float centerY, float radius, int vertices) {
            this.pavedPolygons = pavedPolygons;

            // Reseeds the view's shared Random from its own next value before the shape is built.
            pavedPolygons.random.setSeed(pavedPolygons.random.nextLong());
            this.radius = radius;
            this.centerY = centerY;
            // radius relative to the maximum radius
            relativeSize = radius / pavedPolygons.unitWidth;

            // this handles the paved position at the shortest displayed
            // position
            xOffset = -2.0f * this.radius;
            // Example: a relativeSize of 0.5 gives startX = 0.4 * width; larger polygons get a
            // smaller horizontal travel.
            startX = pavedPolygons.width * (0.900f - relativeSize);
            period = Math.round(pavedPolygons.cycleDuration * relativeSize);

            // The shape is built around x = 0 and only moved by the translation in update().
            buildShape(0, centerY, radius, 0.50f, 0.20f, vertices);
            RectF bounds = new RectF();
            this.computeBounds(bounds, true);
            this.width = bounds.width();

            // The remainder can be negative, giving an offset between -period and period that
            // staggers where each polygon is in its cycle.
            phaseOffset = pavedPolygons.random.nextLong() % period;
            // Fills path so the polygon can be drawn before the first frame update.
            update();
        }

        private void buildShape(float centerX, float centerY, float mean,
                                float angularVariance, float radiusVariance, int vertices) {

            // Example with 8 vertices: 0.5 * 2π / 8 ≈ 0.393 rad, so minStep is about 0.393 and
            // maxStep about 1.178.
            angularVariance = clamp(angularVariance) * 2.0f * (float) Math.PI / vertices;
            radiusVariance = clamp(radiusVariance) * mean;
            // build up a list of random angles step sizes

            float angularStepVariance = (6.28318f / vertices)
                    + angularVariance;
            float minStep = (6.28318f / vertices) - angularVariance;
            float maxStep = angularStepVariance;
            float[] steps = new float[vertices];
            float sum = 0;
            for (int i = 0; i < vertices; i++) {
                // Each raw step is a random fraction of the range maxStep - minStep.
                sum += (steps[i] = pavedPolygons.random.nextFloat() * (maxStep - minStep));
            }
            sum /= 6.28318f;
            for (int i = 0; i < vertices; i++) {
                // Dividing by sum / 2π makes the steps total 2π, so the vertices go exactly once
                // around the centre.
                steps[i] = steps[i] / sum;
            }

            float angle = 6.28318f * pavedPolygons.random.nextFloat();
            this.reset();
            for (int index = 0; index < vertices; ++index) {
                // Each vertex radius is Gaussian around mean with a standard deviation of 0.2 *
                // mean.
                float r = (float) pavedPolygons.random.nextGaussian() * radiusVariance + mean;
                float x = centerX + r * (float) Math.cos(angle);
                float y = centerY + r * (float) Math.sin(angle);

                if (index == 0) {
                    this.moveTo(x, y);
                } else {
                    this.lineTo(x, y);
                }
                angle += steps[index];
            }
            this.close();
        }

        private static float clamp(float p) {
            if (p < 0) {
                p = 0;
            } else if (p > 1) {
                p = 1;
            }
            return p;
        }

        /**
         * Derives the polygon's state purely from the wall clock and phaseOffset, so the animation
         * position does not depend on how often frames are drawn.
         */
        public void update() {
            // /////////////////////////////////////////
            // quadratic ease in out
            // f(x) = (x-1)^2 * -1 + 1
            // /////////////////////////////////////////
            long currentTime = System.currentTimeMillis();
            long phaseShift = (currentTime + phaseOffset);
            long phaseTime = phaseShift % period;
            // progress runs from 0 to just under 1 over one period, then wraps back to 0.
            progress = (float) phaseTime / (float) period;

            // starting point
            float ease = (float) Math.pow(progress - 1, 2) * -1 + 1;
            // Example: progress 0.5 gives ease = 1 - (0.5 - 1)^2 = 0.75, so xOffset = 0.75 *
            // startX, and scale below = 1 - 0.25 = 0.75.
            xOffset = ease * startX;
            // ending scale
            scale = 1.0f - progress * progress;

            translateMatrix.setTranslate(xOffset, 0);
            // transform with a destination writes the translated copy into path and leaves the
            // base shape untouched, so offsets do not accumulate between frames.
            this.transform(translateMatrix, path);
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            // Scaling about the translated shape's bounds centre shrinks it in place, down toward
            // 0 as progress nears 1.
            scaleMatrix.setScale(scale, scale, bounds.centerX(),
                    bounds.centerY());
            this.path.transform(scaleMatrix);
        }
    }
}
