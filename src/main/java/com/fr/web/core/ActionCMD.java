package com.fr.web.core;

import com.fr.stable.web.RequestCMDReceiver;

/**
 * 一个需要会话的cmd处理者：请求参数cmd等于{@link #getCMD()}时由服务交给它
 */
public interface ActionCMD extends RequestCMDReceiver {
}
