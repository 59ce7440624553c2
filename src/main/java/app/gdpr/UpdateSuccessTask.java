/*
 * Background work after a successful update: reports the success duration, refreshes state with
 * form availability as the EU flag, and may report that the launch form will show.
 */
package app.gdpr;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.workmanager.BackgroundTask;

class UpdateSuccessTask extends BackgroundTask {
    final UpdateSuccessListener successListener;
    final double durationMs;

    UpdateSuccessTask(UpdateSuccessListener successListener, String line, double durationMs) {
        super(line);
        this.successListener = successListener;
        this.durationMs = durationMs;
    }

    @Override
    protected void execute() {
        successListener.umpHelper.reportRequestDuration(durationMs, true);
        successListener.umpHelper.updateConsentState(successListener.consentInfo.isConsentFormAvailable(), successListener.context, 0);
        //region 判断是否上报弹框结果
        if (TextUtils.isEmpty(successListener.umpHelper.consentPurposes) && successListener.consentInfo.isConsentFormAvailable()) {
            Context context = successListener.context;
            if (context != null && !(((Activity) context).isFinishing())) {
                successListener.umpHelper.reportShowResult(1);
            }
        }
        //endregion
    }
}
