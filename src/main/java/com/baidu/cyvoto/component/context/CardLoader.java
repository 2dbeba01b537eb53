/*
 * Loads a list of card components and reports them through one callback, which can fire several
 * times. Each request whose local component validates, has a version and matches the preset
 * version is collected into one JSON array. That array is reported at once and the request is
 * removed from the list. Every remaining request is synced from the server on its own, and each
 * sync completion reports either a one-element success array or an error code with a placeholder
 * entry. The cardList field is shared between loadCards and the sync listeners, so the retry
 * bookkeeping in findCard only sees the requests left after the local pass. Components that are
 * reported are saved on a background thread.
 */
package com.baidu.cyvoto.component.context;

import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.ComponentManager;
import com.baidu.cyvoto.component.compmanager.ComponentSynchronizer;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.compmanager.sync.ServerCompSynchronizer;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.ThreadPoolUtils;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.util.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardLoader {

    /**
     * Requests of the latest loadCards call; after the local pass it holds only the ids that still
     * need syncing, and findCard searches it from the sync listener.
     */
    private List<CardRequest> cardList;
    private ComponentManager componentStore;
    /**
     * Set to true only after a config refresh succeeds; later not-found retries then sync again
     * directly instead of refreshing a second time.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);

    public CardLoader() {
        ServiceManager2 serviceManager = ServiceManager2.getInstance();
        componentStore = serviceManager.getComponentManager();
    }

    /**
     * The cards list is changed in place: local hits are removed from it. With a null callback the
     * list is stored and nothing else happens.
     */
    public void loadCards(List<CardRequest> cards, final Action.ResultCallback callback) {
        final JSONArray jsonArray = new JSONArray();
        cardList = cards;
        if (callback == null) {
            return;
        }
        // A null or empty list produces a single error result and no sync.
        if (cardList == null || cardList.size() == 0) {
            callback.onResult(ActionResult.createError(60011L, "illegal arges"));
            return;
        }

        for (int i = 0; i < cardList.size(); i++) {
            CardRequest card = cardList.get(i);
            // One null request or empty id ends the whole call with an error; local hits collected
            // before it are not reported.
            if (card == null || TextUtils.isEmpty(card.cardId)) {
                callback.onResult(ActionResult.createError(60011L, "illegal arges, id is null"));
                return;
            }
            Component local = componentStore.findLocal(card.cardId);
            // A local copy is served only when its version equals the preset's, e.g. local "1.2"
            // and preset "1.2" is served here, while local "1.3" and preset "1.2" goes on to sync.
            if (local != null && local.validate() && !TextUtils.isEmpty(local.getVersion())) {
                Component loaclBuildIn = componentStore.findPreset(card.cardId);
                if (loaclBuildIn != null && local.getVersion().equals(loaclBuildIn.getVersion())) {
                    persistComponent(local);
                    jsonArray.put(componentToJson(local));
                    // Removing shifts the next request into slot i, so i is stepped back; with [a,
                    // b] and a served locally, b moves to index 0 and is still checked.
                    cardList.remove(i);
                    i--;
                }
            }
        }
        // The batched local result is sent only when at least one card was served locally.
        if (jsonArray.length() > 0) {
            callback.onResult(ActionResult.successWithData(jsonArray.toString()));
        }
        // Each remaining request starts its own sync, and its listener calls the callback
        // separately.
        for (int i = 0; i < cardList.size(); ++i) {
            loadCard(cardList.get(i).cardId, callback);
        }
    }

    /**
     * Starts a server sync for one card and maps the sync outcome to a callback result: success or
     * 80012 when sync reports success, and per-state error codes otherwise.
     */
    private void loadCard(final String cardId, final Action.ResultCallback callback) {
        componentStore.getSynchronizer().startSync(cardId, new ComponentSynchronizer.SyncListener() {
            @Override
            public void onProgress(String componentId, int progress, long finishBytes, long totalBytes) {
                // NO OP
            }

            @Override
            public void onComplete(String componentId, boolean result, ServerCompSynchronizer.SyncResult syncResult) {
                if (result) {
                    // After a successful sync the card is read back from the local store. If it is
                    // missing or fails validate(), 80012 is reported.
                    Component sCard = componentStore.findLocal(componentId);
                    if (sCard != null && sCard.validate()) {
                        persistComponent(sCard);
                        callback.onResult(ActionResult.successWithData(wrapInArray(componentToJson(sCard))));
                    } else {
                        callback.onResult(new ActionResult(80012L, "sync cardcomponent failed", cardErrorJson(componentId)));
                    }
                } else {
                    // syncResult is read only on failure.
                    switch (syncResult.getSyncState()) {
                        case FAIL:
                            callback.onResult(new ActionResult(80011L, "cardcomponent download failed", cardErrorJson(componentId)));
                            break;
                        case FAIL_NOT_FOUND:
                            // The first not-found (retryCount 0) triggers one retry; a second
                            // not-found, or an id no longer in cardList, reports 80014.
                            if (findCard(componentId) == null || findCard(componentId).retryCount > 0) {

                                callback.onResult(new ActionResult(80014L, "can not found this card ", cardErrorJson(componentId)));
                            } else {
                                findCard(componentId).retryCount++;
                                // The config is refreshed before the first retry, and the card is
                                // synced again only if the refresh succeeds.
                                if (!refreshing.get()) {
                                    ServiceManager2.getInstance().getCompConfig().refresh(new ConfigService.RefreshListener() {
                                        @Override
                                        public void onRefreshComplete(boolean b) {
                                            if (b) {
                                                refreshing.set(true);
                                                loadCard(componentId, callback);
                                            } else {
                                                callback.onResult(new ActionResult(80014L, "can not found this card ", cardErrorJson(componentId)));
                                            }
                                        }
                                    });
                                } else {
                                    // A refresh already succeeded earlier, so the sync is retried
                                    // without refreshing again.
                                    loadCard(componentId, callback);
                                }
                            }
                            break;
                        case FAIL_SERVER_ERR:
                            callback.onResult(new ActionResult(10011L, "connect server failed", cardErrorJson(componentId)));
                            break;
                        // Only logs; this state sends no result to the callback here.
                        case FAIL_AND_RETRY:
                            Log.i("srcomp_card_loader", "卡片同步失败了，准备重试");
                            break;
                        case FAIL_ASSEMBLE:
                        case FAIL_PERSISTENCE:
                            Log.i("srcomp_card_loader", "同步失败了");
                            // An error message containing "No space" is reported as 80013; any
                            // other assemble or persistence failure is 80012.
                            if (syncResult.getError() != null && !TextUtils.isEmpty(syncResult.getError().getMessage()) && syncResult.getError().getMessage().contains("No space")) {
                                callback.onResult(new ActionResult(80013L, "card assemble lessmemory", cardErrorJson(componentId)));
                            } else {
                                callback.onResult(new ActionResult(80012L, "card assemble fail", cardErrorJson(componentId)));
                            }
                            break;
                        // Any other sync state is reported as -1.
                        default:
                            callback.onResult(new ActionResult(-1L, "sync cardcomponent errorunknow", cardErrorJson(componentId)));
                            Log.i("srcomp_card_loader", "同步失败了 default");
                    }

                }

            }
        });
    }

    /**
     * Linear search by id over the current cardList; returns null for an empty id or when no
     * request matches.
     */
    private CardRequest findCard(String cardId) {
        CardRequest card;
        for (int i = 0; i < cardList.size(); i++) {
            card = cardList.get(i);
            if (!TextUtils.isEmpty(cardId) && card != null && cardId.equals(card.cardId)) {
                return card;
            }
        }
        return null;
    }

    /**
     * Builds {id, version, baseuri, config}; if a put throws JSONException, the trace is printed
     * and the partly filled object is still returned.
     */
    private JSONObject componentToJson(Component component) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", component.getID());
            json.put("version", component.getVersion());
            json.put("baseuri", component.getBaseUri());
            json.put("config", component.getConfig(false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Error payload with the same shape as a success entry: a one-element array holding the id and
     * empty strings for the other fields.
     */
    private JSONArray cardErrorJson(String cardId) {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            json.put("id", cardId);
            json.put("version", "");
            json.put("baseuri", "");
            json.put("config", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(json);
        return array;
    }

    private JSONArray wrapInArray(JSONObject json) {
        JSONArray array = new JSONArray();
        array.put(json);
        return array;
    }

    /**
     * Saves the component on a pool thread, so the caller is never blocked; null is ignored and
     * any save exception is only printed.
     */
    private void persistComponent(final Component component) {
        if (component == null) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ServiceManager2.getInstance().getComponentManager().saveComponent(component);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One card request; retryCount counts not-found retries and is raised at most once by loadCard
     * before it reports 80014.
     */
    public static class CardRequest {
        String cardId;
        int retryCount;

        public CardRequest(String cardId) {
            this.cardId = cardId;
            retryCount = 0;
        }

        @Override
        public boolean equals(Object o) {
            // Compares ids only; a request whose id is empty is never equal to another.
            if (!TextUtils.isEmpty(cardId) && cardId.equals(((CardRequest) o).cardId)) {
                return true;
            }
            return false;
        }
    }
}
