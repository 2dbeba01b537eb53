/*
 * Holds the two paged lists of recharge cards, unexchanged and exchanged, and a controller that
 * fetches them, redeems a card code and reports each result to the model as an event. The nested
 * controller builds a GET request for each list using that list's current page index. Its single
 * request handler advances that index on success and posts a RechargeCardEvent marked as either a
 * first load or a load-more. The static flags isFisrtLoadUnusedList and isFisrtLoadUsedList are
 * shared by every instance: reloadFirstPages sets them, and the first successful response for each
 * list clears them. addCards merges a fetched batch into its list and flags the first card, the
 * last card and the fifteenth card, while the remaining nested classes are serializable response
 * and event beans.
 */
package com.baidu.cyvoto.mine.remain;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 充值卡列表
 */
public class RemainMoneyAddValueCardModel extends PTRListPageModel {

    private static final long serialVersionUID = -3297574072676949507L;

    /**
     * Set by the user-info branches of the request handler; after a non-network failure it holds a
     * placeholder with userid 0 instead of staying null.
     */
    public UserInfoData mUserData;
    /**
     * Static, so every model instance shares it. reloadFirstPages sets it before the list request,
     * and the first successful response clears it and emits MSG_FIRST_RECHARGE_CARD_EVENT instead
     * of a load-more event. A failure does not clear it, so a later success still reports as a
     * first load.
     */
    public static boolean isFisrtLoadUnusedList = false;
    public static boolean isFisrtLoadUsedList = false;

    /**
     * Accumulates every unexchanged batch passed to addCards in arrival order; an empty list tells
     * addCards that the incoming batch is the first one.
     */
    private List<RechargeCard> unexchangeList;
    /**
     * Holds the first 15 cards of the first unexchanged batch. It is filled only when that batch
     * has more than 15 cards, and clearUnexchangeList leaves it untouched.
     */
    private List<RechargeCard> unexchangeSubList;
    private List<RechargeCard> exchangeList;
    private List<RechargeCard> exchangeSubList;

    /**
     * Zero-based page sent as the index parameter. reloadFirstPages resets it, and only a
     * successful response increments it, so a failed page is requested again with the same index.
     */
    private int unexchangePageIndex = 0;
    private int exchangePageIndex = 0;

    /**
     * Copied from the response's primarycard total on each success; keeps its previous value when
     * the response carries no data.
     */
    public int unexchangeTotalSize = 0;
    public int exchangeTotalSize = 0;

    public RemainMoneyAddValueCardModel(Uri intentUri) {
        super();
        this.setStatus(ModelStatus.NORMAL);
        this.unexchangeList = new ArrayList<>();
        this.unexchangeSubList = new ArrayList<>();
        this.exchangeList = new ArrayList<>();
        this.exchangeSubList = new ArrayList<>();
    }

    /**
     * Merges one fetched batch into the list chosen by type and moves the end-of-list flags onto
     * the batch's last card. For example, a first batch of 20 unexchanged cards into an empty list
     * marks card 0 isFirst and card 14 needExpand, and copies cards 0 to 14 into the sub list. It
     * also marks card 19 isLast, with isLoadMore equal to allowShowLoadMore. A second batch of 10
     * then clears both flags on card 19 and sets them on card 29. A type other than the two
     * constants changes nothing.
     */
    public void addCards(int type, RechargeCard[] cardList, boolean allowShowLoadMore) {

        // Arrays.asList wraps the array as a list view, so the flags set below land on the same
        // card objects the caller passed in.
        List<RechargeCard> tempList = Arrays.asList(cardList);

        if (type == RechargeCard.UNEXCHANGE_CARD) {

            // 首次加载时标记首项，超过15条时取前15条作为子列表
            if (this.unexchangeList != null && this.unexchangeList.size() == 0 && tempList != null && tempList.size() > 0) {
                tempList.get(0).isFirst = true;
                // A first batch of 15 or fewer cards skips this step, and the sub list keeps
                // whatever it held before.
                if (tempList.size() > 15) {
                    tempList.get(14).needExpand = true;
                    this.unexchangeSubList.clear();
                    for (int i = 0; i < 15; i++) {
                        this.unexchangeSubList.add(tempList.get(i));
                    }
                }
            }

            // Runs before the new cards are appended, so the old last card loses isLast and
            // isLoadMore and only the newest batch's last card carries them.
            if (this.unexchangeList != null && this.unexchangeList.size() > 0) {
                this.unexchangeList.get(this.unexchangeList.size() - 1).isLoadMore = false;
                this.unexchangeList.get(this.unexchangeList.size() - 1).isLast = false;
            }

            if (tempList != null && tempList.size() > 0) {
                tempList.get(tempList.size() - 1).isLoadMore = allowShowLoadMore;
                tempList.get(tempList.size() - 1).isLast = true;
            }

            // Stamps each card with the list type it was added to.
            for (RechargeCard card : tempList) {
                card.type = RechargeCard.UNEXCHANGE_CARD;
            }
            this.unexchangeList.addAll(tempList);
        } else if (type == RechargeCard.EXCHANGE_CARD) {

            // Same first-batch rule as the unexchanged branch: card 0 becomes isFirst, and card 14
            // is the expand point when the batch has more than 15 cards.
            if (this.exchangeList != null && this.exchangeList.size() == 0 && tempList != null
                    && tempList.size() > 0) {
                tempList.get(0).isFirst = true;
                if (tempList.size() > 15) {
                    tempList.get(14).needExpand = true;
                    this.exchangeSubList.clear();
                    for (int i = 0; i < 15; i++) {
                        this.exchangeSubList.add(tempList.get(i));
                    }
                }
            }

            if (this.exchangeList != null && this.exchangeList.size() > 0) {
                this.exchangeList.get(this.exchangeList.size() - 1).isLoadMore = false;
                this.exchangeList.get(this.exchangeList.size() - 1).isLast = false;
            }

            if (tempList != null && tempList.size() > 0) {
                tempList.get(tempList.size() - 1).isLoadMore = allowShowLoadMore;
                tempList.get(tempList.size() - 1).isLast = true;
            }

            for (RechargeCard card : tempList) {
                card.type = RechargeCard.EXCHANGE_CARD;
            }
            this.exchangeList.addAll(tempList);
        }

    }

    public List<RechargeCard> getUnexchangeSubList() {
        return this.unexchangeSubList;
    }

    public List<RechargeCard> getExchangeSubList() {
        return this.exchangeSubList;
    }

    /**
     * Empties only the full list; the sub list and page index are kept. Because the list is then
     * empty, the next addCards call for this type is treated as a first batch.
     */
    public void clearUnexchangeList() {
        if (this.unexchangeList != null) {
            this.unexchangeList.clear();
        }
    }

    public void clearExchangeList() {
        if (this.exchangeList != null) {
            this.exchangeList.clear();
        }
    }

    public List<RechargeCard> getUnexchangeList() {
        return this.unexchangeList;
    }

    public List<RechargeCard> getExchangeList() {
        return exchangeList;
    }

    /**
     * Sends the card-list and card-exchange requests and turns every response into a model event
     * through one shared handler. The handler tells requests apart by comparing the finished
     * request with the stored fields by identity.
     */
    static class RechargeCardController extends
            PTRListModelController<RemainMoneyAddValueCardModel> {

        private MApiRequest cardExchangeRequest;
        private MApiRequest unexchangeCardRequest;
        private MApiRequest exchangeCardRequest;
        private MApiRequest userInfoRequest;

        private RequestHandler<MApiRequest, MApiResponse> requestHandler = new RequestHandler<MApiRequest, MApiResponse>() {

            @Override
            public void onRequestStart(MApiRequest request) {
            }

            @Override
            public void onRequestProgress(MApiRequest request, int current, int total) {
            }

            // Each branch matches on object identity, so a response for a request whose field has
            // since been replaced by a newer one of the same kind matches no branch.
            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {

                if (request == unexchangeCardRequest) {
                    RechargeCardAllBean responseBean = (RechargeCardAllBean) response.result();

                    // Advanced here, before the next loadUnexchangeCards call reads it; for
                    // example, after page 0 succeeds the next request sends index 1.
                    getModel().unexchangePageIndex++;

                    if (responseBean.data != null) {
                        getModel().unexchangeTotalSize = responseBean.data.getPrimaryCardTotal();
                    }

                    RechargeCardEvent event = null;
                    // Consumes the static first-load flag, so only the first success after
                    // reloadFirstPages is reported as a first load and later pages report as
                    // load-more.
                    if (isFisrtLoadUnusedList) {
                        event = new RechargeCardEvent(RechargeCardEvent.MSG_FIRST_RECHARGE_CARD_EVENT);
                        isFisrtLoadUnusedList = false;
                    } else {
                        event = new RechargeCardEvent(RechargeCardEvent.MSG_RECHARGE_CARD_LOAD_MORE);
                    }
                    event.allData = responseBean.data;
                    event.cardType = RechargeCard.UNEXCHANGE_CARD;
                    getModel().notifyDataChanged(event);
                } else if (request == exchangeCardRequest) {
                    RechargeCardAllBean responseBean = (RechargeCardAllBean) response.result();

                    getModel().exchangePageIndex++;

                    if (responseBean.data != null) {
                        getModel().exchangeTotalSize = responseBean.data.getExchangeCardTotal();
                    }

                    RechargeCardEvent event = null;
                    if (isFisrtLoadUsedList) {
                        event = new RechargeCardEvent(RechargeCardEvent.MSG_FIRST_RECHARGE_CARD_EVENT);
                        isFisrtLoadUsedList = false;
                    } else {
                        event = new RechargeCardEvent(RechargeCardEvent.MSG_RECHARGE_CARD_LOAD_MORE);
                    }
                    event.allData = responseBean.data;
                    event.cardType = RechargeCard.EXCHANGE_CARD;
                    getModel().notifyDataChanged(event);
                }else if (request == userInfoRequest) {
                    boolean flag = false;
                    if (response.message() != null) {
                        // Error number -1 is handled as a network error and reported without any
                        // user data.
                        if (response.message().getErrorNo() == -1) {
                            flag = true;
                        }
                    }
                    if (flag) {
                        RechargeEvent requestEvent = new RechargeEvent(RechargeEvent.MSG_USER_INFO_EVENT);
                        requestEvent.networkError = true;
                        getModel().notifyDataChanged(requestEvent);
                    } else {
                        // Otherwise the result is read as user info, stored on the model and also
                        // carried in the event.
                        UserInfoBean userInfoBean = (UserInfoBean) response.result();
                        RechargeCardEvent requestEvent = new RechargeCardEvent(RechargeCardEvent.MSG_USER_INFO_EVENT);
                        requestEvent.userInfo = userInfoBean.data;
                        getModel().mUserData = userInfoBean.data;
                        getModel().notifyDataChanged(requestEvent);
                    }
                } else if (request == cardExchangeRequest) {
                    RechargeCardExchangeBean responseBean = (RechargeCardExchangeBean) response.result();

                    // A finished exchange is always reported with rechargeSuccess true, together
                    // with the response data.
                    RechargeCardEvent event = new RechargeCardEvent(RechargeCardEvent.MSG_RECHARGE_TO_EVENT);
                    event.cardExchangeData = responseBean.data;
                    event.rechargeSuccess = true;

                    getModel().notifyDataChanged(event);
                }
            }

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {

                // Card-list failures are posted as MSG_LOAD_MORE_FAILURE even when the failed page
                // was the first one. They leave the page index and the first-load flag unchanged.
                if (request == unexchangeCardRequest) {

                    RechargeCardEvent event = new RechargeCardEvent(RechargeCardEvent.MSG_LOAD_MORE_FAILURE);
                    event.cardType = RechargeCard.UNEXCHANGE_CARD;
                    event.errormsg = response.message().getErrorMsg();
                    getModel().notifyDataChanged(event);

                } else if (request == exchangeCardRequest) {

                    RechargeCardEvent event = new RechargeCardEvent(RechargeCardEvent.MSG_LOAD_MORE_FAILURE);
                    event.cardType = RechargeCard.EXCHANGE_CARD;
                    event.errormsg = response.message().getErrorMsg();
                    getModel().notifyDataChanged(event);
                }else if (request == userInfoRequest) {
                    boolean flag = false;
                    if (response.message() != null) {
                        if (response.message().getErrorNo() == -1) {
                            flag = true;
                        }
                    }
                    if (flag) {
                        RechargeCardEvent requestEvent = new RechargeCardEvent(RechargeCardEvent.MSG_USER_INFO_EVENT);
                        requestEvent.networkError = true;
                        getModel().notifyDataChanged(requestEvent);
                    } else {
                        // A non-network failure substitutes an empty UserInfoData with userid 0,
                        // so mUserData is not null after a failed lookup.
                        RechargeCardEvent requestEvent = new RechargeCardEvent(RechargeCardEvent.MSG_USER_INFO_EVENT);
                        requestEvent.errormsg = response.message().getErrorMsg();
                        requestEvent.gotError = true;
                        requestEvent.userInfo = new UserInfoData();
                        requestEvent.userInfo.userid = 0;
                        getModel().mUserData = requestEvent.userInfo;
                        getModel().notifyDataChanged(requestEvent);
                    }
                } else if (request == cardExchangeRequest) {

                    // Failure carries rechargeSuccess false and the server's error message.
                    RechargeCardEvent event = new RechargeCardEvent(RechargeCardEvent.MSG_RECHARGE_TO_EVENT);
                    event.rechargeSuccess = false;
                    event.errormsg = response.message().getErrorMsg();

                    getModel().notifyDataChanged(event);
                }
            }
        };

        public RechargeCardController(RemainMoneyAddValueCardModel model) {
            super(model);
        }

        public RechargeCardController(Uri intentUri) {
            this(new RemainMoneyAddValueCardModel(intentUri));
        }

        @Override
        public boolean needLoad() {
            return true;
        }

        @Override
        public void cancelLoad() {

            if (unexchangeCardRequest != null) {
                BNApplication.getInstance().mapiService().abort(unexchangeCardRequest,
                        requestHandler, true);
            }
            if (exchangeCardRequest != null) {
                BNApplication.getInstance().mapiService().abort(exchangeCardRequest,
                        requestHandler, true);
            }
            if (cardExchangeRequest != null) {
                BNApplication.getInstance().mapiService().abort(cardExchangeRequest,
                        requestHandler, true);
            }
        }

        @Override
        public void startLoad(int startPos, int adapterCount) {
            reloadFirstPages();
        }

        /**
         * Resets both indexes before any request is built, because each load method reads its
         * index at build time. Each first-load flag is set just before its own load, so both first
         * responses report as first loads.
         */
        public void reloadFirstPages() {

            getModel().unexchangePageIndex = 0;
            getModel().exchangePageIndex = 0;

            // 从第一页重新加载未兑换和已兑换列表
            isFisrtLoadUnusedList = true;
            loadUnexchangeCards();

            isFisrtLoadUsedList = true;
            loadExchangeCards();
        }

        /**
         * Redeems a card code, first aborting any exchange still in flight so the handler's
         * identity check matches only the newest request. userid is sent only when strUserId is
         * non-empty, and caching is disabled so every call reaches the server.
         */
        public void exchangeCard(String code, String strUserId) {

            if (cardExchangeRequest != null) {
                BNApplication.getInstance().mapiService().abort(cardExchangeRequest,
                        requestHandler, true);
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("code", code);
            params.put("logpage", "MyPacketCard");
            if (!TextUtils.isEmpty(strUserId)) {
                params.put("userid", strUserId);
            }

            cardExchangeRequest = BasicMApiRequest.mapiGet(
                    BNEnvConfig.getInstance().getBaseUrl()
                    + "/naserver/redbag/Cardexchange",
                    CacheType.DISABLED, RechargeCardExchangeBean.class, params);

            BNApplication.getInstance().mapiService().exec(cardExchangeRequest, requestHandler);
        }

        /**
         * Requests the current unexchanged page with status 2. loadExchangeCards differs only in
         * using status 3, the exchanged index and its own request field.
         */
        public void loadUnexchangeCards() {

            if (unexchangeCardRequest != null) {
                BNApplication.getInstance().mapiService().abort(unexchangeCardRequest,
                        requestHandler, true);
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("status", "2");
            params.put("index", getModel().unexchangePageIndex + "");
            params.put("passUid", "1000");
            params.put("logpage", "MyPacketCard");

            unexchangeCardRequest = BasicMApiRequest.mapiGet(
                    BNEnvConfig.getInstance().getBaseUrl()
                    + "/naserver/redbag/HbCard",
                    CacheType.DISABLED, RechargeCardAllBean.class,
                    params);

            BNApplication.getInstance().mapiService().exec(unexchangeCardRequest, requestHandler);
        }

        /**
         * Replaces any exchanged-list request in flight; the page index is read at this point, so
         * a reload must reset it before calling.
         */
        public void loadExchangeCards() {

            if (exchangeCardRequest != null) {
                BNApplication.getInstance().mapiService().abort(exchangeCardRequest,
                        requestHandler, true);
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("status", "3");
            params.put("index", getModel().exchangePageIndex + "");
            params.put("passUid", "1000");
            params.put("logpage", "MyPacketCard");

            exchangeCardRequest = BasicMApiRequest.mapiGet(
                    BNEnvConfig.getInstance().getBaseUrl()
                            + "/naserver/redbag/HbCard",
                    CacheType.DISABLED, RechargeCardAllBean.class,
                    params);

            BNApplication.getInstance().mapiService().exec(exchangeCardRequest, requestHandler);
        }
    }

    /**
     * Its message codes 1000 and 1001 overlap RechargeCardEvent's first-load and load-more codes,
     * so a listener must check the event class before the code.
     */
    static class RechargeEvent extends PageModel.ModelChangeEvent {
        private static final long serialVersionUID = -6775448020989461457L;
        public static final int MSG_RECHARGE_EVENT = 1000;
        public static final int MSG_USER_INFO_EVENT = 1001;

        public int message;
        public boolean gotError = false;
        public boolean networkError = false;
        public String errormsg;
        public RechargeData data;
        public UserInfoData userData;

        public RechargeEvent(int message) {
            super(0L, 0, "_ALL");

            this.message = message;
        }
    }

    static class RechargeData implements KeepAttr, Serializable {

        private static final long serialVersionUID = 4552899378331974473L;
        public RechargeItem[] list;
    }

    static class RechargeItem implements KeepAttr, Serializable {

        private static final long serialVersionUID = 4129729457906607373L;
        public String deal_id;
        public int current_price;
        public int market_price;
        public String deal_name;

        public boolean isChecked;
    }

    static class RechargeCardExchangeBean implements Serializable {

        private static final long serialVersionUID = 4578918225337359350L;
        public RechargeCardExchangeData data;
    }

    static class RechargeCardExchangeData implements KeepAttr, Serializable {

        private static final long serialVersionUID = 620144651741986349L;
        public int cardmoney;
        public int usermoney;
        public String trackid;
    }

    static class RechargeCardAllBean extends BaseNetBean implements Serializable {

        private static final long serialVersionUID = -6321339713870978145L;
        public RechargeCardAllData data;
    }

    /**
     * One response carries both sections. Each getter returns null, false or 0 when its section is
     * missing, and more cards are reported only when have_more equals 1.
     */
    static class RechargeCardAllData implements KeepAttr, Serializable {

        private static final long serialVersionUID = 4149488231338615111L;
        public RechargeCardList primarycard;
        public RechargeCardList exchange;
        public String hbtext;

        public RechargeCard[] getPrimaryCardList() {
            return primarycard != null ? primarycard.list : null;
        }

        public RechargeCard[] getExchangeCardList() {
            return exchange != null ? exchange.list : null;
        }

        public boolean hasMorePrimaryCards() {
            return primarycard != null ? primarycard.have_more == 1 : false;
        }

        public boolean hasMoreExchangeCards() {
            return exchange != null ? exchange.have_more == 1 : false;
        }

        public int getPrimaryCardTotal() {
            return primarycard != null ? primarycard.total : 0;
        }

        public int getExchangeCardTotal() {
            return exchange != null ? exchange.total : 0;
        }
    }

    static class RechargeCardList implements KeepAttr, Serializable {

        private static final long serialVersionUID = 8430069633495243438L;
        public int have_more;
        public RechargeCard[] list;
        public int total;
    }

    /**
     * Server fields plus the flags addCards sets: isFirst on the first card of a list's first
     * batch, and needExpand on its fifteenth card when that batch exceeds 15. isLast and
     * isLoadMore go on the list's current last card, and type goes on every card.
     */
    public static class RechargeCard implements KeepAttr, Serializable {

        private static final long serialVersionUID = -4629646708692821111L;
        public static final int UNEXCHANGE_CARD = 0;
        public static final int EXCHANGE_CARD = 1;

        public String code;
        public long money;
        public String hbtext;
        public String hblimit;
        public String useText;
        public String codeUrl;
        public String createTime;
        public String useTime;
        public String cardId;

        public boolean isFirst;
        public boolean isLast;

        public boolean needExpand;
        public boolean isLoadMore;
        public boolean isLoading;

        public boolean needLoadAgain;

        public int type;
    }

    public static class UserInfoData implements KeepAttr, Serializable {

        private static final long serialVersionUID = -6788665777242613679L;

        public String username;
        public String mobile;
        public String passEmail;
        public long userid;
    }

    public static class UserInfoBean extends BaseNetBean implements Serializable {

        private static final long serialVersionUID = 5211513828524380972L;
        public UserInfoData data;
    }

    /**
     * Single event class for all card-page results; message decides which fields are filled. List
     * loads fill allData and cardType, exchanges fill cardExchangeData and rechargeSuccess, and
     * user lookups fill userInfo. cardType stays -1 when not set.
     */
    static class RechargeCardEvent extends ModelChangeEvent {

        private static final long serialVersionUID = 4172802364744599074L;

        public static final int MSG_FIRST_RECHARGE_CARD_EVENT = 1000;
        public static final int MSG_RECHARGE_CARD_LOAD_MORE = 1001;
        public static final int MSG_USER_INFO_EVENT = 1002;
        public static final int MSG_RECHARGE_TO_EVENT = 1003;
        public static final int MSG_LOAD_MORE_FAILURE = 1004;

        public int message = -1;
        public int cardType = -1;
        public boolean gotError = false;
        public boolean networkError = false;
        public String errormsg;
        public String code;
        public RechargeCardAllData allData;
        public boolean rechargeSuccess = false;
        public RechargeCardExchangeData cardExchangeData;
        public UserInfoData userInfo;

        protected RechargeCardEvent(int message) {
            super(0L, 0, "_ALL");
            this.message = message;
        }

        public boolean isFirstRechargeCardEvent() {
            return message == MSG_FIRST_RECHARGE_CARD_EVENT;
        }

        public boolean isLoadMoreEvent() {
            return message == MSG_RECHARGE_CARD_LOAD_MORE;
        }
        
        public boolean isUserInfoEvent() {
            return message == MSG_USER_INFO_EVENT;
        }
        
        public boolean isRechargeToEvent() {
            return message == MSG_RECHARGE_TO_EVENT;
        }

        public boolean isLoadMoreFailureEvent() {
            return message == MSG_LOAD_MORE_FAILURE;
        }
    }
}
