/*
 * Circular option view that previews either a font, shown as a sample letter, or a sound, shown as
 * an icon. withFont and withSound are fluent setters that are mutually exclusive: each clears the
 * other's name. setActive switches the outline, text color and sound icon between the active and
 * inactive resources. Views are inflated and bound once in the constructor, so the fluent setters
 * can touch them straight away.
 */
package com.privolor.keyboard.theme.supercolor.customization;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privolor.keyboard.theme.supercolor.R;

public class ViewSoundFontOption extends RelativeLayout {

    public ImageView soundIcon,noSoundIcon, backgroundImage;
    public TextView labelText;
    String fontName, soundName, sampleText = "f";
    /**
     * Text color for the inactive state. activeColor below is used when selected.
     */
    int inactiveColor = Color.parseColor("#4C4C4C");
    int activeColor = Color.parseColor("#4884F9");


    private boolean active;
    private String logTag = "VSFontOption";



    public ViewSoundFontOption(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        View rootView =  View.inflate(getContext(), R.layout.view_font_sound, this);
        labelText = rootView.findViewById(R.id.txt);
        backgroundImage = rootView.findViewById(R.id.imgBackground);
        soundIcon = rootView.findViewById(R.id.imgSound);
        noSoundIcon = rootView.findViewById(R.id.imgNoSound);
    }

    /**
     * Clearing soundName makes setActive skip the sound icons for a font option.
     */
    public ViewSoundFontOption withFont(String fontName) {
        this.fontName = fontName;
        this.soundName = null;

        soundIcon.setVisibility(INVISIBLE);
        labelText.setVisibility(VISIBLE);

        labelText.setText("f");
        // The typeface is created from the family name, so an unknown name falls back to a system
        // font instead of failing.
        labelText.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
        return this;
    }

    public ViewSoundFontOption withSound(String soundName) {
        this.soundName = soundName;
        this.fontName = null;
        // "noSound" swaps the speaker icon for the no-sound icon. Any other name shows the speaker
        // icon and leaves noSoundIcon as it is.
        boolean withoutSound = soundName.equals("noSound");

        if(withoutSound) {
            soundIcon.setVisibility(View.GONE);
            noSoundIcon.setVisibility(View.VISIBLE);
        } else {
            soundIcon.setVisibility(VISIBLE);
        }

        labelText.setVisibility(INVISIBLE);

        return this;
    }

    public void setActive(boolean active) {
        Log.d(logTag, "setActive " + active + " fontName " + fontName);
        this.active = active;
        backgroundImage.setImageResource(active?R.drawable.shape_circle_outline_blue:R.drawable.shape_circle_outline_grey);
        labelText.setTextColor(active?activeColor:inactiveColor);

        // Only sound options update an icon, and "noSound" updates noSoundIcon while any other
        // name updates soundIcon.
        if(soundName != null) {

            if(soundName.equals("noSound"))
                noSoundIcon.setImageResource(active?R.drawable.ic_nosound_active:R.drawable.ic_nosound_inactive);
            else
                soundIcon.setImageResource(active?R.drawable.ic_sound_active:R.drawable.ic_sound_inactive);
        }
    }




}
