/*
 * Renders an animated atom: a nucleus circle at the view centre, tilted circular orbits, and
 * electrons that travel around each orbit with optional fading trails. Each frame, onDraw turns
 * points of every orbit by the orbit's own three tilts and a global turn about the Y axis that
 * grows with time. It projects them with a clamped perspective factor and batches orbit outlines
 * into drawLines. It also records trail samples in per-electron RingBuffers, fills the shared
 * electrons array, optionally sorts it by depth and draws the electrons. The electrons array is
 * sized from the orbits' column counts through ensureElectronCapacity, which must run after each
 * orbit is added. The animation keeps going because onDraw requests another frame while
 * animationEnabled is true, and the attach and visibility callbacks switch that flag when
 * autoPauseWhenHidden is set.
 */
package com.tellalia.httpinterceptor.ui.custom;

import marker.ElectronMarker;

import app.smali.completion.FlowConfig;
import app.smali.completion.RingBuffer;
import app.smali.completion.Sample;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * 原子 3D 动画视图：绘制原子核、倾斜的轨道、沿轨道运动的电子及其拖尾，
 * 电子按深度透视缩放并可按深度排序，轨道与拖尾合批为 drawLines 绘制。
 */
public class Atom3DView extends View {

    // 绘制相关
    public final Paint nucleusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Its colour is replaced by each orbit's colour inside onDraw before the orbit outline is
     * drawn.
     */
    public final Paint orbitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * onDraw sets colour and alpha from each electron's Sample just before drawing that electron.
     */
    public final Paint electronPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Built by buildUnitCirclePath from orbitLineSegments and rebuilt whenever
     * setOrbitLineSegments changes that count.
     */
    public final Path unitCirclePath = new Path(); // 单位圆路径
    // 数据与配置
    public final ArrayList<FlowConfig> orbits = new ArrayList<>();
    /**
     * One reusable slot per electron across all orbits, filled in orbit order each frame; its
     * length is kept equal to electronCount by ensureElectronCapacity.
     */
    public Sample[] electrons = new Sample[0];
    /**
     * Range of the depth-based electron alpha: an electron at the back of the largest orbit gets
     * 60, one at the front gets 255.
     */
    public final int minAlpha = 60, maxAlpha = 255;
    public int defaultElectronColor = Color.parseColor("#40C4FF");
    public final float density;
    public final float nucleusRadius;
    public final float electronRadius;
    /**
     * Within this many milliseconds of the last trail sample, a new sample is taken only if the
     * electron moved at least trailMinDistance; after it, a sample is always taken.
     */
    public final int trailLifetimeMs = 250; // 轨迹采样的最小时间间隔（毫秒）
    /**
     * Scaled by density in the constructor, so it is 3 px at density 2; it is compared squared,
     * against 9.
     */
    public float trailMinDistance = 0f;
    /**
     * Global turn about Y in radians per second, so one full turn takes 2π / 0.2 ≈ 31.4 s.
     */
    public final float rotationSpeed = 0.2f;
    /**
     * Number of alpha groups each trail is split into; 1 draws the whole trail in one call with
     * the trail colour's own alpha.
     */
    public int trailFadeSteps = 6;
    public int orbitLineSegments = 60;
    /**
     * Stride through the orbit outline points; 2 with 60 segments uses points 0, 2, …, 60, giving
     * 30 line segments.
     */
    public int orbitLinePointSkip = 1;
    public boolean drawOrbitLines = true;
    public boolean drawTrails = true;
    public boolean sortElectronsByZ = true;
    public boolean animationEnabled = true;
    public boolean autoPauseWhenHidden = true;
    // 动画开始时间
    public final long startTimeMs;
    /**
     * The camera sits at the largest orbit radius times this factor; with a 60 px radius and the
     * default factor the distance is 180 px.
     */
    public float cameraDistanceFactor = 3.0f; // 基准深度因子
    /**
     * Written by onDraw when the size changes; nothing in this class reads them back.
     */
    public float lastWidth = -1, lastHeight = -1;
    /**
     * Scratch buffer shared by all orbit outlines in a frame; it only grows, and each orbit
     * overwrites it before its own drawLines call.
     */
    public float[] lineBuffer = new float[0];
    /**
     * Number of Sample slots in electrons; onDraw stops filling slots once this is reached.
     */
    public int electronCount = 0;

    /**
     * Paint sizes are given in dp and multiplied by the display density so they look the same on
     * different screens.
     */
    public Atom3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Random();
        density = context.getResources().getDisplayMetrics().density;
        nucleusRadius = 10f * density;
        electronRadius = 4f * density;
        trailMinDistance = 1.5f * density;

        nucleusPaint.setColor(Color.parseColor("#FFD54F"));
        nucleusPaint.setStyle(Paint.Style.FILL);

        orbitPaint.setStyle(Paint.Style.STROKE);
        orbitPaint.setStrokeWidth(2f * density);
        orbitPaint.setColor(Color.parseColor("#50FFFFFF"));

        electronPaint.setColor(defaultElectronColor);
        electronPaint.setStyle(Paint.Style.FILL);

        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setStrokeCap(Paint.Cap.ROUND);
        trailPaint.setStrokeJoin(Paint.Join.ROUND);
        trailPaint.setColor(defaultElectronColor);
        trailPaint.setStrokeWidth(2f * density);

        // Animation time is measured from construction with uptimeMillis, so it does not jump when
        // the wall clock is changed.
        startTimeMs = SystemClock.uptimeMillis();

        buildUnitCirclePath();

        // 默认三条轨道
        if (orbits.isEmpty()) {
            // orbits is still the empty list made by its field initializer here, so the three
            // default orbits are always installed.
            orbits.clear();
            electronCount = 0;
            electrons = new Sample[0];

            int stableTrail = Color.parseColor("#50FFFFFF");

            // Tilts are passed in radians because onDraw feeds the stored values straight into
            // Math.cos and Math.sin.
            orbits.add(new FlowConfig(density * 22f, (float) Math.toRadians(30.0), (float) Math.toRadians(10.0), 0f,
                    4, 0.8f, 12, 1f, Color.parseColor("#40C4FF"), 1.0f, stableTrail));
            // Growing after each add keeps the electron array at least as long as the running
            // column total, 4 here, then 10, then 15.
            ensureElectronCapacity();
            orbits.add(new FlowConfig(40f * density, (float) Math.toRadians(-40.0), (float) Math.toRadians(60.0),
                    (float) Math.toRadians(20.0), 6, 0.5f, 16, 1.2f, Color.parseColor("#FF4081"), 1.1f, stableTrail));
            ensureElectronCapacity();
            orbits.add(new FlowConfig(density * 60f, (float) Math.toRadians(30.0), (float) Math.toRadians(-70.0),
                    (float) Math.toRadians(-10.0), 5, 0.4f, 14, 1.0f, Color.parseColor("#69F0AE"), 0.9f, stableTrail));
            ensureElectronCapacity();
            ensureElectronCapacity();
        }
    }

    /**
     * Sums columnCount over all orbits and only ever grows the array. For the three default orbits
     * 4 + 6 + 5 = 15 fresh Samples are made. Old Samples are dropped rather than copied, which
     * loses nothing because onDraw rewrites every field of every slot it uses each frame.
     */
    public final void ensureElectronCapacity() {
        int needed = 0;
        for (int i = 0; i < orbits.size(); ++i) needed += orbits.get(i).columnCount;
        if (needed <= electronCount) return;

        Sample[] newArr = new Sample[needed];
        for (int i = 0; i < needed; ++i) newArr[i] = new Sample();

        electrons = newArr;
        electronCount = needed;
    }

    /**
     * Animation is switched on again only when both the window and this view are visible; the
     * invalidate call starts the first frame, and later frames are requested from onDraw.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (autoPauseWhenHidden && getWindowVisibility() == VISIBLE && getVisibility() == VISIBLE) {
            animationEnabled = true;
        }

        invalidate();
    }

    /**
     * Clearing the flag stops onDraw from posting further frames after the view leaves the window.
     */
    @Override
    public final void onDetachedFromWindow() {
        if (autoPauseWhenHidden) animationEnabled = false;
        super.onDetachedFromWindow();
    }

    /**
     * The frame has four passes: orbit outlines and electron positions per orbit, then trails,
     * then the depth sort, then the electrons. Trails and electrons are drawn after every outline,
     * so they appear above them.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (orbits.isEmpty()) return;

        int w = getWidth();
        int h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;

        // Only records the new size; the centre and radii below are recomputed every frame anyway.
        if (w != lastWidth || h != lastHeight) {
            lastWidth = w;
            lastHeight = h;
        }

        float effectiveRadius = 0f;

        for (int i = 0; i < orbits.size(); i++) {
            float orbitRadius = orbits.get(i).paddingLeft;
            if (orbitRadius > effectiveRadius) effectiveRadius = orbitRadius;
        }
        // Falls back to a third of the shorter side when no orbit has a positive radius; this
        // value sets both the camera distance and the depth range for alpha.
        if (effectiveRadius <= 0f) effectiveRadius = Math.min(w, h) / 3f;

        float distance = effectiveRadius * cameraDistanceFactor;

        canvas.drawCircle(cx, cy, nucleusRadius, nucleusPaint);

        // uptimeMillis is read twice: time drives motion in seconds, while now is the timestamp
        // compared with trail lastTime in milliseconds.
        float time = (SystemClock.uptimeMillis() - startTimeMs) / 1000f;
        long now = SystemClock.uptimeMillis();
        float globalAngle = 0f + rotationSpeed * time; // 全局自转角（绕 Y 轴）
        // Because this angle stays 0, the global X and Z rotations below use cos 1 and sin 0 and
        // leave points unchanged; only the Y turn moves anything.
        double fixedAngle = 0f * time + 0f; // 绕 X、Z 轴的全局角恒为 0

        // Sines and cosines are computed once per frame and shared by every orbit and electron
        // point.
        float cosX = (float) Math.cos(fixedAngle);
        float sinX = (float) Math.sin(fixedAngle);

        float cosY = (float) Math.cos(globalAngle);
        float sinY = (float) Math.sin(globalAngle);

        float cosZ = (float) Math.cos(fixedAngle);
        float sinZ = (float) Math.sin(fixedAngle);

        // Running slot index across all orbits; after the orbit loop it holds how many electron
        // slots were filled, which the sort and draw passes use as their length.
        int electronIdx = 0;
        int orbitsCount = orbits.size();

        for (int oi = 0; oi < orbitsCount; oi++) {
            FlowConfig orbit = orbits.get(oi);

            // These FlowConfig fields serve as radius and the three tilt angles in radians.
            float orbitRadius = orbit.paddingLeft;
            float pitchDeg = orbit.paddingTop;
            float yawDeg = orbit.spacing;
            float rollDeg = orbit.lineSpacing;

            // 轨道初始旋转角（double）
            double iDouble = pitchDeg;
            double jDouble = yawDeg;
            double kDouble = rollDeg;

            // 转为 float 并计算三角函数
            float cosI = (float) Math.cos(iDouble);
            float sinI = (float) Math.sin(iDouble);
            float cosJ = (float) Math.cos(jDouble);
            float sinJ = (float) Math.sin(jDouble);
            float cosK = (float) Math.cos(kDouble);
            float sinK = (float) Math.sin(kDouble);

            if (drawOrbitLines) {
                // maxLines is used as the outline colour for this orbit.
                int orbitColor = orbit.maxLines;
                orbitPaint.setColor(orbitColor);

                // At least 12 segments, so a very low setting still draws a recognisable circle.
                int segs = Math.max(12, orbitLineSegments);
                int step = Math.max(1, orbitLinePointSkip);
                // 计算总点数，并分配缓冲区（每 4 floats 一条线段：x1,y1,x2,y2）
                int maxPts = segs / step;
                // With 60 segments and stride 1, maxPts is 60 and 240 floats are needed: 61 points
                // give 60 segments of 4 floats each.
                if (maxPts < 4) maxPts = 4;
                int neededFloats = maxPts * 4;
                if (lineBuffer.length < neededFloats) lineBuffer = new float[neededFloats];

                int idx = 0;
                float prevX = 0f, prevY = 0f;
                boolean firstPoint = true;

                for (int s = 0; s <= segs; s += step) {
                    // Angle for outline point s, running from 0 to 2π inclusive, so with a stride
                    // that divides segs the last point repeats the first and closes the ring.
                    double a = (float) ((2.0 * Math.PI * s) / segs);
                    float ca = (float) Math.cos(a);
                    float sa = (float) Math.sin(a);
                    float lx = orbitRadius * ca;
                    float ly = orbitRadius * sa;
                    float lz = 0f;

                    // apply pitch I (X)
                    float ty = cosI * ly - sinI * lz;
                    // Orbit-local tilt order is X, then Y, then Z; changing the order changes the
                    // resulting plane whenever more than one tilt is non-zero.
                    float tz = sinI * ly + cosI * lz;
                    ly = ty;
                    lz = tz;

                    // apply yaw J (Y)
                    float tx = cosJ * lx + sinJ * lz;
                    tz = -sinJ * lx + cosJ * lz;
                    lx = tx;
                    lz = tz;

                    // apply roll K (Z)
                    tx = cosK * lx - sinK * ly;
                    ty = sinK * lx + cosK * ly;
                    lx = tx;
                    ly = ty;

                    // global rotX (around X)
                    ty = ly * cosX - lz * sinX;
                    tz = lz * cosX + ly * sinX;
                    ly = ty;
                    lz = tz;

                    // global rotY (around Y)
                    tx = lx * cosY + lz * sinY;
                    tz = lz * cosY - lx * sinY;
                    lx = tx;
                    lz = tz;

                    // global rotZ (around Z)
                    tx = lx * cosZ - ly * sinZ;
                    ty = ly * cosZ + lx * sinZ;
                    lx = tx;
                    ly = ty;

                    // perspective
                    float depth = distance - lz;
                    // Positive lz is toward the viewer, so it shortens depth and enlarges the
                    // point. With distance 180: lz 60 gives 180/120 = 1.5 and lz −60 gives 180/240
                    // = 0.75. The 1 px floor avoids dividing by zero or a negative depth, and the
                    // factor is then clamped to 0.6–1.6.
                    if (depth < 1f) depth = 1f;
                    float perspective = distance / depth;
                    if (perspective < 0.6f) perspective = 0.6f;
                    if (perspective > 1.6f) perspective = 1.6f;

                    float projX = cx + lx * perspective;
                    float projY = cy + ly * perspective;

                    // The first point only seeds prev, so n points yield n − 1 segments.
                    if (firstPoint) {
                        firstPoint = false;
                        prevX = projX;
                        prevY = projY;
                        continue;
                    }
                    // 写入 lineBuffer：line segment prevX,prevY -> projX,projY
                    if (idx + 4 <= lineBuffer.length) {
                        lineBuffer[idx++] = prevX;
                        lineBuffer[idx++] = prevY;
                        lineBuffer[idx++] = projX;
                        lineBuffer[idx++] = projY;
                    }
                    prevX = projX;
                    prevY = projY;
                }

                // idx counts floats, which is the count drawLines expects.
                if (idx > 0) {
                    // drawLines 批量绘制
                    canvas.drawLines(lineBuffer, 0, idx, orbitPaint);
                }
            }

            // columnCount electrons per orbit, each with its own RingBuffer trail and
            // ElectronMarker at the same index.
            int cols = orbit.columnCount;
            RingBuffer[] trails = orbit.segments;
            ElectronMarker[] glyphs = orbit.glyphs;

            // speed is in turns per second: speed 0.5 gives π rad/s, one lap every 2 s.
            float speedFactor = (float) ((2.0f * Math.PI) * orbit.speed);

            float effectiveElectronRadius;

            for (int ik = 0; ik < cols; ik++, electronIdx++) {
                if (electronIdx >= electronCount) break;

                Sample e = electrons[electronIdx];
                ElectronMarker glyph = glyphs[ik];

                // 初始相位偏移 + 随时间的旋转
                double angle = speedFactor * 1.0f * time + ((float) (ik * 2.0 * Math.PI / (float) cols) + 0.0f);

                // The phase term spreads electrons evenly: with 4 columns they start at 0, π/2, π
                // and 3π/2.
                float ca = (float) Math.cos(angle);
                float sa = (float) Math.sin(angle);

                float lx = orbitRadius * ca;
                float ly = orbitRadius * sa;
                float lz = 0f;

                float tx, ty, tz;

                // Same six rotations as the outline points, so each electron sits exactly on its
                // drawn orbit.
                ty = cosI * ly - sinI * lz;
                tz = sinI * ly + cosI * lz;
                ly = ty;
                lz = tz;

                tx = cosJ * lx + sinJ * lz;
                tz = -sinJ * lx + cosJ * lz;
                lx = tx;
                lz = tz;

                tx = cosK * lx - sinK * ly;
                ty = sinK * lx + cosK * ly;
                lx = tx;
                ly = ty;

                ty = ly * cosX - lz * sinX;
                tz = lz * cosX + ly * sinX;
                ly = ty;
                lz = tz;

                tx = lx * cosY + lz * sinY;
                tz = lz * cosY - lx * sinY;
                lx = tx;
                lz = tz;

                tx = lx * cosZ - ly * sinZ;
                ty = ly * cosZ + lx * sinZ;
                lx = tx;
                ly = ty;

                float perspectivePowDepth;
                perspectivePowDepth = distance - lz;
                if (perspectivePowDepth < 1f) {
                    perspectivePowDepth = 1f;
                }

                float perspective = distance / perspectivePowDepth;
                if (perspective < 0.6f) perspective = 0.6f;
                if (perspective > 1.6f) perspective = 1.6f;

                float projX = cx + lx * perspective;
                float projY = cy + ly * perspective;

                // Electron size follows the same perspective factor, scaled per orbit by minScale;
                // 4 dp at factor 1.5 and scale 1.2 gives 7.2 dp.
                effectiveElectronRadius = electronRadius * perspective * orbit.minScale;

                // 轨迹采样
                if (drawTrails) {
                    // rowCount is the wanted trail length in samples; the buffer is resized here
                    // whenever it differs from bufferSize, before any new sample is written.
                    RingBuffer trail = trails[ik];
                    int desiredSamples = orbit.rowCount;
                    if (desiredSamples != trail.bufferSize) {
                        if (desiredSamples < 1) desiredSamples = 1;
                        trail.bufferSize = desiredSamples;
                        int capacity = trail.capacity;
                        if (desiredSamples > capacity) {
                            // 扩容：按时间顺序保留已有采样
                            float[] newValues = new float[desiredSamples];
                            // Growing copies the kept samples into slots 0..kept−1 in ring order
                            // and puts head right after them: capacity 12 full, new size 16 gives
                            // count 12 and head 12.
                            float[] newSums = new float[desiredSamples];
                            int kept = Math.min(trail.count, desiredSamples);
                            for (int s = 0; s < kept; s++) {
                                int src = trail.ringIndex(s, kept);
                                newValues[s] = trail.values[src];
                                newSums[s] = trail.sums[src];
                            }
                            trail.values = newValues;
                            trail.sums = newSums;
                            trail.capacity = desiredSamples;
                            trail.count = kept;
                            trail.head = kept % desiredSamples;
                        } else if (trail.count > desiredSamples) {
                            // 缩减：只保留最新的采样
                            float[] newValues = new float[capacity];
                            // Shrinking keeps capacity and copies the newest samples to the front.
                            // With count 16, size 12 and capacity 16, ring positions 4..15 move to
                            // slots 0..11, and head becomes 12 % 16 = 12. If count already fits,
                            // only bufferSize changes.
                            float[] newSums = new float[capacity];
                            for (int s = 0; s < desiredSamples; s++) {
                                int count = trail.count;
                                int src = trail.ringIndex(count - desiredSamples + s, count);
                                newValues[s] = trail.values[src];
                                newSums[s] = trail.sums[src];
                            }
                            trail.values = newValues;
                            trail.sums = newSums;
                            trail.count = desiredSamples;
                            trail.head = desiredSamples % trail.capacity;
                        }
                        // The line-point buffer must hold (samples − 1) × 4 floats for the draw
                        // pass.
                        trail.ensureLineCapacity(desiredSamples);
                    }
                    // average and peakValue hold the last sampled x and y, with NaN standing for
                    // no sample yet. Inside the 250 ms window a sample is skipped unless there is
                    // a previous one at least trailMinDistance away. For example, a move of dx 2,
                    // dy 2 (squared 8) under a 3 px limit (squared 9) is skipped.
                    boolean addSample1 = true;

                    long lastTs = trail.lastTime;
                    if (trailLifetimeMs > 0) {
                        long elapsed = now - lastTs;
                        if (elapsed < trailLifetimeMs) {
                            if (Float.isNaN(trail.average)) {
                                addSample1 = false;
                            } else {
                                float dx = projX - trail.average;
                                float dy = projY - trail.peakValue;
                                float dist2 = dx * dx + dy * dy;
                                if (dist2 < trailMinDistance * trailMinDistance) addSample1 = false;
                            }
                        }
                    } else {
                        if (!Float.isNaN(trail.average) && trailMinDistance > 0f) {
                            float dx = projX - trail.average;
                            float dy = projY - trail.peakValue;
                            if (dx * dx + dy * dy < trailMinDistance * trailMinDistance) addSample1 = false;
                        }
                    }
                    if (addSample1) {
                        // head wraps modulo capacity, so once full the oldest sample is
                        // overwritten, while count stops at bufferSize.
                        int idx = trail.head;
                        trail.values[idx] = projX;
                        trail.sums[idx] = projY;
                        trail.head = (idx + 1) % trail.capacity;
                        if (trail.count < trail.bufferSize) trail.count++;
                        trail.average = projX;
                        trail.peakValue = projY;
                        trail.lastTime = now;
                    }
                }

                // 深度透明度映射
                float depthNorm = (lz + effectiveRadius) / (effectiveRadius * 2f);
                // Maps depth lz from −R..R onto 0..1: lz = R gives 255, lz = 0 gives 157 and lz =
                // −R gives 60.
                if (depthNorm < 0f) depthNorm = 0f;
                if (depthNorm > 1f) depthNorm = 1f;
                float baseAlpha = minAlpha + depthNorm * (maxAlpha - minAlpha);
                float trailAlpha = baseAlpha;
                if (trailAlpha < 0f) trailAlpha = 0f;
                if (trailAlpha > 255f) trailAlpha = 255f;

                int alpha = (int) trailAlpha;

                int color = orbit.maxWidth;

                // 原子化字段以便排序与绘制
                e.posX = projX;
                // Sample fields are used as slots: velocityY holds the draw radius, velocityX the
                // depth, index the alpha and pointerId the colour.
                e.posY = projY;
                e.velocityY = effectiveElectronRadius;
                e.velocityX = lz; // 用于按深度排序
                e.index = alpha;
                e.pointerId = color;
            }
        }

        // 绘制轨迹（分段渐隐）
        if (drawTrails) {
            // Runs after every electron has been sampled this frame, so each trail already
            // includes its newest point.
            int orbitCount = orbits.size();
            for (int oi = 0; oi < orbitCount; oi++) {
                FlowConfig orbit = orbits.get(oi);
                RingBuffer[] trails = orbit.segments;
                ElectronMarker[] glyphs = orbit.glyphs;
                int cols = orbit.columnCount;
                for (int ik = 0; ik < cols; ik++) {
                    RingBuffer trail = trails[ik];
                    if (trail.count >= 2) {
                        ElectronMarker glyph = glyphs[ik];
                        // trailWidth scales the base stroke of 2 dp; maxWidth is the same colour
                        // the electrons of this orbit use.
                        float widthScale = orbit.trailWidth;
                        int color = orbit.maxWidth;
                        trailPaint.setColor(color);
                        trailPaint.setStrokeWidth(density * 2f * widthScale);

                        int samples = trail.count;
                        int floatCount;
                        if (samples >= 2) {
                            floatCount = (samples - 1) * 4;
                            // Re-checked here because lineCapacity may lag behind count; the
                            // buffer must hold (samples − 1) × 4 floats.
                            if (floatCount > trail.lineCapacity) trail.ensureLineCapacity(samples);
                            float prevX = 0f, prevY = 0f;
                            // Samples are read in ring order, so each segment joins two
                            // consecutive samples.
                            for (int s = 0; s < trail.count; s++) {
                                int src = trail.ringIndex(s, trail.count);
                                float x = trail.values[src];
                                float y = trail.sums[src];
                                if (s != 0) {
                                    int off = (s - 1) * 4;
                                    float[] pts = trail.linePoints;
                                    pts[off] = prevX;
                                    pts[off + 1] = prevY;
                                    pts[off + 2] = x;
                                    pts[off + 3] = y;
                                }
                                prevX = x;
                                prevY = y;
                            }
                        } else {
                            floatCount = 0;
                        }

                        if (floatCount > 0) {
                            int fadeSteps = Math.max(1, trailFadeSteps);
                            if (fadeSteps == 1) {
                                canvas.drawLines(trail.linePoints, 0, floatCount, trailPaint);
                            } else {
                                // 将线段分成若干组，越新的组越不透明
                                int lineCount = floatCount / 4;
                                // Splits lineCount segments into fadeSteps nearly equal groups;
                                // with 13 segments and 6 steps the groups are 0–2, 2–4, 4–6, 6–8,
                                // 8–10 and 10–13.
                                int step = 0;
                                while (step < fadeSteps) {
                                    float stepsF = fadeSteps;
                                    float t0 = step / stepsF;
                                    step++;
                                    float linesF = lineCount;
                                    float t1 = step / stepsF;
                                    int from = (int) (linesF * t0);
                                    int to = (int) (linesF * t1);
                                    if (to > from) {
                                        // Group alpha is 140 × the group's mid fraction + 40, so
                                        // with 6 steps it rises from 51 for the first group to 168
                                        // for the last. setAlpha replaces the colour's alpha until
                                        // the next trail calls setColor.
                                        int segAlpha = (int) ((t0 + t1) * 0.5f * 140f + 40f);
                                        if (segAlpha < 0) segAlpha = 0;
                                        if (segAlpha > 255) segAlpha = 255;
                                        trailPaint.setAlpha(segAlpha);
                                        canvas.drawLines(trail.linePoints, from * 4, (to - from) * 4, trailPaint);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // 按 lz（velocityX）排序（如果开启）——插入排序
        if (sortElectronsByZ) {
            // Sorting moves Sample objects between slots, which is harmless because every slot is
            // rewritten in the next frame. Insertion sort suits the small count and nearly sorted
            // order, since depths change little between frames.
            Sample[] a = electrons;
            // 插入排序，升序（背面先画）
            for (int i = 1; i < electronIdx; ++i) {
                Sample key = a[i];
                float kz = key.velocityX;
                int j = i - 1;
                // Strict comparison keeps equal depths in their original order.
                while (j >= 0 && a[j].velocityX > kz) {
                    a[j + 1] = a[j];
                    j--;
                }
                a[j + 1] = key;
            }
        }

        // 绘制电子（按排序后的顺序）
        for (int ik = 0; ik < electronIdx; ++ik) {
            // Electrons are drawn in array order, so after sorting the nearest electrons (largest
            // lz) are drawn last and cover the others.
            Sample e = electrons[ik];

            electronPaint.setColor(e.pointerId);
            electronPaint.setAlpha(e.index);
            canvas.drawCircle(e.posX, e.posY, e.velocityY, electronPaint);
        }

        // Requests the next frame on the display's animation timing; once the flag is false the
        // loop ends after this frame.
        if (animationEnabled) postInvalidateOnAnimation();
    }

    /**
     * Requires both this view's visibility and the window's visibility to be visible; invalidate
     * restarts the frame loop stopped earlier.
     */
    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (autoPauseWhenHidden) {
            animationEnabled = getWindowVisibility() == VISIBLE && visibility == VISIBLE;
            if (animationEnabled) invalidate();
        }
    }

    /**
     * Mirror of onVisibilityChanged, with the window visibility taken from the argument and the
     * view's own visibility read from getVisibility.
     */
    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (autoPauseWhenHidden) {
            animationEnabled = visibility == VISIBLE && getVisibility() == VISIBLE;
            if (animationEnabled) invalidate();
        }
    }

    // --------------------------
    // 构建单位圆 path（使用 N 段）
    public final void buildUnitCirclePath() {
        // Draws segs + 1 points of a radius-1 circle, so with 60 segments the 61st point equals
        // the first and the outline closes.
        unitCirclePath.reset();
        int segs = Math.max(12, orbitLineSegments);
        boolean first = true;
        for (int i = 0; i <= segs; i++) {
            double a = (float) (2.0 * Math.PI * i / segs);
            float ca = (float) Math.cos(a);
            float sa = (float) Math.sin(a);
            float x = ca; // 单位圆，半径1 在局部
            float y = sa;
            if (first) {
                unitCirclePath.moveTo(x, y);
                first = false;
            } else {
                unitCirclePath.lineTo(x, y);
            }
        }
    }

    /**
     * Takes the radius in dp and the tilts in degrees, converting them to px and radians so the
     * values match what onDraw expects. The new orbit gets a scale of 1.0. ensureElectronCapacity
     * must follow the add, or the new orbit's electrons would find no free slots in onDraw and not
     * be drawn.
     */
    public final void addOrbit(float orbitRadiusDp, float rotAxisXDeg, float rotAxisYDeg, float rotAxisZDeg,
                               int columnCount, float sizeRatio, int sampleCount, float speed,
                               int trailColor, int axisColor) {
        float radius = orbitRadiusDp * density;

        float i = (float) Math.toRadians(rotAxisXDeg);
        float j = (float) Math.toRadians(rotAxisYDeg);
        float k = (float) Math.toRadians(rotAxisZDeg);

        FlowConfig orbit = new FlowConfig(
                radius, // radius
                i,      // X
                j,      // Y
                k,      // Z
                columnCount,
                sizeRatio,
                sampleCount,
                speed,
                trailColor,
                1.0f,   // scale
                axisColor // color
        );

        orbits.add(orbit);
        ensureElectronCapacity();
        invalidate();
    }

    /* ----------------- Public API ----------------- */

    public void setAnimationEnabled(boolean enabled) {
        // Enabling calls invalidate because the frame loop stays stopped until something triggers
        // onDraw.
        animationEnabled = enabled;
        if (enabled) invalidate();
    }

    /**
     * Takes effect at the next attach, detach or visibility callback; the current animationEnabled
     * value is left as it is.
     */
    public void setAutoPauseWhenHidden(boolean enabled) {
        this.autoPauseWhenHidden = enabled;
    }

    public void setCameraDistanceFactor(float factor) {
        // The lower bound is 1.2 × the largest radius; with 1.2, a point at lz = R has depth 0.2R,
        // whose raw factor of 6 is clamped to 1.6.
        this.cameraDistanceFactor = Math.max(1.2f, factor);
        invalidate();
    }

    public void setDefaultElectronColor(int color) {
        this.defaultElectronColor = color;
        // onDraw recolours both paints per electron and per trail before drawing them.
        electronPaint.setColor(color);
        trailPaint.setColor(color);
        invalidate();
    }

    public void setDrawOrbitLines(boolean draw) {
        this.drawOrbitLines = draw;
        invalidate();
    }

    public void setDrawTrails(boolean draw) {
        this.drawTrails = draw;
        invalidate();
    }

    public void setOrbitLinePointSkip(int skip) {
        // Values below 1 are raised to 1, so the outline loop always moves forward.
        this.orbitLinePointSkip = Math.max(1, skip);
        invalidate();
    }

    public void setOrbitLineSegments(int segs) {
        // The path is rebuilt at once so it keeps the same segment count as the orbit outlines.
        this.orbitLineSegments = Math.max(12, segs);
        buildUnitCirclePath();
        invalidate();
    }

    public void setSortElectronsByZ(boolean sort) {
        this.sortElectronsByZ = sort;
        invalidate();
    }

    public void setTrailFadeSteps(int steps) {
        // A value of 1 or less gives a single draw call per trail with no fade groups.
        this.trailFadeSteps = Math.max(1, steps);
        invalidate();
    }
}
