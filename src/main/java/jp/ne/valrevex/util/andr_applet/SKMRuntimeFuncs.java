package jp.ne.valrevex.util.andr_applet;

import java.awt.Desktop;
import java.net.URI;

/**
 * Runtime helper functions.
 */
@SuppressWarnings({ "nls", "boxing", "unused"})
public class SKMRuntimeFuncs {
    /**
     * Open in system default browser
     * @param address A string that defines WebAddress.
     */
    public static void openBrowser(String address) {
        // The target is passed on but the two-argument version does not use it.
        openBrowser(address, "page_skm");
    }

    /**
     * Open in system default browser
     * @param address
     * @param target
     */
    public static void openBrowser(String address, String target) {
    	// Failures such as a malformed URI or a missing desktop are printed and otherwise ignored.
    	try {
        	Desktop desktop = Desktop.getDesktop();
    		desktop.browse(new URI(address));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    }

    private SKMRuntimeFuncs() {}
}
