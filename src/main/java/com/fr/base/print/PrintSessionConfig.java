/*
 * Holds one session's print choices: a scale percentage that starts at 100, and the sheets to
 * print as an int array in which null stands for all sheets.
 */
package com.fr.base.print;

import java.io.Serializable;

/**
 * 一个会话里打印的选择：打印哪几张sheet、按多少百分比缩放
 */
public class PrintSessionConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 不缩放
     */
    private static final int NO_SCALE_PERCENT = 100;

    private int scaleFactorInPercent = NO_SCALE_PERCENT;

    /**
     * 要打印的sheet的序号，null时全部打印
     */
    private int[] printSheets;

    public int getScaleFactorInPercent() {
        return scaleFactorInPercent;
    }

    public void setScaleFactorInPercent(int scaleFactorInPercent) {
        this.scaleFactorInPercent = scaleFactorInPercent;
    }

    /**
     * 要打印的sheet的序号
     *
     * @return 序号，null时打印全部sheet
     */
    public int[] getPrintSheets() {
        return printSheets;
    }

    /**
     * 设置要打印的sheet：逗号分开的序号（从0起），空时打印全部。
     * 有一个序号不是数字或不在 [0, reportCount) 里时不改原来的选择。
     *
     * @param sheetIndexes 逗号分开的序号，例如 "0,2"
     * @param reportCount  工作簿的sheet数
     * @return 设置成功返回true
     */
    public boolean setPrintSheets(String sheetIndexes, int reportCount) {
        // A null, empty or whitespace-only text clears the choice so that every sheet prints, and
        // reportCount is not checked on this path.
        if (sheetIndexes == null || sheetIndexes.trim().length() == 0) {
            printSheets = null;
            return true;
        }
        // String.split drops trailing empty parts, so "0,2," gives two parts, while "0,,2" keeps
        // an empty part that parseInt rejects.
        String[] parts = sheetIndexes.split(",");
        int[] sheets = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            int index;
            try {
                index = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                return false;
            }
            // With reportCount 3, "0,2" passes and "0,3" fails; duplicates such as "1,1" are kept
            // as given.
            if (index < 0 || index >= reportCount) {
                return false;
            }
            sheets[i] = index;
        }
        // Assigned only after every part has passed, so a false return leaves the earlier
        // selection in place.
        printSheets = sheets;
        return true;
    }
}
