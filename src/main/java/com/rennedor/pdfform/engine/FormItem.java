/*
 * Models one fillable form field: its box in page units (x, y, wid, hgt) and its state, which is
 * text, a check mark or a signature bitmap. DrawItem maps the box to screen pixels through the
 * matrix scale and translation and paints the content chosen by formtype. Unless the view is
 * scrolling, the text is changing or the field is view-only, it then paints a rounded highlight.
 * For text fields, DrawItem (when not scrolling) and setText (through setTextRect) both write a
 * tight text box into the txt fields; setTextRect uses MAPConfig's zoom ratio instead of a matrix.
 * setSignatureImg fills the img fields the same way. getX, getY, getWidth and getHeight return
 * these boxes instead of the raw box for text fields and for signature fields holding a bitmap.
 */
package com.rennedor.pdfform.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;

public class FormItem {
	@SuppressWarnings("unused")
    private static final String TAG = FormItem.class.getSimpleName();
	
	/**
	 * The field box is in page units; DrawItem turns it into pixels as value*MSCALE plus MTRANS,
	 * so a scale of 2 and a translation of 10 place x=50 at pixel 110.
	 */
	public double x, y, wid, hgt, pdfratio;
	
	protected double pdf_x1, pdf_y1, pdf_x2, pdf_y2;

	public int formtype;
	protected int gen;
	protected int keypadType = 0;
	/**
	 * Padding in pixels: widGap is added on both sides of each measured line width, and hgtGap
	 * once to the total text height, before both are divided by the scale.
	 */
	private int widGap = 8, hgtGap = 8;
	protected int id;
	public String szformidtxt;

	public String szformlabel;
	public String szformTooltip;
	public int formidx = -1;//Tab order index

	public String szformsubmiturl;
	protected Bitmap mCurImg = null;
	
	
	private Bitmap mDropboxBitmap;
	private Context mContext;
	
	
	/**
	 * Never null, because setText stores "" in place of null; an empty string makes setTextRect
	 * fall back to the whole field box.
	 */
	protected String mFormStr = new String();
	protected String mSigPathStr = new String();

	/**
	 * 1 when checked, 0 otherwise; DrawItem draws the check bitmap only when this is 1.
	 */
	protected int mCheckStatus = 0;
	protected boolean mIsFill = false;
	protected boolean mPopUPSig = false;
	protected boolean mViewOnly = false;
	/**
	 * While set on a non-popup signature field, DrawItem draws only a red outline and returns
	 * before the highlight.
	 */
	protected boolean mIsSiging = false;
	protected Align mTextAlign = Align.LEFT;
	protected int mFontSize = 20;
	protected int mTextLength = 1000;
	protected String mFormTag = new String();
	protected int mFormGroup = 0;
	protected int mPageNum = 1;
	protected boolean mMustCheck = false;
	protected String mParent = "";
	private String mImage = "";
	
	private boolean isImgFitting = true;
	private double imgWid = 0, imgHgt = 0, imgX = 0, imgY = 0;
	private Rect curRC = new Rect(0,0,0,0);
	
	private int mFillRGB_A = 89, mFillRGB_R = 255, mFillRGB_G = 255, mFillRGB_B = 40;
	private int mUnFillRGB_A = 89, mUnFillRGB_R = 200, mUnFillRGB_G = 28, mUnFillRGB_B = 42;
	
	/**
	 * Fits the held bitmap into the field box in page units, with no zoom applied, and stores the
	 * fitted rectangle that the getters return for signature fields; with no bitmap, all four
	 * values become 0.
	 */
	private void setImgRect()
	{
		if(mCurImg != null)
		{
			float m_fZoom = MAPConfig.getZoomRatio();
			RectF dRC = new RectF();
			

			dRC.left = (float)x;
			dRC.top = (float)y;
			dRC.right = (float)(dRC.left + wid);
			dRC.bottom = (float)(dRC.top + hgt);
			
			dRC = MAPCommonAPI.calcFittingRect(dRC, mCurImg.getWidth(), mCurImg.getHeight(), isImgFitting);
			imgWid = dRC.width();
			imgHgt = dRC.height();
			imgX = dRC.left;
			imgY = dRC.top;
		}
		else
		{
			imgWid = imgHgt = imgX = imgY = 0;
		}
	}
	
	/**
	 * Text bounding box in page units. setTextRect writes it, and so does every DrawItem call on a
	 * text field that is not scrolling; the last writer wins.
	 */
	private double txtWid, txtHgt, txtX, txtY;
	/**
	 * Repeats DrawItem's text layout without a canvas, scaling by the zoom ratio and using 0 as
	 * the translation, then divides the results back into page units.
	 */
	private void setTextRect()
	{

		if(mFormStr.equals(""))
		{

			txtY = y;
			txtHgt = hgt;
			txtX = x;
			txtWid = wid;
		}
		else
		{
			float m_fZoom = MAPConfig.getZoomRatio();

			RectF dRC = new RectF();

			
			dRC.left = (float)(0 + x*m_fZoom);
			dRC.top = (float)(0 + y*m_fZoom);
			
			dRC.right = (float)(dRC.left + wid*m_fZoom);
			dRC.bottom = (float)(dRC.top + hgt*m_fZoom);

			float m_fFormFontSize = mFontSize*m_fZoom;
			txtWid = 0;
			

			Paint p;
			// The baseline of a single line sits at centerY plus a third of the line height,
			// matching the txtHeight/3 used in DrawItem.
			float m_fFont_int_2 = 3;
			p = new Paint();
			p.setTextSize(m_fFormFontSize);
			p.setSubpixelText(false);

			p.setTextAlign(mTextAlign);
	        p.setTypeface(MAPConfig.getFontTypeface());
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
			p.setAntiAlias(true);

			
			int txtLine = 0;
			// Height of one line in pixels: the ascent (negative, hence negated) plus the descent.
			float txtHeight = (-p.ascent() + p.descent());

			float txtPos = dRC.centerY()+ (txtHeight/m_fFont_int_2);
			
			float text_start_x;
			if(mTextAlign==Align.CENTER) 
				text_start_x = dRC.centerX();
			else if(mTextAlign == Align.RIGHT) 
				text_start_x = dRC.right;
			else 
				text_start_x = dRC.left;
			

			
			// calculate new rectangle for auto changed line
			if(MAPConfig.isTxtAutoLine())
			{
				// First pass counts wrapped lines. Each empty line counts as one, and each other
				// line is cut by breakText into chunks no wider than the box; a 250px line in a
				// 100px box gives 3. A chCount of 0 (box narrower than one character) stops that
				// line.
				String lines[] = mFormStr.split("\\n");
				for(int j=0; j<lines.length; j++) // for transition line & new line
				{
					if(lines[j].equals(""))
					{
						txtLine++;
						continue;
					}
					
					String strWork = lines[j];
					for (int n=0; n<strWork.length(); )
					{
						float[] widths = new float[1];
						int chCount = p.breakText(strWork, true, dRC.width(), widths);
						if(chCount == 0)
							break;
						strWork = strWork.substring(chCount);
						txtLine++;
					}
				}

				// Moves the first baseline up by half of each extra line so the block stays
				// vertically centred; 3 lines of 20px move it up by 20px.
				txtPos -= (txtLine-1)* txtHeight/2;

				float text_start_h;

				text_start_h = txtPos - txtHeight;

				// The top of the first line is its baseline minus one line height, converted to
				// page units as an offset from y.
				txtY = (y - ((dRC.top - text_start_h)/m_fZoom) );
				// Example: 3 lines of 20px at zoom 2 give (60 + 8) / 2 = 34 page units.
				txtHgt = txtLine* txtHeight + hgtGap;
				txtHgt /= m_fZoom;
				
				// Second pass finds the widest chunk. txtLine counts down and stops the loop at
				// zero, and empty lines also consume a count. When one count is left, the whole
				// remainder is measured even if it is wider than the box.
				for(int j= 0; j<lines.length; j++) // for transition line & new line
				{
					String str = lines[j];
					if(str.equals(""))
					{
						txtLine--;
						continue;
					}
					for (int n=0; n<str.length(); )
					{
						
						float[] widths = new float[1];
						int chCount = p.breakText(str, true, dRC.width(), widths);
						if(chCount == 0)
							break;
						if(txtLine == 1)
							chCount = str.length(); 
						double wDrawStr = Math.ceil(p.measureText(str.substring(0, chCount)));
						
						// Example: a line measuring 93.2px becomes ceil 94, plus two gaps gives
						// 110, and at zoom 2 that is 55 page units.
						wDrawStr += widGap + widGap;
						wDrawStr /= m_fZoom;
						if(txtWid < wDrawStr)
							txtWid = wDrawStr;

						str = str.substring(chCount);
						txtPos += txtHeight;

						txtLine--;
						if(txtLine==0) break;
					}
				}
				
				
			}
			else
			{	
				// Without wrapping, each newline-separated line is one line; String.split drops
				// trailing empty strings, so "a\n\n" counts as one line.
				String lines[] = mFormStr.split("\\n");
				txtLine = lines.length;
				txtPos -= (txtLine-1)* txtHeight/2;
	
				float text_start_h;

				text_start_h = txtPos - txtHeight;
				txtY = (y - ((dRC.top - text_start_h)/m_fZoom) );
				txtHgt = txtLine* txtHeight + hgtGap;
				txtHgt /= m_fZoom;
				
				for(int j=0; j<lines.length; j++) {
					String str = lines[j];
					double wDrawStr = Math.ceil(p.measureText(str)); // 끝에 빈칸을 Screen과 맞게 하기 위해 올림 처리함 
					
					wDrawStr += widGap + widGap;
					wDrawStr /= m_fZoom;
					if(txtWid < wDrawStr)
						txtWid = wDrawStr;

					txtPos += txtHeight;

					txtLine--;
					if(txtLine==0) break;
				}
			}
				
			// txtWid already includes a gap on each side. Centred text therefore starts half of
			// txtWid left of the centre, right-aligned text ends one gap past the right edge, and
			// left-aligned text begins one gap before the left edge.
			if(mTextAlign == Align.CENTER)
			{
				txtX = (text_start_x - 0);
				txtX /= m_fZoom;
				txtX -= txtWid/2;
			}
			else if(mTextAlign == Align.RIGHT)
			{
				txtX = (text_start_x - 0 + widGap);
				txtX /= m_fZoom;
				txtX -= txtWid;
			}
			else
			{
				txtX = (text_start_x - 0 - widGap);
				txtX /= m_fZoom;
			}
			
		}		
	}
	
	/**
	 * Chooses MAPConfig's fill colour over its unfill colour for the highlight;
	 * MAPConfig.isParentYN forces the fill colour regardless.
	 */
	protected boolean isFillColor = true;
	/**
	 * Only the scale and translation entries of the matrix are read. is_scrolling skips updating
	 * the cached text box and drawing the highlight, and is_text_change skips only the highlight.
	 */
	protected void DrawItem(Canvas canvas, Matrix matrix, boolean is_scrolling, boolean is_text_change)
    {
		float[] matrix_val = new float[9];
		matrix.getValues(matrix_val);
		Paint p = new Paint();
		p.setDither(true);
		p.setAntiAlias(true);
		RectF dRC = new RectF();
		
		dRC.left = (float)(x*matrix_val[android.graphics.Matrix.MSCALE_X] + matrix_val[android.graphics.Matrix.MTRANS_X]);
		dRC.top = (float)(y*matrix_val[android.graphics.Matrix.MSCALE_Y] + matrix_val[android.graphics.Matrix.MTRANS_Y]);
		
		dRC.right = (float)(dRC.left + wid*matrix_val[android.graphics.Matrix.MSCALE_X]);
		dRC.bottom = (float)(dRC.top + hgt*matrix_val[android.graphics.Matrix.MSCALE_X]);

		if(formtype == MAPConfig.FORMTYPE_SIG) // signature
		{			
			// A popup signature draws its bitmap fitted into the screen box, keeping or ignoring
			// the aspect ratio according to isImgFitting.
			if(mPopUPSig)
			{
				if(mCurImg != null)
				{
					RectF imgRC = MAPCommonAPI.calcFittingRect(dRC, mCurImg.getWidth(), mCurImg.getHeight(), isImgFitting);
					
					curRC.set(0, 0, mCurImg.getWidth(), mCurImg.getHeight());
					
					canvas.drawBitmap(mCurImg, curRC, imgRC, null);
				}
			}
			else
			{
				if(mIsSiging)
				{
					p.setColor(Color.RED);
					p.setStyle(Paint.Style.STROKE);
					
					p.setStrokeWidth(matrix_val[android.graphics.Matrix.MSCALE_X] * 3);
					
					// Boxes under 30 units on a side get a corner radius of that side/3.5,
					// otherwise 10, and the smaller of the two is used; wid 21 and hgt 50 give
					// min(6, 10) = 6, scaled to pixels below.
					float rx = (wid < 30)? (float)wid /3.5f:10;
					float ry = (hgt < 30)? (float)hgt /3.5f:10;
					float radius = Math.min(rx, ry);
					
		        	dRC = new RectF();
					
		        	// A negative overflow is treated as 0; the outline grows by overflow page
		        	// units on every side.
		        	int overflow = (MAPConfig.getSignOverFlow() < 0) ? 0:MAPConfig.getSignOverFlow();
					
		        	dRC.left = (float)((x-overflow) * matrix_val[android.graphics.Matrix.MSCALE_X] + matrix_val[android.graphics.Matrix.MTRANS_X]);
		        	dRC.top = (float)((y-overflow)*matrix_val[android.graphics.Matrix.MSCALE_Y]+ matrix_val[android.graphics.Matrix.MTRANS_Y]);
		        	dRC.right = (float)(dRC.left + (wid+overflow*2)*matrix_val[android.graphics.Matrix.MSCALE_X]);
		        	dRC.bottom = (float)(dRC.top + (hgt+overflow*2)*matrix_val[android.graphics.Matrix.MSCALE_X]);
					
					canvas.drawRoundRect(dRC, radius*matrix_val[android.graphics.Matrix.MSCALE_X], radius*matrix_val[android.graphics.Matrix.MSCALE_X], p);
					return;
				}
			}
		} 
		else if(formtype == MAPConfig.FORMTYPE_TXT) // text
		{	
			
			Paint pNor;
			// The font size is multiplied by the horizontal scale so the text grows and shrinks
			// with zoom.
			float m_fFormFontSize = mFontSize*matrix_val[android.graphics.Matrix.MSCALE_X];
			
			int txtLine = 0;

			pNor = p;
			pNor.setTextSize(m_fFormFontSize);
			pNor.setTextAlign(mTextAlign);
	        pNor.setTypeface(MAPConfig.getFontTypeface());
			pNor.setFlags(Paint.ANTI_ALIAS_FLAG);

			float txtHeight = (-pNor.ascent() + pNor.descent());

			float txtPos = dRC.centerY()+ txtHeight/3.0F;

			float text_start_x;

			if(mTextAlign==Align.CENTER) 
				text_start_x = dRC.centerX();
			else if(mTextAlign == Align.RIGHT) 
				text_start_x = dRC.right;
			else
				text_start_x = dRC.left;

			// calculate new rectangle for auto changed line
	        if(MAPConfig.isTxtAutoLine())
	        {
				String lines[] = mFormStr.split("\\n");
				
				for(String str: lines) // for transition line & new line 
				{
					if(str.equals(""))
					{
						txtLine++;
						continue;
					}
					for (int n=0; n<str.length(); )
					{

						float[] widths = new float[1];
						
						int chCount = pNor.breakText(str, true, dRC.width(), widths);
						if(chCount == 0)
							break;
						
						str = str.substring(chCount);
						
						txtLine++;
					}
				}

				txtPos -= (txtLine-1)* txtHeight/2;

				// The cached text box is rewritten only on draws that are not scrolling, so
				// scrolling frames leave it unchanged.
				if(is_scrolling == false)
				{
					float text_start_h = txtPos - txtHeight;
					txtY = (y - ((dRC.top - text_start_h)/matrix_val[android.graphics.Matrix.MSCALE_Y]) );
					txtHgt = txtLine* txtHeight + hgtGap;
					txtHgt /= matrix_val[android.graphics.Matrix.MSCALE_Y];
				}
				
				for(String str: lines) // for transition line & new line 
				{
					if(str.equals(""))
					{
						// Drawing "" paints nothing, but the baseline still advances, so an empty
						// line leaves a blank row.
						canvas.drawText("", text_start_x, txtPos, pNor);
						txtPos += txtHeight;
						txtLine--;
						continue;
					}
					for (int n=0; n<str.length(); )
					{

						float[] widths = new float[1];

						int chCount = pNor.breakText(str, true, dRC.width(), widths);
						if(chCount == 0)
							break;
						
						// the last line is drawn whole
						String strDraw = str.substring(0, (txtLine == 1) ? str.length() : chCount);
	
						if(is_scrolling == false)
						{
							double wDrawStr = Math.ceil(pNor.measureText(strDraw));
							
							wDrawStr += widGap + widGap;
							wDrawStr /= matrix_val[android.graphics.Matrix.MSCALE_X];
							if(txtWid < wDrawStr)
								txtWid = wDrawStr;
						}

						str = str.substring(chCount);

						canvas.drawText(strDraw, text_start_x, txtPos, pNor);
	
						txtPos += txtHeight;
	
						txtLine--;
						if(txtLine==0) break;
					}
				}
	        }
			else
			{
				String lines[] = mFormStr.split("\\n");
				txtLine = lines.length;
				txtPos -= (txtLine-1)* txtHeight/2.0F;

				if(is_scrolling == false)
				{
					float text_start_h = txtPos - txtHeight;
					txtY = (y - ((dRC.top - text_start_h)/matrix_val[android.graphics.Matrix.MSCALE_Y]) );
					txtHgt = txtLine* txtHeight + hgtGap;
					txtHgt /= matrix_val[android.graphics.Matrix.MSCALE_Y];
				}

				for(String str: lines) // for transition line & new line 
				{

					if(is_scrolling == false)
					{
						double wDrawStr = Math.ceil(pNor.measureText(str));
						
						wDrawStr += widGap + widGap;
						wDrawStr /= matrix_val[android.graphics.Matrix.MSCALE_X];
						if(txtWid < wDrawStr)
							txtWid = wDrawStr;
					}

					canvas.drawText(str, text_start_x, txtPos, pNor);

					txtPos += txtHeight;

					txtLine--;
					if(txtLine==0) break;
				}

			}
			
            if(is_scrolling == false)
            {
				if(mTextAlign == Align.CENTER)
				{
					// Subtracting the translation before dividing by the scale converts the screen
					// position back into page units.
					txtX = (text_start_x - matrix_val[android.graphics.Matrix.MTRANS_X]);
					txtX /= matrix_val[android.graphics.Matrix.MSCALE_X];
					txtX -= txtWid/2;
				}
				else if(mTextAlign == Align.RIGHT)
				{
					txtX = (text_start_x - matrix_val[android.graphics.Matrix.MTRANS_X] + widGap);
					txtX /= matrix_val[android.graphics.Matrix.MSCALE_X];
					txtX -= txtWid;
				}
				else
				{
					txtX = (text_start_x - matrix_val[android.graphics.Matrix.MTRANS_X] - widGap);
					txtX /= matrix_val[android.graphics.Matrix.MSCALE_X];
				}
            }
		}
		else if(formtype == MAPConfig.FORMTYPE_BTN_CHECK) // check box
        {
			// Drawn only when checked and a bitmap is present, always keeping the bitmap's aspect
			// ratio.
			if(mCurImg != null && mCheckStatus == 1)
			{
				RectF imgRC = MAPCommonAPI.calcFittingRect(dRC, mCurImg.getWidth(), mCurImg.getHeight(), true); // check box : keep ratio
				
				curRC.set(0, 0, mCurImg.getWidth(), mCurImg.getHeight());
				
				canvas.drawBitmap(mCurImg, curRC, imgRC, null);
			}
        }

		// The highlight is drawn last, over the field's content, with a corner radius chosen by
		// the same rule as the signing outline.
		if(!is_scrolling && !is_text_change && !mViewOnly) //normal draw
		{
			int alpha, red, green, blue;
			if(MAPConfig.isParentYN()|| isFillColor ){
				alpha = Color.alpha(MAPConfig.getFormFillColor());
				red = Color.red(MAPConfig.getFormFillColor());
				green = Color.green(MAPConfig.getFormFillColor());
				blue = Color.blue(MAPConfig.getFormFillColor());
				
				p.setARGB(alpha, red, green, blue);

			}
			else{
				alpha = Color.alpha(MAPConfig.getFormUnFillColor());
				red = Color.red(MAPConfig.getFormUnFillColor());
				green = Color.green(MAPConfig.getFormUnFillColor());
				blue = Color.blue(MAPConfig.getFormUnFillColor());
				p.setARGB(alpha, red, green, blue);
				
			}

			float rx = (wid < 30)? (float)wid /3.5f:10;
			float ry = (hgt < 30)? (float)hgt /3.5f:10;
			float radius = Math.min(rx, ry);
			canvas.drawRoundRect(dRC, radius*matrix_val[android.graphics.Matrix.MSCALE_X], radius*matrix_val[android.graphics.Matrix.MSCALE_X], p);
		}
	}

	public FormItem(Context ctx)
	{
		mContext = ctx;
	}

/* public */
	public int getFontSize() { return mFontSize; }
	
	public int getFormGroup() { return mFormGroup; }
	
	public String getFormTag() { return mFormTag; }

	/**
	 * Text fields report the cached txtHgt, which stays 0 until setText or a draw that is not
	 * scrolling computes it. Signature fields with a bitmap report the fitted image height, and
	 * other fields the raw hgt. getWidth, getX and getY follow the same rule.
	 */
	public double getHeight()
	{
		// text form height
		if(this.formtype == MAPConfig.FORMTYPE_TXT)
			return txtHgt;
		if(this.formtype == MAPConfig.FORMTYPE_SIG && mCurImg != null)
			return imgHgt;
		return hgt;
	}
	
	public String getImageTag() { return mImage; }
	
	public int getKeypadType() { return keypadType; }

	public int getPageNum() { return mPageNum; }
	
	public String getParent() { return mParent; }
	
	/**
	 * Integer pixel rectangle matching the signing outline. The scaled position and the
	 * translation are truncated separately: x=100, overflow 10, scale 1.5 and translation 20.4
	 * give 135 + 20 = 155.
	 */
	public Rect getSignFormRect(Matrix matrix, int _overflow) {
		float[] matrix_val = new float[9];
		matrix.getValues(matrix_val);
		Rect RC = new Rect();
		
		RC.left = (int)((x - _overflow)*matrix_val[android.graphics.Matrix.MSCALE_X]) + (int)matrix_val[android.graphics.Matrix.MTRANS_X];
		RC.top = (int)((y - _overflow)*matrix_val[android.graphics.Matrix.MSCALE_Y])+ (int)matrix_val[android.graphics.Matrix.MTRANS_Y];
		RC.right = RC.left + (int)((wid+_overflow*2)*matrix_val[android.graphics.Matrix.MSCALE_X]);
		RC.bottom = RC.top + (int)((hgt+_overflow*2)*matrix_val[android.graphics.Matrix.MSCALE_X]);
		
		return RC;
	}
	
	public Bitmap getSignatureImg()
	{
		if (mCurImg == null) {
			return null;
		}
		return mCurImg;
	}

	public String getSignatureImgPath(){ return mSigPathStr; }
	
	public String getText()	{ return mFormStr; }
	
	public Align getTextAlign()	{ return mTextAlign; }
	
	public int getTextLength() { return mTextLength; }
	
	public double getWidth()
	{
		if(this.formtype == MAPConfig.FORMTYPE_TXT)
			return txtWid;
		if(this.formtype == MAPConfig.FORMTYPE_SIG && mCurImg != null)
			return imgWid;
		return wid;
	}
	
	public double getX()
	{
		if(this.formtype == MAPConfig.FORMTYPE_TXT)
			return txtX;
		if(this.formtype == MAPConfig.FORMTYPE_SIG && mCurImg != null)
			return imgX;
		return x;
	}
	
	public double getY()
	{
		if(this.formtype == MAPConfig.FORMTYPE_TXT)
			return txtY;
		if(this.formtype == MAPConfig.FORMTYPE_SIG && mCurImg != null)
			return imgY;
		return y;
	}

	public boolean isFillColor(){ return isFillColor; }
	
	public boolean isFilling() { return mIsFill; }

	public boolean isImgFitting() { return isImgFitting; }

	public boolean isMustCheck(){ return mMustCheck; }
	
	public boolean isPopUpSignature()
	{
		return mPopUPSig;
	}
	
	public boolean isViewOnly() { return mViewOnly; }
	
	/**
	 * Checking loads MAPConfig's check bitmap only when no bitmap is already held. Unchecking
	 * drops the reference without recycling it, whereas setSignatureImg recycles the bitmap it
	 * replaces.
	 */
	public void setCheck(boolean state)
	{
		mCheckStatus = state ? 1 : 0;
		mIsFill = state;
		
		if (state) {
			if (mCurImg != null) return;
			Bitmap checkBox =  MAPConfig.getCheckBox();
			mCurImg = checkBox;
		} else {
			if (mCurImg == null) return;
			mCurImg = null;
		}
	}
	
	public void setFillColor(boolean isFillColor)
	{
		this.isFillColor = isFillColor;
	}
	
	public void setFontSize(int size) { mFontSize = size; }
	
	public void setFormGroup(int group) { mFormGroup = group; }
	
	public void setFormTag(String tag) { mFormTag = tag; }
	
	public void setImageTag(String value) { mImage = value; }
	
	public void setImgFitting(boolean isFitting)
	{
		isImgFitting = isFitting;
	}
	
	public void setKeypadType(int keypad) {	keypadType = keypad; }
	
	public void setMustCheck(boolean must) { mMustCheck = must; }
	
	public void setParent(String parent)	{ mParent = parent;	}
	
	public void setPopUpSignature(boolean value) { mPopUPSig = value; }
	
	/**
	 * Recycles the previously held bitmap unless it is already recycled, so callers must not use
	 * it afterwards. A null argument clears the image, and the fill and popup flags both follow
	 * whether a bitmap is stored.
	 */
	public void setSignatureImg(Bitmap bmp)
	{
		if (mCurImg != null) {
			if (!mCurImg.isRecycled()) {
				mCurImg.recycle();
			}
			mCurImg = null;
		}
		mCurImg = bmp;
		
		mIsFill = bmp != null ? true : false;
		mPopUPSig = mIsFill;
		
		setImgRect();
	}
	
	/**
	 * A null path is stored as "".
	 */
	public void setSignatureImgPath(String path){
		if(path!=null)
			mSigPathStr = path;
		else 
			mSigPathStr = "";
	}
	
	/**
	 * null becomes "", and mIsFill is true only for non-empty text. The text box is recomputed at
	 * the zoom ratio current at the time of this call.
	 */
	public void setText(String text)
	{
		boolean isTextEmpty = false;
		
		if (text!=null) {
			mFormStr = text;
			isTextEmpty = mFormStr.length()!=0 ? true:false;
		} else {
			mFormStr = "";
		}
		mIsFill = isTextEmpty;

		// text form width, height
		setTextRect();
	}
	
	/**
	 * A null alignment is ignored and the previous one is kept.
	 */
	public void setTextAlign(Align value)
	{
		if (value!=null) {
			mTextAlign = value;
		}
	}

	public void setTextLength(int length) {	mTextLength = length; }
	
	public void setViewOnly(boolean visible) { mViewOnly = visible; }

}
