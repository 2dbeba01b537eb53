/*
 * Stand-in for the wallet SDK's light-app bridge client (com.baidu.wallet.lightapp, not served): the
 * light app's web page that asks for a contact; it takes the permission answers of the screens it
 * opened. No light app runs here, so it is handed in by nobody and takes nothing.
 */
package com.baidu.wallet.lightapp.business;

public class LightappBusinessClient {
    public void onRequestPermissionsResult(String callback, int requestCode, String[] permissions, int[] grantResults) {
    }
}
