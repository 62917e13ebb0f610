/*
 * Base Application that stores itself in a static field and starts a local web server during
 * onCreate. The same server is stopped in onTerminate.
 */
package client.android.library.core.common;

import android.app.Application;

import app.webserver.LocalWebServer;

public abstract class MorpheusApplication extends Application {

    /**
     * Static and package-private, so classes in this package can reach the application without a
     * Context. It is null until onCreate runs.
     */
    static MorpheusApplication instance;

    private LocalWebServer helper = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        helper = new LocalWebServer(this);
        helper.startServer();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        helper.stopServer();
    }
}
