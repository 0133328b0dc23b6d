package com.fr.web;

import com.fr.json.JSONObject;

/**
 * 输出到网页的图片：可写成base64，或存为附件后以附件json给出
 */
public interface ImageResourceProvider {

    /**
     * 图片的base64
     *
     * @return base64
     */
    String createBase64();

    /**
     * 存为附件，给出附件的json
     *
     * @return 附件json
     */
    JSONObject createAttachmentJSON();
}
