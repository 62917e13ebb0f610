/*
 * Blocks text actions in an EditText. onTextContextMenuItem returns false for every menu id
 * without calling super, so paste, select-all and every other context-menu action do nothing.
 * setContextClickable always passes false, whatever the caller asks.
 */
package kr.co.sellefen.wiseportal.library.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText
{
	public CustomEditText(Context context)
	{
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTextContextMenuItem(int id)
	{
		boolean consumed = false;
		if (id == android.R.id.paste)
		{
			return consumed;
		}
		else if (id == android.R.id.pasteAsPlainText)
		{
			return consumed;
		}
		else if (id == android.R.id.selectAll)
		{
			return consumed;
		}
		else if (id == android.R.id.toggle)
		{
			return consumed;
		}
		else
		{
			return consumed;
		}
	}

	@Override
	public void setContextClickable(boolean context)
	{
		super.setContextClickable(false);
	}
}
