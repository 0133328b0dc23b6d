/*
 * Static helpers that shrink a cell's outer pixel size to its content size, or that zero a style's
 * padding. Vertical sizes lose the spacing before and after plus half the summed top and bottom
 * border widths; horizontal sizes lose the left and right padding. Every padding value goes
 * through padding2px first. Loading the class runs verifyLicense, which throws a RuntimeException
 * when there is no license or when the license class has a non-native method that fails its name
 * check.
 */
package com.fr.web.output.html.utils;

import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.unit.PT;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.jetbrains.annotations.NotNull;

/**
 * 将尺寸中的padding、border的高度去除,得到内容尺寸的诺干静态方法
 * */
public class HtmlBoxSizeHandleUtils {

    static {
        //没有证书或者证书被串改,则抛异常
        verifyLicense();
    }

    /***
     * 将给出的Height消除该cell里的padding,以及border属性的影响,得到实际内容的height
     *
     * @return 值可能为负
     * */
    public static int erasePaddingAndBorderHeight(int height, @NotNull Style style) {
        // The padding terms are subtracted as doubles and the result is truncated by the int cast.
        // The border term uses integer division: borders of 1 and 2 give (1 + 2 + 1) / 2 = 2. A
        // height smaller than the total goes negative.
        return (int) (height - padding2px(style.getSpacingBefore()) - padding2px(style.getSpacingAfter()) - (BaseUtils.getBorderWidth(style.getBorderTop()) + BaseUtils.getBorderWidth(style.getBorderBottom()) + 1) / 2);
    }

    /***
     * 消除cell的padding的width,右侧padding为2时不计入
     * */
    public static int erasePaddingWidth(int width, @NotNull Style style) {
        int paddingLeft = style.getPaddingLeft();
        // A right padding of exactly 2 is treated as 0: with left 4 and right 2, only
        // padding2px(4) is subtracted.
        int paddingRight = (2 == style.getPaddingRight()) ? 0 : style.getPaddingRight();
        return (int) (width - padding2px(paddingLeft) - padding2px(paddingRight));
    }

    /***
     * 一个通用的去除padding的操作,简单暴力的将padding相应属性置为0
     */
    public static Style erasePaddingValue(@NotNull Style style) {
        // Each derive result is assigned back to the local reference, so later checks and the
        // return see it. A style with no positive spacing or padding comes back as it was passed.
        if (0 < style.getSpacingAfter()) {
            style = style.deriveSpacingAfter(0);
        }
        if (0 < style.getSpacingBefore()) {
            style = style.deriveSpacingBefore(0);
        }
        if (0 < style.getPaddingRight() || 0 < style.getPaddingLeft()) {
            style = style.derivePadding(0, 0);
        }
        return style;
    }

    /***
     * 计算一个style的padding的高度和
     * */
    public static int calculatePaddingHeight(@NotNull Style style) {
        return (int) (padding2px(style.getSpacingBefore()) + padding2px(style.getSpacingAfter()));
    }

    /***
     * 不大于2的padding直接按原值使用,否则按96dpi由pt换算为px
     */
    private static double padding2px(int value) {
        // A value of 0, 1 or 2 is returned unchanged; 3 or more is converted from points to pixels
        // at a fixed 96 dpi.
        return value <= 2 ? value : PT.pt2pix(value, 96);
    }

    private static void verifyLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        // getMethods lists public methods, inherited ones included, so methods declared on
        // superclasses are checked too.
        Method[] methods = license.getClass().getMethods();
        String[] names = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

        for (Method m : methods) {
            String name = m.getName();
            // A method fails when it is not getJSONObject, its name starts with is, get or max or
            // equals a listed name, and it is not native. The first such method throws.
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(names, name)) && !Modifier.isNative(m.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
