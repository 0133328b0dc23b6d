package com.fr.web.output.html.chwriter;

import com.fr.page.ReportSettingsProvider;
import com.fr.stable.web.Repository;

/**
 * 分页预览中单元格的html写法；打印和邮件正文中不画控件，值与Painter画成图片
 */
public class PageCellWriter extends UneditableCellWriter {

    public PageCellWriter(Repository repo, int reportIndex, ReportSettingsProvider settings, boolean isPrint) {
        super(repo, reportIndex, settings, isPrint);
    }

    /**
     * 打印预览用的写法
     *
     * @param repo        请求环境
     * @param reportIndex sheet序号
     * @param settings    报表设定
     * @return 写法
     */
    public static PageCellWriter createPageCellWriterForPrint(Repository repo, int reportIndex, ReportSettingsProvider settings) {
        return new PageCellWriter(repo, reportIndex, settings, true);
    }

    /**
     * 邮件正文用的写法
     *
     * @param repo        请求环境
     * @param reportIndex sheet序号
     * @param settings    报表设定
     * @return 写法
     */
    public static PageCellWriter createPageCellWriterForEmail(Repository repo, int reportIndex, ReportSettingsProvider settings) {
        return new PageCellWriter(repo, reportIndex, settings, true);
    }
}
