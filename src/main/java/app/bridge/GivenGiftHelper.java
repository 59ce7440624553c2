/*
 * Queries given gifts and reports their results through a GivenGiftProvider looked up on each
 * call. Without a provider, reporting is skipped.
 */
package app.bridge;

import locator.ServiceLocator;

import com.common.route.givengift.GivenGiftProvider;
import com.common.route.givengift.callback.GetGivenGiftCallback;

import java.util.ArrayList;

public class GivenGiftHelper {

    public static void queryGivenGift(GetGivenGiftCallback callback){
        GivenGiftProvider provider = ServiceLocator.getInstance().getProvider(GivenGiftProvider.class);
        if(provider != null){
            provider.getQryGivenGift(callback);
        }else {
            // Without a provider the caller still receives an empty list rather than no callback
            // at all, and a null callback is tolerated.
            if(callback != null){
                callback.onGivenGiftCallback(new ArrayList<>());
            }
        }
    }

    public static void reportGivenGiftResult(String jsonArray){
        GivenGiftProvider provider = ServiceLocator.getInstance().getProvider(GivenGiftProvider.class);
        if(provider != null){
            provider.upSendGivenGiftResult(jsonArray);
        }
    }
}
