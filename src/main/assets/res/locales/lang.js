/* Strings of the pages for any locale without a folder of its own (CommonUtils.loadLocale falls back here). */
var lang = {};
