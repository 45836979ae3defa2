/*
 * Runs an action repeatedly on an EventLoop handler, each run starting a jittered delay after the
 * previous one reports it has finished. setEnabled(true) starts a run at once on the calling
 * thread, and setEnabled(false) removes a posted run. The enables counter ends an old chain when
 * the retryer is enabled again while a run is still in flight.
 */
package com.taltator.smarty.sdk.internal.utils;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Retryer {

    private static final Logger logger = LoggerFactory.getLogger(Retryer.class);

    private String name;

    private EventLoop.Handler handler;
    private int delayMs;
    private int delayDeviationMs;

    private Random random;

    private Runnable runnable;
    private boolean enabled;
    /**
     * Counts the enables. A run schedules the next one only while no enable has come since it
     * started.
     */
    private int enables;

    public Retryer(String name, int delayMs, int delayDeviationMs, EventLoop.Handler handler, final Action action) {
        this.name = name;

        this.delayMs = delayMs;
        this.delayDeviationMs = delayDeviationMs;

        this.random = new Random();

        this.handler = handler;
        this.runnable = createRunnable(action);
    }

    private Runnable createRunnable(final Action action) {
        return new Runnable() {
            @Override
            public void run() {
                logger.trace("{}: Retrying.", Retryer.this.name);
                final int chain = Retryer.this.enables;

                action.run(new Action.CompletionHandler() {
                    @Override
                    public void onFinish() {
                        // The next run is scheduled only after the action reports it has finished,
                        // so runs from this retryer never overlap. If the retryer is disabled
                        // before then, the chain stops, also when it has been enabled again.
                        if (Retryer.this.enabled && chain == Retryer.this.enables) {

                            int deltaMs;
                            if (Retryer.this.delayDeviationMs > 0) {
                                // The jitter lies in [-delayDeviationMs, delayDeviationMs - 1].
                                // With delayMs 1000 and deviation 200, nextInt(400) gives 0..399,
                                // so the delay is 800..1199 ms. A deviation of zero or less adds
                                // no jitter.
                                deltaMs = Retryer.this.random.nextInt(Retryer.this.delayDeviationMs * 2) - Retryer.this.delayDeviationMs;
                            } else {
                                deltaMs = 0;
                            }
                            // delayMs is read each time a run is scheduled, so setDelayMs affects
                            // the next run to be posted, not one already waiting.
                            int d = Retryer.this.delayMs + deltaMs;
                            logger.trace("{}: Scheduling next retry in {} ms ({} ms +/- {} ms).", Retryer.this.name, d, Retryer.this.delayMs, Retryer.this.delayDeviationMs);
                            Retryer.this.handler.postEventDelayed(d, TimeUnit.MILLISECONDS, Retryer.this.runnable);

                        }
                    }
                });
            }
        };
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (enabled != this.enabled) {

            if (!enabled) {
                logger.trace("{}: Disable.", this.name);
                // Removing the posted run stops an idle chain. A run whose action is still in
                // progress is stopped instead by the enabled check in onFinish.
                this.handler.removeEvent(this.runnable);
            }

            this.enabled = enabled;

            if (enabled) {
                logger.trace("{}: Enable.", this.name);
                // Incrementing before the immediate run makes any older in-flight run stale, so
                // only the chain started here keeps rescheduling.
                this.enables++;
                this.runnable.run();
            }

        }
    }

    public int getDelayMs() {
        return delayMs;
    }

    public void setDelayMs(int delayMs) {
        this.delayMs = delayMs;
    }

    public interface Action {
        void run(CompletionHandler completionHandler);

        interface CompletionHandler {
            void onFinish();
        }
    }

}
