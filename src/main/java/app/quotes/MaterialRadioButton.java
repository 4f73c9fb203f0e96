/*
 * A radio button that can tint its circle from the current theme's colours. The constructor reads
 * a boolean style attribute; on attach, that flag applies the theme tint, but only if no button
 * tint is already set. The tint list maps four enabled/checked state pairs to colours layered over
 * the surface colour, and it is built once and cached. setUseMaterialThemeColors sets or clears
 * the tint at any time.
 */
package app.quotes;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;

public class MaterialRadioButton extends AppCompatRadioButton {
    public static final int DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;
    /**
     * Each row is a state set; a negative attribute means that state must be absent. The colour
     * array is indexed to match these rows, so reordering them mismatches the colours.
     */
    public static final int[][] ENABLED_CHECKED_STATES = { { android.R.attr.state_enabled, android.R.attr.state_checked }, { android.R.attr.state_enabled, -android.R.attr.state_checked }, { -android.R.attr.state_enabled, android.R.attr.state_checked }, { -android.R.attr.state_enabled, -android.R.attr.state_checked } };
    /**
     * Null until first requested. After that it is not rebuilt, so a later theme change is not
     * picked up.
     */
    public ColorStateList materialThemeColorsTintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        super(ThemeEnforcement.createThemedContext(context, attrs, R.attr.radioButtonStyle, DEF_STYLE_RES), attrs, R.attr.radioButtonStyle);
        // Reads through getContext(), the themed context handed to super, so DEF_STYLE_RES fills
        // in any attributes the theme lacks.
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(getContext(), attrs, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, DEF_STYLE_RES);
        this.useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The list is built on first use and cached in materialThemeColorsTintList.
        if (this.materialThemeColorsTintList == null) {
            int activatedColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int onSurfaceColor = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int surfaceColor = MaterialColors.getColor(this, R.attr.colorSurface);
            int[] colors = new int[ENABLED_CHECKED_STATES.length];
            // Layers each colour over the surface. Enabled and checked gives the full activated
            // colour; enabled and unchecked gives onSurface at 54%; both disabled states give
            // onSurface at 38%.
            colors[0] = MaterialColors.layer(surfaceColor, activatedColor, 1.0f);
            colors[1] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.54f);
            colors[2] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.38f);
            colors[3] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.38f);
            this.materialThemeColorsTintList = new ColorStateList(ENABLED_CHECKED_STATES, colors);
        }
        return this.materialThemeColorsTintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The theme tint is applied on attach only when the flag is set and CompoundButtonCompat.getButtonTintList(this) returns
        // null.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useColors) {
        this.useMaterialThemeColors = useColors;
        if (useColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Clears the tint rather than restoring whatever tint existed before the theme colours
            // were applied.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
