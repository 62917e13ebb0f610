/*
 * Hosts a web-based portal screen whose content is built by a PortalController, created
 * reflectively from FileUploader in initContentView. initContentView installs the default template
 * layout, creates the controller and lets it initialise from the template data. populateLayout
 * then has the controller build the web view inside container 1, and onReady publishes the
 * controller's version as the send-data value. The controller is shared state across the
 * lifecycle: onStop stops it, onDestroy resets it, and the enabled flag reported back through
 * EnabledListener is stored on the base instance.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.widget.LinearLayout;

import kr.co.sellefen.wisemobile.common.FileUploader;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;
import kr.co.sellefen.wiseportal.library.listener.EnabledListener;
import kr.co.sellefen.wiseportal.library.listener.PortalController;

public class Template14 extends BaseTemplate implements EnabledListener {

    /**
     * Set in initContentView; populateLayout and onReady dereference it without a null check,
     * while onStop and onDestroy guard against null.
     */
    private PortalController handler;

    /**
     * Lets initLayout see an initial load at most once per instance: the first initContentView
     * during an initial load passes true, and every later call passes false.
     */
    private boolean firstRun = true;

    @Override
    public void populateLayout() {
        WiseLog.logDebug("wisemobile [ Template14 ] class", "displayTempalte()");

        // Container 1 belongs to the layout installed in initContentView, so that method must have
        // run first.
        LinearLayout linear = (LinearLayout) this.getBaseInstance2().getTemplateLayout()
                .findViewById(1);

        handler.createWebLayout(this, linear, this.getBaseInstance2().getResourceAppId(), clickListener,
                this.getBaseInstance2().isInitialLoad(),
                this.getBaseInstance2().getWebConfig(),
                this.getBaseInstance2().getWebSetting(),
                this.getBaseInstance2().getLayoutConfig());
    }

    @Override
    public void onReady() {
        // The value is blanked first and then replaced with the controller's version.
        this.getBaseInstance2().setSendDataValue("");
        this.getBaseInstance2().setSendDataValue(handler.getVersion());
        WiseLog.logInfo("wisemobile [ Template14 ] class", "sendDataValue : " + this.getBaseInstance2().getSendDataValue());
    }

    @Override
    public void initContentView() {
        this.getBaseInstance2().setTemplateLayout(new DefalutTemplateLayout(this));
        this.setContentView(this.getBaseInstance2().getTemplateLayout());
        this.getBaseInstance2().setTemplateNumber("14");

        try {
            handler = FileUploader.class.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        handler.initLayout(this, this, this.getBaseInstance2().getTemplateData(), this.getBaseInstance2().isInitialLoad() && firstRun);

        if (this.getBaseInstance2().isInitialLoad() && firstRun) {
            firstRun = false;
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        this.getBaseInstance2().setEnabledState(enabled);
    }

    @Override
    protected void onDestroy() {
        WiseLog.logWarn("wisemobile [ Template14 ] class", "=============== Tempalte14 onDestroy() : " + this.getBaseInstance2().getActivityState() + " // finishFlg : " + this.getBaseInstance2().getFinishFlag());
        if (handler != null) handler.reset();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        WiseLog.logWarn("wisemobile [ Template14 ] class", "=============== Tempalte14 onStop() : " + this.getBaseInstance2().getActivityState() + " // finishFlg : " + this.getBaseInstance2().getFinishFlag());
        // The activity is finished here only when template data exists, the module type is not
        // STANDALONE, and both the finish flag and the cancel flag are true; every other case only
        // logs or does nothing.
        if (this.getBaseInstance2().getTemplateData() != null) {
            if (!this.getBaseInstance2().getModuleType().equals("STANDALONE")) {
                if (this.getBaseInstance2().getFinishFlag()) {
                    if (this.getBaseInstance2().getCancel()) {
                        WiseLog.logInfo("wisemobile [ Template14 ] class", "onStop() : finish()  getBaseInstance2().getCancel() " +this.getBaseInstance2().getCancel());
                        this.finish();
                    } else {
                        WiseLog.logInfo("wisemobile [ Template14 ] class", "onStop() : finish()  getBaseInstance2().getCancel() " +this.getBaseInstance2().getCancel());
                    }
                }
            }
        }
        // The controller is stopped on every onStop, whether or not finish was requested above.
        if (handler != null) handler.stop();
        super.onStop();
    }
}
