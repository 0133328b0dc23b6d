/*
 * The locale texts of the client, key to text (ResourceHelper fills i18n_props).
 */
window.FR = window.FR || {};
FR.i18n = ${i18n_props};
