package app.client.android.library.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;

public class LoadingDialog extends Dialog {

    /**
     * Dialog 클래스 생성자
     *
     * @param context 해당 Dialog 처리가 필요한 액티비티
     */
    public LoadingDialog(Context context) {
        super(
                context,
                context.getResources().getIdentifier("core_progressdialoglayout", "layout", context.getPackageName()));
    }

    /**
     * 다이얼 로그 창을 생성 시킴
     *
     * @param context 해당 Dialog 처리가 필요한 액티비티
     * @param title   Dialog 타이틀
     * @param message Dialog message
     * @return LoadingDialog
     */
    public static LoadingDialog showDialog(Context context, CharSequence title, CharSequence message) {
        return showDialogFlag(context, title, message, false);
    }

    /**
     * 다이얼 로그 창을 생성 시킴
     *
     * @param context  해당 Dialog 처리가 필요한 액티비티
     * @param title    Dialog 타이틀
     * @param message  Dialog message
     * @param indeterminate Indeterminate
     * @return LoadingDialog
     */
    public static LoadingDialog showDialogFlag(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        return createDialog(context, title, message, indeterminate, false, null);
    }


    /**
     * Dialog 창을 생성 시킴
     *
     * @param context           해당 Dialog 처리가 필요한 Context
     * @param title             Dialog 타이틀
     * @param message           Dialog message
     * @param indeterminate     Indeterminate
     * @param cancelable        Cancelable : Cancel 가능 여부를 설정 - 해당 Cancel 가 false 인 경우 뒤로가기 및 아무동작도 온 클릭 처리가 되지 않음
     * @param cancelListener    Cancel 버튼이 눌렸을때 처리됨
     * @return LoadingDialog
     */
    public static LoadingDialog createDialog(Context context,
                                             CharSequence title, CharSequence message,
                                             boolean indeterminate, boolean cancelable,
                                             DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);
        // Common parameters
        dialog.setTitle(title);

        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Show the dialog
        dialog.show();
        return dialog;
    }
}
