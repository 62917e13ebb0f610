package kr.co.sellefen.wiseportal.library.template;

import android.widget.LinearLayout;

import kr.co.sellefen.wisemobile.common.FileUploader;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;
import kr.co.sellefen.wiseportal.library.listener.EnabledListener;
import kr.co.sellefen.wiseportal.library.listener.PortalController;

public class Template14 extends BaseTemplate implements EnabledListener {

    private PortalController handler;

    private boolean firstRun = true;

    @Override
    public void populateLayout() {
        WiseLog.logDebug("wisemobile [ Template14 ] class", "displayTempalte()");

        LinearLayout linear = (LinearLayout) this.getBaseInstance().getTemplateLayout()
                .findViewById(1);

        handler.createWebLayout(this, linear, this.getBaseInstance().getResourceAppId(), clickListener,
                this.getBaseInstance().isInitialLoad(),
                this.getBaseInstance().getWebConfig(),
                this.getBaseInstance().getWebSetting(),
                this.getBaseInstance().getLayoutConfig());
    }

    @Override
    public void onReady() {
        this.getBaseInstance().setSendDataValue("");
        this.getBaseInstance().setSendDataValue(handler.getVersion());
        WiseLog.logInfo("wisemobile [ Template14 ] class", "sendDataValue : " + this.getBaseInstance().getSendDataValue());
    }

    @Override
    public void initContentView() {
        this.getBaseInstance().setTemplateLayout(new DefalutTemplateLayout(this));
        this.setContentView(this.getBaseInstance().getTemplateLayout());
        this.getBaseInstance().setTemplateNumber("14");

        try {
            handler = FileUploader.class.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        handler.initLayout(this, this, this.getBaseInstance().getTemplateData(), this.getBaseInstance().isInitialLoad() && firstRun);

        if (this.getBaseInstance().isInitialLoad() && firstRun) {
            firstRun = false;
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        this.getBaseInstance().setEnabledState(enabled);
    }

    @Override
    protected void onDestroy() {
        WiseLog.logWarn("wisemobile [ Template14 ] class", "=============== Tempalte14 onDestroy() : " + this.getBaseInstance().getActivityState() + " // finishFlg : " + this.getBaseInstance().getFinishFlag());
        if (handler != null) handler.reset();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        WiseLog.logWarn("wisemobile [ Template14 ] class", "=============== Tempalte14 onStop() : " + this.getBaseInstance().getActivityState() + " // finishFlg : " + this.getBaseInstance().getFinishFlag());
        if (this.getBaseInstance().getTemplateData() != null) {
            if (!this.getBaseInstance().getModuleType().equals("STANDALONE")) {
                if (this.getBaseInstance().getFinishFlag()) {
                    if (this.getBaseInstance().getCancel()) {
                        WiseLog.logInfo("wisemobile [ Template14 ] class", "onStop() : finish()  getBaseInstance().getCancel() " +this.getBaseInstance().getCancel());
                        this.finish();
                    } else {
                        WiseLog.logInfo("wisemobile [ Template14 ] class", "onStop() : finish()  getBaseInstance().getCancel() " +this.getBaseInstance().getCancel());
                    }
                }
            }
        }
        if (handler != null) handler.stop();
        super.onStop();
    }
}
