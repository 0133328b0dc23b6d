<!DOCTYPE html>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/>
<title>${__title__}</title>
<link rel="stylesheet" type="text/css" href="${servletURL}?op=resource&resource=finereport.css"/>
<script type="text/javascript" src="${servletURL}?op=resource&resource=finereport.js&fr_locale=${__fr_locale__}"></script>
${PageStyle}
${PageScript}
${entry}
</head>
<body>
<div class="toolbar">
<button type="button" onclick="contentPane.gotoPage(contentPane.currentPageIndex - 1)">&lt;</button>
<button type="button" onclick="contentPane.gotoPage(contentPane.currentPageIndex + 1)">&gt;</button>
</div>
<div id="content"></div>
<script type="text/javascript">
// The print preview of the session: a page at a time from op=print_preview&cmd=read_pp_content;
// the page's own script sets currentPageIndex and reportTotalPage.
window.contentPane = {
    currentPageIndex: 1,
    reportTotalPage: 1,
    gotoPage: function (pn) {
        if (pn < 1 || pn > this.reportTotalPage && pn !== 1) {
            return;
        }
        jQuery.ajax({
            url: FR.servletURL || window.location.pathname,
            data: {op: 'print_preview', cmd: 'read_pp_content', sessionID: '${sessionID}', pn: pn},
            dataType: 'json',
            success: function (jo) {
                jQuery('#content').html(jo.html);
            }
        });
    }
};
contentPane.gotoPage(1);
</script>
</body>
</html>
