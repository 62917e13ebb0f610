package app.webserver;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

import client.android.library.core.common.ErrorMessages;
import client.android.library.core.common.MorpheusConfig;
import app.client.android.library.core.utils.AppManifest;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import app.client.library.addon.popup.DialogRegistry;

import org.apache.http.HttpException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;
import org.json.JSONObject;

public class LocalWebServer extends Thread {

    /**
     * Written by startServer and stopServer and read by the accept loop on the server thread,
     * hence volatile.
     */
    private volatile boolean 	running 				= false;
    /**
     * Created in run. stopServer closes it from another thread so that a blocked accept call ends
     * with an exception.
     */
    private volatile ServerSocket 	serverSocket 			= null;
    private Context 	context					= null;
    private int 		port					= 0;

    private BasicHttpProcessor 			processor         			= null;
    private BasicHttpContext 			httpContext       			= null;
    private HttpService 				httpService         		= null;
    private HttpRequestHandlerRegistry 	handlerRegistry 	    	= null;
    /**
     * Port candidates from the manifest, in the order listed there.
     */
    String []ports = null;

    public LocalWebServer(Context context) {
        super("AndWebServer");
        setContext(context);
        port = pickPort();
        MorpheusConfig.getInstance().loadCount = port;
        Log.i("WebServer", "LW port["+port+"]");

        processor = new BasicHttpProcessor();
        httpContext = new BasicHttpContext();

        // Set up the HTTP protocol processor
        processor.addInterceptor(new ResponseDate());
        processor.addInterceptor(new ResponseServer());
        processor.addInterceptor(new ResponseContent());
        processor.addInterceptor(new ResponseConnControl());

        httpService = new HttpService(processor,
                new DefaultConnectionReuseStrategy(),
                new DefaultHttpResponseFactory());

        // Set up request handlers
        handlerRegistry = new HttpRequestHandlerRegistry();

        // The * pattern routes every request URI to the same FileRequestHandler.
        handlerRegistry.register("*", new FileRequestHandler(context));

        httpService.setHandlerResolver(handlerRegistry);
    }

    /**
     * The port comes from loadCount, which the constructor sets.
     */
    public static String getServerUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append("http://").append("");
        sb.append(":").append(MorpheusConfig.getInstance().loadCount);

        return sb.toString();
    }

    /*
     * Uses a port from the manifest if one is free, otherwise a random free
     * port in 1050..9999 that is not in the reserved list.
     */
    public int pickPort() {
        int port = 0;
        boolean bTryReGen = false;
        // Candidates are nextDouble()*8950+1050, truncated. A value of 0.5 gives 5525 and values
        // near 1 give 9999, so every candidate lies in 1050..9999.
        double total = 8950;
        double first = 1050;
        Random rand = new Random();

        port = findManifestPort(context);
        // findManifestPort returns -1 when no manifest port is usable. Any port below 1050 that it
        // returns is also ignored here.
        if(port >= 1050) {
            Log.i("User Port","User Port : "+port);
            return port;
        } else {
            do {
                bTryReGen = false;
                port = (int)(rand.nextDouble() * total + first);
                // Ports on the DialogRegistry reserved list are skipped, and a new candidate is
                // drawn.
                if (DialogRegistry.getReservedPorts().contains(port)) {
                    bTryReGen = true;
                } else if(port >= 1050) {
                    // Probes the port by binding and closing a server socket. A bind failure draws
                    // another candidate.
                    try{
                        ServerSocket tmpSrvrSocket = new ServerSocket(port);
                        tmpSrvrSocket.close();
                        bTryReGen = false;
                    } catch(IOException e){
                        Logger2.debug("WebServer", "Invalid Port = " + this.port);
                        bTryReGen = true;
                    }
                }
            } while(bTryReGen);
        }
        return port;
    }

    public int findManifestPort(Context context) {
        InputStream manifestFile = null;
        try {
            // Keeps the first path in manifestPaths that AssetReader can open.
            for(int i = 0; i < ErrorMessages.ResourcePaths.manifestPaths.length; i++) {
                manifestFile = AssetReader.openAsset(context, ErrorMessages.ResourcePaths.manifestPaths[i]);
                if(manifestFile != null)
                    break;
            }
        } catch (Exception e1) {
        }
        if(manifestFile ==  null) {
            Log.e(LocalWebServer.class.getSimpleName(), "no manifest file found !!");
            return -1;
        }
        try {
            AppManifest.getInstance().parse(manifestFile);
            if(AppManifest.getInstance().json != null) {
                try {
                    // Reads manifest.local-server.port as a comma-separated list, so "8080, 9090"
                    // yields 8080 and 9090 after trimming. A missing object leaves ports
                    // unchanged.
                    JSONObject jsonObject = AppManifest.getInstance().json.optJSONObject("manifest").optJSONObject("local-server");
                    if(jsonObject != null)
                        ports = jsonObject.optString("port").split(",");
                } catch (Exception e) {
                }
            }
            if(ports != null) {
                for(int i = 0; i < ports.length; i++) {
                    try{
                        // Returns the first entry that parses and binds. A parse or bind failure
                        // moves on to the next entry.
                        int port = Integer.parseInt(ports[i] == null ? "-1" : ports[i].trim());
                        ServerSocket tmpSrvrSocket = new ServerSocket(port);
                        tmpSrvrSocket.close();
                        return port;
                    } catch (Exception e) {
                        String message = "Invalid Port = " + this.port;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Start web server.
     */
    public synchronized void startServer() {
        running = true;
        super.start();
    }

    /**
     * Stop web server.
     */
    public synchronized void stopServer() {
        running = false;
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException e) {
            LogUtil.logError(e.toString());
        }
    }

    /**
     * Accepts connections and serves one request each until stopped.
     */
    public void run() {
        super.run();

        try {
            // Set up the socket to listen for incoming connections on
            serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            serverSocket.setReuseAddress(true);

            // Main processing loop
            while(running) {
                try {
                    // Each connection serves one request and is then shut down. All connections
                    // share the single httpContext.
                    Socket socket = serverSocket.accept();
                    DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                    conn.bind(socket, new BasicHttpParams());
                    httpService.handleRequest(conn, httpContext);
                    conn.shutdown();
                } catch (IOException e) {

                    LogUtil.logError(e.toString());
                    e.printStackTrace();
                } catch (HttpException e) {
                    e.printStackTrace();
                    LogUtil.logError(e.toString());
                }
            }
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.logError(e.toString());

        }
    }
}
