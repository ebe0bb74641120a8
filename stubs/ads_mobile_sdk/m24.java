// Stand-in for an obfuscated Google Mobile Ads class (not served here): a refresh that runs now or after a delay.
package ads_mobile_sdk;

public class m24 {
    public final Delayer e;
    private final Runnable work;

    public m24(Delayer delayer, Runnable work) {
        this.e = delayer;
        this.work = work;
    }

    public void a() {
        work.run();
    }

    public interface Delayer {
        void a(Runnable task, long delayMillis);
    }
}
