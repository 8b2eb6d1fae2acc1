/*
 * Puts one drawable into the chosen compound-drawable slots of a TextView and keeps the other
 * slots as they were.
 */
package co.midalor.sdk.ui.util;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class TextViewUtils {

    public static enum DrawablePosition {
        Left, Top, Right, Bottom;
    }
    
    public static void setCompoundDrawable(TextView textView, Drawable d, DrawablePosition...p) {
        if (textView == null) {
            return;
        }
        
        Drawable[] drawables = textView.getCompoundDrawables();
        for (DrawablePosition p1 : p) {
            // The enum order Left, Top, Right, Bottom matches the array order from
            // getCompoundDrawables, so ordinal() is the slot index.
            drawables[p1.ordinal()] = d;
        }
        
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
      
    }
}
