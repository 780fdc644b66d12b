/*
 * Debounces bursts of calls: each callDelayed restarts a 700 ms timer on the Handler, so the
 * OnComplete listener fires once, only after calls stop for that long.
 */
package com.admin.turboadmin.services;

import android.os.Handler;
import android.util.Log;

public class DebounceService {
    long delay = 700; // 0.7 seconds after the last call
    boolean isActive = false;
    Handler handler = new Handler();
    OnComplete onComplete;



    private final Runnable inputFinishChecker = new Runnable() {
        public void run() {
            Log.d("TAGaaa", "true");
            isActive = false;
            if (onComplete!=null){
                onComplete.onComplete();
            }
        }
    };
    public void setOnComplete(OnComplete onComplete){
        this.onComplete = onComplete;
    }

    public void callDelayed() {
        if (isActive){
            // Cancels the pending timer so only the latest call's countdown can fire.
            handler.removeCallbacksAndMessages(null);
        }
        handler.postDelayed(inputFinishChecker, delay);
        isActive=true;
    }

    public interface OnComplete{
        void onComplete();
    }



}
