/*
 * Static helpers for Android text fields and font scale, North American phone-number cleanup,
 * building and throwing formatted @NotNull violation exceptions, and matching a name that may be
 * wrapped in parentheses. Every method is static and stands alone: none of them shares state with
 * another or needs to be called in any order.
 */
package app.compat;



import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import app.wfc.util.ConfigStore;
import app.errors.ErrorReplier;
import app.auth.AuthUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.WeakHashMap;
import java.util.regex.Pattern;


/**
 * Declared abstract and has no instance members, so it is only used through its static methods.
 */
public abstract class CompatHelper {
    public static boolean hasInputType(EditText editText) {
        // An input type of 0 is InputType.TYPE_NULL, meaning the field takes no typed text.
        return editText.getInputType() != 0;
    }

    public static boolean isLargeFontScale(Context context) {
        // A font scale of exactly 1.3 already counts as large.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    /**
     * Returns ten digits, or an empty string for any input it rejects. For example, "+1 (555)
     * 123-4567" passes the character check, strips to "15551234567", loses its leading 1 and
     * returns "5551234567".
     */
    public static final String normalizePhoneNumber(String phone) {
        if (phone == null || phone.length() == 0) {
            return "";
        }
        // Only parentheses, hyphen, plus, whitespace and digits are allowed, so a letter or dot
        // anywhere rejects the whole input.
        Pattern invalidChars = Pattern.compile("[^()\\-+\\s\\d]");
        Intrinsics.checkNotNullExpressionValue(invalidChars, "compile(...)");
        if (invalidChars.matcher(phone).find()) {
            return "";
        }
        Pattern nonDigit = Pattern.compile("\\D");
        Intrinsics.checkNotNullExpressionValue(nonDigit, "compile(...)");
        String digits = nonDigit.matcher(phone).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(digits, "replaceAll(...)");
        // Ten digits is a bare number and eleven digits needs a country-code prefix. Anything
        // else, including a string made only of punctuation, is rejected.
        if (digits.length() == 0 || digits.length() < 10 || digits.length() > 11) {
            return "";
        }
        String normalized = digits;
        if (digits.length() == 11) {
            if (digits.charAt(0) != '1') {
                return "";
            }
            String substring = digits.substring(1);
            Intrinsics.checkNotNullExpressionValue(substring, "");
            normalized = substring;
        }
        // Checked after the country code is removed, so "1000..." with eleven digits is rejected
        // as well.
        if (normalized.startsWith("000")) {
            return "";
        }
        return normalized;
    }

    /**
     * Always throws IllegalArgumentException and never returns. Code 1 names companionObject and
     * isClassCompanionObjectWithBackingFieldsInOuter. Code 2 names companionObject and
     * isMappedIntrinsicCompanionObject. Code 3 names memberDescriptor and hasJvmFieldAnnotation.
     * Any other code, including 0 or negatives, names propertyDescriptor and
     * isPropertyWithBackingFieldInOuterClass.
     */
    public static void throwArgumentError(int code) {
        Object[] formatArgs = new Object[3];
        if (code == 1 || code == 2) {
            formatArgs[0] = "companionObject";
        } else if (code != 3) {
            formatArgs[0] = "propertyDescriptor";
        } else {
            formatArgs[0] = "memberDescriptor";
        }
        formatArgs[1] = "kotlin/reflect/jvm/internal/impl/load/java/DescriptorsJvmAbiUtil";
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    formatArgs[2] = "isPropertyWithBackingFieldInOuterClass";
                } else {
                    formatArgs[2] = "hasJvmFieldAnnotation";
                }
            } else {
                formatArgs[2] = "isMappedIntrinsicCompanionObject";
            }
        } else {
            formatArgs[2] = "isClassCompanionObjectWithBackingFieldsInOuter";
        }
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", formatArgs));
    }

    /**
     * Always throws. Code 18 gives an IllegalStateException about resolveOverrides returning null.
     * Every other code gives an IllegalArgumentException naming a parameter and a method. For
     * example, code 7 names membersFromSupertypes in resolveOverridesForStaticMembers, and code 0
     * falls to both defaults: name in resolveOverridesForNonStaticMembers.
     */
    public static void throwNotNullViolation(int code) {
        String template = code != 18 ? "Argument for @NotNull parameter '%s' of %s.%s must not be null" : "@NotNull method %s.%s must not return null";
        int argCount = code != 18 ? 3 : 2;
        Object[] formatArgs = new Object[argCount];
        // The parameter name repeats every six codes: 1, 7 and 13 share one name, and so on. Codes
        // 0, 6, 12 and 19 fall to the default and report "name".
        switch (code) {
            case 1:
            case 7:
            case 13:
                formatArgs[0] = "membersFromSupertypes";
                break;
            case 2:
            case 8:
            case 14:
                formatArgs[0] = "membersFromCurrent";
                break;
            case 3:
            case 9:
            case 15:
                formatArgs[0] = "classDescriptor";
                break;
            case 4:
            case 10:
            case 16:
                formatArgs[0] = "errorReporter";
                break;
            case 5:
            case 11:
            case 17:
                formatArgs[0] = "overridingUtil";
                break;
            case 18:
                formatArgs[0] = "kotlin/reflect/jvm/internal/impl/load/java/components/DescriptorResolverUtils";
                break;
            case 20:
                formatArgs[0] = "annotationClass";
                break;
            default:
                formatArgs[0] = "name";
                break;
        }
        if (code != 18) {
            formatArgs[1] = "kotlin/reflect/jvm/internal/impl/load/java/components/DescriptorResolverUtils";
        } else {
            formatArgs[1] = "resolveOverrides";
        }
        // Code 18 builds a two-slot array, so its case must stay an empty break: writing formatArgs[2]
        // for it would throw ArrayIndexOutOfBoundsException instead of the intended error.
        switch (code) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                formatArgs[2] = "resolveOverridesForStaticMembers";
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                formatArgs[2] = "resolveOverrides";
                break;
            case 18:
                break;
            case 19:
            case 20:
                formatArgs[2] = "getAnnotationParameterByName";
                break;
            default:
                formatArgs[2] = "resolveOverridesForNonStaticMembers";
                break;
        }
        String format = String.format(template, formatArgs);
        throw code != 18 ? new IllegalArgumentException(format) : new IllegalStateException(format);
    }

    /**
     * Returns true when current equals s. It also returns true when current is wrapped in a single
     * pair of outer parentheses and its trimmed inside equals s, so "( foo )" matches "foo".
     */
    public static boolean matchesWrappedName(String current, String s) {
        Intrinsics.checkNotNullParameter(current, "current");
        if (Intrinsics.areEqual(current, s)) {
            return true;
        }
        if (current.length() == 0) {
            return false;
        }
        int depth = 0;
        int pos = 0;
        for (int i2 = 0; i2 < current.length(); i2++) {
            char charAt = current.charAt(i2);
            int nextPos = pos + 1;
            // The first character must open a parenthesis, or the string cannot be wrapped.
            if (pos == 0 && charAt != '(') {
                return false;
            }
            if (charAt == '(') {
                depth++;
            } else if (charAt == ')') {
                depth--;
                // The outermost pair may close only at the last character. In "(a)(b)" depth
                // returns to 0 at index 2, so the method returns false.
                if (depth == 0 && pos != current.length() - 1) {
                    return false;
                }
            }
            pos = nextPos;
        }
        // A nonzero depth means the parentheses are unbalanced, as in "((a)", so the method
        // returns false.
        if (depth != 0) {
            return false;
        }
        // Reached only when the first and last characters are the outer parentheses, so stripping
        // one character from each end leaves the inside. For "()" the inside is empty and matches
        // only an empty s.
        String inner = current.substring(1, current.length() - 1);
        Intrinsics.checkNotNullExpressionValue(inner, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        return Intrinsics.areEqual(inner.trim(), s);
    }

}
