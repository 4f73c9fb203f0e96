package b.c.a.a.z;

import a.b.k.q;
import a.b.p.r;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import b.c.a.a.b_2;
import b.c.a.a.j;
import b.c.a.a.k;
import b.c.a.a.y.h;

/**
 * A radio button that applies a theme-derived tint when useMaterialThemeColors is set in its
 * attributes or through setUseMaterialThemeColors.
 */
public class a_2 extends r {
    public static final int g = j.Widget_MaterialComponents_CompoundButton_RadioButton;
    /**
     * Each state set here pairs with the colour at the same index in
     * getMaterialThemeColorsTintList, so both must keep the same order and length.
     */
    public static final int[][] h_3 = { { 16842910, 16842912 }, { 16842910, -16842912 }, { -16842910, 16842912 }, { -16842910, -16842912 } };
    public ColorStateList e;
    public boolean f;

    public a_2(Context context, AttributeSet attrs) {
        super(h.b(context, attrs, b_2.radioButtonStyle, g), attrs, b_2.radioButtonStyle);
        Context context2 = getContext();
        TypedArray obtainStyledAttributes = h.b(context2, attrs, k.MaterialRadioButton, b_2.radioButtonStyle, g);
        this.f = obtainStyledAttributes.getBoolean(k.MaterialRadioButton_useMaterialThemeColors, false);
        obtainStyledAttributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The list is built on first use and cached in e.
        if (this.e == null) {
            int activatedColor = q.a((View) this, b_2.colorControlActivated);
            int onSurfaceColor = q.a((View) this, b_2.colorOnSurface);
            int surfaceColor = q.a((View) this, b_2.colorSurface);
            int[] colors = new int[h_3.length];
            // Index 0 uses colorControlActivated with 1.0. The others use colorOnSurface with 0.54
            // or 0.38, each alongside colorSurface.
            colors[0] = q.a(surfaceColor, activatedColor, 1.0f);
            colors[1] = q.a(surfaceColor, onSurfaceColor, 0.54f);
            colors[2] = q.a(surfaceColor, onSurfaceColor, 0.38f);
            colors[3] = q.a(surfaceColor, onSurfaceColor, 0.38f);
            this.e = new ColorStateList(h_3, colors);
        }
        return this.e;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The theme tint is applied on attach only when the flag is set and q.b(this) returns
        // null.
        if (this.f && q.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useColors) {
        this.f = useColors;
        if (useColors) {
            q.a(this, getMaterialThemeColorsTintList());
        } else {
            q.a(this, (ColorStateList) null);
        }
    }
}
