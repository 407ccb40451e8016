/* Replacement for RoundButton (not served by the registry): only the members this app calls. */
package ezy.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A clickable, centred TextView; a plain colour background from XML becomes a fully rounded one. */
public class RoundButton extends TextView {
    private GradientDrawable round;

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        if (getBackground() instanceof ColorDrawable) {
            round = new GradientDrawable();
            round.setColor(((ColorDrawable) getBackground()).getColor());
            setBackground(round);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (round != null) {
            round.setCornerRadius(h / 2f);
        }
    }
}
