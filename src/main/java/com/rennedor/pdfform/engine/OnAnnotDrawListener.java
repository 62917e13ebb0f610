package com.rennedor.pdfform.engine;

public interface OnAnnotDrawListener {
	public void onStartAnnot(int page);//start free draw
	public void onEndAnnot(int page);//end free draw
	public void onEraserAnnot(int page);
}
