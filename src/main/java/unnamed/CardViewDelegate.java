/*
 * Declares the operations a CardView needs for its background color, corner radius, elevation,
 * maximum elevation, padding and minimum size. Every per-card method takes the CardView as an
 * argument, so one implementation can serve many cards. initStatic takes no card, and initialize
 * supplies the starting color, radius, elevation and maximum elevation together.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.cardview.widget.CardView;

public interface CardViewDelegate {
    void setBackgroundColor(CardView cardView, ColorStateList colorStateList);

    ColorStateList getBackgroundColor(CardView cardView);

    void setMaxElevation(CardView cardView, float maxElevation);

    float getMaxElevation(CardView cardView);

    float getMinWidth(CardView cardView);

    float getMinHeight(CardView cardView);

    float getElevation(CardView cardView);

    void setElevation(CardView cardView, float elevation);

    void updatePadding(CardView cardView);

    void setRadius(CardView cardView, float radius);

    float getRadius(CardView cardView);

    void initStatic();

    void onPreventCornerOverlap(CardView cardView);

    void initialize(CardView cardView, Context context, ColorStateList colorStateList, float radius, float elevation, float maxElevation);
}
