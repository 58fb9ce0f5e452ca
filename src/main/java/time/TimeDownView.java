package time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Countdown shown as "mm:ss", from 15:00 down to 00:00, one step a second once run() is called.
 */
public class TimeDownView extends TextView implements Runnable {

    /**
     * Seconds left.
     */
    private long seconds = 15 * 60;
    private boolean run = false;

    public TimeDownView(Context context) {
        super(context);
        showTime();
    }

    public TimeDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTime();
    }

    public boolean isRun() {
        return run;
    }

    /**
     * Shows the time left and schedules the next step; stops at 00:00.
     */
    @Override
    public void run() {
        run = true;
        showTime();
        if (seconds > 0) {
            seconds--;
            postDelayed(this, 1000);
        } else {
            run = false;
        }
    }

    private void showTime() {
        setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(this);
        run = false;
    }
}
