/*
 * Check box that can tint its button from theme colours. setUseMaterialThemeColors installs or
 * removes a ColorStateList that is built once from three theme colours and cached in tintList.
 * onAttachedToWindow reapplies that list when the flag is on but no button tint is present. The
 * four state specs pair index by index with the four computed colours.
 */
package app.ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import app.color.ThemeColors;

import app.widget.CompatCheckBox;

public final class MaterialCheckBox extends CompatCheckBox {
    /**
     * A negated attribute means the state must be absent, so exactly one row matches any pairing
     * of enabled and checked.
     */
    public static final int[][] stateColors;
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    static {
        // enabled/checked state combinations
        stateColors = new int[][] {
            { android.R.attr.state_enabled, android.R.attr.state_checked },
            { android.R.attr.state_enabled, -android.R.attr.state_checked },
            { -android.R.attr.state_enabled, android.R.attr.state_checked },
            { -android.R.attr.state_enabled, -android.R.attr.state_checked } };
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The list is built only on first use; later theme changes are not picked up because the
        // cached list is returned.
        if (this.tintList == null) {
            int[] colors = new int[4];
            int accentColor = ThemeColors.getColor(this, 2130968854);
            int foregroundColor = ThemeColors.getColor(this, 2130968874);
            int backgroundColor = ThemeColors.getColor(this, 2130968897);
            // Enabled and checked uses the accent at ratio 1.0, enabled and unchecked uses the
            // foreground at 0.54, and both disabled states use 0.38. Each colour is combined with
            // the background through ThemeColors.blend.
            colors[0] = ThemeColors.blend(backgroundColor, accentColor, 1.0f);
            colors[1] = ThemeColors.blend(backgroundColor, foregroundColor, 0.54f);
            colors[2] = ThemeColors.blend(backgroundColor, foregroundColor, 0.38f);
            colors[3] = ThemeColors.blend(backgroundColor, foregroundColor, 0.38f);
            this.tintList = new ColorStateList(stateColors, colors);
        }
        return this.tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies only when no button tint list is set yet, so a tint set by other code is left
        // alone.
        if (this.useMaterialThemeColors && this.getButtonTintList() == null) {
            this.setUseMaterialThemeColors(true);
        }
    }

    public MaterialCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            this.setButtonTintList(this.getMaterialThemeColorsTintList());
            return;
        }
        // Turning the flag off removes any button tint, including one set by other code.
        this.setButtonTintList(null);
    }
}
