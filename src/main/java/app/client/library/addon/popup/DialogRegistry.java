package app.client.library.addon.popup;

import android.content.DialogInterface;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the native dialogs that are showing, and the ports that the local web server must not take.
 */
public class DialogRegistry {

    private static final List<DialogInterface> dialogs = new CopyOnWriteArrayList<DialogInterface>();
    private static final Collection<Integer> reservedPorts = new HashSet<Integer>();

    public static List<DialogInterface> getDialogs() {
        return dialogs;
    }

    public static Collection<Integer> getReservedPorts() {
        return reservedPorts;
    }
}
