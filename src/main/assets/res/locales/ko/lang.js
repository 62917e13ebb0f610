/* Strings of the pages for a "ko" locale; CommonUtils.loadLocale chooses this folder when it exists. */
var lang = {};
