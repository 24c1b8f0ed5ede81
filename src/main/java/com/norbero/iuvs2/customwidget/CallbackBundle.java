/*
 * Callback contract that hands a Bundle of results to its implementer.
 */
package com.norbero.iuvs2.customwidget;

import android.os.Bundle;

public interface CallbackBundle {
    public void callback(Bundle bundle);
}
