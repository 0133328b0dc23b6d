<!DOCTYPE html>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/>
<title>${__title__}</title>
<link rel="stylesheet" type="text/css" href="${servletURL}?op=resource&resource=finereport.css"/>
<script type="text/javascript" src="${servletURL}?op=resource&resource=finereport.js"></script>
</head>
<body>
<div id="content" class="formContentDIV" data-session-id="${sessionID}"></div>
</body>
</html>
