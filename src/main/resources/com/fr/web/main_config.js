/*
 * Where the AMD loader finds the page scripts (PageInitAction, when AMD is supported).
 */
require.config({
    paths: {
        finereport: '${servletURL}?op=resource&resource=finereport.js&fr_locale=${__fr_locale__}'
    }
});
