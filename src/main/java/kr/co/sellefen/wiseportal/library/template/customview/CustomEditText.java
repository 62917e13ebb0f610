/*
 * An EditText that turns off clipboard use: every text context menu item is refused and context
 * clicking is forced off.
 */
package kr.co.sellefen.wiseportal.library.template.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Class Description
 *
 * <pre>[EditText 기능 재구현]</pre>
 */
public class CustomEditText extends EditText {

    /**생성자*/
    public CustomEditText(Context context) {
        super(context);
    }

    /**생성자*/
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**생성자*/
    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /** 컨텍스트 메뉴 항목은 모두 처리하지 않음 */
    @Override
    public boolean onTextContextMenuItem(int id) {

        // Every path returns false without calling super, so paste, plain-text paste, select all
        // and every other menu id do nothing. Listing ids separately changes nothing.
        if (id == android.R.id.paste) {
            return false;
        }
        if (id == android.R.id.pasteAsPlainText) {
            return false;
        }
        if (id == android.R.id.selectAll) {
            return false;
        }
        if (id == android.R.id.toggle) {
            return false;
        }

        return false;
    }

    /**복사 붙여넣기 차단을 위한 기능 */
    @Override
    public void setContextClickable(boolean contextClickable) {
        // The argument is ignored and false is always passed up, so callers cannot turn context
        // clicking back on.
        super.setContextClickable(false);
    }
}
