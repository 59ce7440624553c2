package app.perf;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SamplingRates {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    public final int fps, hang, jank;

    public SamplingRates(String processName) {
        fps = rateFor(processName, "fps");
        hang = rateFor(processName, "hang");
        jank = rateFor(processName, "jank");
    }

    public static int rateFor(String processName, String metric) {
        if (processName == null || processName.isEmpty()) {
            return -1;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(("dbt-apm-process-sampling-v1\u0000" + metric + "\u0000" + processName).getBytes(UTF8));
            long value = ((long) (digest[0] & 0xff) << 24) | ((long) (digest[1] & 0xff) << 16)
                    | ((long) (digest[2] & 0xff) << 8) | (digest[3] & 0xff);
            return (int) (value % 1000L);
        } catch (NoSuchAlgorithmException e) {
            return -1;
        }
    }
}
