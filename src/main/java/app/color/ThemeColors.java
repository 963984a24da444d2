/*
 * Static helpers that turn theme attributes into color ints or color state lists and combine
 * colors with alpha. Resolution goes through MaterialAttributes; an attribute that points to a
 * color resource is loaded through ContextCompat, and one that holds a literal color uses its data
 * directly. The "OrThrow" style methods throw when the theme lacks the attribute, while the others
 * fall back to a given default or null. The blend helpers apply an alpha factor to the overlay
 * before drawing it over the base.
 */
package app.color;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public class ThemeColors {
    /**
     * Scales the color's own alpha instead of replacing it: base alpha 200 with alpha 128 gives
     * 200 * 128 / 255 = 100 after integer division.
     */
    public static int withAlpha(int baseColor, int alpha) {
        int baseAlpha = Color.alpha(baseColor);
        int adjustedAlpha = (baseAlpha * alpha) / 255;
        return ColorUtils.setAlphaComponent(baseColor, adjustedAlpha);
    }

    /**
     * alphaRatio scales the overlay's alpha, rounding: overlay alpha 255 with ratio 0.4 gives 102
     * before blending.
     */
    public static int blendWithAlpha(int baseColor, int overlayColor, float alphaRatio) {
        int overlayAlpha = Color.alpha(overlayColor);
        int adjustedAlpha = Math.round(overlayAlpha * alphaRatio);
        return blendColors(baseColor, ColorUtils.setAlphaComponent(overlayColor, adjustedAlpha));
    }

    /**
     * compositeColors takes the foreground first, so overlayColor is drawn over baseColor.
     */
    public static int blendColors(int baseColor, int overlayColor) {
        return ColorUtils.compositeColors(overlayColor, baseColor);
    }

    /**
     * Throws when either attribute is not set in the view's theme, because resolveViewColor does.
     */
    public static int blendViewColors(View view, int baseColorAttr, int overlayColorAttr, float alphaRatio) {
        int baseColor = resolveViewColor(view, baseColorAttr);
        int overlayColor = resolveViewColor(view, overlayColorAttr);
        return blendWithAlpha(baseColor, overlayColor, alphaRatio);
    }

    public static boolean isColorLight(int color) {
        // 0 is transparent black and counts as not light; any other color is light when its
        // luminance is above 0.5.
        if (color == 0) return false;
        return ColorUtils.calculateLuminance(color) > 0.5;
    }

    public static int resolveColor(Context context, int attrId, int fallback) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attrId);
        if (typedValue != null) {
            return resolveTypedColor(context, typedValue);
        }
        return fallback;
    }

    public static int resolveColorByName(Context context, int attrId, String resourceName) {
        // resolveOrThrow throws when the attribute is not set in the theme.
        MaterialAttributes.resolveOrThrow(context, attrId, resourceName);
        TypedValue typedValue = MaterialAttributes.resolve(context, attrId);
        return resolveTypedColor(context, typedValue);
    }

    /**
     * Throws when the attribute is missing from the theme, so a return value is always a resolved
     * color.
     */
    public static int resolveViewColor(View view, int attrId) {
        MaterialAttributes.resolveOrThrow(view, attrId);
        TypedValue typedValue = MaterialAttributes.resolve(view.getContext(), attrId);
        return resolveTypedColor(view.getContext(), typedValue);
    }

    /**
     * Only the view's context is used; the view itself plays no part.
     */
    public static int resolveViewColorOrDefault(View view, int attrId, int fallback) {
        return resolveColor(view.getContext(), attrId, fallback);
    }

    public static ColorStateList resolveColorStateList(Context context, int attrId, ColorStateList fallback) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attrId);
        // Falls back both when the attribute is unresolved and when the state list resolves to
        // null.
        ColorStateList resolved = typedValue != null ? resolveTypedColorStateList(context, typedValue) : null;
        return resolved != null ? resolved : fallback;
    }

    private static int resolveTypedColor(Context context, TypedValue typedValue) {
        int resourceId = typedValue.resourceId;
        // A nonzero resourceId means the attribute references a color resource, which may depend
        // on the theme; otherwise data holds the color literal.
        if (resourceId != 0) {
            return ContextCompat.getColor(context, resourceId);
        }
        return typedValue.data;
    }

    private static ColorStateList resolveTypedColorStateList(Context context, TypedValue typedValue) {
        int resourceId = typedValue.resourceId;
        if (resourceId != 0) {
            return ContextCompat.getColorStateList(context, resourceId);
        }
        // A literal color becomes a state list with that one color for every state.
        return ColorStateList.valueOf(typedValue.data);
    }

    public static ColorStateList getColorStateList(Context context, int attrId) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attrId);
        if (typedValue == null) return null;
        
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColorStateList(context, typedValue.resourceId);
        }
        // A literal of 0, transparent black, is reported as null, the same as a missing attribute.
        if (typedValue.data != 0) {
            return ColorStateList.valueOf(typedValue.data);
        }
        return null;
    }
}
