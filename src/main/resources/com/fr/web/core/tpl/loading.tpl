<!DOCTYPE html>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/>
<link rel="stylesheet" type="text/css" href="${servletURL}?op=resource&resource=finereport.css"/>
<script type="text/javascript" src="${servletURL}?op=resource&resource=finereport.js"></script>
</head>
<body>
<div class="toolbar">
<button type="button" onclick="contentPane.prevPage()">&lt;</button>
<button type="button" onclick="contentPane.nextPage()">&gt;</button>
</div>
<div id="content"></div>
<script type="text/javascript">
// The view's settings as RTypeService.dealWithLoading gives them; [value][0] is undefined when a value is empty.
var rtypeConfig = {
    content: '#content',
    rtype: '${rtype}',
    sessionID: '${sessionID}',
    sheets: [${sheets}][0],
    param: [${param}][0],
    browserbg: [${browserbg}][0],
    fit: [${__fit__}][0],
    fitConfig: [${__fitConfig__}][0],
    dataTransType: [${__dataTransType__}][0],
    singleSheet: [${__singlesheet__}][0],
    reportIndex: [${reportIndex}][0]
};
${rtype_js}
</script>
</body>
</html>
