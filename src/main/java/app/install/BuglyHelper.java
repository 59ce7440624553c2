/*
 * Fans crash and APM reporting out to every BuglyProvider registered with ServiceLocator. Each
 * method asks the locator for the full provider list on every call, with nothing cached, and
 * forwards the same arguments to each provider in list order. The two boolean queries answer true
 * as soon as any provider says so, and false when none does or no provider is registered. The
 * other methods do nothing when no provider is registered.
 */
package app.install;

import android.app.Application;
import android.content.Context;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.List;
import java.util.Map;

import locator.ServiceLocator;

public class BuglyHelper {

    /**
     * flag, tag, name, content and quit reach each provider unchanged, so every registered
     * provider gets the same report.
     */
    public static void reportException(
            int flag, String tag, String name, String content, boolean quit) {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                provider.reportException(flag, tag, name, content, quit);
            }
        }

    }

    public static void postCatchedException(Throwable e) {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                provider.postCatchedException(e);
            }
        }

    }

    public static boolean isSupportApm() {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                // Stops at the first provider that reports APM support, so later providers are not
                // asked; with two providers where only the first supports it, the second is never
                // queried.
                if (provider.isSupportAPM()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isHappenException() {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                if (provider.isHappenException()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setExceptionExtras(String k, String v) {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                provider.setExceptionExtrasFromGameStatic(k, v);
            }
        }
    }

    public static void reportActiveEvent(String eventName, Map<String, Object> props) {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                provider.reportActiveEvent(eventName, props);
            }
        }
    }

    /**
     * Initializes every registered provider with the same context; a second call runs initBugly
     * again on each, since nothing records a previous run.
     */
    public static void init(Context context) {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                provider.initBugly(context);
            }
        }
    }

    public static void prepareLifecycle(Application application) {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        // An empty list only skips the loop, so checking for null alone gives the same result as
        // the empty check used elsewhere.
        if (providers != null) {
            for (BuglyProvider provider : providers) {
                provider.prepareLifecycle(application);
            }
        }
    }
}
