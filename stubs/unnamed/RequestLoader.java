// Stand-in for Google Mobile Ads (not served here): loads an ad request, reporting on the given executor.
package unnamed;

import java.util.concurrent.Executor;

public interface RequestLoader {
    void load(AdRequest request, Executor executor);
}
