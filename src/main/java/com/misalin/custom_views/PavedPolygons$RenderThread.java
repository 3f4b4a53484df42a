package com.misalin.custom_views;

import android.graphics.Canvas;

import com.misalin.util.Log;

class PavedPolygons$RenderThread extends Thread {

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
        while (running && !interrupted()
                && pavedPolygons.isAvailable()) {

            long loopStartTime = System.currentTimeMillis();
            // measure the effective frame rate
            pavedPolygons.frameTime = loopStartTime - pavedPolygons.lastFrameTime;
            frameTimeSum += pavedPolygons.frameTime;
            frameCount += 1;
            if ((frameCount % 100) == 0) {
                pavedPolygons.fps = 1000F / (frameTimeSum / frameCount);
                frameCount = 0;
                frameTimeSum = 0;

                // calculate how long a frame should take at the measured
                // frame rate
                pavedPolygons.frameDelay = 1000F / pavedPolygons.fps;

            }

            // do the actual lock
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
                    sleepTime = Math.round(pavedPolygons.frameDelay - pavedPolygons.frameTime);

                }

                pavedPolygons.lastFrameTime = loopStartTime;

                try {
                    Thread.sleep(sleepTime);

                } catch (InterruptedException ie) {

                }

            }

        }

        running = false;
    }

    public PavedPolygons$RenderThread(PavedPolygons pavedPolygons) {
        this.pavedPolygons = pavedPolygons;
    }

    public void stopRendering() {
        running = false;
        interrupt();

    }
}
