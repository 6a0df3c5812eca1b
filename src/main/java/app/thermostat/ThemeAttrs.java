/*
 * Lists eight hpb_ theme attribute ids in a fixed order. Reordering them changes the index at
 * which each attribute is read.
 */
package app.thermostat;

import com.pridalix.ecobeewrap.R;

public abstract class ThemeAttrs
{
    public static final int[] attrIds = {
            R.attr.hpb_thumbColor,
            R.attr.hpb_barHeight,
            R.attr.hpb_fillColor,
            R.attr.hpb_progressColor,
            R.attr.hpb_textSize,
            R.attr.hpb_hideText,
            R.attr.hpb_minHeight,
            R.attr.hpb_trackColor
    };
}
