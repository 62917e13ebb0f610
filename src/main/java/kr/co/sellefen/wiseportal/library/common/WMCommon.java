/*
 * Stores an application Context given to init and finds site records in per-site XML files.
 * getContext returns null until init has run. findSiteInfo builds its path from WMConst.basePath,
 * so basePath must be set before it is called.
 */
package kr.co.sellefen.wiseportal.library.common;

import android.content.Context;

import java.io.File;

import kr.co.sellefen.wiseportal.library.model.SiteInfo;
import kr.co.sellefen.wiseportal.library.model.SiteInfoParser;

public class WMCommon
{
    private static final String tag = "WMCommon";

    private static Context context;

    public static Context getContext()
    {
        return context;
    }

    /**
     * The context argument is not used in the lookup.
     */
    public static SiteInfo findSiteInfo(Context context, String siteCode)
    {
        if (WMPCommon.isEmpty(siteCode))
        {
            return null;
        }

        SiteInfoParser siteParser = new SiteInfoParser();
        // Gives basePath + "//wisemobile/" + siteCode + "/m_site_info.xml" on Android, where the
        // separator is "/".
        String filePath = WMConst.basePath + File.separator + "/wisemobile" + File.separator + siteCode + File.separator + "m_site_info.xml";
        try
        {
            siteParser.parseFile(filePath);

            for (SiteInfo site : siteParser.getSites())
            {
                if (siteCode.equals(site.getSiteCode()))
                {
                    return site;
                }
            }
        }
        catch (Exception e)
        {
            // Parse failures are only logged and give null, the same result as an empty code or no
            // matching site.
            WiseLog.logError(tag, "==== parsing error = " + e.getMessage());
        }

        return null;
    }

    public static void init(Context context)
    {
        WiseLog.logDebug(tag, "context package: " + context.getPackageName());
        WMCommon.context = context;
    }
}
