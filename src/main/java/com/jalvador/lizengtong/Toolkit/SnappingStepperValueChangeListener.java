/*
 * Callback that receives a view and the new integer value it now holds.
 */
package com.jalvador.lizengtong.Toolkit;

import android.view.View;

public interface SnappingStepperValueChangeListener {
     public void onValueChange(View view, int value);
}
