/*
 * The paged view (PageActor): shows the report of a session a page at a time. The loading page
 * (loading.tpl) puts this script after the view's settings, rtypeConfig. Each page comes as JSON
 * from op=page_content&cmd=html with the sessionID and the page number pn; its "html" holds the
 * page and a script that sets contentPane.currentPageIndex and contentPane.reportTotalPage.
 */
FR.PagePane = function (config) {
    this.config = config;
    this.currentPageIndex = 1;
    this.reportTotalPage = 1;
};

FR.PagePane.prototype = {

    /**
     * Shows page pn, counted from 1.
     */
    gotoPage: function (pn) {
        if (pn < 1 || pn > this.reportTotalPage && pn !== 1) {
            return;
        }
        var content = this.config.content;
        jQuery.ajax({
            url: FR.servletURL || window.location.pathname,
            data: {op: 'page_content', cmd: 'html', sessionID: this.config.sessionID, pn: pn},
            dataType: 'json',
            success: function (jo) {
                jQuery(content).html(jo.html);
            }
        });
    },

    prevPage: function () {
        this.gotoPage(this.currentPageIndex - 1);
    },

    nextPage: function () {
        this.gotoPage(this.currentPageIndex + 1);
    }
};

window.contentPane = new FR.PagePane(rtypeConfig);
contentPane.gotoPage(1);
