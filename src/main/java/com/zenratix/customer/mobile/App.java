package com.zenratix.customer.mobile;

import client.android.library.core.common.MorpheusApplication;

/** The app's Application: the framework's, which starts the local web server. */
public class App extends MorpheusApplication {
}
