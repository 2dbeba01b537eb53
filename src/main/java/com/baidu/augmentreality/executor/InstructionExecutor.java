/*
 * Holds one instruction together with the shared list of all instructions, tracks its running
 * status, and collects follow-up instructions and outgoing messages for the caller. init must come
 * first: the other actions return early or do nothing while the instruction or the store is null,
 * and the message lists exist only after init. The status moves from ADDNEW to WAITING through
 * waitting() and on to TOPERFORM through toPerform(), which fires the running callback; subclasses
 * take it further. triggerNewInstruction() resolves the instruction's trigger IDs against the
 * store into a pending list that spawn() hands over and empties.
 */
package com.baidu.augmentreality.executor;

import android.os.Message;
import android.text.TextUtils;

import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public abstract class InstructionExecutor {

    protected BaseBean.GLAtomInstruction mInstructBean = null;
    /**
     * The shared instruction list that trigger IDs are looked up in; init stores the reference as
     * given.
     */
    protected List<BaseBean.GLAtomInstruction> mInstructStore = null;
    /**
     * Follow-up instructions found by triggerNewInstruction, held until spawn() hands them out.
     */
    protected List<BaseBean.GLAtomInstruction> mInstructSpawn = new ArrayList<BaseBean.GLAtomInstruction>();
    /**
     * Created by init, so null until then; the same holds for mRealTimeMsgList.
     */
    protected List<Message> mMessageList = null;
    protected List<Message> mRealTimeMsgList = null;

    public static enum InstructRunningStatus {
        ADDNEW, DELAYED, RUNNING, WAITING, TOPERFORM, DONE, CANCELLED
    };

    protected InstructRunningStatus mRunningStatus = InstructRunningStatus.ADDNEW;
    protected IInstructExecutorRunning mInstructRunningCallback = null;

    /**
     * Milliseconds still to wait before running; loaded from the instruction in init and reduced
     * by BaseInsExecutorObject.pause.
     */
    protected long mDelay;
    protected Timer mTimer;
    protected long mStartTime;

    /**
     * Only ADDNEW or WAITING move to TOPERFORM and fire onToPerform; a repeat call, or any other
     * status, changes nothing.
     */
    public void toPerform() {
        if (mInstructBean == null || mInstructStore == null) {
            return;
        }

        if (InstructRunningStatus.WAITING == mRunningStatus || InstructRunningStatus.ADDNEW == mRunningStatus) {

            mRunningStatus = InstructRunningStatus.TOPERFORM;

            if (mInstructRunningCallback != null) {
                mInstructRunningCallback.onToPerform(this);
            }
        }
    }

    /**
     * instruct must be non-null because its delay is read here. Calling init again starts over
     * with ADDNEW and new empty message lists, but entries already in mInstructSpawn stay there.
     */
    public void init(BaseBean.GLAtomInstruction instruct, List<BaseBean.GLAtomInstruction> instructStore) {

        mInstructBean = instruct;
        mInstructStore = instructStore;
        mMessageList = new ArrayList<Message>();
        mRealTimeMsgList = new ArrayList<Message>();
        mRunningStatus = InstructRunningStatus.ADDNEW;
        mDelay = mInstructBean.getDelay();
    }

    /**
     * For each non-empty trigger ID, the first store entry with that ID is appended; IDs with no
     * match are skipped, and a repeated ID adds the same entry again. Results build up across
     * calls until spawn() takes them.
     */
    public void triggerNewInstruction() {

        if (mInstructBean == null || mInstructStore == null) {
            return;
        }

        List<String> triggerInstrucIdLst = mInstructBean.getTriggerInstructIdList();

        if (triggerInstrucIdLst != null) {
            for (String strTriggretring : triggerInstrucIdLst) {
                if (Utils.isEmpty(strTriggretring)) {
                    continue;
                }

                for (BaseBean.GLAtomInstruction curInstrc : mInstructStore) {
                    if (curInstrc == null || curInstrc.getInstructID() == null) {
                        continue;
                    }

                    if (TextUtils.equals(curInstrc.getInstructID(), strTriggretring)) {
                        mInstructSpawn.add(curInstrc);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only ADDNEW changes, to WAITING; every other status is left as it is.
     */
    public void waitting() {
        if (mInstructBean != null && mInstructStore != null) {
            if (InstructRunningStatus.ADDNEW == mRunningStatus) {
                mRunningStatus = InstructRunningStatus.WAITING;
            }
        }
    }

    /**
     * Returns a copy and empties the pending list, so each found instruction is handed out once;
     * returns null before init.
     */
    public List<BaseBean.GLAtomInstruction> spawn() {
        List<BaseBean.GLAtomInstruction> spawnList = null;

        if (mInstructBean != null && mInstructStore != null && mInstructSpawn != null) {
            spawnList = new ArrayList<BaseBean.GLAtomInstruction>(mInstructSpawn);
            mInstructSpawn.clear();
        }

        return spawnList;
    }

    public InstructRunningStatus getStatus() {
        return mRunningStatus;
    }

    public BaseBean.GLAtomInstruction getInstruct() {
        return mInstructBean;
    }

    public List<Message> getMessages() {
        return mMessageList;
    }

    public List<Message> getRealTimeMsgs() {
        return mRealTimeMsgList;
    }

    /**
     * Needs init first, because both lists are null until then.
     */
    public void clearMsgList() {
        mMessageList.clear();
        mRealTimeMsgList.clear();
    }

    public void setInstructRunningCallback(IInstructExecutorRunning instructRunningCallBack) {
        mInstructRunningCallback = instructRunningCallBack;
    }

    public IInstructExecutorRunning getInstructRunningCallback() {

        return mInstructRunningCallback;
    }
}
