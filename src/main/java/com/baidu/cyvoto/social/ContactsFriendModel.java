package com.baidu.cyvoto.social;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The contacts friend page's data: the pages of the user's phone contacts as the server knows them
 * (users of the app to follow, others to invite). A refresh first sends the phone's contacts.
 * Events to the page, by source: 1 a page loaded, 2 a page failed, 3 refreshed, 4 refresh failed.
 */
public class ContactsFriendModel extends DefaultPageModel {
    private static final long serialVersionUID = 1L;

    /** Whether the contacts were sent before (the page's isHaveContactsData=1). */
    public final boolean isHaveContactsData;
    public ContactsFriendRecommendNetBean baseBean;
    long pageLastId;

    public ContactsFriendModel(Uri uri) {
        isHaveContactsData = uri != null && "1".equals(uri.getQueryParameter("isHaveContactsData"));
        setStatus(ModelStatus.NORMAL);
    }

    public static class ContactsFriendLoadEvent extends ModelChangeEvent {
        private static final long serialVersionUID = 1L;

        public final String errorMessage;

        ContactsFriendLoadEvent(int source, String errorMessage) {
            super(System.currentTimeMillis(), source, "ContactsFriendLoadEvent");
            this.errorMessage = errorMessage;
        }
    }

    public static class ContactsFriendModelCtrl extends DefaultPageModelCtrl<ContactsFriendModel> implements MApiRequestHandler {

        private MApiRequest pageRequest;
        private MApiRequest refreshRequest;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public ContactsFriendModelCtrl(Uri uri) {
            this(new ContactsFriendModel(uri));
        }

        public ContactsFriendModelCtrl(ContactsFriendModel model) {
            super(model);
        }

        @Override
        public boolean needLoad() {
            return true;
        }

        /** The next page (the first one when nothing is loaded). */
        @Override
        public void startLoad() {
            if (pageRequest != null) {
                return;
            }
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("pageLastId", getModel().pageLastId);
            pageRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/contactsfriendlist",
                    CacheType.DISABLED, ContactsFriendRecommendNetBean.class, params);
            BNApplication.getInstance().mapiService().exec(pageRequest, this);
        }

        /** Sends the phone's contacts; the answer is the list's first page. */
        public void refresh() {
            cancelLoad();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("contacts", readContacts().toString());
            refreshRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/contactsupload",
                    ContactsFriendRecommendNetBean.class, params);
            BNApplication.getInstance().mapiService().exec(refreshRequest, this);
        }

        @Override
        public void cancelLoad() {
            if (pageRequest != null) {
                BNApplication.getInstance().mapiService().abort(pageRequest, this, true);
                pageRequest = null;
            }
            if (refreshRequest != null) {
                BNApplication.getInstance().mapiService().abort(refreshRequest, this, true);
                refreshRequest = null;
            }
        }

        /** The phone's contacts as [{name, phone}], digits of the number only. */
        private static JSONArray readContacts() {
            JSONArray contacts = new JSONArray();
            Cursor cursor = null;
            try {
                cursor = BNApplication.getInstance().getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    JSONObject contact = new JSONObject();
                    contact.put("name", cursor.getString(0));
                    contact.put("phone", cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[^0-9]", ""));
                    contacts.put(contact);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return contacts;
        }

        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestProgress(MApiRequest request, int count, int total) {
        }

        @Override
        public void onRequestFinish(final MApiRequest request, final MApiResponse response) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Object result = response == null ? null : response.result();
                    if (!(result instanceof ContactsFriendRecommendNetBean) || ((ContactsFriendRecommendNetBean) result).data == null) {
                        finish(request, response);
                        return;
                    }
                    boolean refreshed = request == refreshRequest;
                    if (refreshed) {
                        refreshRequest = null;
                    } else if (request == pageRequest) {
                        pageRequest = null;
                    } else {
                        return;
                    }
                    ContactsFriendModel model = getModel();
                    model.baseBean = (ContactsFriendRecommendNetBean) result;
                    model.pageLastId = model.baseBean.data.pageLastId;
                    model.notifyDataChanged(new ContactsFriendLoadEvent(refreshed ? 3 : 1, null));
                }
            });
        }

        @Override
        public void onRequestFailed(final MApiRequest request, final MApiResponse response) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish(request, response);
                }
            });
        }

        private void finish(MApiRequest request, MApiResponse response) {
            String message = response != null && response.message() != null ? response.message().getErrorMsg() : null;
            if (request == refreshRequest) {
                refreshRequest = null;
                getModel().notifyDataChanged(new ContactsFriendLoadEvent(4, message == null || message.isEmpty() ? "通讯录同步失败" : message));
            } else if (request == pageRequest) {
                pageRequest = null;
                getModel().notifyDataChanged(new ContactsFriendLoadEvent(2, message));
            }
        }
    }
}
