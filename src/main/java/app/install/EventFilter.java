package app.install;

import android.text.TextUtils;

import com.common.common.utils.LogUtil;
import com.google.gson.JsonElement;

public class EventFilter {
    private static EventFilter instance = new EventFilter();
    private volatile String[] filterNames;

    private EventFilter(){}

    public static EventFilter getInstance() {
        return instance;
    }

    /**
     * Null, JSON null or an empty string clears the filter; otherwise the value splits on ASCII or full-width
     * commas without trimming, so "a, b" holds " b".
     */
    public void updateFilter(JsonElement eventName) {
        LogUtil.info("StatisticFilterFromConfig","eventFilter:"+eventName);
        if(eventName == null || eventName.isJsonNull()){
            filterNames = null;
        }else{
            String s = eventName.getAsString();
            if(!TextUtils.isEmpty(s)) {
                filterNames = s.replace("，", ",").split(",");
            }else{
                filterNames = null;
            }
        }

    }

    /**
     * Exact, case-sensitive match. The array is read once, so an update cannot change it mid-loop.
     */
    public boolean isFiltered(String eventId) {
        String[] names = filterNames;
        if(names == null || names.length == 0){
            return false;
        }
        for (int i = 0; i < names.length; i++) {
            if(eventId.equals(names[i])){
                return true;
            }
        }
        return false;
    }
}
