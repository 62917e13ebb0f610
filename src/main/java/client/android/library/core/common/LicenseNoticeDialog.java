/*
 * Builds and shows a fixed notice dialog with one confirm button and no cancel. When openPage is
 * set, pressing the button asks the config to open its start page in the activity. The nested
 * listener reads the outer object's fields at click time. run must be called on the activity's UI
 * thread, because it creates and shows an AlertDialog.
 */
package client.android.library.core.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.client.android.library.core.utils.CommonUtils;

class LicenseNoticeDialog implements Runnable {

    final MorpheusConfig config;
    final Activity activity;
    final boolean openPage;

    LicenseNoticeDialog(MorpheusConfig config, Activity activity, boolean openPage) {
        this.config = config;
        this.activity = activity;
        this.openPage = openPage;
    }

    @Override
    public void run() {
        // With setCancelable(false), back presses and outside taps do not dismiss the dialog. The
        // positive button is therefore the only way to close it and the only path to the start
        // page.
        new AlertDialog.Builder(CommonUtils.getThemeWrapper(activity)).setCancelable(false).setTitle("알림").setMessage("이 버전은, 교육 목적 또는 개인 학습 목적에 한정하는 라이선스이므로, 상용서비스를 할 수 없습니다.\n" +
                                                                                                                " 문의 : (주)예시기업  / 02-0000-0000")
                                              .setPositiveButton("확인", new LicenseDialogClickListener(this)).show();
    }

    class LicenseDialogClickListener implements DialogInterface.OnClickListener {

        final LicenseNoticeDialog notice;

        LicenseDialogClickListener(LicenseNoticeDialog caller) {
            notice = caller;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // When openPage is false, the dialog just closes and nothing else happens.
            if (notice.openPage) {
                notice.config.openStartPage(notice.activity);
            }
        }

    }

}
