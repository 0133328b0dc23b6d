package com.fr.web.output;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.report.cell.CellElement;
import com.fr.stable.web.Repository;

import java.awt.Image;

/**
 * 输出json时图片的写法：图片存为附件，json中给出它的地址
 */
public class OutletHelper {

    private OutletHelper() {
    }

    /**
     * 把图片的地址和显示方式写进json
     *
     * @param repo        请求环境
     * @param jo          json
     * @param image       图片
     * @param imageLayout 图片的显示方式
     * @throws JSONException 出错
     */
    public static void mixinImageJson(Repository repo, JSONObject jo, Image image, int imageLayout) throws JSONException {
        jo.put("type", "image");
        jo.put("src", repo.checkoutObject(image, "image"));
        jo.put("imageLayout", imageLayout);
    }

    /**
     * 值为图片时，把单元格的值写成图片的json
     *
     * @param repo           请求环境
     * @param cell           单元格
     * @param value          单元格的值
     * @param jsonCellObject 单元格的json
     * @throws JSONException 出错
     */
    public static void tryBuildImageCell(Repository repo, CellElement cell, Object value, JSONObject jsonCellObject) throws JSONException {
        if (!(value instanceof Image)) {
            return;
        }
        JSONObject image = new JSONObject();
        mixinImageJson(repo, image, (Image) value, cell.getStyle().getImageLayout());
        jsonCellObject.put("value", image);
    }
}
