/*
 * Decides once, in init, whether this process is sampled, using a one-in-N random draw where N
 * comes from a rate string. The result, the enabled flag and the hit time are kept in static
 * fields. log and report pass through to the listener given to init and do nothing before one is
 * set.
 */
package app.sampling;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Random;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class SamplingController {
	public static boolean enabled;
	private static SamplingListener listener;
	public static boolean sampled;
	public static long lastHitTime;

	public static void log(String message) {
		if(SamplingController.listener != null) {
			SamplingController.listener.log("cmwm-", message);
		}
	}

	// Rounds the parsed rate up, e.g. "2.3" gives 3; an empty or unparseable string gives
	// defaultValue.
	private static int parseRate(String samplingRate, int defaultValue) {
		int returnValue = defaultValue;
		if(TextUtils.isEmpty(samplingRate)) {
			return returnValue;
		}

		try {
			returnValue = Double.valueOf(Math.ceil(Double.parseDouble(samplingRate))).intValue();
		}
		catch(Exception e) {
		}
		return returnValue;
	}


	public static void init(boolean onOff, String samplingRate, SamplingListener l) {
		SamplingController.enabled = onOff;
		SamplingController.listener = l;
		log("\u521d\u59cb\u5316CMWorkManager, samplingRate:" + samplingRate);
		boolean isHit = isHit(samplingRate);
		if(isHit) {
			SamplingController.lastHitTime = System.currentTimeMillis();
			log("\u547d\u4e2d\u91c7\u6837\u7387");
		}

		// Set on every init; lastHitTime is updated only on a hit, so a miss keeps any earlier hit
		// time.
		SamplingController.sampled = isHit;
	}

	private static boolean isHit(String samplingRate) {
		boolean returnValue = false;
		int rate = parseRate(samplingRate, 0);
		// nextInt(rate) returns 0..rate-1, so rate 4 hits with chance 1/4, rate 1 always hits, and
		// rate 0 or less never hits.
		if(rate > 0 && new Random().nextInt(rate) == 0) {
			returnValue = true;
		}

		return returnValue;
	}

	public static void report(HashMap<String, Object> params) {
		if(SamplingController.listener != null) {
			SamplingController.listener.report(params);
		}
	}
}
