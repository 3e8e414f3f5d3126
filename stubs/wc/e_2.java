// Stand-in for the reactive library's delayed one-value stream under its shortened name (not served under this
// name): m(delay, unit) emits 0 once after the delay; l picks the waiting scheduler, g the one that delivers, and
// i subscribes. It is delivered on the main thread.
package wc;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class e_2 {
    private final long delayMillis;
    private Handler handler = new Handler(Looper.getMainLooper());

    private e_2(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public static e_2 m(long delay, TimeUnit unit) {
        return new e_2(unit.toMillis(delay));
    }

    public e_2 l(md.a_2 scheduler) {
        return this;
    }

    public e_2 g(yc.a_2 scheduler) {
        handler = scheduler.handler();
        return this;
    }

    public void i(final Consumer<Long> onNext) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onNext.accept(0L);
            }
        }, delayMillis);
    }
}
