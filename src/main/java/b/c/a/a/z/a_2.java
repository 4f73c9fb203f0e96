package b.c.a.a.z;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;

/**
 * A radio button that applies a theme-derived tint when useMaterialThemeColors is set in its
 * attributes or through setUseMaterialThemeColors.
 */
public class a_2 extends AppCompatRadioButton {
    public static final int g = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;
    /**
     * Each state set here pairs with the colour at the same index in
     * getMaterialThemeColorsTintList, so both must keep the same order and length.
     */
    public static final int[][] h_3 = { { 16842910, 16842912 }, { 16842910, -16842912 }, { -16842910, 16842912 }, { -16842910, -16842912 } };
    public ColorStateList e;
    public boolean f;

    public a_2(Context context, AttributeSet attrs) {
        super(ThemeEnforcement.createThemedContext(context, attrs, R.attr.radioButtonStyle, g), attrs, R.attr.radioButtonStyle);
        Context context2 = getContext();
        TypedArray obtainStyledAttributes = ThemeEnforcement.obtainStyledAttributes(context2, attrs, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, g);
        this.f = obtainStyledAttributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
        obtainStyledAttributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The list is built on first use and cached in e.
        if (this.e == null) {
            int activatedColor = MaterialColors.getColor((View) this, R.attr.colorControlActivated);
            int onSurfaceColor = MaterialColors.getColor((View) this, R.attr.colorOnSurface);
            int surfaceColor = MaterialColors.getColor((View) this, R.attr.colorSurface);
            int[] colors = new int[h_3.length];
            // Index 0 uses colorControlActivated with 1.0. The others use colorOnSurface with 0.54
            // or 0.38, each alongside colorSurface.
            colors[0] = MaterialColors.layer(surfaceColor, activatedColor, 1.0f);
            colors[1] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.54f);
            colors[2] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.38f);
            colors[3] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.38f);
            this.e = new ColorStateList(h_3, colors);
        }
        return this.e;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The theme tint is applied on attach only when the flag is set and CompoundButtonCompat.getButtonTintList(this) returns
        // null.
        if (this.f && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useColors) {
        this.f = useColors;
        if (useColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            CompoundButtonCompat.setButtonTintList(this, (ColorStateList) null);
        }
    }
}
