package com.norbero.iuvs2.layouteffect;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * Holds the handler and context given to init; both stay null until it is called.
 */
public class LayoutEffectManager {
    Context mContext;
    Handler mActicityHandler;

    public void init(Handler handler, Context context){
        this.mActicityHandler = handler;
        this.mContext = context;
    }

    public void delayTimeAndHideIcon(View view){
    }
}
