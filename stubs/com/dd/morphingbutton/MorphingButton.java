// Stand-in for the android-morphing-button library's MorphingButton (not served by the registry):
// a plain Button; the three PDF-tool layouts that bind it call none of its own members.
package com.dd.morphingbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MorphingButton extends Button {
    public MorphingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
