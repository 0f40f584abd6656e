/*
 * Draws a row of rounded vertical bars centred on the view's middle line, animated from a
 * normalized amplitude. onSizeChanged sizes the bar arrays from the content width and seeds each
 * bar height with the current amplitude. onDraw then recomputes a Gaussian-shaped weight per bar
 * around a jittered centre, blends a random target into each stored height and strokes one line
 * per bar. The setters change state and call invalidate so the next onDraw shows it; while off,
 * every bar is drawn at the minimum height in the off colour.
 */
package com.cyrerix.continuousspeechrecognitizer;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.english_southafrica.speech_notes.speechtotext.R;

public class AudioWaveView extends View {
    //attributes and defaults
    private float amplitude = 0;
    private int onColor = Color.BLACK;
    private int offColor = Color.GRAY;
    private Boolean isOn = false;
    private int barWidthDp = 3;
    private int barGapDp = 3;
    private int minBarDp = 1;
    private int outlineDp = 1;

    //working variables
    private Float[] barHeights;
    private Float[] barWeights;
    private Float[] barBuffer;
    private float barWidthPx;
    private float barGapPx;
    private float minBarPx;
    private float outlinePx;
    private float contentHeight;
    private float contentWidth;
    private Boolean amplitudeFalling;
    private int barCount;
    private Paint paint;

    float waveCenter;

    public AudioWaveView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Load attributes
        final TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.AudioWaveView, 0, 0);
        try {
            // Attributes are read by position in the styleable array rather than through generated
            // index constants; offColor and the bar sizes are not read from XML and keep their
            // field defaults.
            amplitude = styledAttrs.getFloat(0, amplitude);
            onColor = styledAttrs.getInteger(1, onColor);
            isOn = styledAttrs.getBoolean(2, isOn);
            applyAttributes();

            Resources r = getResources();
            // Bar geometry is kept in dp and converted once to pixels for this display: at density
            // 2 the 3 dp width and 3 dp gap become 6 px each, so bars sit 12 px apart.
            barWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    barWidthDp,
                    r.getDisplayMetrics());
            barGapPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    barGapDp,
                    r.getDisplayMetrics());
            minBarPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    minBarDp,
                    r.getDisplayMetrics());
            outlinePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    outlineDp,
                    r.getDisplayMetrics());

            //init paint
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            if(isOn)
                paint.setColor(onColor);
            else {
                paint.setColor(offColor);
            }
            // Fully opaque: paint alpha runs from 0 to 255.
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.STROKE);
            // Stroke width equals the bar width, so each drawn line is one bar; the round cap
            // extends each end by half the stroke width beyond the computed top and bottom.
            paint.setStrokeWidth(barWidthPx);
            paint.setStrokeCap(Paint.Cap.ROUND);
        } finally {
            // Recycling in finally returns the TypedArray even when reading an attribute throws.
            styledAttrs.recycle();
        }

    }

    private void applyAttributes() {

    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        float x = 0;
        float sinLength, cosLength = 12f;
        // Float division, so fewer than 16 bars still give the envelope below a width.
        sinLength = barCount/16f;
        float bottom, top;
        float height;
        // Louder input widens the envelope: with 32 bars and amplitude 0.5, sinLength grows from
        // 32/16 = 2 to 2 × 2.5 = 5 bars.
        sinLength = sinLength * (1f + amplitude*3);

        float y = contentHeight/2;
        float targetHeight = contentHeight * 11/10;
        float noiseHeight;
        float exponent;
        // The exponent falls from 12 at silence to 2 at amplitude 1 and is rounded to a whole
        // number; at amplitude 0.5 it is round(12 − 5) = 7.
        exponent = Math.round(cosLength - (cosLength-2f)*amplitude);
        // Each frame moves the centre by up to 5 bars either side of the middle, and midpoint by
        // up to 2.5, so the peak wanders. barCount/2 is integer division, so 25 bars give a middle
        // of 12.
        waveCenter = barCount/2 + 5f - (float) Math.random()*10;
        float midpoint = barCount/2 + 2.5f - (float) Math.random()*10/2f;

        // The arrays are allocated in onSizeChanged, so this loop needs a size pass to have run
        // first.
        for(int i = 0; i < barHeights.length; i++) {
            if(isOn) {
                barWeights[i] = (float) (Math.exp(-Math.pow(i-midpoint,2)/(2*Math.pow(sinLength,2))) *
                        Math.abs(Math.pow((Math.cos((i - waveCenter) * Math.PI / 1.092616192E9) + Math.cos((i - midpoint) * Math.PI / 1.092616192E9)) / 2, exponent)));
                // The target is the weight times amplitude times 110% of the content height,
                // scaled by a random factor in [0, 1).
                noiseHeight = ((float) (barWeights[i] * amplitude * targetHeight * Math.random()));
                // Rises track the target closely while falls are averaged: a stored 10 with target
                // 30 becomes (30 + 3)/1.3 ≈ 25.4, but a target of 0 only halves it to 5.
                if(noiseHeight > barHeights[i]) {
                    barHeights[i] = (float) ((noiseHeight + (barHeights[i] * .3)) / 1.3);
                }
                else {
                    barHeights[i] = (noiseHeight + barHeights[i]) / 2;
                }
                // minBarPx is added so a bar with zero stored height is still drawn at the minimum
                // length.
                height = barHeights[i] + minBarPx;
            }
            else {
                height = minBarPx;
            }
            top = y + (height / 2);
            bottom = y - (height/2);
            canvas.drawLine(x, top, x, bottom, paint);
            // Bars are placed at a fixed pitch from x = 0; the count chosen in onSizeChanged keeps
            // the last bar inside the content width.
            x += barWidthPx + barGapPx;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        contentWidth = w - (getPaddingLeft() + getPaddingRight());
        contentHeight = h - (getPaddingTop() + getPaddingBottom());

        // The count is how many whole pitches fit: 300 px of content at a 12 px pitch gives 25
        // bars, and a width under one pitch gives 0 bars, so onDraw draws nothing.
        barCount = (int) Math.floor(contentWidth/(barGapPx + barWidthPx));
        barHeights = new Float[barCount];
        barWeights = new Float[barCount];
        barBuffer = new Float[barCount];

        waveCenter = barCount/2;
        float sinHeight;
        float sinWidth = 5f;
        // Heights start at the current amplitude, and the initial weights follow a Gaussian 5 bars
        // wide around the middle; while on, onDraw overwrites the weights every frame.
        for(int i = 0; i < barCount; i++){
            sinHeight = i - waveCenter;
            barHeights[i] = amplitude;
            barWeights[i] = (float) Math.abs(1 * Math.exp(-(sinHeight *sinHeight)/(2 * Math.pow(sinWidth,2))) *
                    Math.cos(sinHeight * Math.PI / 1.092616192E9));
        }
    }

    /**
     * Expected in 0..1: at 1 the exponent in onDraw reaches 2 and the envelope width is four times
     * its base.
     */
    public void setAmplitudeNormalized(float newAmplitude){
        if(newAmplitude >= amplitude)
            amplitudeFalling = false;
        else
            amplitudeFalling = true;
        amplitude = newAmplitude;
        invalidate();
        requestLayout();
    }

    /**
     * The paint is created in the constructor, so this setter and setOnColor can be called right
     * after construction.
     */
    public void setIsOn(Boolean newIsOn) {
        isOn = newIsOn;
        if(isOn)
            paint.setColor(onColor);
        else
            paint.setColor(offColor);
        invalidate();
        requestLayout();
    }

    /**
     * The new colour only shows while on; when off, the paint keeps offColor.
     */
    public void setOnColor(int newColor) {
        onColor = newColor;
        if(isOn)
            paint.setColor(onColor);
        else
            paint.setColor(offColor);
        invalidate();
        requestLayout();
    }
}
