/*
 * Shows a switch preference as a colored bar whose background tint, title color and switch
 * drawables follow the checked state. The styling is applied on every bind, so a rebind after a
 * state change picks up the new colors.
 */
package com.sec.unifiedwfc.ux.elements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;
import com.sec.unifiedwfc.R;

public class SubAppBarSwitchPreference extends SwitchPreferenceCompat {
    public SubAppBarSwitchPreference(Context context) {
        // Passing null attributes leaves every styled attribute at its default.
        super(context, null);
    }

    public SubAppBarSwitchPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SubAppBarSwitchPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, 0);
    }

    public SubAppBarSwitchPreference(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder viewHolder) {
        View view = viewHolder.itemView;
        // The background is set again on each bind before it is tinted, so the tint always lands
        // on this drawable and not on one left over from an earlier bind.
        view.setBackgroundResource(R.drawable.sub_app_bar_background);
        Drawable background = view.getBackground();
        // The on or off color is chosen from the preference's own checked value at bind time. The
        // title color below makes the same choice.
        int bgColorId = isChecked() ? R.color.sub_app_bar_background_on : R.color.sub_app_bar_background_off;
        Context context = getContext();
        background.setTint(context.getResources().getColor(bgColorId, null));
        TextView textView = (TextView) view.findViewById(android.R.id.title);
        textView.setTextAppearance(R.style.SubAppBarTitleTextAppearance);
        textView.setTextColor(context.getColor(isChecked() ? R.color.sub_app_bar_text_on : R.color.sub_app_bar_text_off));
        textView.setIncludeFontPadding(false);
        // The cast assumes the row layout holds a SwitchCompat under the platform switch_widget
        // id.
        SwitchCompat switchCompat = (SwitchCompat) view.findViewById(android.R.id.switch_widget);
        switchCompat.setThumbResource(R.drawable.sub_app_bar_switch_thumb);
        switchCompat.setTrackResource(R.drawable.sub_app_bar_switch_track);
        switchCompat.setElevation(1.0f);
        // Refreshing after the thumb and track are swapped makes the new drawables pick up the
        // switch's current state.
        switchCompat.refreshDrawableState();
        // The styling runs before the base bind, which then sets the title text; the base bind
        // syncs only its own switch id, so the state goes onto this switch here.
        super.onBindViewHolder(viewHolder);
        switchCompat.setChecked(isChecked());
    }
}
