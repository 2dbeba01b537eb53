/*
 * Builds a Bundle of search parameters for a FragmentActivity and either shows a search dialog
 * fragment or starts a search screen by URI. The keyword and origin entry points lead to
 * launchSearch. The category entry points lead to launchVoiceSearch, which first waits for the
 * microphone permission. When the keyboard flag is true, both launchers show a dialog fragment on
 * the activity's support fragment manager. Otherwise they flatten the Bundle into a map, and
 * ValueUtil.createUri turns it into a "search" or "voicesearch" URI. A null activity makes every
 * entry point open nothing.
 */
package com.baidu.bainuo.search;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.bainuo.R;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.utils.PermissionDialogUtils;
import com.baidu.cyvoto.component.utils.permiso.Permiso;
import com.baidu.cyvoto.more.search.HomeSearchFragment;
import com.baidu.cyvoto.voice.VoiceSearchFragment;
import com.baidu.bainuolib.app.BDActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The Bundle keys written below ("keyword", "frompage", "extinfo", "vt_cat" and the rest) reach
 * the opened screen unchanged, as fragment arguments or URI parameters, so renaming a key changes
 * what that screen receives.
 */
public class SearchNavigator {

    /**
     * Only the origin and product code are set, and the keyboard dialog is always used; the
     * product code travels under the "vt_cat" key.
     */
    public static void launchSearchByOrigin(FragmentActivity activity,
                                            String queryOrigin, String productCode) {
        Bundle args = new Bundle();
        args.putString("queryOrigin", queryOrigin);
        args.putString("vt_cat", productCode);
        launchSearch(activity, args, true);
    }

    /**
     * Fills the same eight keys as launchSearchWithOptions but always opens the keyboard dialog;
     * putString accepts null, so missing values are stored as null entries rather than left out.
     */
    public static void launchSearchWithKeyword(FragmentActivity activity, String keyWord,
                                               String localPageType, String sourceFirstCateId, String sourceSecondCateId,
                                               String extInfo, String queryOrigin,
                                               String productCode, String communityId) {
        Bundle args = new Bundle();
        args.putString("keyword", keyWord);
        args.putString("frompage", localPageType);
        args.putString("sourceFirstCateId", sourceFirstCateId);
        args.putString("sourceSecondCateId", sourceSecondCateId);
        args.putString("queryOrigin", queryOrigin);
        args.putString("extinfo", extInfo);
        args.putString("vt_cat", productCode);
        args.putString("communityId", communityId);
        launchSearch(activity, args, true);
    }

    /**
     * With showKeyboard false, the same keys go through the URI path in launchSearch instead of
     * the dialog.
     */
    public static void launchSearchWithOptions(FragmentActivity activity, String keyWord,
                                               String localPageType, String sourceFirstCateId, String sourceSecondCateId,
                                               String extInfo, String queryOrigin,
                                               String productCode, boolean showKeyboard, String communityId) {
        Bundle args = new Bundle();
        args.putString("keyword", keyWord);
        args.putString("frompage", localPageType);
        args.putString("sourceFirstCateId", sourceFirstCateId);
        args.putString("sourceSecondCateId", sourceSecondCateId);
        args.putString("queryOrigin", queryOrigin);
        args.putString("extinfo", extInfo);
        args.putString("vt_cat", productCode);
        args.putString("communityId", communityId);
        launchSearch(activity, args, showKeyboard);
    }

    /**
     * The activity must be a BDActivity when useSearchKeyboard is false, because the cast is made
     * only on that path and a different FragmentActivity would throw ClassCastException there.
     */
    public static void launchSearch(FragmentActivity activity, Bundle args,
                                    boolean useSearchKeyboard) {
        if (activity != null) {
            if (useSearchKeyboard) {
                HomeSearchFragment homeSearchFragment = new HomeSearchFragment();
                if (args != null) {
                    homeSearchFragment.setArguments(args);
                }
                // The fragment is shown with a null tag, so it cannot be looked up by tag later.
                homeSearchFragment.show(activity.getSupportFragmentManager(), null);
            } else {
                Map<String, Object> params = new HashMap<String, Object>();
                if (args != null) {
                    // Each entry is copied as stored, nulls included; for example
                    // {"keyword":"pizza","vt_cat":null} becomes a map with the same two entries
                    // before createUri builds the URI.
                    for (String key : args.keySet()) {
                        params.put(key, args.get(key));
                    }
                }
                ((BDActivity) activity).startActivity(ValueUtil.createUri("search", params));
            }
        }
    }

    /**
     * Delegates with a null communityId, so the "communityId" key is present but null.
     */
    public static void launchSearchByCategory(FragmentActivity activity,
                                              String sourceFirstCateId, String sourceSecondCateId, String extInfo, String queryOrigin,
                                              String productCode) {
        launchSearchByCategoryWithCommunity(activity, sourceFirstCateId, sourceSecondCateId, extInfo, queryOrigin, productCode, null);
    }

    /**
     * No keyword is set here, and the flag passed on is true, so once RECORD_AUDIO is granted the
     * VoiceSearchFragment dialog opens rather than a URI screen.
     */
    public static void launchSearchByCategoryWithCommunity(FragmentActivity activity,
                                                           String sourceFirstCateId, String sourceSecondCateId, String extInfo, String queryOrigin,
                                                           String productCode, String communityId) {
        Bundle args = new Bundle();
        args.putString("sourceFirstCateId", sourceFirstCateId);
        args.putString("sourceSecondCateId", sourceSecondCateId);
        args.putString("queryOrigin", queryOrigin);
        args.putString("extinfo", extInfo);
        args.putString("vt_cat", productCode);
        args.putString("communityId", communityId);
        launchVoiceSearch(activity, args, true);
    }

    /**
     * Asks for RECORD_AUDIO first, then opens the voice screen the same two ways launchSearch
     * opens text search, using the "voicesearch" URI. If result.areAllPermissionsGranted() is false, a
     * dialog with the recode_permission text is shown and no screen opens.
     */
    public static void launchVoiceSearch(final FragmentActivity activity, final Bundle args,
                                         final boolean useSearchKeyboard) {
        if (activity != null) {
            Permiso.IOnPermissionResult callback = new Permiso.IOnPermissionResult() {

                @Override
                public void onPermissionResult(Permiso.ResultSet result) {
                    if (result.areAllPermissionsGranted()) {
                        if (useSearchKeyboard) {
                            VoiceSearchFragment fragment = new VoiceSearchFragment();
                            if (args != null) {
                                fragment.setArguments(args);
                            }
                            fragment.show(activity.getSupportFragmentManager(), null);
                        } else {
                            Map<String, Object> params = new HashMap<String, Object>();
                            if (args != null) {
                                for (String key : args.keySet()) {
                                    params.put(key, args.get(key));
                                }
                            }
                            ((BDActivity) activity).startActivity(ValueUtil.createUri("voicesearch", params));
                        }
                    } else {
                        String msg = activity.getString(R.string.recode_permission);
                        PermissionDialogUtils.showPermissionDialog(activity, msg);
                    }
                }

                @Override
                public void onRationaleRequested(Permiso.IOnRationaleProvided rationaleRequest, String... sensitivePermissions) {
                    // The rationale request is answered right away with onRationaleProvided(); no
                    // explanation is shown here first.
                    rationaleRequest.onRationaleProvided();
                }
            };
            // The callback above runs only when the Permiso singleton reports a result, so nothing
            // opens synchronously inside this call.
            Permiso.getInstance().requestPermissions(callback, Manifest.permission.RECORD_AUDIO);
        }
    }
}
