package com.misalin.custom_views;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

class PavedPolygons$RandomPolygon extends Path {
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

    public PavedPolygons$RandomPolygon(PavedPolygons pavedPolygons, float centerY, float radius, int vertices) {
        this.pavedPolygons = pavedPolygons;

        pavedPolygons.random.setSeed(pavedPolygons.random.nextLong());
        this.radius = radius;
        this.centerY = centerY;
        // radius relative to the maximum radius
        relativeSize = radius / pavedPolygons.unitWidth;

        // this handles the paved position at the shortest displayed
        // position
        xOffset = -2.0f * this.radius;
        startX = pavedPolygons.width * (0.900f - relativeSize);
        period = Math.round(pavedPolygons.cycleDuration * relativeSize);

        buildShape(0, centerY, radius, 0.50f, 0.20f, vertices);
        RectF bounds = new RectF();
        this.computeBounds(bounds, true);
        this.width = bounds.width();

        phaseOffset = pavedPolygons.random.nextLong() % period;
        update();
    }

    private void buildShape(float centerX, float centerY, float mean,
                            float angularVariance, float radiusVariance, int vertices) {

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
            sum += (steps[i] = pavedPolygons.random.nextFloat() * (maxStep - minStep));
        }
        sum /= 6.28318f;
        for (int i = 0; i < vertices; i++) {
            steps[i] = steps[i] / sum;
        }

        float angle = 6.28318f * pavedPolygons.random.nextFloat();
        this.reset();
        for (int index = 0; index < vertices; ++index) {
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

    public void update() {
        // /////////////////////////////////////////
        // quadratic ease in out
        // f(x) = (x-1)^2 * -1 + 1
        // /////////////////////////////////////////
        long currentTime = System.currentTimeMillis();
        long phaseShift = (currentTime + phaseOffset);
        long phaseTime = phaseShift % period;
        progress = (float) phaseTime / (float) period;

        // starting point
        float ease = (float) Math.pow(progress - 1, 2) * -1 + 1;
        xOffset = ease * startX;
        // ending scale
        scale = 1.0f - progress * progress;

        translateMatrix.setTranslate(xOffset, 0);
        this.transform(translateMatrix, path);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        scaleMatrix.setScale(scale, scale, bounds.centerX(),
                bounds.centerY());
        this.path.transform(scaleMatrix);
    }
}
