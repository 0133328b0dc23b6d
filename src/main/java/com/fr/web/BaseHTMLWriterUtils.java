package com.fr.web;

import com.fr.general.Background;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;

import java.awt.Dimension;
import java.awt.Image;

/**
 * 写网页时背景与图片的共用写法
 */
public class BaseHTMLWriterUtils {

    private BaseHTMLWriterUtils() {
    }

    /**
     * 背景的json，没有背景时为null
     *
     * @param background 背景
     * @param repo       请求环境
     * @return json
     * @throws JSONException 出错
     */
    public static JSONObject jsonBackground(Background background, Repository repo) throws JSONException {
        return background == null ? null : background.toJSONObject(repo);
    }

    /**
     * 图片的img标签，图片经请求环境取得地址，按给定大小显示
     *
     * @param image 图片
     * @param size  显示大小
     * @param repo  请求环境
     * @return 标签
     */
    public static Tag createImageTag4RepoWithCheckVml(Image image, Dimension size, Repository repo) {
        return new Tag("img").attr("src", repo.checkoutObject(image, "image"))
                .css("width", size.width + "px").css("height", size.height + "px");
    }
}
