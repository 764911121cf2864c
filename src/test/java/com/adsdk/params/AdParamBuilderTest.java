/*
 * Robolectric tests that decode AdParamBuilder's banner and package-list strings with UrlCodec and
 * check field order, device facts and fixed endings, including on a device with no wifi network.
 */
package com.adsdk.params;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.adcore.common.storage.LocalStore;
import com.e.a.UrlCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdParamBuilderTest {

    @Test
    public void parametersCarryAdIdPlacementAndDeviceFacts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Storing "ad-1" under "ad_id" first is what makes it the leading d_adid value.
        new LocalStore(context).put("ad_id", "ad-1");
        AdParamBuilder builder = new AdParamBuilder(context);

        String banner = UrlCodec.decode(builder.buildBannerUrl("30", "", "", "F", "pub", "med", "sec", "", "", "320", "50"));
        // Arguments map by position: "30" becomes u_age, "320" and "50" become the banner width
        // and height, and "pub", "med" and "sec" become the trailing publisher, media and section.
        assertTrue(banner, banner.startsWith("d_adid=ad-1&i_banner_w=320&i_banner_h=50&d_os_index=3&u_age=30"));
        assertTrue(banner, banner.contains("&i_pkg_ag_flag=0&"));
        // The maker and model appear with every space removed.
        assertTrue(banner, banner.contains("&d_maker=" + Build.MANUFACTURER.replaceAll(" ", "")
                + "&d_model=" + Build.MODEL.replaceAll(" ", "") + "&"));
        assertTrue(banner, banner.contains("&d_app_id=" + context.getPackageName()));
        assertTrue(banner, banner.contains("&d_language=" + context.getResources().getConfiguration().locale.getLanguage()));
        assertTrue(banner, banner.endsWith("&a_publisher=pub&a_media=med&a_section=sec&e_version=2"));

        String pkgList = UrlCodec.decode(builder.buildPkgListUrl("pub", "med"));
        // The package-list string has no banner size or section fields, so it ends with publisher,
        // media and version only.
        assertTrue(pkgList, pkgList.startsWith("d_adid=ad-1&d_os_index=3&"));
        assertTrue(pkgList, pkgList.endsWith("&a_publisher=pub&a_media=med&e_version=2"));
    }

    @Test
    public void buildsOnADeviceWithoutWifi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With the wifi NetworkInfo removed, this checks that building still completes with the
        // normal ending.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

        String banner = UrlCodec.decode(new AdParamBuilder(context).buildBannerUrl("30", "", "", "F", "pub", "med", "sec", "", "", "320", "50"));
        assertTrue(banner, banner.endsWith("&a_publisher=pub&a_media=med&a_section=sec&e_version=2"));
    }
}
