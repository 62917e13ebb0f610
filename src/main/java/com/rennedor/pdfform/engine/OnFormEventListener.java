package com.rennedor.pdfform.engine;

/***
 * PageWorkView 윈도우에 있는 datafield의 select 및 lose focus시 발생하는 이벤트
 *
 */
public interface OnFormEventListener {
	void onLoseFocus(FormItem item);
	void onSelect(FormItem item);
}
