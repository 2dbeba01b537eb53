/*
 * Shows the signed-in user's bus cards in a swipeable list, where each row can be opened to see
 * its transaction history, deleted or renamed. onCreate starts the list request through
 * loadBusCards, and handleResponse fills the adapter and switches between the list and the empty
 * view. A swipe-menu click stores the row in selectedCard and shows a dialog. onPrepareDialog
 * wires that dialog's buttons to a delete or update bean, and on success each of these re-runs the
 * same cardsBean to refetch the list. A charge-result event on the event bus closes the screen.
 */
package com.baidu.wallet.nfc;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.EditTextDialog;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.NFCUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.nfc.adapter.BusCardAdapter;
import com.baidu.wallet.nfc.beans.CreateNfcPayDeleteCardBean;
import com.baidu.wallet.nfc.beans.CreateNfcPayUpdateCardBean;
import com.baidu.wallet.nfc.beans.GetBusCardsBean;
import com.baidu.wallet.nfc.beans.NfcBeanFactory;
import com.baidu.wallet.nfc.datamodel.GetBusCardsResponse;
import com.baidu.wallet.nfc.ui.widget.SwipeMenu;
import com.baidu.wallet.nfc.ui.widget.SwipeMenuCreator;
import com.baidu.wallet.nfc.ui.widget.SwipeMenuItem;
import com.baidu.wallet.nfc.ui.widget.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyBusCardActivity extends BeanActivity {
    /**
     * Dialog ids handled by onCreateDialog and onPrepareDialog; they must differ from -1, which
     * every request here uses for its loading dialog.
     */
    public static final int DIALOG_RENAME_BUSCARD = 80;
    public static final int DIALOG_DELETE_BUSCARD = 81;
    /**
     * Kept so that a successful delete or rename can re-run the same list request; loadBusCards
     * must have set it before either can happen.
     */
    private GetBusCardsBean cardsBean;
    private CreateNfcPayDeleteCardBean deleteBean;
    /**
     * The card last picked from a swipe menu; both dialogs and deleteBusCard read it, so it must
     * be set before the dialog is shown.
     */
    private GetBusCardsResponse.BusCard selectedCard;
    /**
     * Replaced in handleResponse by an Arrays.asList view, which is fixed-size; its indexes are
     * the list positions used by both click listeners.
     */
    private List<GetBusCardsResponse.BusCard> cards = new ArrayList<GetBusCardsResponse.BusCard>();
    private SwipeMenuListView listView;
    private BusCardAdapter adapter;
    private View menuTipsView;
    private View emptyView;
    EventBus eventBus = EventBus.getInstance();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout, view ids and strings are looked up by resource name through ResUtils rather than
        // through R constants.
        setContentView(ResUtils.layout(getActivity(), "wallet_nfc_my_buscards"));
        initActionBar("wallet_nfc_buscard_mycard");
        listView = (SwipeMenuListView) findViewById(ResUtils.id(getActivity(), "listView"));
        menuTipsView = findViewById(ResUtils.id(getActivity(),
                "wallet_my_cards_menu_tips"));
        emptyView = findViewById(ResUtils.id(getActivity(), "bd_wallet_empty_list"));
        adapter = new BusCardAdapter(getActivity());
        listView.setAdapter(adapter);
        // Runs before the listeners are set, but cards stays empty until handleResponse, so the
        // listeners cannot see data before the response arrives.
        loadBusCards();
        setupListView(listView);
        // Events for this key reach onModuleEvent on the main thread; the registration is undone
        // in onDestroy.
        eventBus.register(this,
                "ev_nfc_buscardchargeresult_to_goto_firstactivity",
                0, EventBus.ThreadMode.MainThread);
    }
    private void setupListView(SwipeMenuListView listView2) {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xE9,
                        0x45, 0x43)));
                // set item width
                deleteItem.setWidth(dpToPx(80));
                // set item title
                deleteItem.setTitle(ResUtils.getString(getActivity(), 
                        "wallet_nfc_buscard_cardlists_delete"));
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);

                // The second item added, so it arrives as index 1 in onMenuItemClick.
                SwipeMenuItem renameItem = new SwipeMenuItem(getActivity());
                renameItem.setBackground(new ColorDrawable(Color.rgb(0x7d, 0x7d,
                        0x7d)));
                renameItem.setWidth(dpToPx(100));
                renameItem.setTitleColor(Color.WHITE);
                renameItem.setTitle(ResUtils.getString(getActivity(), 
                        "wallet_nfc_buscard_cardlists_rename"));
                renameItem.setTitleSize(18);
                menu.addMenuItem(renameItem);
            }
        };
        // set creator
        listView2.setMenuCreator(creator);
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println(position);
                if(cards != null && cards.size() >= position){
                    GetBusCardsResponse.BusCard card = cards.get(position);
                    // A card without accountNo is skipped, since that number is both the
                    // statistics value and the key extra sent to the history screen.
                    if (card == null || TextUtils.isEmpty(card.accountNo)) {
                        return;
                    }
                    PayStatisticsUtil.onEventWithValue(getActivity(), "nfcMyBusCardClick", card.accountNo);
                    // The history screen reads the name, number and zone of the card back from
                    // these three extra keys.
                    Intent it = new Intent();
                    it.putExtra("buscard_card_accountname_key", card.accountName);
                    it.putExtra("buscard_card_accountno_key", card.accountNo);
                    it.putExtra("buscard_card_address_key", card.zone);
                    it.setClass(MyBusCardActivity.this, BusCardTransactionHostoryActivity.class);
                    startActivity(it);
                }
            }
        });

        listView2.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu,
                    int index) {
                // The swipe position indexes cards directly, because the adapter was given this
                // same list.
                GetBusCardsResponse.BusCard item = cards.get(position);
                switch (index) {
                case 0:
                    // delete
                    showDeleteDialog(item);
                    break;
                case 1:
                    // rename
                    showRenameDialog(item);
                    break;
                }
            }
        });
    }
    /**
     * Shows the loading dialog with id -1 and builds the list bean for command 57346. The tag
     * "MyBusCardActivity" lets onDestroy remove every bean created here, and because the callback
     * is this activity the result arrives in handleResponse or handleFailure.
     */
    private void loadBusCards() {
        WalletGlobalUtils.safeShowDialog(this, -1, "");
        cardsBean = (GetBusCardsBean) NfcBeanFactory.getInstance().getBean(getActivity(),
                57346, "MyBusCardActivity");
        // Asks for page "1" with Integer.MAX_VALUE as the second page parameter.
        cardsBean.setPageParams("1", "2147483647");
        cardsBean.setResponseCallback(this);
        cardsBean.execBean();
        // Starts a timed statistics event; handleResponse or handleFailure ends it under the same
        // name.
        PayStatisticsUtil.onEventStart(getActivity(), "@nfcGetBuscards");
    }
    
    public void onModuleEvent(EventBus.Event ev) {
        // Closes the screen only for the charge-result key; any other event, or an event with a
        // null or empty key, is ignored.
        if(ev != null && !TextUtils.isEmpty(ev.mEventKey) && ev.mEventKey.equals("ev_nfc_buscardchargeresult_to_goto_firstactivity")){
            finish();
        }
    }
    @Override
    public void handleResponse(int commandId, Object bean, String msg) {
        if (commandId == 57346) {
            PayStatisticsUtil.onEventEnd(getActivity(), "@nfcGetBuscards",
                    0);
            WalletGlobalUtils.safeDismissDialog(this, -1);
            if (null != bean && bean instanceof GetBusCardsResponse) {
                GetBusCardsResponse ret = (GetBusCardsResponse) bean;
                // The response is decrypted before its list is read.
                ret.decrypt();
                // A null list becomes an empty list, so the size check below fails and the empty
                // state is shown.
                cards = ret.list == null ? new ArrayList<GetBusCardsResponse.BusCard>()
                        : Arrays.asList(ret.list);
               
                adapter.setData(cards);
                // Only a non-empty list returns early; an empty list, a null bean or a bean of
                // another type all fall through to the empty state below.
                if(cards != null && cards.size() > 0){
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    menuTipsView.setVisibility(View.VISIBLE);
                    return;
                }
            }
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            menuTipsView.setVisibility(View.GONE);
        } else if (commandId == 57352) {
            PayStatisticsUtil.onEventEnd(getActivity(), "@nfcDeleteBuscard",
                    0);
            // The callback is set again before the bean is re-run, so the refreshed list also
            // arrives in handleResponse.
            cardsBean.setResponseCallback(this);
            cardsBean.execBean();
            PayStatisticsUtil.onEventStart(getActivity(), "@nfcGetBuscards");
        }
    }
    @Override
    public void handleFailure(int bean, int errorCode, String errorMsg) {
        // Dismisses the loading dialog for every failure that reaches here, including rename
        // failures passed on from the update callback.
        WalletGlobalUtils.safeDismissDialog(this, -1);
        // For error code 6000037 the code reports 5003 to the wallet, logs the account out and
        // asks the user to log in again, whatever the command was.
        if (errorCode == 6000037) {
            BaiduWallet.getInstance().handlerWalletError(
                    5003);
            AccountManager.getInstance(getActivity()).logout();
            GlobalUtils.toast(getActivity(),
                    ResUtils.getString(getActivity(), "wallet_base_please_login"));
        } else {
            // A failed list load shows the empty state and returns nothing to the user beyond
            // that.
            if (57346 == bean) {
                PayStatisticsUtil.onEventEndWithValue(getActivity(),
                        "@nfcGetBuscards", errorCode, errorMsg);
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                menuTipsView.setVisibility(View.GONE);
            } else if (57352 == bean) {
                PayStatisticsUtil.onEventEndWithValue(getActivity(),
                        "@nfcDeleteBuscard", errorCode, errorMsg);
                PayStatisticsUtil.onEventWithValue(getApplicationContext(),
                        "#nfcMyBusCardDeleteFailure", errorMsg);
                // An empty server message is replaced by a local delete-failure text, so the toast
                // is never blank. The method then returns, so super is not called.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = getString(ResUtils.string(this, "wallet_nfc_buscard_mybuscard_delete_failure"));
                }
                GlobalUtils.toast(getActivity(), errorMsg);
                return;
            }
            // Failures of any other command, such as 57357 from the rename callback, are left to
            // the base class.
            super.handleFailure(bean, errorCode, errorMsg);
        } 
    }
    @Override
    public void onResume() {
        super.onResume();
        // NFC foreground dispatch is only used from API level 10 upward, and it is switched on and
        // off in step with onResume and onPause.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            NFCUtil.getInstance().enableForegroundDispatch(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            NFCUtil.getInstance().disableForegroundDispatch(getActivity());
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        // Removes every bean created with this activity's tag, including the list, delete and
        // update beans.
        BeanManager.getInstance().removeAllBeans("MyBusCardActivity");
    }
    private void showDeleteDialog(GetBusCardsResponse.BusCard item) {
        // mDialogMsg is read by onPrepareDialog as the text of the delete prompt.
        mDialogMsg = ResUtils.getString(getActivity(), "bd_wallet_nfc_delete_card");
        selectedCard = item;
        WalletGlobalUtils.safeShowDialog(this, DIALOG_DELETE_BUSCARD, "");
    }
    private void showRenameDialog(GetBusCardsResponse.BusCard item) {
        selectedCard = item;
        WalletGlobalUtils.safeShowDialog(this, DIALOG_RENAME_BUSCARD, "");
    }
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_RENAME_BUSCARD:
                dialog = new EditTextDialog(this);
                break;
        default:
            dialog = super.onCreateDialog(id);
            }
        return dialog;
    }
    /**
     * Uses selectedCard.id, so callers must check selectedCard for null first, as the delete
     * button does.
     */
    private void deleteBusCard() {
        PayStatisticsUtil.onEvent(getApplicationContext(), "nfcMyBusCardDelete");
        WalletGlobalUtils.safeShowDialog(this, -1, "");
        deleteBean = (CreateNfcPayDeleteCardBean) NfcBeanFactory.getInstance().getBean(getActivity(),
                57352, "MyBusCardActivity");
        deleteBean.setResponseCallback(this);
        deleteBean.setCardId(selectedCard.id);
        deleteBean.execBean();
        PayStatisticsUtil.onEventStart(getActivity(), "@nfcDeleteBuscard");
    }
    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case DIALOG_RENAME_BUSCARD:
            final EditTextDialog editDialog = (EditTextDialog)dialog;
            editDialog.setTitleText(ResUtils.getString(getActivity(), 
                "wallet_nfc_buscard_cardlists_dialog_rename"));
            editDialog.setHint(ResUtils.getString(getActivity(), 
                    "wallet_nfc_buscard_cardlists_modify_card_name"));
            editDialog.setTipsText(ResUtils.getString(getActivity(), 
                    "wallet_nfc_buscard_cardlists_modify_card_tips"));
            // Prefills the current alias and moves the cursor to its end, so the name "Home" puts
            // the cursor at 4.
            if(!TextUtils.isEmpty(selectedCard.accountAlias)){
                editDialog.setText(selectedCard.accountAlias);
                editDialog.setSelection(selectedCard.accountAlias.length());
            } else {
                editDialog.setText("");
            }
            editDialog.setTextColor(ResUtils.getColor(getActivity(), 
                    "wallet_nfc_gray_text"));
           
            editDialog.setPositiveBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayStatisticsUtil.onEvent(getApplicationContext(), "nfcMyBusCardRename");
                    // An empty name or one longer than 8 characters shows a red error tip and
                    // keeps the dialog open; a 9-character name is rejected and an 8-character
                    // name is accepted.
                    if(TextUtils.isEmpty(editDialog.getText())){
                        editDialog.setTipsText(ResUtils.getString(getActivity(), 
                                "wallet_nfc_buscard_cardlists_modify_card_error_empty_tips"));
                        editDialog.setTextColor(ResUtils.getColor(getActivity(), 
                                "wallet_nfc_text_red_color"));
                    } else if(editDialog.getText().length() > 8){
                        editDialog.setTipsText(ResUtils.getString(getActivity(), 
                                "wallet_nfc_buscard_cardlists_modify_card_error_tips"));
                        editDialog.setTextColor(ResUtils.getColor(getActivity(), 
                                "wallet_nfc_text_red_color"));
                    } else {
                        if (selectedCard == null) {
                            WalletGlobalUtils.safeDismissDialog(MyBusCardActivity.this, DIALOG_RENAME_BUSCARD);
                            return;
                        }
                        // Shows the loading dialog while the rename dialog is still open; success
                        // closes both in turn.
                        WalletGlobalUtils.safeShowDialog(MyBusCardActivity.this, -1, "");
                        CreateNfcPayUpdateCardBean bean = (CreateNfcPayUpdateCardBean) NfcBeanFactory.getInstance()
                                .getBean(getActivity(), 57357,
                                        "MyBusCardActivity");
                        bean.setCardInfo(selectedCard.id, editDialog.getText());
                        // Uses a separate callback instead of this activity, and switches to the
                        // UI thread in each branch before touching dialogs.
                        bean.setResponseCallback(new IBeanResponseCallback() {

                            @Override
                            public void onBeanExecSuccess(final int commandId, Object bean, String msg) {
                                PayStatisticsUtil.onEventEnd(getActivity(), "@nfcUpdateBuscard",
                                        0);
                                runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        // The rename dialog closes on success. For 57357 the list
                                        // is refetched and the loading dialog is left for
                                        // handleResponse to dismiss; for any other id it is
                                        // dismissed here.
                                        WalletGlobalUtils.safeDismissDialog(MyBusCardActivity.this, DIALOG_RENAME_BUSCARD);
                                        if (commandId == 57357) {
                                            cardsBean.setResponseCallback(MyBusCardActivity.this);
                                            cardsBean.execBean();
                                            PayStatisticsUtil.onEventStart(getActivity(),
                                                    "@nfcGetBuscards");
                                        } else {
                                            WalletGlobalUtils.safeDismissDialog(MyBusCardActivity.this, -1);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onBeanExecFailure(final int bean, final int errorCode,
                                    final String errorMsg) {
                                PayStatisticsUtil.onEventEndWithValue(getActivity(),
                                        "@nfcUpdateBuscard", errorCode, errorMsg);
                                runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        WalletGlobalUtils.safeDismissDialog(MyBusCardActivity.this, -1);
                                        // Network and session codes are handled apart from others:
                                        // -8 shows a no-network toast, and the rest go to
                                        // handleFailure, where 6000037 logs the user out.
                                        if(isNetworkOrSessionError(errorCode)) {
                                            if(errorCode == -8){
                                                GlobalUtils.toast(getActivity(),
                                                        ResUtils.getString(getActivity(), 
                                                                "ebpay_no_network"));
                                            } else {
                                                handleFailure(bean, errorCode, errorMsg);
                                            }
                                        } else {
                                            // Any other failure shows the server message, or a
                                            // fallback text when that message is empty.
                                            String error = TextUtils.isEmpty(errorMsg) ? 
                                                    ResUtils.getString(getActivity(), 
                                                            "ebpay_resolve_error") : errorMsg;
                                            GlobalUtils.toast(getActivity(), error);
                                        }
                                    }
                                });
                            }
                            
                        });
                        bean.execBean();
                        PayStatisticsUtil.onEventStart(getActivity(),
                                "@nfcUpdateBuscard");
                        
                    }
                }
            });
            editDialog.setNegativeBtn(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel hides the keyboard and clears the text before dismissing, so a
                    // discarded name does not linger in the field.
                    GlobalUtils.hideInputMethod(MyBusCardActivity.this, editDialog.mContentEditText);
                    editDialog.setText("");
                    editDialog.dismiss();
                   
                }
            });
            break;
        case DIALOG_DELETE_BUSCARD:
            final PromptDialog promptDialog = (PromptDialog)dialog;
            // Touching outside the prompt does not close it; it closes only through its buttons.
            promptDialog.setCanceledOnTouchOutside(false);
            
            promptDialog.setMessage(mDialogMsg);
            promptDialog.setPositiveBtn(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The prompt is dismissed before the null check, so it closes even when no
                    // card is selected.
                    WalletGlobalUtils.safeDismissDialog(MyBusCardActivity.this, DIALOG_DELETE_BUSCARD);
                    if (selectedCard == null) {
                        return;
                    }
                    deleteBusCard();
                }
            });
            break;

        default:
            super.onPrepareDialog(id, dialog);
            break;
        }
    }
    /**
     * Converts using the display density and truncates the result to an int.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    /**
     * True for exactly these six codes; only the rename failure path uses it.
     */
    private boolean isNetworkOrSessionError(int errorCode) {
        return (errorCode == 5003
                || errorCode == -2
                || errorCode == -3
                || errorCode == -4
                || errorCode == -8
                || errorCode == 6000037);
    }
}
