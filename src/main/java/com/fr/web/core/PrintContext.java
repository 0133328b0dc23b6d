package com.fr.web.core;

/**
 * 一个会话中打印的设置：打印时纸张上的偏移
 */
public class PrintContext {

    private float[] offset = new float[]{0, 0};

    /**
     * 设置打印偏移
     *
     * @param offset 水平与垂直偏移
     */
    public void setOffset(float[] offset) {
        this.offset = offset;
    }
}
