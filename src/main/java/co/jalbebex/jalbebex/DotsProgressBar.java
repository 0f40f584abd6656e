package co.jalbebex.jalbebex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a row of dots with one highlighted dot that moves back and forth.
 *
 */
public class DotsProgressBar extends View {
    // Number of dots
    private int dotCount = 4;
    /**
     * The handler is created on the constructing thread, so every tick runs on that thread (the UI
     * thread for an inflated view).
     */
    private Handler handler = new Handler();
    private int activeDot = 0;
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each tick reposts itself while the view is attached; restart() removes it before posting,
     * which keeps it down to one pending tick, and detaching the view removes it.
     */
    private Runnable ticker = new ProgressTicker();
    private float dotRadius;
    private int dotSpacing = 7;
    private int step = 1;
    private int measuredWidth;
    private int measuredHeight;

    /**
     * Constructor
     *
     * @param context
     */
    public DotsProgressBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor
     *
     * @param context
     */
    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Constructor
     *
     * @param context
     */
    public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    /**
     * Runs from every constructor, so the animation starts as soon as the view exists, before it
     * is measured or attached.
     */
    private void init(Context context) {
        // Init dotRadius value
        dotRadius = 5;

        // Init active paint properties
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.WHITE);
        // Init normal dot paint properties
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.BLACK);

        // Start Progress dots animation
        restart();
    }

    /**
     * Takes effect on the next tick and redraw, with no remeasure. Values below 2 make the ticker
     * hold dot 0 or move it to dot 1.
     */
    public void setDotsCount(int count) {
        dotCount = count;
    }

    /**
     * Setting -1 means the first tick lands on dot 0, because step is still 1 after a previous
     * bounce upward.
     */
    public void restart() {
        // Reset active dot
        activeDot = -1;

        // Post a ticker
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    /**
     * Height comes only from the dot diameter plus vertical padding, so the parent's height spec
     * is ignored. With radius 5 and no padding it is 10.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Get the width measurement
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Get the height measurement
        measuredHeight = (int) dotRadius * 2 + getPaddingBottom()
                + getPaddingTop();

        // MUST CALL THIS
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the dots
        float cx = (measuredWidth - dotRadius * 2 * dotCount
                - (dotCount - 1) * this.dotSpacing) / 2;
        float cy = measuredHeight / 2;

        for (int i = 0; i < dotCount; i++) {
            if (i == activeDot) {
                canvas.drawCircle(cx, cy, dotRadius, activePaint);
            } else {
                canvas.drawCircle(cx, cy, dotRadius, dotPaint);
            }
            // Calculate the x point of the next dot
            cx += (dotRadius * 2) + dotSpacing;
        }
    }

    class ProgressTicker implements Runnable {
        @Override
        public void run() {
            // Bounces between the ends. With 4 dots the sequence is 0,1,2,3,2,1,0,1,...
            activeDot += step;

            // Check if active dot is beyound the
            // first or last dot
            if (activeDot < 0) {
                // Make it the second one instead :)
                activeDot = 1;
                step = 1;
            } else if (activeDot > dotCount - 1) {
                // Make it the second last one instead :)
                if (dotCount - 2 >= 0) {
                    // Going past the last dot turns the step around and lands on the
                    // second-to-last dot, so the end dot is not shown twice.
                    activeDot = dotCount - 2;
                    step = -1;
                } else {
                    // Reset
                    activeDot = 0;
                    step = 1;
                }
            }

            // Redraw
            invalidate();

            // Wait for 300ms then invoke next animation frame
            handler.postDelayed(ticker, 300);
        }
    }
}
