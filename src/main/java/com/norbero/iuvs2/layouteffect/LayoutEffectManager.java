package com.norbero.iuvs2.layouteffect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbero.iuvs2.R;

/**
 * Holds the handler and context given to init; both stay null until it is called.
 */
public class LayoutEffectManager {
    Context mContext;
    Handler mActicityHandler;

    /** How long a pressed tool button shows its pressed state. */
    public static final long PRESSED_DELAY_MS = 200;

    public void init(Handler handler, Context context){
        this.mActicityHandler = handler;
        this.mContext = context;
    }

    /**
     * Shows a tool button (a LinearLayout whose first child is its icon) as pressed: not
     * clickable, pressed background, icon hidden; after PRESSED_DELAY_MS the handler given to init
     * restores it (message 10004, arg1 0, obj the button).
     */
    public void delayTimeAndHideIcon(View view){
        if (view instanceof LinearLayout && ((LinearLayout) view).getChildAt(0) instanceof ImageView) {
            view.setClickable(false);
            view.setBackgroundResource(R.drawable.imagebutton_pressed);
            ((LinearLayout) view).getChildAt(0).setVisibility(View.INVISIBLE);
            Message msg = mActicityHandler.obtainMessage(10004, 0, 0, view);
            mActicityHandler.sendMessageDelayed(msg, PRESSED_DELAY_MS);
        }
    }
}
